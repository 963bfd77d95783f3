/*
 * Static helpers for the key protocol: a random four-hex-digit packet value, an AES key string
 * derived natively from an SSID, a date check on a key's time, and joining and slicing of byte
 * arrays.
 */
package com.dalretec.miaodou.sdk.core.protocol;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.DateUtil;
import com.dalretec.miaodou.sdk.common.util.NativeCryptUtil;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.Date;

/**
 * 钥匙相关工具类
 * 
 */
public class MDNativeKeyUtil {

	public static final String TAG = "KeyUtil";

	public static final String zeroString = "0000000000000000000000000000000000000000000000000";

	private static native byte[] getNativeAesKeyForNew(String mac);

	private static native char getNativeDBKey(String mac);

	/**
	 * 获取四位随机数
	 */
	public static String getFourChars() {

		// Math.random() times 65535 is truncated to a value from 0 to 65534 and printed as four
		// zero-padded upper-case hex digits; a draw of 0.5 yields 32767, giving "7FFF", so "FFFF"
		// never appears.
		String rand = String.format("%04X",
				(int) (Math.random() * (Math.pow(2, 16) - 1)));
		return rand;
	}

	/**
	 * 生成密钥
	 */
	public static String getAESKeyForNew(String mac) {
		// Null, empty or under-eight-character input returns null before the native call;
		// otherwise the native bytes are read as a String and hex-encoded by
		// NativeCryptUtil.toHex.
		if (!AppUtil.isNotEmpty(mac) || mac.length() < 8)
			return null;
		byte[] result = getNativeAesKeyForNew(mac);

		String rs = NativeCryptUtil.toHex(new String(result));
		return rs;
	}

	/**
	 * 和手机当前日期比较，当前日期晚于钥匙日期时返回true
	 */
	public static boolean isDelay(MDVirtualKey key) {

		// Compares the first eight characters of the formatted current time and of key.time as
		// longs. A key whose eight characters equal today's is not delayed, and non-digit
		// characters there make parseLong throw NumberFormatException.
		String currentYMD = DateUtil.getDate(
				new Date(System.currentTimeMillis()), DateUtil.myPattern)
				.substring(0, 8);
		String keyYMD = key.time;
		if (key != null && key.time != null && key.time.length() > 8) {
			keyYMD = key.time.substring(0, 8);
		}
		if (AppUtil.isNotEmpty(key.time)
				&& Long.parseLong(currentYMD) > Long.parseLong(keyYMD))
			return true;
		return false;
	}

	public static byte[] byteArraysCat(byte[]... buffers) {
		byte[] result = null;
		// Null or empty varargs return null. Null entries are skipped, so {1,2}, null, {3} gives
		// {1,2,3}, and a call with only null entries gives a zero-length array.
		if (buffers != null && buffers.length > 0) {
			// Step 1 : Computes the size of final buffer
			int finalSize = 0;
			for (byte[] currentBuffer : buffers) {
				if (currentBuffer != null) {
					finalSize += currentBuffer.length;
				}
			}
			// Step 2 : Now merge all buffers!
			// Allocates final buffer
			result = new byte[finalSize];
			int offset = 0;
			for (byte[] currentBuffer : buffers) {
				if (currentBuffer == null) {
					continue;
				}
				System.arraycopy(currentBuffer, 0, result, offset,
						currentBuffer.length);
				offset += currentBuffer.length;
			}
		}
		return result;
	}

	public static byte[] add(byte[] bs1, byte[] bs2) {
		// A null first array returns the second array itself rather than a copy; a null second
		// array with a non-null first one throws.
		if (bs1 == null) {
			return bs2;
		}
		byte[] bs = new byte[bs1.length + bs2.length];
		System.arraycopy(bs1, 0, bs, 0, bs1.length);
		System.arraycopy(bs2, 0, bs, bs1.length, bs2.length);
		return bs;
	}

	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = null;
		try {
			// Copies count bytes starting at begin; a negative count or a range past the end of
			// src is caught and yields null after the stack trace is printed.
			bs = new byte[count];
			System.arraycopy(src, begin, bs, 0, begin + count - begin);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bs;
	}

	public static int getDBKey(String ssid) {
		// The native char is widened to its int code.
		return getNativeDBKey(ssid);
	}
}
