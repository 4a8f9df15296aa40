/*
 * Checks the bytes produced by the BlueToothTest print helpers and by Barcode against hex strings,
 * covering length pairs, default values and out-of-range fallbacks.
 */
package com.mirovel.bluetooth;

import static org.junit.Assert.*;

import org.junit.Test;

public class PrintBytesTest {

	private static byte[] hex(String s) {
		return Barcode.hexStringToBytes(s);
	}

	@Test
	public void qrCodeLengthPairAndSizeFallback() {
		byte[] data = new byte[300];
		byte[] qr = BlueToothTest.getQrCode(data, 9, 0x31, 0);
		// size 9 falls back to 3; 303 is sent low byte first
		String head = "1D286B040031413200" + "1D286B0300314303" + "1D286B0300314531" + "1D286B" + "2F01" + "315030";
		// The head is 33 bytes: 9 model bytes, 8 size bytes, 8 level bytes, 3 store bytes, the
		// 2-byte length and 3 parameter bytes. The 300 data bytes and 8 print bytes follow, for
		// 341 in all.
		assertEquals(head.length() / 2 + 300 + 8, qr.length);
		assertTrue(BlueToothTest.printHexString(qr).startsWith(head));
		assertTrue(BlueToothTest.printHexString(qr).endsWith("1D286B0300315130"));
		// Index 16 is the size byte, right after the 9 model bytes and the 7-byte size head: 0 and
		// 9 become 3, while 8 is kept.
		assertEquals(3, BlueToothTest.getQrCode(data, 0, 0x31, 0)[16]);
		assertEquals(8, BlueToothTest.getQrCode(data, 8, 0x31, 0)[16]);
	}

	@Test
	public void printTextDefaultsFontSizeTo16() {
		String prefix = "1B61001B4D001B2D001B45001D42001D21";
		assertTrue(BlueToothTest.printHexString(BlueToothTest.printText("AB".getBytes(), 0)).startsWith(prefix + "10" + "4142"));
		// Index 17 is the size byte after five 3-byte resets and the 2-byte CHARACTER_SIZE head; 0
		// or -1 give 16, and 1 stays 1.
		assertEquals(16, BlueToothTest.printText("AB".getBytes(), -1)[17]);
		assertEquals(1, BlueToothTest.printText("AB".getBytes(), 1)[17]);
	}

	@Test
	public void cutPaperAndLineFeed() {
		// The feed count must fit one unsigned byte: 256 and -1 fall back to 0, and 255 is sent as
		// FF.
		assertArrayEquals(hex("1D564200"), BlueToothTest.cutPaper(256));
		assertArrayEquals(hex("1D564200"), BlueToothTest.cutPaper(-1));
		assertArrayEquals(hex("1D5642FF"), BlueToothTest.cutPaper(255));
		assertArrayEquals(hex("1D5601"), BlueToothTest.cutPaper());
		assertArrayEquals(hex("0A0A0A"), BlueToothTest.lineFeed(3));
		assertEquals(0, BlueToothTest.lineFeed(0).length);
	}

	@Test
	public void hexStrings() {
		byte[] b = { 0x0A, (byte) 0xFF };
		assertEquals("0AFF", BlueToothTest.printHexString(b));
		assertEquals("", BlueToothTest.printHexString(new byte[0]));
		assertEquals("0aff", BlueToothTest.bytesToHexString(b));
		assertNull(BlueToothTest.bytesToHexString(new byte[0]));
		assertNull(BlueToothTest.bytesToHexString(null));
		assertArrayEquals(b, hex("0aFF"));
	}

	@Test
	public void barcodeCommandMatchesTheSampleLabel() throws Exception {
		byte[] cmd = Barcode.getBarcodeCommand2("496-14106-01", (byte) 2, 9, 72, 6);
		String expected = "1D5A021B5A0948060C00" + BlueToothTest.printHexString("496-14106-01".getBytes("US-ASCII"));
		assertEquals(expected, BlueToothTest.printHexString(cmd));
		assertTrue(BlueToothTest.printHexString(BlueToothTest.test()).contains(expected));
	}
}
