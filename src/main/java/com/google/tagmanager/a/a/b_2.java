/*
 * Base type whose toString prints its fields through c.a.
 */
package com.google.tagmanager.a.a;

public abstract class b_2 {
   protected int vM;

   public b_2() {
      this.vM = -1;
   }

   @Override
   public String toString() {
      return c.a(this);
   }
}
