/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the QQ app: a
 * login or share reports an error, unless a test sets Tencent.testAnswer (success, or
 * Tencent.CANCEL for a cancel).
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
