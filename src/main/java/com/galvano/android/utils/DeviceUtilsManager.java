package com.galvano.android.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 단말 정보 (단말 ID, MCC, 언어, 로컬 IP, 연락처). initialize 이후에 쓴다.
 */
public class DeviceUtilsManager {

	public static final boolean SUPPORTS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	private Context context;
	private String deviceId;
	private String mcc;

	private static final class DeviceUtilsManagerHolder {
		public static final DeviceUtilsManager instance = new DeviceUtilsManager();
	}

	private DeviceUtilsManager() {}

	public static DeviceUtilsManager getInstance() {
		return DeviceUtilsManagerHolder.instance;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext();
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
		}

		int configMcc = context.getResources().getConfiguration().mcc;
		mcc = configMcc > 0 ? String.valueOf(configMcc) : "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getNetworkOperator();
		if (mcc.length() == 0 && operator != null && operator.length() >= 3) {
			mcc = operator.substring(0, 3);
		}
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getMcc() {
		return mcc;
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** 단말 연락처의 전화번호들: [{"addr_name","addr_mdn"}] (친구 초대 요청의 mdnlist) */
	public JSONArray getContacts() {
		JSONArray contacts = new JSONArray();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return contacts;
		}
		try {
			while (cursor.moveToNext()) {
				contacts.put(new JSONObject().put("addr_name", cursor.getString(0)).put("addr_mdn", cursor.getString(1).replaceAll("[^0-9]", "")));
			}
		} catch (JSONException e) {
			Logger.d("getContacts : " + e);
		} finally {
			cursor.close();
		}
		return contacts;
	}

	public String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.d("getLocalIpAddress : " + e);
		}
		return "127.0.0.1";
	}
}
