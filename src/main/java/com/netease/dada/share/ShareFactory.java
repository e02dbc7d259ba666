/*
 * Entry point for callers outside this package, since SocialShare's constructor is
 * package-private.
 */
package com.netease.dada.share;

import android.app.Activity;

public class ShareFactory {

    /**
     * callback may be null; SocialShare.setListener can supply it later.
     */
    public static SocialShare getOpen(Activity activity, OpenCallback callback) {
        return new SocialShare(activity, callback);
    }
}
