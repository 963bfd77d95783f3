/*
 * Builds encrypted request packets for a door device and decodes its replies for a virtual key.
 * Each request method derives an AES key from an SSID through MDNativeKeyUtil, pairs it with a
 * fresh four-hex-digit random value in a NewKeyPacket, and returns that packet's bytes for one
 * operation. Each parse method passes the raw reply to getData with a two-character type code
 * ("1C" open, "1D" query, "1E" disconnect, "1F" add time), which hands decoding to a native
 * routine. The parser then reads fixed character positions of the decoded string, and most parsers
 * treat a leading "0" as success.
 */
package com.dalretec.miaodou.sdk.core.protocol;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.BlzxException;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.common.util.Md5Util;
import com.dalretec.miaodou.sdk.core.api.NewKeyPacket;
import com.dalretec.miaodou.sdk.core.http.SocketClient;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

public class MDKeyProtocol {
	/**
	 * Created on the first getInstance call and returned by every later call; the constructor is
	 * private, so callers cannot make another instance.
	 */
	private static MDKeyProtocol instance;

	private static final String TAG = Logger.makeLogTag("KeyProtocol");

	/**
	 * Hex strings that getData compares with the whole raw reply only when native decoding yields
	 * null; a match on BLEDONE, BLEERR07 or BLEERR02 returns "0", "7" or "2" respectively.
	 */
	private String BLEDONE = "30000000000000000000000000000000";
	private String BLEERR07 = "37000000000000000000000000000000";
	private String BLEERR02 = "32000000000000000000000000000000";

	private MDKeyProtocol() {

	}

	public static MDKeyProtocol getInstance() {
		if (instance == null) {
			instance = new MDKeyProtocol();
		}
		return instance;
	}

	/**
	 * 获取添加钥匙请求包
	 */
	private byte[] getRequestForBind(String server_ssid, String id,
			String validtime, String params, String data) {
		// getAESKeyForNew returns null for an SSID shorter than eight characters, and the packet
		// is then built with that null key.
		String aesKey = MDNativeKeyUtil.getAESKeyForNew(server_ssid);
		NewKeyPacket packet = new NewKeyPacket(MDNativeKeyUtil.getFourChars(), aesKey,
				true);
		return packet.getBindPacket(id, validtime, params, data);
	}

	private byte[] getRequestForBindStatus(String server_ssid, int type) {
		String aesKey = MDNativeKeyUtil.getAESKeyForNew(server_ssid);
		NewKeyPacket packet = new NewKeyPacket(MDNativeKeyUtil.getFourChars(), aesKey,
				true);
		return packet.getBindStatusPacket(type);
	}

	/**
	 * 获取延长时间请求包
	 */
	public byte[] getRequestForAddTime(String ssid, MDVirtualKey key) {
		String aesKey = MDNativeKeyUtil.getAESKeyForNew(ssid);
		NewKeyPacket packet;
		// Key types 3 and 0 build the packet with a false flag and every other type with true;
		// getRequestForOpen, getRequestForAsk and getRequestForDisConnect repeat the same split,
		// so one key always gets the same packet mode.
		if (key.type == 3 || key.type == 0) {
			packet = new NewKeyPacket(MDNativeKeyUtil.getFourChars(), aesKey, false);
		} else {
			packet = new NewKeyPacket(MDNativeKeyUtil.getFourChars(), aesKey, true);
		}

		return packet.getAddTimePacket(key.server_id, key.id2, key.time);
	}

	/**
	 * 获取开门请求包
	 */
	public byte[] getRequestForOpen(MDVirtualKey key) {
		Logger.LOGI(TAG, "key.server_id: " + key.server_id + " key.id2: "
				+ key.id2);
		// The id in the open packet is the MD5 of server_id followed by id2, so both fields must
		// already be set on the key.
		String id = Md5Util.md5_encrypt(key.server_id + key.id2);
		Logger.LOGI(TAG, "server_ssid: " + key.server_ssid);
		String aesKey = MDNativeKeyUtil.getAESKeyForNew(key.server_ssid);
		NewKeyPacket packet;
		if (key.type == 3 || key.type == 0) {
			packet = new NewKeyPacket(MDNativeKeyUtil.getFourChars(), aesKey, false);
		} else {
			packet = new NewKeyPacket(MDNativeKeyUtil.getFourChars(), aesKey, true);
		}

		return packet.getOpenPacket(id, key.id2, key.time, key.dataPassword);
	}

