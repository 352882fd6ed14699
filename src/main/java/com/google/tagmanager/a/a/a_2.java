/*
 * Abstract subclass of b_2 that adds a protected object list.
 */
package com.google.tagmanager.a.a;

import java.util.List;

public abstract class a_2 extends b_2 {
   protected List<Object> vL;
}
