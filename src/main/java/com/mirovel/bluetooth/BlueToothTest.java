/*
 * Finds nearby and paired Bluetooth devices, keeps the imaging-class ones in a shared list shown
 * through an adapter, and sends printer byte commands to the chosen device over an RFCOMM socket.
 * The constructor registers a receiver for discovery and bond events and then starts a search; the
 * connect methods pair with a device or test it, and a bonded device becomes the shared target
 * device. The static send methods each start a thread, take the class lock, open a socket to that
 * device, write one job and close the socket again. The remaining static helpers build command
 * byte arrays from Command constants, which callers join with bytebyte2byte. Device lists, target
 * device and socket are static, so every instance and thread shares them.
 */
package com.mirovel.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mirovel.uni.adapter.BlueToothItem;
import com.mirovel.uni.adapter.ImageItemAdapter;
import com.mirovel.uni.adapter.MemberNo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlueToothTest {

	static final String SPP_UUID = "00001101-0000-1000-8000-00805f9B34fb";
	/**
	 * Shared by all threads; every connect closes the previous socket and stores a new one, and
	 * every send closes it after writing.
	 */
	public static BluetoothSocket btSocket;

	public static List<BlueToothItem> _devices = new ArrayList<BlueToothItem>();
	/**
	 * Each entry has the form "status|name|address"; the connect methods split on '|' and take
	 * part 2, e.g. "未配对|P1|AA:BB:CC:DD:EE:FF" gives the address.
	 */
	public static List<String> lstDevices = new ArrayList<String>();
	public static BluetoothDevice _device = null;
	static Boolean isConnect = false;
	Context _context = null;
	ImageItemAdapter _adapter = null;

	/**
	 * 查找设备
	 */
	private BroadcastReceiver searchDevices = new BroadcastReceiver() {

		// Logs every extra of every registered action, but acts only on ACTION_FOUND and
		// ACTION_BOND_STATE_CHANGED; scan-mode and adapter-state changes are only logged.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle b = intent.getExtras();
			Object[] lstName = b.keySet().toArray();

			// 显示所有收到的消息及其细节
			for (int i = 0; i < lstName.length; i++) {
				String keyName = lstName[i].toString();
				Log.e(keyName, String.valueOf(b.get(keyName)));
			}
			BluetoothDevice device = null;
			// 搜索设备时，取得设备的MAC地址
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Only unpaired devices are added here, because searchBlueTooth has already listed
				// the bonded ones before discovery started.
				if (device.getBondState() == BluetoothDevice.BOND_NONE) {
					String str = "未配对|" + device.getName() + "|"
							+ device.getAddress();
					// The whole string is compared, so a device reported twice during one scan is
					// skipped the second time.
					if (lstDevices.indexOf(str) == -1)// 防止重复添加
					{
						lstDevices.add(str); // 获取设备名称和mac地址
						BlueToothItem item = new BlueToothItem();
						item.name = device.getName();
						item.adress = device.getAddress();
						item.type = device.getBluetoothClass()
								.getMajorDeviceClass();
						item.adress0 = str;

						// lstDevices keeps every found device but only IMAGING devices reach the
						// adapter, so positions in the two lists can differ.
						if (item.type == BluetoothClass.Device.Major.IMAGING) {
							_devices.add(item);
							_adapter.setData(_devices);
							_adapter.notifyDataSetChanged();
						}
					}
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
					.equals(action)) {
				device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				switch (device.getBondState()) {
				case BluetoothDevice.BOND_BONDING:
					Toast.makeText(_context, "正在配对......", 1000).show();
					Log.d("BlueToothTestActivity", "正在配对......");
					break;
				case BluetoothDevice.BOND_BONDED:
					Toast.makeText(_context, "完成配对", 1000).show();
					Log.d("BlueToothTestActivity", "完成配对");
					// Compares references, not addresses, so a new device object for the already
					// selected address still passes and triggers another send.
					if (_device != device) {
						_device = device;
						_adapter.setCur(_device.getAddress());
						_adapter.notifyDataSetChanged();
						
						// Runs on a background thread: opens a socket to the new device and prints
						// a single newline.
						sendMsg("\n") ;
						
					}
					break;
				case BluetoothDevice.BOND_NONE:
					Toast.makeText(_context, "取消配对", 1000).show();
					Log.d("BlueToothTestActivity", "取消配对");
				default:
					break;
				}
			}
		}
	};

	BluetoothAdapter btAdapt;

	/**
	 * Registering the receiver before searchBlueTooth matters: the search starts discovery, and
	 * ACTION_FOUND results only reach this object once the receiver is registered.
	 */
	public BlueToothTest(Context context,ImageItemAdapter adapter) {
		_context = context;
		_adapter = adapter;
		
		IntentFilter intent = new IntentFilter();
		// 收到搜索到蓝牙设备的action
		intent.addAction(BluetoothDevice.ACTION_FOUND);
		// 状态改变的
		intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// 设备可见时间改变的
		intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		// 蓝牙状态改变的
		intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		btAdapt = BluetoothAdapter.getDefaultAdapter();
		btAdapt.isEnabled();

		_context.registerReceiver(searchDevices, intent);

		searchBlueTooth();
	}

	/*
	 * 清理使用的资源。
	 */
	public void destroy() {
		// The receiver is registered once in the constructor, so a second call throws because it
		// is no longer registered.
		_context.unregisterReceiver(searchDevices);

		if (btSocket != null) {

			try {
				btSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public Boolean connect(String address) {
		// Discovery is cancelled first, as Android advises, because an ongoing scan slows down
		// connections.
		if (btAdapt.isDiscovering())
			btAdapt.cancelDiscovery();

		// Stays false on the pairing path, since bonding finishes later and is reported through
		// ACTION_BOND_STATE_CHANGED; true only when a bonded device other than the current one
		// passes the test connection.
		Boolean returnValue = false;
		String deviceAddress = address.split("\\|")[2];
		// 得到蓝牙设备句柄
		try {
			BluetoothDevice btDev = btAdapt.getRemoteDevice(deviceAddress);
			// Unpaired devices are bonded through BluetoothUtil with the PIN "0000"; the result is
			// not checked here.
			if (btDev.getBondState() == BluetoothDevice.BOND_NONE) {
				BluetoothUtil.printAllInform(btDev.getClass());
				BluetoothUtil.createBond(btDev.getClass(), btDev);
				BluetoothUtil.setPin(btDev.getClass(), btDev, "0000");
				BluetoothUtil.createBond(btDev.getClass(), btDev);
				BluetoothUtil.cancelPairingUserInput(btDev.getClass(), btDev);
			} else if (btDev.getBondState() == BluetoothDevice.BOND_BONDED) {
				// If the device is already the current one, nothing is done and false is returned.
				if (!btDev.equals(_device)) {
					if (check_connect(btDev)) {
						_device = btDev;
						returnValue = true;
						
						_adapter.setCur(_device.getAddress());
						_adapter.notifyDataSetChanged();
						
						sendMsg("\n") ;
					} else {

						try {
							Toast.makeText(_context, "远程设备尚未打开或暂不可用",
									1000).show();
						} catch (Exception e) {

						}

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue;
	}

	/**
	 * The index refers to lstDevices, which also holds non-imaging devices, not to the adapter's
	 * list.
	 */
	public Boolean connect(int index) {

		if (btAdapt.isDiscovering())
			btAdapt.cancelDiscovery();

		// An index out of range throws here, outside the try block, and reaches the caller.
		String[] values = lstDevices.get(index).split("\\|");
		String address = values[2];
		Log.e("address", values[2]);

		Boolean returnValue = false;

		// 得到蓝牙设备句柄
		BluetoothDevice btDev = btAdapt.getRemoteDevice(address);

		try {
			if (btDev.getBondState() == BluetoothDevice.BOND_NONE) {
				// 利用反射创建配对
				Method createBondMethod = BluetoothDevice.class
						.getMethod("createBond");
				Log.d("BlueToothTestActivity", "开始配对");
				// Returns whatever createBond reports; bonding itself completes asynchronously.
				returnValue = (Boolean) createBondMethod.invoke(btDev);
			} else if (btDev.getBondState() == BluetoothDevice.BOND_BONDED) {
				// A bonded device becomes the target without a test connection, adapter update or
				// change to the return value, which stays false.
				_device = btDev;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue;
	}

	/**
	 * The lock on BlueToothTest.class is the same one the static synchronized check_connect uses,
	 * so sends and test connections never overlap and each connect-write-close runs as one unit.
	 */
	public static void sendQRCode(final String menberNo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (BlueToothTest.class) {
					// The target device is read when the thread runs, not when this method is
					// called; if no socket connects, nothing is sent.
					if (connect(_device,menberNo))
						senQRMessage(menberNo);
				}
			}
		}).start();
	}

	public static void sendQRCode(final List<MemberNo> menberNos) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (BlueToothTest.class) {
					if (connect(_device,""))
						senQRMessage(menberNos);
				}
			}
		}).start();
	}

	public static void sendMsg(final String menberNo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (BlueToothTest.class) {
					if (connect(_device,menberNo))
						senMessage(menberNo);
				}
			}
		}).start();
	}

	/**
	 * A test connection: closes any open socket, opens channel 1, connects and closes again, so on
	 * success btSocket is left closed. Returns false only when connect throws IOException.
	 */
	private static synchronized Boolean check_connect(BluetoothDevice btDev) {

		// 关闭已打开的蓝牙套接字
		if (btSocket != null) {
			try {
				btSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 打开一个蓝牙套接字试连接
		try {
			try {
				Method m = btDev.getClass().getMethod("createRfcommSocket",
						new Class[] { int.class });
				btSocket = (BluetoothSocket) m.invoke(btDev, 1);
			} catch (Exception e) {
				Log.e("TAG", e.toString());
			}

			btSocket.connect();
			
		} catch (IOException e) {
			return false;
		}

		if (btSocket != null) {
			try {
				btSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Every send opens a fresh socket to RFCOMM channel 1 through reflection, and the send method
	 * closes it afterwards, so one connection carries one message. Returns false when no socket
	 * could be opened or connected; callers hold the class lock from connect to send.
	 */
	private static Boolean connect(BluetoothDevice btDev,String message) {

		// 关闭已打开的蓝牙套接字
		if (btSocket != null) {
			try {
				btSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 打开一个蓝牙套接字
		try {
			try {
				Method m = btDev.getClass().getMethod("createRfcommSocket",
						new Class[] { int.class });
				btSocket = (BluetoothSocket) m.invoke(btDev, 1);
			} catch (Exception e) {
				Log.e("TAG", e.toString());
			}

			Log.d("BlueToothTestActivity", "开始连接...");
			// Blocks until the link is up or fails, which is why every caller runs it on its own
			// thread.
			btSocket.connect();

			isConnect = true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// 设置条形码高度
	private static void setHeight(ByteBuffer dataStream, int height) {
		// Accepts 1 to 255; 0 or 300 both fall back to 162.
		if (height < 1 || height > 255) {
			height = 162; // 默认高度(0xA2)
		}

		dataStream.put(Command.BAR_CODE_HEIGHT);
		// 设置高度的字节
		dataStream.put((byte) height);
	}

	// 设置条形码宽度
	private static void setWidth(ByteBuffer dataStream, int width) {
		// Accepts 1 to 6; anything else becomes 3.
		if (width < 1 || width > 6) {
			width = 3; // 默认宽度(0x03)
		}

		dataStream.put(Command.BAR_CODE_WIDTH);
		// 设置宽度的字节
		dataStream.put((byte) width);
	}

	//
	// 打印二维码
	//
	// blockDataByte: 二维码二进制数组
	// codeSize: 二维码大小，超出1~8时取3
	// errorCorrectionLevelByte: 错误纠正等级
	//
	public static byte[] getQrCode(byte[] blockDataByte,
			int codeSize, int errorCorrectionLevelByte,
			int version) {
		// Valid sizes are 1 to 8, so 0 or 9 become 3.
		if (codeSize <= 0
				|| codeSize >= 9) {
			codeSize = 3;
		}

		// The buffer has a fixed size, so this sum must match every put below: one byte each for
		// size and error level and two for the length. A shortfall throws BufferOverflowException,
		// and extra space would leave trailing zeros in array().
		int len = Command.QR_CODE_MODEL2.length + Command.QR_CODE_SIZE.length
				+ 1 + Command.QR_CODE_ERROR_CORRECTION_LEVEL.length + 1
				+ Command.QR_CODE_STORE.length + 2
				+ Command.QR_CODE_STORE_PARAMETER.length + blockDataByte.length
				+ Command.QR_CODE_PRINT.length;
		ByteBuffer byteData = ByteBuffer.allocate(len);

		// cmd
		byteData.put(Command.QR_CODE_MODEL2);
		// 控制打印二维码的大小
		byteData.put(Command.QR_CODE_SIZE);
		byteData.put((byte) codeSize);

		// 选择二维码错误纠正等级
		byteData.put(Command.QR_CODE_ERROR_CORRECTION_LEVEL);
		byteData.put((byte) errorCorrectionLevelByte);

		// 二维码文本存储
		byteData.put(Command.QR_CODE_STORE);
		// Stores length + 3 as two bytes, low byte first: 300 data bytes give 303, written as 47
		// and then 1.
		byteData.put((byte) ((blockDataByte.length + 3) % 256));
		byteData.put((byte) ((blockDataByte.length + 3) / 256));
		byteData.put(Command.QR_CODE_STORE_PARAMETER);
		byteData.put(blockDataByte);

		// 打印二维码
		byteData.put(Command.QR_CODE_PRINT);

		return byteData.array();
	}

	/**
	 * 打印文字
	 * 
	 * @param sendStringBuff
	 *            : 文字字节
	 * @param fontType
	 *            : 字体大小，小于等于0时取16
	 */
	public static byte[] printText(byte[] sendStringBuff, int fontType) {
		// 打印字体设置
		int printFontType = fontType;
		// A value of 0 or less becomes 16; the later cast keeps only the low 8 bits, so 300 would
		// be sent as 44.
		if (printFontType <= 0) {
			printFontType = 16;
		}

		int len = Command.ALIGNMENT_LEFT.length
				+ Command.DEVICE_FONT_A.length + Command.UNDERLINE_OFF.length
				+ Command.EMPHASIZED_OFF.length + Command.REVERSE_OFF.length
				+ Command.CHARACTER_SIZE.length + 1 + sendStringBuff.length;

		// 初始化动态缓冲区
		ByteBuffer byteData = ByteBuffer.allocate(len);
		// 设置文本内容显示的位置
		byteData.put(Command.ALIGNMENT_LEFT);
		// 设置字体
		byteData.put(Command.DEVICE_FONT_A);
		// 设置下划线
		byteData.put(Command.UNDERLINE_OFF);
		// 设置加粗
		byteData.put(Command.EMPHASIZED_OFF);
		// set the light of character
		byteData.put(Command.REVERSE_OFF);
		// set the size of character
		byteData.put(Command.CHARACTER_SIZE);

		// 设置字体大小
		byteData.put((byte) printFontType);
		// 设置打印文本内容
		byteData.put(sendStringBuff);

		return byteData.array();
	}

	/**
	 * 发送命令对纸张进行切割
	 * 
	 * @param amount
	 *            : 进纸量
	 */
	public static byte[] cutPaper(int amount) {
		ByteBuffer byteData = ByteBuffer
				.allocate(Command.PARTIAL_CUT_NO_FEED.length + 1);

		// 切纸时打印机会先进纸amount然后开始进行切纸
		byteData.put(Command.PARTIAL_CUT);
		// Amounts outside 0 to 255 are replaced by 0 rather than truncated.
		if (amount < 0 || amount > 255) {
			amount = 0;
		}

		byteData.put((byte) amount);

		return byteData.array();
	}

	/**
	 * 不进纸直接通知打印机切纸
	 */
	public static byte[] cutPaper() {
		ByteBuffer byteData = ByteBuffer.allocate(Command.PARTIAL_CUT_NO_FEED.length);
		
		byteData.put(Command.PARTIAL_CUT_NO_FEED);
		
		return byteData.array();
	}

	/**
	 * 直接进纸
	 */
	public static byte[] lineFeed(int cnt) {
		// One LINE_FEED byte per count: 0 gives an empty array, and a negative count makes
		// allocate throw IllegalArgumentException.
		ByteBuffer byteData = ByteBuffer.allocate(cnt);

		for (int i = 0; i < cnt; i++) {
			byteData.put(Command.LINE_FEED);
		}
		return byteData.array();
	}

	// 选择国际字符集 (ESC R 15)
	public static byte[] getLanguge() {
		ByteBuffer byteData = ByteBuffer.allocate(3);
		byteData.put((byte) 0x1B);
		byteData.put((byte) 0x52);
		byteData.put((byte) 15);
		
		return byteData.array();
	}

	// 换页
	public static byte[] formFeed() {
		ByteBuffer byteData = ByteBuffer.allocate(Command.FORM_FEED.length);

		byteData.put(Command.FORM_FEED);
		
		return byteData.array();
	}

	public static byte[] getString2byte(String str) {
		byte[] bt = null;
		try {
			// In GBK an ASCII character takes one byte and a Chinese character two; the exception
			// is only logged.
			bt = str.getBytes("gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ByteBuffer byteData = ByteBuffer.allocate(bt.length + 1);
		// A line feed comes first, so every string starts on a new line; the text is encoded as
		// GBK.
		byteData.put(Command.LINE_FEED);
		byteData.put(bt);

		return byteData.array();
	}

	/**
	 * Returns a new array holding data1 followed by data2; the inputs are not changed, and empty
	 * arrays are skipped.
	 */
	public static byte[] bytebyte2byte(byte[] data1, byte[] data2) {
		byte[] data3 = new byte[data1.length + data2.length];

		if (data1.length > 0)
			System.arraycopy(data1, 0, data3, 0, data1.length);

		if (data2.length > 0)
			System.arraycopy(data2, 0, data3, data1.length, data2.length);

		return data3;
	}

	/**
	 * 
	 * 将控制文本显示的位置设为居中方式
	 */
	private static byte[] getCenter() {
		ByteBuffer byteData = ByteBuffer.allocate(3);

		byteData.put((byte) 0x1B);
		byteData.put((byte) 0x61);
		byteData.put((byte) 1);

		return byteData.array();
	}

	public static String printHexString(byte[] b)
	{
		String hexs = "" ;
		
		for (int i = 0; i < b.length; i++) 
		{ 
			   // Masking with 0xFF stops sign extension: byte -1 would otherwise become "ffffffff"
			   // instead of "FF".
			   String hex = Integer.toHexString(b[i] & 0xFF); 
			   if (hex.length() == 1) { 
			    // Single digits are padded, so {0x0A, (byte) 0xFF} gives "0AFF".
			    hex = '0' + hex; 
			   } 
			   hexs += hex.toUpperCase();
		}
		
		return hexs ;
	}
	
	public static byte[] printLine()
	{
		ByteBuffer byteData = ByteBuffer.allocate(1);
		byteData.put(Command.LINE_FEED);

		return byteData.array();
	}
	
	public static byte[] test()
	{
		// Builds a fixed job from hex literals decoded by Barcode.hexStringToBytes, without any
		// member data.
		byte[] data =new byte[0]; 
		
		data = bytebyte2byte(data, Barcode.hexStringToBytes("0A0A0A0A0A")) ;
		data = bytebyte2byte(data, Barcode.hexStringToBytes("1B6101")) ;
		data = bytebyte2byte(data, Barcode.hexStringToBytes("0A1D5A021B5A0948060C003439362D31343130362D3031")) ;
		data = bytebyte2byte(data, Barcode.hexStringToBytes("0C")) ;
		
		return data ;
	}
	
	public static String bytesToHexString(byte[] src){  
	    StringBuilder stringBuilder = new StringBuilder("");  
	    // Unlike printHexString, returns null for null or empty input and produces lowercase
	    // digits, e.g. {0x0A} gives "0a".
	    if (src == null || src.length <= 0) {  
	        return null;  
	    }  
	    for (int i = 0; i < src.length; i++) {  
	        int v = src[i] & 0xFF;  
	        String hv = Integer.toHexString(v);  
	        if (hv.length() < 2) {  
	            stringBuilder.append(0);  
	        }  
	        stringBuilder.append(hv);  
	    }  
	    return stringBuilder.toString();  
	} 
	
	/**
	 * Builds the same bytes senQRMessage(List) writes, returned as uppercase hex. The centering
	 * prefix makes the data non-empty even for an empty list, so the result is never null.
	 */
	public static String getQRMessage(List<MemberNo> msgs) {
			int size = msgs.size();

			byte[] data =new byte[0]; 
			data = bytebyte2byte(data, getCenter()) ;
			for (int i = 0; i < size; i++) {
				data = bytebyte2byte(data, Barcode.hexStringToBytes("0A0A0A0A0A")) ;
				data = bytebyte2byte(data, Barcode.hexStringToBytes("1B6101")) ;
				MemberNo message = msgs.get(i);
				// Each member prints the text "uflNo  MEMBER NO:id", then a barcode of id built by
				// Barcode.getBarcodeCommand2.
				data = bytebyte2byte(data, getString2byte(message.uflNo+"  MEMBER NO:"+message.id)) ;
				data = bytebyte2byte(data, Barcode.getBarcodeCommand2(message.id, (byte) 102, 17, 72, 6)) ;
				data = bytebyte2byte(data, Barcode.hexStringToBytes("0C")) ;
			}

			String hexString = bytesToHexString(data) ;
			return hexString.toUpperCase() ;
	}
	
	/**
	 * Builds the whole job in memory and sends it in one write; returns false if the stream or the
	 * write throws IOException.
	 */
	public static Boolean senQRMessage(List<MemberNo> msgs) {
		Boolean result = true ;
		
		try {
			OutputStream outStream = btSocket
					.getOutputStream();

			
			int size = msgs.size();

			byte[] data =new byte[0]; 
			data = bytebyte2byte(data, getCenter()) ;
			for (int i = 0; i < size; i++) {
				data = bytebyte2byte(data, Barcode.hexStringToBytes("0A0A0A0A0A")) ;
				data = bytebyte2byte(data, Barcode.hexStringToBytes("1B6101")) ;
				MemberNo message = msgs.get(i);
				data = bytebyte2byte(data, getString2byte(message.uflNo+"  MEMBER NO:"+message.id)) ;
				data = bytebyte2byte(data, Barcode.getBarcodeCommand2(message.id, (byte) 102, 17, 72, 6)) ;
				data = bytebyte2byte(data, Barcode.hexStringToBytes("0C")) ;
			}

			outStream.write(data);
		} catch (IOException e) {
			result = false ;
		}

		// The socket is closed whatever the outcome, so the next send has to connect again.
		if (btSocket != null) {
			try {
				btSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return result ;
	}
	/**
	 * Sends the text as plain GBK bytes with a leading line feed, through getString2byte; errors
	 * are only logged.
	 */
	public static void senQRMessage(String message) {

		try {
			OutputStream outStream = btSocket
					.getOutputStream();

			byte[] data =new byte[0]; 
			data = bytebyte2byte(data, getString2byte(message)) ;
			
			outStream.write(data);

		} catch (IOException e) {
			Log.e("TAG", e.toString());
		}

		if (btSocket != null) {
			try {
				btSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void senMessage(String message) {

		try {
			OutputStream outStream = btSocket
					.getOutputStream();

			// Unlike the GBK paths, the text is encoded as UTF-8 and printed through printText
			// with size 8 after a newline is appended.
			outStream.write(printText((message+'\n').getBytes("UTF-8"), 8));

		} catch (IOException e) {
			Log.e("TAG", e.toString());
		}

		if (btSocket != null) {
			try {
				btSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void searchBlueTooth() {

		// enable() only starts switching the radio on, so the state may still be STATE_TURNING_ON;
		// any state other than STATE_OFF goes on to the listing below.
		openBlueTooth();

		if (btAdapt.getState() == BluetoothAdapter.STATE_OFF) {
			Toast.makeText(_context, "请先打开蓝牙", 1000).show();
		} else {
			if (btAdapt.isDiscovering())
				btAdapt.cancelDiscovery();

			// Both lists are cleared so indexes start again: bonded devices are listed first, and
			// startDiscovery then adds unpaired ones through the receiver.
			lstDevices.clear();
			_devices.clear();

			Object[] lstDevice = btAdapt.getBondedDevices().toArray();
			for (int i = 0; i < lstDevice.length; i++) {
				BluetoothDevice device = (BluetoothDevice) lstDevice[i];
				String str = "已配对|" + device.getName() + "|"
						+ device.getAddress();
				lstDevices.add(str); // 获取设备名称和mac地址

				BlueToothItem item = new BlueToothItem();
				item.name = device.getName();
				item.adress = device.getAddress();
				item.type = device.getBluetoothClass().getMajorDeviceClass();
				item.adress0 = str;

				if (item.type == BluetoothClass.Device.Major.IMAGING) {
					_devices.add(item);
					_adapter.setData(_devices);
					_adapter.notifyDataSetChanged();
				}
			}

			btAdapt.startDiscovery();
		}

	}

	public void visibleBlueTooth() {
		// Opens the system dialog asking the user to make this adapter discoverable for 300
		// seconds.
		Intent discoverableIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
				300);
		_context.startActivity(discoverableIntent);
	}

	public void switchBlueTooth(Boolean opened) {
		if (opened) {
			btAdapt.enable();
		} else {
			btAdapt.disable();
		}
	}

	public void openBlueTooth() {
		if (!btAdapt.isEnabled()) {
			btAdapt.enable();
		}
	}

	//根据系统语言选择字符集
	public static byte[] getBytes(String str, int fontType) {
	
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		String country = locale.getCountry();
		byte[] buffer = null;
		// Chinese with country CN uses EUC_CN and any other Chinese locale, e.g. zh_TW, uses BIG5;
		// other languages use the platform default charset. An unsupported charset leaves the
		// result null.
		if (lang.equals(new Locale("zh").getLanguage())) {
			try {
				if (country.equals("CN")) {
					buffer = str.getBytes("EUC_CN");
				} else {
					buffer = str.getBytes("BIG5");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			buffer = str.getBytes();
		}
		return buffer;
	}

}
