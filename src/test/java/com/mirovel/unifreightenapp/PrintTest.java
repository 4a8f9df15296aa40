/*
 * Tests Bluetooth label printing from PrintMemberActivity with Robolectric's Bluetooth shadows.
 * The chooser lists only bonded devices of the imaging class. Picking one stores it in
 * BlueToothTest._device and sends line feeds, and printing the selected members sends the stream
 * built by getQRMessage. BlueToothTest's static device and socket fields carry state across calls,
 * so each finished send shows up as btSocket changing to a new, closed socket with bytes in its
 * shadow's output sink.
 */
package com.mirovel.unifreightenapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovel.bluetooth.BlueToothTest;
import com.mirovel.uni.adapter.MemberNo;

import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {

	/**
	 * Builds a bonded device with the given name and class through the default adapter's shadows.
	 */
	private static BluetoothDevice device(String address, String name, int deviceClass) {
		BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(d).setName(name);
		shadowOf(d).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(d).setBluetoothClass(new BluetoothClass(deviceClass));
		return d;
	}

	/** Waits until a socket other than before has been written to and closed, and returns it. */
	private static BluetoothSocket sent(BluetoothSocket before) throws Exception {
		Portal.waitFor(() -> {
			BluetoothSocket s = BlueToothTest.btSocket;
			try {
				// A different socket that is closed and holds bytes means a send has finished.
				// Exceptions from a socket not yet usable count as not done.
				return s != before && !s.isConnected() && shadowOf(s).getOutputStreamSink().available() > 0;
			} catch (Exception e) {
				return false;
			}
		});
		return BlueToothTest.btSocket;
	}

	/** Waits as sent does, and returns the bytes of that socket. */
	private static byte[] written(BluetoothSocket before) throws Exception {
		PipedInputStream sink = shadowOf(sent(before)).getOutputStreamSink();
		return sink.readNBytes(sink.available());
	}

	/**
	 * Queries member MMT01 and waits for the two rows the PortalStub server returns.
	 */
	private static PrintMemberActivity queried() throws Exception {
		Portal.start();
		PrintMemberActivity a = Robolectric.buildActivity(PrintMemberActivity.class).setup().get();
		((TextView) a.findViewById(R.id.edit_mmt)).setText("MMT01");
		a.inq_click(null);
		ListView list = (ListView) a.findViewById(R.id.listView1);
		Portal.waitFor(() -> list.getAdapter().getCount() == 2);
		return a;
	}

	private static MemberNo member(String mno, String uflNo) {
		MemberNo m = new MemberNo();
		m.id = mno;
		m.uflNo = uflNo;
		return m;
	}

	@Test
	public void choosePrinterAndPrintSelectedMembers() throws Exception {
		BlueToothTest._device = null;
		BluetoothDevice printer = device("00:11:22:33:44:55", "LABEL-PRINTER", BluetoothClass.Device.Major.IMAGING | 0x80);
		BluetoothDevice phone = device("00:11:22:33:44:66", "PHONE", BluetoothClass.Device.Major.PHONE);
		// The phone is bonded too, so the count of 1 below shows that the chooser filters by
		// device class.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(printer, phone)));

		PrintMemberActivity a = queried();
		a.print_click(null);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(BlueToothListActivity.class.getName(), started.getComponent().getClassName());

		BlueToothListActivity chooser = Robolectric.buildActivity(BlueToothListActivity.class, started).setup().get();
		ListView devices = (ListView) chooser.findViewById(R.id.listView1);
		assertEquals(1, devices.getAdapter().getCount());
		android.view.View row = devices.getAdapter().getView(0, null, devices);
		assertEquals("LABEL-PRINTER", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
		BluetoothSocket before = BlueToothTest.btSocket;
		devices.performItemClick(row, 0, 0);
		assertSame(printer, BlueToothTest._device);
		// choosing the printer sends it a line feed over a new socket
		assertArrayEquals(BlueToothTest.printText("\n\n".getBytes("UTF-8"), 8), written(before));

		// One select_click selects both rows here; the next test shows that a second call leaves
		// none selected.
		a.select_click(null);
		// The socket used for the line feeds becomes the baseline, so only the print's bytes are
		// read.
		BluetoothSocket greeting = BlueToothTest.btSocket;
		a.print_click(null);
		String hex = BlueToothTest.printHexString(written(greeting));

		String[][] members = { { "M100", "UFL-01" }, { "M101", "UFL-02" } };
		int from = 0;
		for (String[] m : members) {
			// Each label's expected hex is its GBK text line, a fixed command block holding the
			// member number's length, then the number itself. Searching from the last match checks
			// that the labels come in list order.
			byte[] text = ("\n" + m[1] + "  MEMBER NO:" + m[0]).getBytes("GBK");
			byte[] code = { 0x1D, 0x5A, 0x66, 0x1B, 0x5A, 0x11, 0x48, 0x06, (byte) m[0].length(), 0 };
			String label = BlueToothTest.printHexString(text) + BlueToothTest.printHexString(code)
					+ BlueToothTest.printHexString(m[0].getBytes("GBK"));
			from = hex.indexOf(label, from);
			assertTrue(m[0] + " label missing in " + hex, from >= 0);
		}
		// The whole stream must equal getQRMessage for the same two members, so nothing extra is
		// sent.
		assertEquals(BlueToothTest.getQRMessage(Arrays.asList(member("M100", "UFL-01"), member("M101", "UFL-02"))), hex);
	}

	@Test
	public void printWithNoRowSelectedSendsNothing() throws Exception {
		BlueToothTest._device = device("00:11:22:33:44:55", "LABEL-PRINTER", BluetoothClass.Device.Major.IMAGING);
		PrintMemberActivity a = queried();
		a.select_click(null);
		a.select_click(null);
		BluetoothSocket before = BlueToothTest.btSocket;
		a.print_click(null);
		assertEquals("請至少選擇1筆", ShadowToast.getTextOfLatestToast());
		// The sleep gives any background send time to replace btSocket before the identity check.
		Thread.sleep(300);
		assertSame(before, BlueToothTest.btSocket);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void sendWithNoPrinterChosenDoesNotCrash() throws Exception {
		BlueToothTest._device = null;
		BlueToothTest.btSocket = null;
		List<Throwable> crashes = new ArrayList<>();
		// Sends run on background threads, so their uncaught exceptions are collected through the
		// default handler, which is restored in finally.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			BlueToothTest.sendMsg("\n");
			BlueToothTest.sendQRCode(Arrays.asList(member("M100", "UFL-01")));
			Thread.sleep(500);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertEquals(List.of(), crashes);
	}

	@Test
	public void twoPrintsTappedTogetherEachGoWholeOverOwnSocket() throws Exception {
		BluetoothAdapter.getDefaultAdapter().enable();
		BlueToothTest._device = device("00:11:22:33:44:55", "LABEL-PRINTER", BluetoothClass.Device.Major.IMAGING);
		List<MemberNo> label = Arrays.asList(member("M100", "UFL-01"));
		// getQRMessage returns hex, two characters per byte, so halving the length gives the bytes
		// one label occupies.
		int length = BlueToothTest.getQRMessage(label).length() / 2;
		for (int i = 0; i < 10; i++) {
			BluetoothSocket before = BlueToothTest.btSocket;
			BlueToothTest.sendQRCode(label);
			BlueToothTest.sendQRCode(label);
			// After two sends tapped back to back, the new socket must hold exactly one label's
			// bytes once 300 ms have passed, showing that the sends did not mix on one socket.
			sent(before);
			Thread.sleep(300);
			assertEquals(length, shadowOf(sent(before)).getOutputStreamSink().available());
		}
	}
}
