/*
 * Persists and reads app data in two ways. LocalStorage keeps JSON-serialised objects and strings
 * in a private SharedPreferences file named by CACHE_NAME, and each save or load first passes a
 * CacheGate check. The static helpers write plain text files. Objects go through saveObject or
 * saveObjectByKey to putString and come back through loadObject or loadObjectByKey from getString,
 * so both sides must use the same key, by default the class's canonical name.
 */
package com.netease.loginapi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.util.json.JsonMapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
	static public class LocalStorage {
		public static final String CACHE_NAME = "urs_cache";

		/**
		 * 默认取data/data下的urs_sdk_log目录 <br>
		 * Debug模式或context为空时，取SD下的urs_sdk_log目录
		 */
		public static File getLogDir(Context context) {
			File logDir = null;
			// Debug mode and a null context use external storage; otherwise the app's private
			// files dir. The mkdirs result is not checked, so the returned directory may still not
			// exist.
			if (NEConfig.SDK_DEBUG || context == null) {
				logDir = new File(Environment.getExternalStorageDirectory(), "urs_sdk_log");
			} else {
				logDir = new File(context.getFilesDir(), "urs_sdk_log");
			}

			if (!logDir.exists() || !logDir.isDirectory()) {
				logDir.mkdirs();
			}
			return logDir;
		}

		public static File getConfigFile() {
			// Consulted only in debug mode; null unless the file exists as a regular file.
			if (NEConfig.SDK_DEBUG) {
				File file = new File(Environment.getExternalStorageDirectory(), "nelsdk.cfg");
				if (file != null && file.exists() && file.isFile()) {
					return file;
				}
			}

			return null;
		}

		public static boolean saveObject(Context context, Object object) {
			if (!CacheGate.canSaveObject(context, object)) {
				return false;
			}

			// The key is the runtime class's canonical name, so loadObject must get that same
			// class; classes without a canonical name, such as anonymous ones, give a null key.
			return saveObjectByKey(context, object.getClass().getCanonicalName(), object);
		}

		public static Object loadObject(Context context, Class clazz) {
			if (!CacheGate.canLoadObject(context, clazz)) {
				return null;
			}
			return loadObjectByKey(context, clazz.getCanonicalName(), clazz);
		}

		public static boolean saveObjectByKey(Context context, String key, Object data) {
			if (!CacheGate.canSaveByKey(context, key, data)) {
				return false;
			}
			return putString(context, key, JsonMapper.toJson(data));
		}

		public static Object loadObjectByKey(Context context, String key, Class type) {
			// Null when the gate refuses, nothing or an empty string is stored, or parsing fails.
			if (CacheGate.canLoadByKey(context, key, type)) {
				String jsonStr = getString(context, key);
				if (!TextUtils.isEmpty(jsonStr)) {
					try {
						return JsonMapper.fromJson(jsonStr, type);
					} catch (Exception e) {
						Trace.pStack(LocalStorage.class, e);
					}
				}
			}
			return null;
		}

		public static boolean putString(Context context, String key, Object obj) {
			boolean bool = true;
			// When the gate refuses, nothing is written yet true is returned. A null object is
			// stored as an empty string, and commit writes synchronously and reports its own
			// result.
			if (CacheGate.canWriteKey(context, key)) {
				try {
					if (obj == null) {
						obj = "";
					}
					return getPreferences(context).edit().putString(key, obj.toString()).commit();
				} catch (Exception e) {
					bool = false;
					Trace.pStack(LocalStorage.class, e);
					LogDump.of(context).e(LocalStorage.class, "SP Write failed:" + e.getMessage());
				}
			}
			return bool;
		}

		public static String getString(Context context, String key) {
			try {
				// Null when the key is absent or reading throws.
				return getPreferences(context).getString(key, null);
			} catch (Exception e) {
				Trace.pStack(LocalStorage.class, e);
				LogDump.of(context).e(LocalStorage.class, "SP Read failed:" + e.getMessage());
			}
			return null;
		}

		public static SharedPreferences getPreferences(Context context) {
			return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
		}
	}

	public static void writeFile(File f, String content) throws IOException {
		// Does nothing for a null file or content; otherwise replaces the file's contents using
		// the platform default charset.
		if (f == null || content == null) {
			return;
		}

		BufferedWriter bufW = new BufferedWriter(new FileWriter(f));
		try {
			bufW.write(content);
		} finally {
			bufW.close();
		}
	}

	public static void appendFile(File f, String content) throws Exception {
		// Missing parent directories and the file are created first, then content is appended.
		ensureFileExists(f);

		BufferedWriter bufW = new BufferedWriter(new FileWriter(f, true));
		try {
			bufW.write(content);
			bufW.flush();
		} finally {
			bufW.close();
		}
	}

	public static void ensureFileExists(File f) throws IOException {
		if (f == null) {
			return;
		}

		File dir = f.getParentFile();
		if (dir != null && (!dir.exists() || !dir.isDirectory())) {
			dir.mkdirs();
		}

		if (!f.isFile() || !f.exists()) {
			f.createNewFile();
		}
	}

	public static synchronized void checkFileLength(long s1, long s2, File file) {
		s1 = Math.min(s1, file.length());
		s2 = Math.min(s2, file.length());
	}
}
