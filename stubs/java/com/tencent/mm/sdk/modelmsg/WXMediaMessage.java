/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the WeChat
 * app (isWXAppInstalled false, sendReq does nothing), unless a test sets
 * WXAPIFactory.testAppInstalled; then a request is answered the way WeChat answers: it starts
 * <package>.wxapi.WXEntryActivity, whose handleIntent reports, for a login,
 * WXAPIFactory.testAuthCode (success) or, when that is null, a cancel, and for a share, success.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** A message to send: title, description, thumbnail and its media object. */
public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** Stores the bitmap as PNG bytes. */
    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        thumbData = out.toByteArray();
    }

    public interface IMediaObject {
    }
}
