/*
 * Produces a lasting per-device identifier and caches it in a hidden file. getDeviceId returns the
 * cached value if there is one. Otherwise it joins the telephony device id and the MAC address
 * without colons into a seed. It falls back to a random UUID kept in SharedPreferences when both
 * are empty, hashes the seed with MD5 to 32 lowercase hex characters, and saves the result. The
 * file sits on external storage when that is mounted, and in the app's files folder otherwise.
 */
package com.cyviro.honeybee.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.nanchen.compresshelper.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * device 标示工具
 */
public class DeviceIdUtil {

	/**
	 * This path is relative to whichever storage root getDevicesDir picks.
	 */
	private static final String CACHE_DEVICES_DIR = "csair-mmp-devices/devices";
	private static final String DEVICES_FILE_NAME = ".DEVICES";

	/**
	 * 获取设备DeviceId 首先获取IMEI+LocalMac组成的MD5串，uuid不连续会变尽量不使用
	 */
	public static String getDeviceId(Context context) {

		// Any non-empty file content is returned as it is, with no check of format or length.
		String deviceid = readDeviceID(context);
		if (deviceid != null && !"".equals(deviceid)) {
			return deviceid;
		}

		StringBuffer idseed = new StringBuffer();

		try {
			// Each source is in its own try, so a failure in one, such as a SecurityException from
			// the telephony call, drops only that part; a null device id is appended as the text
			// "null".
			idseed.append(getIMIEStatus(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A null hardware address makes the loop in getLocalMac throw, which is caught here
			// and leaves only the telephony part.
			idseed.append(getLocalMac(context).replace(":", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (idseed.length() <= 0) {
			idseed.append(getUUID(context));
		}
		deviceid = getMD5(idseed.toString(), false);
		if (idseed.length() > 0) {
			saveDeviceID(deviceid, context);
		}
		return deviceid;
	}

	/**
	 * 获取不到IMEI和Mac时，通过UUID表示
	 */
	public static String getUUID(Context context) {

		// The UUID is created once and stored under "localuuid", so later calls return the same 32
		// hex characters.
		String deviceid = SharedPreferencesUtil.init().getString("localuuid", "");

		if(StringUtil.isEmpty(deviceid)){
			String uuid = UUID.randomUUID().toString();
			deviceid=uuid.replace("-","");
			SharedPreferencesUtil.init().commitString("localuuid", deviceid);
		}

		return deviceid;
	}

	/**
	 * 获取已保存的deviceid
	 */
	private static String readDeviceID(Context context) {

		// 获取DEVICES文件
		File typefile = getDevicesDir(context);
		StringBuffer tempstr = new StringBuffer();
		// A missing file raises FileNotFoundException, which is an IOException, so the method
		// returns null and getDeviceId builds a new id.
		try {
			FileInputStream istream = new FileInputStream(typefile);
			InputStreamReader inputreader = new InputStreamReader(istream,
					"UTF-8");
			BufferedReader reader = new BufferedReader(inputreader);
			int n;
			while ((n = reader.read()) > -1) {
				tempstr.append((char) n);
			}
			reader.close();
			return tempstr.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The caller catches anything this throws.
	 */
	private static String getIMIEStatus(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	private static String getLocalMac(Context context) {
		StringBuffer buffer = new StringBuffer();
		try {
			// eth1 is tried before wlan0, and the result is "" when neither interface exists.
			NetworkInterface nic = NetworkInterface.getByName("eth1");
			if (null == nic) {
				nic = NetworkInterface.getByName("wlan0");
			}
			if (null == nic) {
				return "";
			}
			byte[] macAddress = nic.getHardwareAddress();
			for (byte one : macAddress) {
				// Each byte becomes two uppercase hex digits and a colon, for example 0x0A,0x1B
				// gives "0A:1B:", and the last colon is then removed.
				buffer.append(String.format("%02X:", one));
			}
			if (buffer.length() > 0) {
				buffer.deleteCharAt(buffer.length() - 1);
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		return buffer.toString();
	}

	/**
	 * 保存生成好的DeviceID
	 */
	private static void saveDeviceID(String devicid, Context context) {
		// The file is overwritten, and write errors are only logged, so the next call builds the
		// id again.
		File typefile = getDevicesDir(context);
		try {
			FileOutputStream in = new FileOutputStream(typefile);
			OutputStreamWriter output = new OutputStreamWriter(in, "UTF-8");
			output.write(devicid);
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * MD5摘要
	 * 
	 * @param str
	 *            待摘要字符
	 * @param bit32
	 *            是否输出大写
	 * @return 16进制摘要串
	 */
	private static String getMD5(String str, boolean bit32) {
		// The result is "" if the digest fails; bit32 only picks the letter case, and getBytes
		// uses the platform charset.
		String hashtext = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] passBytes = str.getBytes();
			byte[] digested = digest.digest(passBytes);
			hashtext = bytesToHex(digested, bit32);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashtext;
	}

	/**
	 * 将指定byte数组转换成16进制字符串
	 * 
	 * @param bit32 是否输出大写
	 */
	private static String bytesToHex(byte[] b, boolean bit32) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			int j = b[i];
			if (j < 0) {
				// A Java byte is signed, so -1 becomes 255 and prints as "ff".
				j = j + 256;
			}
			if (j < 16) {
				// Values below 16 get a leading zero, so 10 prints as "0a" and every byte takes
				// two characters, which gives 32 for an MD5 digest.
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(j));
		}
		return bit32 ? hexString.toString().toUpperCase() : hexString
				.toString().toLowerCase();
	}

	/**
	 * The location follows the mount state at each call, so a change in that state means the other
	 * file is read and the id is rebuilt; both branches create the folder first.
	 */
	private static File getDevicesDir(Context context) {
		// 获取DEVICES文件
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory(),
					CACHE_DEVICES_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
			return new File(file, DEVICES_FILE_NAME);
		} else {
			File file = new File(context.getFilesDir(), CACHE_DEVICES_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
			return new File(file, DEVICES_FILE_NAME);
		}
	}
}
