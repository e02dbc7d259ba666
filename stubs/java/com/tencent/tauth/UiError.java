/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which is not available from a public Maven
 * repository. Written from the app's calls only. It behaves like a device without the QQ app: a
 * login or share reports an error, unless a test sets Tencent.testAnswer (success, or
 * Tencent.CANCEL for a cancel).
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError[" + errorCode + ", " + errorMessage + ", " + errorDetail + "]";
    }
}
