/*
 * Builds raw printer command bytes: hexStringToBytes turns hex text into bytes, and
 * getBarcodeCommand2 packs a 2-D code command whose content length is sent as two bytes.
 */
package com.mirovel.bluetooth;

import java.nio.ByteBuffer;

/*
 * 二维码打印指令
 * */
public class Barcode {

	/**
	 * "1B6101" gives {0x1B, 0x61, 0x01}.
	 */
	public static byte[] hexStringToBytes(String hexString) {
		// Two hex digits make one byte, so an odd-length string drops its last digit; a pair that
		// is not hex throws NumberFormatException.
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * The printer's 2-D code command: 1D 5A type, 1B 5A version level moduleSize, the content's
	 * length low byte first, then the content.
	 */
	public static byte[] getBarcodeCommand2(String content, byte type, int version, int errorLevel,
			int moduleSize) {
		byte[] data = content.getBytes();
		// The 10 fixed bytes are the two 5-byte heads' worth: five command bytes, three parameters
		// and the two length bytes.
		ByteBuffer byteData = ByteBuffer.allocate(10 + data.length);
		byteData.put(new byte[] { 0x1D, 0x5A, type, 0x1B, 0x5A });
		byteData.put((byte) version);
		byteData.put((byte) errorLevel);
		byteData.put((byte) moduleSize);
		// The length goes low byte first: the 12 bytes of 496-14106-01 give 0C 00, and 300 bytes
		// give 2C 01.
		byteData.put((byte) (data.length % 256));
		byteData.put((byte) (data.length / 256));
		byteData.put(data);
		return byteData.array();
	}
}
