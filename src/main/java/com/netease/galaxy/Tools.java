/*
 * Static helpers for an analytics client: they read device, app, locale and network details, build
 * the JSON payloads, and send them over HTTP. getInfo is the main collector and calls most of the
 * getters. Device identifiers are cached in shared preferences so later calls skip the system
 * lookups. doActive starts a background ActiveTask that sends a one-time activation request and
 * records success in the "galaxy_pref" preferences, so later launches skip the request. Every HTTP
 * call routes through setHttpClientHostProxy, which picks a proxy from the current mobile APN.
 */
package com.netease.galaxy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Holds no instance state; the only mutable shared state is the preferences store and ActiveTask's
 * running counter.
 */
class Tools {
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Content URI for the preferred APN row; getHostbyWAP reads its "user" column when the APN
	 * name alone does not pick a proxy.
	 */
	static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	/**
	 * The APN names here are matched against a lower-cased APN name, so they must stay lower case.
	 */
	static final String CTWAP = "ctwap";
	static final String CMWAP = "cmwap";
	static final String WAP_3G = "3gwap";
	static final String UNIWAP = "uniwap";

	/**
	 * Returns false if there is no active network or if any lookup throws.
	 */
	static boolean checkNetwork(Context context) {
		boolean isNetwork = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			isNetwork = cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isConnected() : false;
		} catch (Exception e) {

		}
		return isNetwork;
	}

	/**
	 * Returns null on Wi-Fi, with a null context, or when nothing matches. Otherwise it reads the
	 * mobile network's APN name from getExtraInfo and lower-cases it. Three names map to the first
	 * fixed host. For any other name it falls back to the preferred-APN "user" column, and only a
	 * value starting with "ctwap" yields the second host. Any exception also gives null.
	 */
	static String getHostbyWAP(final Context context) {
		String hostName = null;
		if (context == null || isWifi(context)) {
			return hostName;
		} else {
			try {
				ConnectivityManager connectverMgr = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				if (null != connectverMgr) {
					final android.net.NetworkInfo activeNetInfo = connectverMgr
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (activeNetInfo != null) {
						String extraInfo = activeNetInfo.getExtraInfo();
						if (extraInfo != null) {
							extraInfo = extraInfo.toLowerCase();
							if (extraInfo.equals(CMWAP) || extraInfo.equals(WAP_3G)
									|| extraInfo.equals(UNIWAP)) {
								hostName = "10.0.0.172";
							} else {
								final Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null,
										null, null);
								if (c != null) {
									try {
										// The cursor is read at its first row without checking for
										// emptiness; a failure here falls to the outer catch and
										// gives null, while the finally still closes the cursor.
										c.moveToFirst();
										final String user = c.getString(c.getColumnIndex("user"));
										if (!TextUtils.isEmpty(user)) {
											if (user.toLowerCase().startsWith(CTWAP)) {
												hostName = "10.0.0.200";
											}
										}
									} finally {
										c.close();
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {

			}
			return hostName;
		}
	}

	/**
	 * Sets the WAP host as the client's default proxy on port 80 over http. It clears any earlier
	 * proxy when getHostbyWAP returns null, so a reused client never keeps a stale proxy.
	 */
	static void setHttpClientHostProxy(HttpClient httpClient, final Context context) {
		if (httpClient != null) {
			String hostName = getHostbyWAP(context);
			if (hostName != null) {
				HttpHost h = new HttpHost(hostName, 80, "http");
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, h);
			} else {
				httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			}
		}
	}

	/**
	 * Checks only the active network's type, so a connected Wi-Fi that is not the active network
	 * counts as not Wi-Fi.
	 */
	static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}

		return false;
	}

	static long getTimeStamp() {
		return System.currentTimeMillis();
	}

	static String getCurrentDate(String format) {
		// Creates a new formatter on every call, using the default locale and time zone;
		// DATE_FORMAT is the usual argument.
		SimpleDateFormat df = new SimpleDateFormat(format);
		return df.format(new Date());
	}

	static JSONObject map2Json(Map<String, Object> value) {
		return new JSONObject(value);
	}

	/**
	 * Returns null for a null map and an empty list for an empty map. Keys and values are both
	 * turned into strings with toString.
	 */
	static List<NameValuePair> mapToValuePairList(Map<String, Object> value) {
		List<NameValuePair> params = null;

		if (value != null) {
			params = new ArrayList<NameValuePair>();
			for (Object k : value.keySet()) {
				Object v = value.get(k.toString());
				params.add(new BasicNameValuePair(k.toString(), v.toString()));
			}
		}

		return params;
	}

	static SharedPreferences getSharePre(Context context) {
		return context.getSharedPreferences("galaxy_pref", Context.MODE_PRIVATE);
	}

	/**
	 * Resolution order: the value set at runtime in GalaxyImpl, then the manifest meta-data, then
	 * "". The result is never null.
	 */
	static String getAppId(Context context) {
		String result = GalaxyImpl.getAppId();
		if (TextUtils.isEmpty(result)) {
			result = getApplicationMetaData(context, Galaxy.META_DATA_NAME_APPID);
			if (TextUtils.isEmpty(result)) {
				result = "";
			}
		}
		return result;
	}

	static String getChannel(Context context) {
		String result = GalaxyImpl.getChannel();
		if (TextUtils.isEmpty(result)) {
			result = getApplicationMetaData(context, Galaxy.META_DATA_NAME_CHANNEL);
			if (TextUtils.isEmpty(result)) {
				result = "";
			}
		}
		return result;
	}

	/**
	 * Treats the device as an emulator if the IMEI is fifteen zeros or the build model or brand
	 * matches a known SDK name.
	 */
	static boolean isEmulator(Context context) {
		String imei = getIMEI(context);
		if ("000000000000000".equals(imei) || Build.MODEL.equalsIgnoreCase("sdk")
                || Build.MODEL.equalsIgnoreCase("google_sdk") || Build.BRAND.equalsIgnoreCase("generic")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Caches the first non-empty IMEI under "galaxy_pre_key_imei", so the telephony service is
	 * queried only until that succeeds. Any exception, such as a denied permission, returns null.
	 */
	static String getIMEI(Context context) {
		String imei = null;
		try {
			imei = PrefHelper.getString(context, "galaxy_pre_key_imei", "");
			if (TextUtils.isEmpty(imei)) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				imei = telephonyManager.getDeviceId();
				if (!TextUtils.isEmpty(imei)) {
					PrefHelper.putString(context, "galaxy_pre_key_imei", imei);
				}
			}
		} catch (Exception ex) {
			imei = null;
		}

		return imei;
	}
    
    static String getDevicesId(Context context) {
        // The stored device id wins whenever it is non-empty, so the rules below run only until
        // one produces a value.
        String devices = PrefHelper.getString(context, "galaxy_pre_key_device_id", "");
        if (TextUtils.isEmpty(devices)) {
            /*
             * android 6.0 及以上使用另一套获取设备id的规则
             */
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				// Below API 23 the chain is IMEI, then MAC, then ANDROID_ID (skipped on
				// emulators), then fifteen zeros. The IMEI and MAC branches return at once and do
				// not write "galaxy_pre_key_device_id", but each of them is cached under its own
				// key.
				devices = Tools.getIMEI(context);
				if (!TextUtils.isEmpty(devices)) {
					return devices;
				}
				devices = Tools.getMac(context);
				if (!TextUtils.isEmpty(devices)) {
					return devices;
				}
				if (!Tools.isEmulator(context)) {
					devices = Tools.getAndroidId(context);
				}
				if (TextUtils.isEmpty(devices)) {
					devices = "000000000000000";
				}
			} else {
				// From API 23 on, the id is derived from ANDROID_ID and the build serial instead.
				devices = Tools.getDeviceIdUpM(context);
			}
			
			if (!TextUtils.isEmpty(devices)) {
				// Only non-empty ids are stored; the all-zero fallback counts as non-empty and is
				// stored too.
				PrefHelper.putString(context, "galaxy_pre_key_device_id", devices);
			}

        }
        return devices;
    }
    
    
    /**
     * m以上版本获取设备id的方法
     * 
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    static public synchronized String getDeviceIdUpM(Context context) {
    	// Starts empty so that devices at FROYO or older, which do not read SERIAL, still build a
    	// string.
    	String serial = "";
    	
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
    		serial = Build.SERIAL;
    	}
    	
    	//注意这里为空的处理
    	serial = (serial == null ? "" : serial).trim();
    	// Caps the serial at 20 characters after trimming, so a longer serial is cut to its first
    	// 20 characters.
    	if (serial.length() > 20) {
    		serial = serial.substring(0, 20);
    	}
    	
    	// Builds four tab-separated fields, the first two empty. With ANDROID_ID "abc" and serial
    	// "XYZ" the string is "\t\tabc\tXYZ".
    	String str = "" + "\t"
    	    			+ "\t"
    	    			+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
    	    			+ "\t"
    	    			+ serial;
    	
    	// Base64 without line breaks, then URL-encoded, so characters such as '+', '/' and '='
    	// arrive percent-escaped. Both the byte conversion and URLEncoder use the platform default
    	// charset.
    	return URLEncoder.encode(Base64.encodeToString(str.getBytes(), Base64.NO_WRAP));
    }
    /*
     * 获取AndroidId
     */
    static String getAndroidId(Context context) {
        // Returns "" only if the lookup throws; the secure setting itself may still return null.
        String id = "";
        
    	try {
	    	id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    	
    	} catch (Exception e) {
			
		}
        return id;
    }

    /**
     * Encrypts the concatenation of the three ids; "" if encryption throws.
     */
    static String getIMA(String imei, String mac, String androidId) {
    	String ima = "";
    	try {
    		ima = Encrypt.encrypt(imei + mac + androidId);
    	} catch (Exception e) {}
		return ima;
	}
    
	/**
	 * Same caching pattern as getIMEI, under "galaxy_pre_key_mac"; an exception returns "" rather
	 * than null.
	 */
	static String getMac(Context context) {
		String mac = null;
		try {
			mac = PrefHelper.getString(context, "galaxy_pre_key_mac", "");
			if (TextUtils.isEmpty(mac)) {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				mac = wifiManager.getConnectionInfo().getMacAddress();
				if (!TextUtils.isEmpty(mac)) {
					PrefHelper.putString(context, "galaxy_pre_key_mac", mac);
				}
			}

		} catch (Exception ex) {
			mac = "";
		}

		return mac;
	}

	/**
	 * 获取应用包名
	 * 
	 * @param context
	 * @return
	 */
	static String getPackageName(Context context) {
		String packageName = "";

		try {
			packageName = context.getPackageName();

		} catch (Exception e) {

		}
		return packageName;
	}

	/**
	 * 获取当前应用的版本号（即如2.5.20）
	 */
	static String getAppVersion(Context context) {
		return getAppVersion(context, getPackageName(context));
	}

	/**
	 * Returns null when the package is missing or the name is empty, because getAppInfo then
	 * returns null.
	 */
	public static String getAppVersion(Context context, String packageName) {
		PackageInfo appInfo = getAppInfo(context, packageName);
		return appInfo != null ? appInfo.versionName : null;
	}

	/**
	 * 获取当前应用的版本码（即build.gradle文件里面的versionCode）
	 */
	static int getAppVersionCode(Context context) {
		return getAppVersionCode(context, getPackageName(context));
	}

	/**
	 * 获取指定应用的版本码（即build.gradle文件里面的versionCode）
	 */
	static int getAppVersionCode(Context context, String packageName) {
		PackageInfo appInfo = getAppInfo(context, packageName);
		// Falls back to 0 when no package info is found.
		return appInfo != null ? appInfo.versionCode : 0;
	}

	/**
	 * An empty package name skips the lookup; an unknown package is caught and also gives null.
	 */
	static PackageInfo getAppInfo(Context context, String packageName) {
		PackageInfo pi = null;
		if (!TextUtils.isEmpty(packageName)) {
			try {
				pi = context.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return pi;
	}

	/**
	 * 获取屏幕分辨率
	 * 
	 * @param context
	 * @return
	 */
	static String getResolution(Context context) {
		String resolution = "";

		try {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			display.getMetrics(metrics);

			// Formatted as width*height in pixels, for example "1080*1920"; "" if any step throws.
			resolution = metrics.widthPixels + "*" + metrics.heightPixels;

		} catch (Exception e) {

		}
		return resolution;
	}

	/**
	 * 获取网络类型
	 * 
	 * @param context
	 * @return
	 */
	static String getNetType(Context context) {

		try {
			// Without ACCESS_NETWORK_STATE granted, the network state is not read and "unknown" is
			// returned.
			if (context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_NETWORK_STATE,
					context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return "unknown";
			}

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivityManager == null) {
				return "unknown";
			}
			// Wi-Fi is checked first, so a device with both Wi-Fi and mobile connected reports
			// "WIFI". A null NetworkInfo on either call throws and ends in "unknown".
			if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
				return "WIFI";
			}

			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				// Reports the mobile subtype name, for example "LTE", rather than a fixed label.
				return networkInfo.getSubtypeName();
			}

		} catch (Exception e) {

		}

		return "unknown";
	}

	/**
	 * 获取运营商信息
	 * 
	 * @param context
	 * @return
	 */
	static String getOperator(Context context) {
		String operator = "";

		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Returns the SIM operator's display name, or "" if the telephony service is absent or
			// throws.
			operator = tm != null ? tm.getSimOperatorName() : "";

		} catch (Exception e) {

		}

		return operator;
	}

	/**
	 * 获取当前手机系统语言
	 * 
	 * @return
	 */
	static String getDefaultLanguage() {
		String language = "";

		try {
			language = Locale.getDefault().getLanguage();

		} catch (Exception e) {

		}
		return language;
	}

	/**
	 * 获取当前系统上的国家信息
	 * 
	 * @return
	 */
	static String getDefaultCountry() {
		String country = "";

		try {
			country = Locale.getDefault().getCountry();

		} catch (Exception e) {

		}
		return country;
	}

	/**
	 * 获取当前系统时区
	 * 
	 * @return
	 */
	static String getDefaultTimeZone() {
		String timeZone = "";

		try {
			// Uses the zone's long display name in the default locale, not its id.
			timeZone = TimeZone.getDefault().getDisplayName();

		} catch (Exception e) {

		}
		return timeZone;
	}

	/**
	 * 获取配置值
	 * 
	 * @param context
	 * @return
	 */
	static String getApplicationMetaData(Context context, String key) {
		// Stays "" when the key is empty or any lookup throws, including a missing meta-data
		// bundle. A key absent from the bundle yields null from getString.
		String value = "";

		try {
			if (!TextUtils.isEmpty(key)) {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				value = appInfo != null ? appInfo.metaData.getString(key) : "";
			}
		} catch (Exception e) {

		}
		return value;
	}

	/**
	 * Gathers all device, app and locale fields into one JSON object. The arguments to
	 * Action.putJsonValue are value first, then key.
	 */
	static JSONObject getInfo(Context context, String activeKey) {
		JSONObject json = new JSONObject();

		String u = getDevicesId(context);// 取设备id
		String i = getIMEI(context); // 获取设备IMEI
		String m = getMac(context); // 获取设备Mac
		String andId = getAndroidId(context);
		String dec = getIMA(i, m,andId);
		String mod = Build.MODEL; // 取设备型号
		String ai = getAppId(context); // 取应用id
		String v = getAppVersion(context);// 取应用版本号
		int bd = getAppVersionCode(context);// 取应用版本号对应整数值
		String mid = getChannel(context); // 取渠道号

		String r = getResolution(context); // 取屏幕分辨率
		String nt = getNetType(context); // 获取网络类型
		String op = getOperator(context); // 获取运营商信息
		String o = Build.VERSION.RELEASE;

		String c = Build.CPU_ABI;
		String l = getDefaultLanguage(); // 获取当前系统语言
		String tz = getDefaultTimeZone(); // 获取当前系统时区
		String cn = getDefaultCountry(); // 获取当前国家

		String sv = Galaxy.SDK_VERSION;
		String pk = getPackageName(context);
		// The device id is sent both in clear text as "u" and encrypted as "act".
		String active = encryptData(u); // 加密后的Udid

		String enActiveKey = encryptData(activeKey); // 加密后的activeKey

		// Below API 23 "ux" carries the MAC address and "usa" is "1"; from API 23 on, "ux" is the
		// build serial and "usa" is "2".
		String ux = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)?m:Build.SERIAL; //取m版本之后的情况去Serial
		String usa = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)?"1"://非m情况下都传1
			"2";

		// 填写相关数据
		Action.putJsonValue(json, u, "u");
		Action.putJsonValue(json, i, "imei");
		Action.putJsonValue(json, andId, "aid");
		Action.putJsonValue(json, "a", "os");
		Action.putJsonValue(json, dec, "dec");
		Action.putJsonValue(json, mod, "m");
		Action.putJsonValue(json, ai, "id");
		Action.putJsonValue(json, v, "v");
		Action.putJsonValue(json, bd, "bd");
		Action.putJsonValue(json, mid, "mid");
		Action.putJsonValue(json, r, "r");
		Action.putJsonValue(json, nt, "nt");
		Action.putJsonValue(json, op, "op");
		Action.putJsonValue(json, o, "o");
		Action.putJsonValue(json, c, "c");
		Action.putJsonValue(json, l, "l");
		Action.putJsonValue(json, tz, "tz");
		Action.putJsonValue(json, cn, "cn");

		Action.putJsonValue(json, sv, "sv");
		Action.putJsonValue(json, pk, "pk");
		Action.putJsonValue(json, active, "act"); // 加密后的u
		Action.putJsonValue(json, enActiveKey, "sk"); // 加密后的activeKey

		
		Action.putJsonValue(json, ux, "ux");
		Action.putJsonValue(json, usa, "usa");

		return json;
	}

	static JSONObject getUserInfo(Context context) {
		JSONObject json = null;
		Map<String, Object> map = new HashMap<String, Object>();

		// GalaxyImpl fills the map; an empty map gives null instead of an empty JSON object.
		GalaxyImpl.getUserInfo(map);
		if (!map.isEmpty()) {
			json = new JSONObject(map);
		}

		return json;
	}
	
	/**
	 * Null or empty input is returned unchanged. If encryption throws, the result is "", so
	 * callers can tell a failure from the input.
	 */
	static String encryptData(String value) {
		String enStr = value;
		if (!TextUtils.isEmpty(enStr)) {
			try {
				enStr = Encrypt.encrypt(enStr);
			} catch (Exception e) {
				e.printStackTrace();
				enStr = "";
			}
		}

		return enStr;
	}

	/**
	 * Starts a new thread on every call; ActiveTask itself drops a run that overlaps one already
	 * in progress.
	 */
	static void doActive(Context context) {
		(new ActiveTask(context)).start();
	}

	/**
	 * Returns "1" only for HTTP 200 and null otherwise, with every exception swallowed. The
	 * timeouts are 3000 ms to connect and 5000 ms per read.
	 */
	static String doHttpGet(final Context context, String url) {
		String result = null;
		if (Logger.DEBUG) {
			Logger.d("doHttpGet url=" + url);
		}

		HttpClient httpclient = null;
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpParams params = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(params, 3000);

			HttpConnectionParams.setSoTimeout(params, 5000);
			httpclient = new DefaultHttpClient(params);

			// The proxy must be set before execute so the request takes the WAP route on mobile
			// APNs.
			setHttpClientHostProxy(httpclient, context);

			HttpResponse response = httpclient.execute(httpGet);
			final int code = response.getStatusLine().getStatusCode();
			result = code == HttpStatus.SC_OK ? "1" : null;
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			if (httpclient != null) {
				try {
					// Each call builds its own client, so its connection manager is shut down here
					// to release its connections.
					httpclient.getConnectionManager().shutdown();
				} catch (Exception ignore) {

				}
			}
		}

		return result;
	}

	/**
	 * Sends the JSON string as a UTF-8 body. The result follows doHttpGet: "1" for HTTP 200,
	 * otherwise null.
	 */
	static String doHttpPost(final Context context, String url, String json) {
		String result = null;
		if (Logger.DEBUG) {
			Logger.d("doHttpPost data=" + json);
		}

		HttpClient httpclient = null;
		try {
			HttpPost httpost = new HttpPost(url);
			HttpParams params = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(params, 3000);

			HttpConnectionParams.setSoTimeout(params, 5000);
			httpclient = new DefaultHttpClient(params);

			setHttpClientHostProxy(httpclient, context);

			StringEntity se = new StringEntity(json, "UTF-8");
			httpost.setEntity(se);
			HttpResponse response = httpclient.execute(httpost);
			result= response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? "1" : null;

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			if (httpclient != null) {
				try {
					httpclient.getConnectionManager().shutdown();
				} catch (Exception ignore) {

				}
			}
		}

		if (Logger.DEBUG) {
			Logger.i("[" + result + "]" + url);
		}

		return result;
	}

	private static class ActiveTask extends Thread {
		/**
		 * Counts active runs; it is read and changed only while holding the ActiveTask.class lock.
		 */
		private static Integer sRunningCount = new Integer(0);
		private Context mContext;

		private ActiveTask(Context context) {
			this.mContext = context;
		}

		@Override
		public void run() {

			// A run that starts while another is active returns here without incrementing, so it
			// never reaches the finally that decrements.
			synchronized (ActiveTask.class) {
				if (sRunningCount > 0) {
					return;
				}
				sRunningCount++;
			}

			try {
				SharedPreferences perf = getSharePre(mContext);// 获取SharePreference中存的值
				boolean active = perf.getBoolean(Constants.GALAXY_PREF_KEY_ACTIVED, false);

				if (active) {
					// Once activation has been recorded, later runs do nothing.
					return;
				} else {
					/*
					 * 进行一次激活，构造url的data
					 */
					// 应用唯一标识
					String udid = getDevicesId(mContext);
					String channel = getChannel(mContext);
					String appId = getAppId(mContext);

					JSONObject dJson = new JSONObject();

					// 填写相关数据
					Action.putJsonValue(dJson, appId, "a");
					Action.putJsonValue(dJson, "a", "p");
					Action.putJsonValue(dJson, udid, "u");
					Action.putJsonValue(dJson, channel, "c");

					String res = null;
					try {
						// The payload holds app id "a", the fixed platform value "p", device id
						// "u" and channel "c". It is encrypted, then URL-encoded as UTF-8 to form
						// the d query parameter.
						String encodeUrl = URLEncoder.encode(encryptData(dJson.toString()), "utf-8");
						String activeUrl = String.format("http://m.analytics.example/data/d/a?d=%s", encodeUrl);
						res = doHttpGet(mContext, activeUrl);
					} catch (Exception e) {
					}

					// The flag is set only after a 200 response, so a failed request is retried on
					// the next doActive. commit writes it synchronously on this thread.
					if (!TextUtils.isEmpty(res)) {
						active = true;
						perf.edit().putBoolean(Constants.GALAXY_PREF_KEY_ACTIVED, active).commit();
					}

				}

			} finally {
				synchronized (ActiveTask.class) {
					// Runs even after the early return for an already-active app, so the count
					// always returns to zero.
					sRunningCount--;
				}
			}
		}

	}

}