	/**
	 * 获取询问包
	 */
	public byte[] getRequestForAsk(MDVirtualKey key) {
		String aesKey = MDNativeKeyUtil.getAESKeyForNew(key.server_ssid);
		NewKeyPacket packet;
		if (key.type == 3 || key.type == 0) {
			packet = new NewKeyPacket(MDNativeKeyUtil.getFourChars(), aesKey, false);
		} else {
			packet = new NewKeyPacket(MDNativeKeyUtil.getFourChars(), aesKey, true);
		}
		return packet.getQueryPacket();
	}

	/**
	 * 获取断开连接包
	 */
	public byte[] getRequestForDisConnect(MDVirtualKey key) {
		String aesKey = MDNativeKeyUtil.getAESKeyForNew(key.server_ssid);
		NewKeyPacket packet;
		if (key.type == 3 || key.type == 0) {
			packet = new NewKeyPacket(MDNativeKeyUtil.getFourChars(), aesKey, false);
		} else {
			packet = new NewKeyPacket(MDNativeKeyUtil.getFourChars(), aesKey, true);
		}
		return packet.getDiscPacket();
	}

	/**
	 * Each call returns a new client for a fixed host and port; nothing here keeps or closes it.
	 */
	private SocketClient getSocketClient() {
		return new SocketClient("192.168.1.1", 3161);
	}

	/**
	 * 解析延长时间返回数据
	 */
	public String parseAddTime(byte[] data, String server_ssid) {
		// In the decoded reply, character 0 is the status and characters 9 to 16 hold the time; a
		// reply shorter than 17 characters or a status other than "0" gives null.
		String str = getData(data, server_ssid, "1F", "");
		if (AppUtil.isNotEmpty(str) && str.length() >= 17 && str.substring(0, 1).equals("0")) {
			return str.substring(9, 17);
		}
		return null;
	}

	/**
	 * 解析添加钥匙返回数据
	 */
	private MDVirtualKey parseBind(String data, String community, int type) {
		// The decoded bind reply holds the status at 0, the key id at 1 to 8 and the time at 9 to
		// 16, then a variable SSID section, a 32-character server id, an 8-character data password
		// and the community text.
		MDVirtualKey key = new MDVirtualKey();
		key.id = data.substring(1, 9).toUpperCase();
		key.time = data.substring(9, 17);
		// pos becomes the SSID length, which is the total length minus 89 fixed characters. For a
		// 121-character reply pos is 32, so the SSID spans 17 to 48, server_id 49 to 80,
		// dataPassword 81 to 88, and community takes the last 32 characters.
		int pos = data.length() - 1 - 8 - 8 - 32 - 8 - 32;
		String ssid = data.substring(17, pos + 17);
		String[] mapInfo = ssid.split("_");
		// With more than three underscore-separated parts, the first three form server_ssid and
		// the fourth is the address; a run of twelve X characters becomes an empty address, and a
		// fifth part, if present, is the name. Otherwise the whole section is the SSID.
		if (mapInfo.length > 3) {
			key.server_ssid = mapInfo[0] + "_" + mapInfo[1] + "_" + mapInfo[2];
			key.address = mapInfo[3];
			if (key.address.equals("XXXXXXXXXXXX")) {
				key.address = "";
			}
			if (mapInfo.length >= 5) {
				key.name = mapInfo[4];
			}
		} else {
			key.server_ssid = ssid;
		}
		pos = pos + 17;
		key.server_id = data.substring(pos, pos + 32);
		pos = pos + 32;
		key.dataPassword = data.substring(pos, pos + 8);
		key.id2 = key.getID2();
		pos = pos + 8;
		key.community = data.substring(pos);
		// The type argument picks key.type. Types 4 and 5 give 4 when the community argument is
		// "1" and 0 otherwise; 6 and 7 give 5 or 0 the same way; 8 and 9 give 3; any other value
		// leaves key.type as the new object had it.
		switch (type) {
		case 4:
		case 5:
			if (AppUtil.isNotEmpty(community) && community.equals("1")) {
				key.type = 4;
			} else {
				key.type = 0;
			}
			break;
		case 6:
		case 7:
			if (AppUtil.isNotEmpty(community) && community.equals("1")) {
				key.type = 5;
			} else {
				key.type = 0;
			}
			break;
		case 8:
		case 9:
			key.type = 3;
			break;
		default:
			break;
		}
		return key;
	}

