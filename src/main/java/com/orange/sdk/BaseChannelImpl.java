/*
 * Defines the hooks a channel integration must supply: two-stage init, splash, login and logout,
 * role reports, activity lifecycle, exit and payment. It also has optional post-login,
 * payment-result, privacy-consent and event-tracking hooks that do nothing unless a channel
 * overrides them. Results flow back through the listener passed into each call rather than through
 * return values.
 */
package com.orange.sdk;

import com.orange.core.bean.LifecycleBean;
import com.orange.core.bean.PayParameterInfo;
import com.orange.core.bean.RoleInfo;
import com.orange.sdk.listener.ChannelInitFirstListener;
import com.orange.sdk.listener.ChannelSplashListener;
import com.orange.sdk.listener.LoginResultListener;
import com.orange.sdk.listener.PayResultListener;
import com.orange.sdk.listener.SdkListener;
import com.orange.task.init.bean.LogActivateResBean;
import com.orange.task.login.bean.LoginResBean;
import com.orange.task.pay.bean.CreateOrderReqBean;

import java.util.Map;

/**
 * 渠道接入的基类，BaseSDKImpl把游戏的调用交给它。不需要的渠道钩子默认为空实现
 */
public abstract class BaseChannelImpl {
    /**
     * Gets both the game's SdkListener and a separate listener through which the channel reports
     * whether its own init succeeded.
     */
    public abstract void channelInitFirst(SdkListener sdkListener, ChannelInitFirstListener listener);

    /**
     * Receives the parsed activation reply, so a channel can read fields such as icp.
     */
    public abstract void channelInit(LogActivateResBean logActivateResBean);

    public abstract void channelSplash(ChannelSplashListener listener);

    public abstract void login(LoginResultListener listener);

    public abstract void loginOut();

    public abstract void createRole(RoleInfo roleInfo);

    public abstract void roleLevelUp(RoleInfo roleInfo);

    public abstract void loginService(RoleInfo roleInfo);

    public abstract void appLifecycleExecute(LifecycleBean lifecycleBean);

    public abstract void gameExitResult();

    /**
     * Gets the game's pay parameters together with the order request bean built for the server,
     * and reports success or failure through the listener.
     */
    public abstract void payment(PayParameterInfo payParameterInfo, CreateOrderReqBean orderReqBean, PayResultListener listener);

    public void allowPrivateProxy() {
    }

    public void loginSuccess(LoginResBean loginResBean) {
    }

    public void paymentSuccess() {
    }

    public void paymentFail() {
    }

    public void trackEvent(String trackName, Map<String, String> args) {
    }
}
