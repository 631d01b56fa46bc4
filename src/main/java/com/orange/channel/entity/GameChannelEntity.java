/*
 * Adapts the SDK's channel hooks to UC. Most overrides pass straight to UCManager or UCPayManager,
 * and channelInitFirst keeps the game's listener and reports success at once. loggedIn ties login
 * and logout together: loginSuccess sets it, the game's loginOut clears it before logging out of
 * UC, and channelCallSdkLogout tells the game only if it was still set.
 */
package com.orange.channel.entity;

import com.orange.channel.cnsdk.UCManager;
import com.orange.channel.cnsdk.UCPayManager;
import com.orange.core.bean.LifecycleBean;
import com.orange.core.bean.PayParameterInfo;
import com.orange.core.bean.RoleInfo;
import com.orange.core.utils.ContextUtil;
import com.orange.sdk.BaseChannelImpl;
import com.orange.sdk.listener.ChannelInitFirstListener;
import com.orange.sdk.listener.ChannelSplashListener;
import com.orange.sdk.listener.LoginResultListener;
import com.orange.sdk.listener.PayResultListener;
import com.orange.sdk.listener.SdkListener;
import com.orange.task.init.bean.LogActivateResBean;
import com.orange.task.login.bean.LoginResBean;
import com.orange.task.pay.bean.CreateOrderReqBean;
import com.orange.view.permission.PermissionManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * UC渠道：把SDK的调用交给UCManager和UCPayManager
 */
public class GameChannelEntity extends BaseChannelImpl {
    /**
     * Game listener from channelInitFirst; it is null until then, and channelCallSdkLogout
     * notifies no one while it is null.
     */
    private SdkListener sdkListener;
    /**
     * 登录成功后为true，登出时清除，保证每次登出只通知游戏一次
     */
    private final AtomicBoolean loggedIn = new AtomicBoolean(false);

    public static GameChannelEntity getInstance() {
        return GameChannelEntityHolder.INSTANCE;
    }

    @Override
    public void channelInitFirst(SdkListener sdkListener, ChannelInitFirstListener listener) {
        this.sdkListener = sdkListener;
        // Reports success without waiting for UC; UC's own init happens later in channelInit.
        listener.channelInit(true);
    }

    @Override
    public void channelInit(LogActivateResBean logActivateResBean) {
        UCManager.instance().channelInit();
    }

    @Override
    public void channelSplash(ChannelSplashListener listener) {
        UCManager.instance().ucSplash(listener);
    }

    @Override
    public void login(LoginResultListener listener) {
        UCManager.instance().channelLogin(listener);
    }

    @Override
    public void loginSuccess(LoginResBean loginResBean) {
        loggedIn.set(true);
    }

    /**
     * 游戏发起的登出，游戏已由BaseSDKImpl通知
     */
    @Override
    public void loginOut() {
        loggedIn.set(false);
        UCManager.instance().logout();
    }

    /**
     * 渠道发起的登出(或切换账号)，通知游戏登出
     */
    public void channelCallSdkLogout() {
        // getAndSet(false) reads and clears in one step, so two UC logout callbacks in a row give
        // one loginOut: the first sees true, the second sees false. A game logout clears the flag
        // first, so a UC callback that follows it stays silent.
        if (loggedIn.getAndSet(false) && sdkListener != null) {
            sdkListener.loginOut();
        }
    }

    @Override
    public void createRole(RoleInfo roleInfo) {
        // Creation, level-up and server login all hand the role to the same roleInfo call.
        UCManager.instance().roleInfo(roleInfo);
    }

    @Override
    public void roleLevelUp(RoleInfo roleInfo) {
        UCManager.instance().roleInfo(roleInfo);
    }

    @Override
    public void loginService(RoleInfo roleInfo) {
        UCManager.instance().roleInfo(roleInfo);
    }

    @Override
    public void appLifecycleExecute(LifecycleBean lifecycleBean) {
        // Only type 10 (create) and type 16 (destroy) reach UCManager; every event, whatever its
        // type, is then passed to PermissionManager.
        if (lifecycleBean.lifecycleType == 10) {
            UCManager.instance().activityOnCreate(lifecycleBean.activity);
        } else if (lifecycleBean.lifecycleType == 16) {
            UCManager.instance().activityOnDestory(lifecycleBean.activity);
        }
        PermissionManager.getInstance().onRequestPermissionsResult(lifecycleBean);
    }

    @Override
    public void gameExitResult() {
        UCManager.instance().backPressed();
    }

    @Override
    public void payment(PayParameterInfo payParameterInfo, CreateOrderReqBean orderReqBean, PayResultListener listener) {
        UCPayManager.instance().pay(payParameterInfo, orderReqBean, listener);
    }

    /**
     * 用户同意隐私协议后，渠道才进行应用级初始化
     */
    @Override
    public void allowPrivateProxy() {
        UCManager.instance().applicationCreate(ContextUtil.getApplication());
    }

    private static class GameChannelEntityHolder {
        private static final GameChannelEntity INSTANCE = new GameChannelEntity();
    }
}
