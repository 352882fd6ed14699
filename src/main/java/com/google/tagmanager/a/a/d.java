/*
 * Holds shared zero-length arrays for each primitive and boxed type and for String and byte[][],
 * plus four package-private int constants.
 */
package com.google.tagmanager.a.a;

public final class d {
   static final int du = 26;
   /**
    * A zero-length array has no elements to change, so one instance can be handed out repeatedly.
    */
   public static final boolean[] vR = new boolean[0];
   public static final Boolean[] vZ = new Boolean[0];
   public static final byte[] vU = new byte[0];
   public static final byte[][] vT = new byte[0][];
   public static final double[] vQ = new double[0];
   public static final Double[] vY = new Double[0];
   public static final float[] vP = new float[0];
   public static final Float[] vX = new Float[0];
   public static final int[] vN = new int[0];
   public static final Integer[] vV = new Integer[0];
   public static final long[] vO = new long[0];
   public static final Long[] vW = new Long[0];
   public static final String[] vS = new String[0];
   static final int ds = 12;
   static final int dr = 11;
   static final int dt = 16;
}
