/*
 * Holds the fixed ESC/POS byte sequences that the print helpers join into jobs; many are only
 * command heads, and the caller appends the parameter byte or data they need.
 */
package com.mirovel.bluetooth;

/*
 * ESC/POS 打印机指令
 * */
public class Command {
	// GS h n / GS w n: bar code height and module width; n follows
	public static final byte[] BAR_CODE_HEIGHT = { 0x1D, 0x68 };
	public static final byte[] BAR_CODE_WIDTH = { 0x1D, 0x77 };

	// GS ( k: QR code model 2; size, error correction level (the value follows each); store with
	// pL pH following, then cn fn m, which the length pair counts; print
	public static final byte[] QR_CODE_MODEL2 = { 0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x32, 0x00 };
	public static final byte[] QR_CODE_SIZE = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43 };
	public static final byte[] QR_CODE_ERROR_CORRECTION_LEVEL = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45 };
	public static final byte[] QR_CODE_STORE = { 0x1D, 0x28, 0x6B };
	/**
	 * The pair between QR_CODE_STORE and these bytes counts these three bytes plus the data, low
	 * byte first: 300 data bytes make 303, sent as 2F 01.
	 */
	public static final byte[] QR_CODE_STORE_PARAMETER = { 0x31, 0x50, 0x30 };
	public static final byte[] QR_CODE_PRINT = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30 };

	/**
	 * These five resets and then CHARACTER_SIZE appear in this order at the head of printText's
	 * output, as its test checks.
	 */
	public static final byte[] ALIGNMENT_LEFT = { 0x1B, 0x61, 0x00 };
	public static final byte[] DEVICE_FONT_A = { 0x1B, 0x4D, 0x00 };
	public static final byte[] UNDERLINE_OFF = { 0x1B, 0x2D, 0x00 };
	public static final byte[] EMPHASIZED_OFF = { 0x1B, 0x45, 0x00 };
	public static final byte[] REVERSE_OFF = { 0x1D, 0x42, 0x00 };
	// GS ! n: character size; n follows
	public static final byte[] CHARACTER_SIZE = { 0x1D, 0x21 };

	// GS V 66 n: feed n, then cut partially; GS V 1: cut partially at once
	public static final byte[] PARTIAL_CUT = { 0x1D, 0x56, 0x42 };
	public static final byte[] PARTIAL_CUT_NO_FEED = { 0x1D, 0x56, 0x01 };

	/**
	 * A single byte, unlike the arrays; lineFeed(3) repeats it to give 0A 0A 0A.
	 */
	public static final byte LINE_FEED = 0x0A;
	public static final byte[] FORM_FEED = { 0x0C };
}
