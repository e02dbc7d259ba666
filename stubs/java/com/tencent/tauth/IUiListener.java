/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the QQ app: a
 * login reports an error, unless a test sets Tencent.testLoginResponse (success) or
 * Tencent.testLoginCancel (cancel).
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
