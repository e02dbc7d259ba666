/*
 * Reads and writes typed values in one private SharedPreferences file named by PREF_NAME. Every
 * method opens that file through getSharedPreferences, so a value put by one overload is seen by
 * every getter with the same key. Single writes use apply, which updates memory at once and writes
 * to disk in the background. The two removeKeys methods use commit, which blocks until the write
 * ends. Overloads with a name parameter act on the same file as those without it.
 */
package com.netease.dada.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public class SpUtil {


    /**
     * Changing this name points every method at a new, empty file, so stored values would no
     * longer be found.
     */
    private static final String PREF_NAME = "dada_pref";


    /**
     * MODE_PRIVATE keeps the file readable only by this app. Android caches the instance per name,
     * so repeated calls here are cheap.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value ){

        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // apply returns before the disk write, so a read right after still sees the new value from
        // memory.
        editor.apply();
    }

    public static int getInt(Context context, String key, int defaultValue){

        SharedPreferences preferences = getSharedPreferences(context);
        // Returns defaultValue only when the key is absent. A key stored with another type makes
        // getInt throw ClassCastException.
        return preferences.getInt(key, defaultValue);
    }


    public static void putString(Context context, String key, String value){

        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    //覆盖历史保存的Set集合直接保存新集合
    public static void putSetSp(Context context, String key, Set<String> stringSet){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // The stored set is replaced whole. To add one entry, read with getSetSp, copy the set,
        // add to the copy, then write it back.
        editor.putStringSet(key, stringSet);
        editor.apply();
    }

    public static Set<String> getSetSp(Context context, String key){
        SharedPreferences preferences = getSharedPreferences(context);
        // A missing key yields a new empty LinkedHashSet. A stored set comes straight from
        // SharedPreferences and must not be modified in place, so copy it before changing it.
        return preferences.getStringSet(key, new LinkedHashSet<String>());
    }

    public static String getString(Context context, String key, String defaluleValue){

        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(key, defaluleValue);
    }

    public static String getString(Context context, String key){

        SharedPreferences preferences = getSharedPreferences(context);
        // Missing keys give an empty string rather than null, so callers need no null check.
        return preferences.getString(key, "");
    }

    public static void putLong(Context context, String key, long value ){

        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String key, long defaultValue){

        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getLong(key, defaultValue);
    }

    public static void putFloat(Context context, String key, float value ){

        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static float getFloat(Context context, String key, float defaultValue){

        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getFloat(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value ){

        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue){
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * 移除一个key值
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // remove is chained straight into apply, so the key is gone from memory when this returns.
        editor.remove(key).apply();
    }

    public static void removeKeys(Context context, String[] keys) {
        // A null or empty array returns before any editor is made.
        if (keys == null || keys.length == 0) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            // Null and empty keys are skipped; for example, {"a", null, ""} removes only a.
            if (!TextUtils.isEmpty(key)) {
                editor.remove(key);
            }
        }
        // commit writes synchronously on the calling thread, so all listed keys are removed on
        // disk by the time this returns.
        editor.commit();
    }

    public static boolean getBoolean(Context context , String name, String key,  boolean defaultValue){
        boolean result = defaultValue;
        SharedPreferences preferences = getSharedPreferences(context);
        // The lookup goes through getSharedPreferences(context), so the result comes from
        // dada_pref. An absent key leaves defaultValue.
        if(preferences != null){
            result =  preferences.getBoolean(key, defaultValue);
        }
        return result;
    }

    public static float getFloat(Context context , String name, String key,  float defaultValue){
        float result = defaultValue;
        SharedPreferences preferences = getSharedPreferences(context);
        if(preferences != null){
            result =  preferences.getFloat(key, defaultValue);
        }
        return result;
    }

    public static int getInt(Context context , String name, String key,  int defaultValue){
        int result = defaultValue;
        SharedPreferences preferences = getSharedPreferences(context);
        if(preferences != null){
            result =  preferences.getInt(key, defaultValue);
        }
        return result;
    }

    public static long getLong(Context context , String name, String key,  long defaultValue){
        long result = defaultValue;
        SharedPreferences preferences = getSharedPreferences(context);
        if(preferences != null){
            result =  preferences.getLong(key, defaultValue);
        }
        return result;
    }

    /**
     * Same pattern as the getters above: result starts as defaluleValue and is replaced by the
     * stored string when one is present.
     */
    public static String getString(Context context , String name, String key,  String defaluleValue){
        String result = defaluleValue;
        SharedPreferences preferences = getSharedPreferences(context);
        if(preferences != null){
            result =  preferences.getString(key, defaluleValue);
        }
        return result;
    }

    /**
     * Writes to dada_pref through apply, exactly like the two-argument putBoolean.
     */
    public static void putBoolean(Context context , String name, String key,  boolean value){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putFloat(Context context, String name, String key, float value ){

        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void putInt(Context context, String name, String key, int value ){

        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(Context context, String name, String key, long value ){

        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }


    /**
     * Stores value under key in dada_pref. A later getString, with or without a name, reads it
     * back.
     */
    public static void putString(Context context, String name, String key, String value){

        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void remove(Context context, String name,  String key) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes key from dada_pref, the same as the two-argument remove.
        editor.remove(key).apply();
    }

    public static void removeKeys(Context context, String name,  String[] keys) {
        if (keys == null || keys.length == 0) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                editor.remove(key);
            }
        }
        // As in the other removeKeys, commit makes the removals reach disk before returning.
        editor.commit();
    }

    public static void loginOut(Context context) {

    }
}
