/*
 * Prints a fixed greeting to standard output when run as a program.
 */
package com.google.zxing;

public class Zxing {

	public static void main(String[] args) {
		System.out.println("Zxing!");
	}

}
