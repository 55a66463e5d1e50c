/*
 * Static helpers that set, test or clear one bit of an int, with the bit counted from the least
 * significant end.
 */
package com.core.help;

public class CBitFun {
	public static int setBit(int number, int bit) {
		return number | 1 << bit;
      }

      public static boolean getBit(int number, int bit) {
		return (number & 1 << bit) != 0;
      }

     private static  int zeroBit(int number, int bit) {
		int mask = ~(1 << bit);
    	return number & mask;
      }
}
