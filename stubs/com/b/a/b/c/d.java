// Stand-in for the image loader's other no-argument bitmap displayer (obfuscated name): shows the
// bitmap as is, like b_2.
package com.b.a.b.c;

public class d extends b_2 {
}
