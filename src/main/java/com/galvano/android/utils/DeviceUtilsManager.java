package com.galvano.android.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * 단말 정보 (단말 ID, MCC, 언어, 로컬 IP). initialize 이후에 쓴다.
 */
public class DeviceUtilsManager {

	public static final boolean SUPPORTS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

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
