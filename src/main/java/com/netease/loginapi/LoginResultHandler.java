/*
 * Turns HttpCallback results into LoginManager callbacks. onSuccess handles an unlock-code reply
 * with code 411 specially, reporting it as the type's failure code together with an SmsUnlockCode.
 * For login and register results it stores the account's mobile account, token and major account
 * in NEConfig, which quick login skips. Every other success reports the type's success code with
 * the account, or with null. onFailure works out the result and error codes and clears stored
 * login data when the error is 417 and the exception asks for it.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.http.ConditionException;
import com.netease.loginapi.http.HttpCallback;
import com.netease.loginapi.library.vo.AccountResult;
import com.netease.loginapi.library.vo.UnlockCodeResult;
import com.netease.loginapi.util.ErrorCodeMapper;

/**
 判断http请求返回的是否是free unlock code，如果是，特殊处理，其他正常处理。
 */
class LoginResultHandler implements HttpCallback {
    final LoginManager owner;

    LoginResultHandler(LoginManager owner) {
        this.owner = owner;
    }

    /**
     * login等请求返回之后调用，根据不同的type区别处理，是具体的业务逻辑了
     */
    @Override
    public void onSuccess(Object data, int type, Object requestId) {
        URSAccount account = null;
        // A request id that is not an Integer becomes 0.
        int reqId = asInt(requestId);
        //处理free try unlock code的特殊情况
        if (type == LoginManager.TYPE_UNLOCK_CODE) {
            UnlockCodeResult result = (UnlockCodeResult) data;
            // Unlock-code results with any other code fall through to the success report with a
            // null account.
            if (result.getCode() == 411) {
                int code = ErrorCodeMapper.failureCode(type);
                owner.notifyCallback(reqId, code, result.getCode(), new SmsUnlockCode(result.getUnlockNumber(), result.getUnlockCode()));
                return;
            }
        } else if (type == LoginManager.TYPE_LOGIN || type == LoginManager.TYPE_REGISTER || type == LoginManager.TYPE_QUICK_LOGIN) { //处理login自动登录的逻辑，无需手动调用login
            // For these types, data is cast to AccountResult, so any other payload throws
            // ClassCastException.
            account = ((AccountResult) data).getAccount();
            //快速登录不能覆盖掉flash中存储的用户数据
            if(type != LoginManager.TYPE_QUICK_LOGIN) {
                // The stored user name is the mobile account, and the SSN is the major account.
                NEConfig.setUserName(account.getMobileAccount());
                NEConfig.setToken(account.getToken());
                NEConfig.setSSN(account.getMajorAccount());
            }
        }
        // For every type apart from login, register and quick login, account stays null in the
        // success callback.
        int code = ErrorCodeMapper.successCode(type);
        owner.notifyCallback(reqId, code, 0, account);
    }

    @Override
    public void onFailure(ApiException e, int type, Object requestId) {
        int reqId = asInt(requestId);
        int resultCode, loginErrorCode;
        // A ConditionException brings its own result code and inner error, while other exceptions
        // get the type's failure code.
        if (e instanceof ConditionException) {
            ConditionException condition = (ConditionException) e;
            resultCode = condition.getResultCode();
            loginErrorCode = LoginManager.toErrorCode(condition.getError());
        } else {
            resultCode = ErrorCodeMapper.failureCode(type);
            loginErrorCode = LoginManager.toErrorCode(e);
        }

        // Login data is cleared only when the code is 417 and the exception itself requests it.
        if (loginErrorCode == 417 && e.shouldClearLoginData()) {
            NEConfig.clearLoginData();
        }
        owner.notifyCallback(reqId, resultCode, loginErrorCode, e.getMessage());
    }

    int asInt(Object requestId) {
        // A null or non-Integer id yields 0.
        return requestId instanceof Integer ? ((Integer) requestId).intValue() : 0;
    }
}
