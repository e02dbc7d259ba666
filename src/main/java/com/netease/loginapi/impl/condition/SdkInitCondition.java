/*
 * A request condition with code 401 that obtains an SDK id and key from the protocol service and
 * stores them in NEConfig. initSdk posts empty params to the initSdk endpoint and expects a
 * SdkInitInfo back. A valid reply sets id and key before marking init done. An invalid reply or
 * any exception ends as a ConditionException tied to this condition and carrying an ApiException.
 */
package com.netease.loginapi.impl.condition;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.http.BaseCondition;
import com.netease.loginapi.http.ConditionException;
import com.netease.loginapi.http.HttpInvoker;
import com.netease.loginapi.http.HttpManager;
import com.netease.loginapi.http.impl.DefaultUrlProvider;
import com.netease.loginapi.library.vo.EmptyParams;
import com.netease.loginapi.library.vo.SdkInitInfo;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.HttpMethod;

/** 
 * <p>
 * 初始化SDK
 * </p>
 */ 
public class SdkInitCondition extends BaseCondition {

    @Override
    public int getCode() {
        return 401;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initSdk() throws ApiException {
        int initWay = NEConfig.getInitWay();
        try {
            // An init way of 2 skips the request entirely, and the method returns without touching
            // NEConfig.
            if (initWay != 2) {

                DefaultUrlProvider urlProvider = new DefaultUrlProvider();
                String url = urlProvider.buildProtocolUrl("/services/initSdk");

                HttpManager.ServiceProxy serviceProxy = (HttpManager.ServiceProxy) HttpManager.getInstance().newService("SDK INIT");
                // The proxy is told to decode the reply as SdkInitInfo, which is why the request
                // result can be cast to that type.
                HttpInvoker httpInvoker = (HttpInvoker) serviceProxy.resultAs(SdkInitInfo.class);

                SdkInitInfo initInfo = (SdkInitInfo) httpInvoker.request(HttpMethod.POST, url, new EmptyParams());

                if (initInfo.isValid()) {
                    // Id and key are stored before newInitDone, so init is marked done only after
                    // both are set.
                    NEConfig.setId(initInfo.getId());
                    NEConfig.setKey(initInfo.getKey());
                    NEConfig.newInitDone();

                    Trace.p(getClass(), "Init and save id&key success%s", NEConfig.getId());
                } else {
                    // Code 1023 matches the invalid-response code used by the flat text parser.
                    throw new ConditionException(this, new ApiException(1023, "Sdk初始化失败[非法的返回信息]"));
                }

            }
        } catch (Exception e) {

            // The ConditionException thrown above is caught here as well and wrapped again through
            // ApiException.wrap.
            ApiException error = ApiException.wrap(e);

            throw new ConditionException(this, error);
        }
    }

}