	/**
	 * 解析开门返回数据
	 */
	public String parseOpen(byte[] data, MDVirtualKey key) {
		// Only this parser passes the key's dataPassword to getData, and it returns the first
		// character whether that is "0" or an error code.
		String str = getData(data, key.server_ssid, "1C", key.dataPassword);
		if (AppUtil.isNotEmpty(str)) {
			return str.substring(0, 1);
		}
		return null;
	}

	/**
	 * 解析询问返回数据
	 */
	public String parseAsk(byte[] data, String server_ssid) {
		String str = getData(data, server_ssid, "1D", "");
		// On success the result is the single character at position 1 of the decoded reply.
		if (AppUtil.isNotEmpty(str) && str.length() >= 2 && str.substring(0, 1).equals("0")) {
			return str.substring(1, 2);
		}
		return null;
	}

	/**
	 * 解析断开连接的返回数据
	 */
	public boolean parseDisconnect(byte[] data, MDVirtualKey key) {
		// True for any reply decoded to text starting with "0", including the "0" that getData
		// returns for the BLEDONE status reply.
		String str = getData(data, key.server_ssid, "1E", "");
		if (AppUtil.isNotEmpty(str) && str.substring(0, 1).equals("0")) {
			return true;
		}
		return false;
	}

	/**
	 * 解析延长时间的返回数据
	 */
	public MDVirtualKey parseAddTime(byte[] data, MDVirtualKey key,
			String server_ssid) {
		// Writes id from characters 1 to 8 and time from 9 to 16 into the given key and returns
		// that same object; on failure the key is left unchanged and null is returned.
		String str = getData(data, server_ssid, "1F", "");
		if (AppUtil.isNotEmpty(str) && str.length() >= 17 && str.substring(0, 1).equals("0")) {
			key.id = str.substring(1, 9);
			key.time = str.substring(9, 17);
			return key;
		}
		return null;
	}

	/**
	 * 解析广播的返回数据
	 * 
	 * @throws BlzxException
	 */
	public int getUsefulItem(String serverSSID, byte[] data)
			throws BlzxException {
		// Returns the index of the first entry in MiaodouKeyAgent.keyList whose server_id equals
		// characters 2 to 33 of a query reply with status "0". It returns -1 when nothing matches,
		// the reply is under 34 characters or the list is empty.
		String str = getData(data, serverSSID, "1D", "");
		if (AppUtil.isNotEmpty(str)) {
			for (int i = 0; i < MiaodouKeyAgent.keyList.size(); i++) {
				if (str.length() >= 34 && str.substring(0, 1).equals("0")) {
					if (MiaodouKeyAgent.keyList.get(i).server_id.equals(str
							.substring(2, 34))) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	public boolean getUsefulItem(MDVirtualKey key, String serverSSID,
			byte[] data) throws BlzxException {
		// This is the single-key form of the lookup above: it is true only for a status "0" reply
		// of at least 34 characters whose characters 2 to 33 equal key.server_id.
		String str = getData(data, serverSSID, "1D", "");
		if (AppUtil.isNotEmpty(str) && str.substring(0, 1).equals("0")) {
			if (str.length() >= 34 && key.server_id.equals(str.substring(2, 34))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Native decoder that receives the raw bytes, their length, the SSID, the type code and the
	 * extra string; getData treats a null result as a failure.
	 */
	private native byte[] parseNativeOpenData(byte[] btData, int nLen,
			String ssid, String type, String package_len);

	/**
	 * 解析socket/ble返回的二进制数据
	 */
	public String getData(byte[] data, String server_ssid, String type,
			String package_len) {
		// Null input returns null at once. A native result becomes a String in the platform
		// default charset and is returned as is, so the status checks below run only when native
		// decoding yields null.
		if (data != null) {
			byte[] parsedData = parseNativeOpenData(data, data.length,
					server_ssid, type, package_len);
			if (parsedData != null) {
				String nativeParseData = new String(parsedData);
				Logger.LOGD(TAG, "NativeParseOpenData = |" + nativeParseData
						+ "|");
				return nativeParseData;
			} else {
				Logger.LOGE(TAG, "Null response");
			}

		} else {
			Logger.LOGE("KeyProtocol", "target device response null");
			return null;
		}
		// 原始数据为固定状态码时直接返回对应结果
		if (BLEERR07.equals(AppUtil.bytes2HexString(data))) {
			return "7";
		}
		if (BLEDONE.equals(AppUtil.bytes2HexString(data))) {
			return "0";
		}
		if (BLEERR02.equals(AppUtil.bytes2HexString(data))) {
			return "2";
		}
		return null;
	}
}
