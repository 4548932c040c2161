/*
 * Integer codes for the two symbol modifiers, GS1 as 0 and AIM as 1.
 */
package com.quadevex.zbar;

public class Modifier {
    public final static int GS1 = 0;
    public final static int AIM = 1;
}
