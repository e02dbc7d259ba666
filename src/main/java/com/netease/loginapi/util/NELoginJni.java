/*
 * Declares one native check that takes a Context; its body comes only from native code.
 */
package com.netease.loginapi.util;

import android.content.Context;

/**
 * Bridge to the SDK's native library. The native library is not part of this build, so a call
 * throws UnsatisfiedLinkError.
 */
public class NELoginJni {

    public static native boolean isEmulator(Context context);
}
