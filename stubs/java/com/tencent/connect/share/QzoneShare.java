/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the QQ app: a
 * login or share reports an error, unless a test sets Tencent.testAnswer (success, or
 * Tencent.CANCEL for a cancel).
 */
package com.tencent.connect.share;

/** Keys and values of the Bundle given to Tencent.shareToQzone (the image URL value is a list). */
public class QzoneShare {

    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
}
