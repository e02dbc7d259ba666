/*
 * Reads device identifiers, hardware facts and network facts through Android system services. Most
 * reads are guarded by package permission checks or catch-all handlers, so callers get null, an
 * empty string or a fallback rather than an exception. getDeviceHash and getEncryptedDeviceInfo
 * combine the single-value getters. The first joins IMEI, Android ID, MAC and model into a SHA-1
 * hex string. The second builds a JSON object and passes it to StringUtil.getAESEncryptString.
 * Location updates share the static locationManager, which startLocationUpdates sets and
 * stopLocationUpdates uses, so stop has an effect only after a start.
 */
package com.netease.loginapi.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.netease.loginapi.NELog;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {
	/**
	 * Codes 0 to 16 match TelephonyManager's NETWORK_TYPE_ values, so getNetworkType can hand the
	 * telephony result straight to getNetworkTypeName; -1 lies outside that range and marks Wi-Fi.
	 */
	public static final int	    NETWORK_TYPE_WIFI		= -1;
	public static final int	    NETWORK_TYPE_UNKNOWN	= 0;
	public static final int	    NETWORK_TYPE_GPRS		= 1;
	public static final int	    NETWORK_TYPE_EDGE		= 2;
	public static final int	    NETWORK_TYPE_UMTS		= 3;
	public static final int	    NETWORK_TYPE_CDMA		= 4;
	public static final int	    NETWORK_TYPE_EVDO_0		= 5;
	public static final int	    NETWORK_TYPE_EVDO_A		= 6;
	public static final int	    NETWORK_TYPE_1xRTT		= 7;
	public static final int	    NETWORK_TYPE_HSDPA		= 8;
	public static final int	    NETWORK_TYPE_HSUPA		= 9;
	public static final int	    NETWORK_TYPE_HSPA		= 10;
	public static final int	    NETWORK_TYPE_IDEN		= 11;
	public static final int	    NETWORK_TYPE_EVDO_B		= 12;
	public static final int	    NETWORK_TYPE_LTE		= 13;
	public static final int	    NETWORK_TYPE_EHRPD		= 14;
	public static final int	    NETWORK_TYPE_HSPAP		= 15;
	public static final int	    NETWORK_TYPE_GSM		= 16;
	/**
	 * Labels returned by getNetworkTypeName; a code it does not list yields UNKNOWN followed by an
	 * underscore and the code.
	 */
	public static final String	NETWORK_NAME_UNKNOWN	= "UNKNOWN";
	public static final String	NETWORK_NAME_2G			= "2G";
	public static final String	NETWORK_NAME_3G			= "3G";
	public static final String	NETWORK_NAME_4G			= "4G";
	public static final String	NETWORK_NAME_WIFI		= "WIFI";
	/**
	 * getDeviceHash compares the Android ID to this value ignoring case and treats a match like a
	 * missing ID; getAndroidId and getEncryptedDeviceInfo pass it through unfiltered.
	 */
	public static final String	INVALID_ANDROID_ID		= "9774d56d682e549c";
	private static final String TAG = "DeviceUtil";

    public static String getDeviceHash(Context context) {
		// Each missing part is replaced by an empty string so the hash is still computed from
		// whatever remains, and the parts are joined with no separator.
		String imei = getImeiSafe(context);
		if (imei == null) {
			imei = "";
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null || androidId.toLowerCase().equals(INVALID_ANDROID_ID)) {
			androidId = "";
		}
		String mac = getMacAddress(context);
		if (mac == null) {
			mac = "";
		}
		String raw = imei + androidId + mac + getModel();
		String hashString = sha1Hex(raw);
		// An empty string comes back only when hashing threw.
		if (hashString == null) {
			hashString = "";
		}
		return hashString;
	}

    public static String getImei(Context context) {
		// Returns an empty string without READ_PHONE_STATE; with it the device ID is returned as
		// is, possibly null, and any exception from TelephonyManager reaches the caller, which
		// getImeiSafe catches.
		if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		}
		return "";
	}

    public static String getModel() {
		return Build.MODEL;
	}

    public static String getMacAddress(Context context) {
		// Returns null when ACCESS_WIFI_STATE is not granted or there is no connection info.
		if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				return info.getMacAddress();
			}
		} else {
			NELog.d(TAG, "Failed to get mac address due to Application does not have permission ACCESS_WIFI_STATE.");
		}
		return null;
	}

	private static String sha1Hex(String raw) {
		try {
			// "SHA" selects SHA-1 in the JCA. The digest is read as an unsigned BigInteger, so the
			// hex text has no leading zeros and can be shorter than 40 characters: a digest
			// starting with byte 0x0a yields text starting with "a". Any exception is logged and
			// gives null.
			MessageDigest digest = MessageDigest.getInstance("SHA");
			byte[] data = digest.digest(raw.getBytes("UTF-8"));
			BigInteger num = new BigInteger(1, data);
			String hexStr = num.toString(16);
			if (hexStr != null) {
				return hexStr;
			}
		} catch (Exception ex) {
			NELog.e(TAG, Trace.simpleStackTrace(ex));
		}
		return null;
	}

	private static String getPhoneType(Context context) {
		String phoneType = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// PHONE_TYPE_NONE means no telephony radio and is reported as PAD; any other type is
			// Mobile, and null comes back only if the lookup throws.
			if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
				phoneType = "PAD";
			} else {
				phoneType = "Mobile";
			}
		} catch (Exception e) {
			NELog.d(TAG, "getType fail: " + Trace.simpleStackTrace(e));
		}
		return phoneType;
	}

	// 手机IMEI码
	public static String getImeiSafe(Context context) {
		// Null only when getImei throws; without the permission the result is getImei's empty
		// string, so callers that check for null still see a value.
		String imei = null;
		try {
			imei = getImei(context);
		} catch (Exception e) {
			NELog.d(TAG, "getDeviceId fail: " + NELog.stackWriter(e));
		}
		return imei;
	}

	// sim的IMSI号
	public static String getImsi(Context context) {
		// Null without READ_PHONE_STATE, when no subscriber ID is available, or on any exception.
		String imsi = null;
		try {
			if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = tm.getSubscriberId();
			}
		} catch (Exception e) {
			NELog.d(TAG, "getIMSI fail: " + NELog.stackWriter(e));
		}
		return imsi;
	}

	public static String getAndroidId(Context context) {
		// Raw value: unlike getDeviceHash, neither null nor INVALID_ANDROID_ID is filtered here.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// 硬件macAddress
	public static String getMacAddressSafe(Context context) {
		// Unlike getMacAddress there is no permission check here; any exception, including
		// missing connection info, yields null.
		String macAddress = null;
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			macAddress = wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			NELog.d(TAG, "getMacAddress fail: " + NELog.stackWriter(e));
		}
		return macAddress;
	}

	// 路由器macAddress
	public static String getRouterMacAddress(Context context) {
		String macAddress = null;
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// BSSID of the access point currently connected to; null on any exception, such as
			// missing connection info.
			macAddress = wifi.getConnectionInfo().getBSSID();
		} catch (Exception e) {
			NELog.d(TAG, "getRouterMacAddress fail: " + NELog.stackWriter(e));
		}
		return macAddress;
	}

	// WiFi的ipAddress
	public static String getIpAddress(Context context) {
		String ipAddressString = null;
		// Only UnknownHostException is caught here; other exceptions, for instance from a null
		// connection info, propagate to the caller.
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// The int holds the address with the first octet in its lowest byte, so 0x0100A8C0
			// becomes 192.168.0.1.
			int ipAddress = wifi.getConnectionInfo().getIpAddress();
			InetAddress address = InetAddress.getByName(String.format(Locale.getDefault(), "%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff)));
			ipAddressString = address.getHostAddress().toString();
		} catch (UnknownHostException e) {
			NELog.d(TAG, "getIpAddress fail: " + NELog.stackWriter(e));
		}
		return ipAddressString;
	}

	public static String getModelNoSpace() {
		// Only space characters are removed: "Model X 2" becomes "ModelX2".
		return Build.MODEL.replace(" ", "");
	}

	public static String getPlatform() {
		return "android";
	}

	public static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getAppVersion(Context context) {
		// Falls back to "?" only when the package is not found; a package without versionName
		// yields null.
		String appVersion = "?";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			appVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			NELog.e(TAG, NELog.stackWriter(e));
		}
		return appVersion;
	}

	public static String getScreenSize(Context context) {
		if (context == null) {
			return null;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// Width comes first, e.g. "1080*1920", taken from the default display's metrics.
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	public static boolean isRooted(Context context) {
		try {
			// Root is assumed when an su file exists in any of these five directories; the first
			// hit returns true, and any exception is logged and yields false.
			String[] paths = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
			for (int i = 0; i < paths.length; i++) {
				File file = new File(paths[i] + "su");
				if (file != null && file.exists()) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			NELog.e(TAG, NELog.stackWriter(e));
		}
		return false;
	}

	/**
	 * 判断当前应用程序是否运行在模拟器环境中
	 * @return true 是模拟器，false 非模拟器
	 */
	public static boolean isEmulator(Context context) {
		// JNI 用于检测模拟器
		return NELoginJni.isEmulator(context);
	}

	/**
	 * 获取加密的设备详细信息
	 * @param op 操作
	 */

	public static String getEncryptedDeviceInfo(Context context, String op) {
		// Optional keys are added only when their getter returned non-null, while os, osv,
		// simulator and root are always present. The payload is wrapped as
		// {"barb":{"op":op,"data":{...}}} before encryption, and a JSONException yields null.
		String result = null;
		try {
			JSONObject data = new JSONObject();
			String phoneType = getPhoneType(context);
			if (phoneType != null) {
				data.put("type", phoneType);
			}
			data.put("os", "ANDROID");
			data.put("osv", Build.VERSION.RELEASE); // OS版本
			// May be an empty string rather than absent when READ_PHONE_STATE is missing, because
			// getImeiSafe passes through getImei's empty result.
			String imei = getImeiSafe(context);
			if (imei != null) {
				data.put("imei", imei);
			}
			String imsi = getImsi(context);
			if (imsi != null) {
				data.put("imsi", imsi);
			}
			String macAddress = getMacAddressSafe(context);
			if (macAddress != null) {
				data.put("mac", macAddress); // 硬件mac地址
			}
			String androidId = getAndroidId(context);
			if (androidId != null) {
				data.put("deviceid", androidId); // android设备唯一标识
			}
			String routeMac = getRouterMacAddress(context);
			if (routeMac != null) {
				data.put("lmac", routeMac);
			}
			data.put("simulator", isEmulator(context)); // 是否是模拟器
			String ipAddress = getIpAddress(context);
			if (ipAddress != null) {
				data.put("ip", ipAddress);
			}
			data.put("root", isRooted(context));
			
			JSONObject barb = new JSONObject();
			barb.put("op", op);
			barb.put("data", data);
			
			JSONObject top = new JSONObject();
			top.put("barb", barb);
			
			// The whole JSON text goes to StringUtil.getAESEncryptString, whose output becomes the
			// return value.
			result = StringUtil.getAESEncryptString(context, top.toString());
		} catch (JSONException e) {
			NELog.e(TAG, NELog.stackWriter(e));
		}
		return result;
	}

	public static String getNetworkOperator(Context context) {
		String networkOperator = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Null when the service lookup or the call throws.
			networkOperator = telephonyManager.getNetworkOperator();
		} catch (Exception e) {
			NELog.d(TAG, NELog.stackWriter(e));
		}
		return networkOperator;
	}

	public static String getNetworkType(Context context) {
		String netWorkType = null;
		try {
			int networkType = NETWORK_TYPE_UNKNOWN;
			// Wi-Fi takes precedence over any cellular connection; otherwise TelephonyManager's
			// code is mapped, so LTE (13) gives "4G". Null on any exception.
			if (!isWifiConnected(context)) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				networkType = telephonyManager.getNetworkType();
			} else {
				networkType = NETWORK_TYPE_WIFI;
			}
			netWorkType = getNetworkTypeName(networkType);
		} catch (Exception e) {
			NELog.d(TAG, NELog.stackWriter(e));
		}
		return netWorkType;
	}

	public static void startLocationUpdates(Context context, LocationListener locationListener, Looper loop) {
		// typical poll/distance min times
		final long POLL_INTERVAL = 300000;
		final int POLL_DISTANCE = 100;
		// Stored in the shared static field so stopLocationUpdates can later remove the same
		// listener.
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			String provider = LocationManager.GPS_PROVIDER;
			Location currentLocation = null;
			// GPS is used when it exists, fine location is granted and it has a last known fix.
			// Otherwise the network provider is chosen when present, and GPS is kept when it is
			// not.
			if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER) && hasFineLocationPermission(context)) {
				currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (currentLocation == null) {
				if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
					provider = LocationManager.NETWORK_PROVIDER;
				}
			}
			// Updates are requested only with fine or coarse permission; without either this does
			// nothing.
			if ((hasFineLocationPermission(context)) || (hasCoarseLocationPermission(context))) {
				locationManager.requestLocationUpdates(provider, POLL_INTERVAL, POLL_DISTANCE, locationListener, loop);
			}
		} catch (Exception e) {
			NELog.e(TAG, NELog.stackWriter(e));
		}
	}

	public static void stopLocationUpdates(LocationListener locationListener, Context context) {
		try {
			// Does nothing unless startLocationUpdates has set locationManager, a listener is
			// given and a location permission is still held.
			if ((locationManager != null) && (locationListener != null) && ((hasFineLocationPermission(context)) || (hasCoarseLocationPermission(context)))) {
				locationManager.removeUpdates(locationListener);
			}
		} catch (Exception e) {
			NELog.e(TAG, NELog.stackWriter(e));
		}
	}

	private static boolean hasFineLocationPermission(Context context) {
		return context.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	private static boolean hasCoarseLocationPermission(Context context) {
		return context.getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	private static String getNetworkTypeName(int networkType) {
		// Groups telephony codes by generation; WIFI (-1) arrives only from getNetworkType, and an
		// unlisted code such as 18 comes back as "UNKNOWN_18".
		switch (networkType) {
		case NETWORK_TYPE_WIFI:
			return NETWORK_NAME_WIFI;
		case NETWORK_TYPE_GPRS:
		case NETWORK_TYPE_EDGE:
		case NETWORK_TYPE_CDMA:
		case NETWORK_TYPE_1xRTT:
		case NETWORK_TYPE_IDEN:
		case NETWORK_TYPE_GSM:
			return NETWORK_NAME_2G;
		case NETWORK_TYPE_UMTS:
		case NETWORK_TYPE_EVDO_0:
		case NETWORK_TYPE_EVDO_A:
		case NETWORK_TYPE_HSDPA:
		case NETWORK_TYPE_HSUPA:
		case NETWORK_TYPE_HSPA:
		case NETWORK_TYPE_EVDO_B:
		case NETWORK_TYPE_EHRPD:
		case NETWORK_TYPE_HSPAP:
			return NETWORK_NAME_3G;
		case NETWORK_TYPE_LTE:
			return NETWORK_NAME_4G;
		case NETWORK_TYPE_UNKNOWN:
			return NETWORK_NAME_UNKNOWN;
		default:
			return NETWORK_NAME_UNKNOWN + "_" + networkType;
		}
	}

	/**
	 * Shared by startLocationUpdates and stopLocationUpdates; each start overwrites it, and it
	 * stays null until the first start.
	 */
	private static LocationManager locationManager			= null;
	// poll for location at the most every 5 minutes
	private static final long	   LOCATION_MIN_TIME_MS		= 300000;
	// update the distance if we have changed at least 100
	// meters
	private static final int	   MIN_DISTANCE_M			= 100;

	private static boolean isWifiConnected(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network getActiveNetworkInfo returns null, the call throws and the
			// catch makes the result false; the type name is compared case-sensitively with WIFI.
			return connectivityManager.getActiveNetworkInfo().getTypeName().equals(NETWORK_NAME_WIFI);
		} catch (Exception e) {
			NELog.d(TAG, NELog.stackWriter(e));
		}
		return false;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// True only for an active network that is both available and connected; no active network
		// gives false.
		if (ni != null && ni.isAvailable() && ni.isConnected()) {
			return true;
		}
		return false;
	}
}
