/*
 * Calls BluetoothDevice pairing methods by name through reflection: each helper looks the method
 * up on btClass, invokes it on btDevice and unboxes the Boolean it returns.
 */
package com.mirovel.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Method;

/*
 * 蓝牙配对的反射调用
 * */
public class BluetoothUtil {

	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		// getMethod finds only public methods, inherited ones included; a missing one throws
		// NoSuchMethodException, which reaches the caller like any failure of invoke.
		Method createBondMethod = btClass.getMethod("createBond");
		return (Boolean) createBondMethod.invoke(btDevice);
	}

	public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String pin) throws Exception {
		Method setPinMethod = btClass.getMethod("setPin", byte[].class);
		// The cast passes the byte array as the one argument of the single-parameter method.
		return (Boolean) setPinMethod.invoke(btDevice, (Object) pin.getBytes());
	}

	public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		Method cancelMethod = btClass.getMethod("cancelPairingUserInput");
		return (Boolean) cancelMethod.invoke(btDevice);
	}

	/**
	 * Logs the name of every public method of the class.
	 */
	public static void printAllInform(Class<?> clsShow) {
		for (Method method : clsShow.getMethods()) {
			Log.d("BluetoothUtil", "method name: " + method.getName());
		}
	}
}
