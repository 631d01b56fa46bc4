/*
 * Connects a game to a channel implementation that subclasses supply through getChannelEntity().
 * Most calls are forwarded on the UI thread. Startup runs in a fixed order: channelInitFirst, then
 * OAID lookup, then sdkInit, which sends the activation request, stores and shows the ICP code,
 * may run channelInit, and reports initSuccess to the game. If activation fails, a dialog lets the
 * user retry sdkInit. The class shares state across calls: login() clears the stored login result
 * and the login callback sets it, and role events store the latest RoleInfo. Payment needs both of
 * these and keeps a small cache of pending game order ids to reject repeats.
 */
package com.orange.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.orange.core.bean.LifecycleBean;
import com.orange.core.bean.PayParameterInfo;
import com.orange.core.bean.RoleInfo;
import com.orange.core.bean.RoleType;
import com.orange.core.datasave.SharedPreferencesUtils;
import com.orange.core.log.LogController;
import com.orange.core.log.LogUtils;
import com.orange.core.oaid.OaidCallback;
import com.orange.core.oaid.OaidHelper;
import com.orange.core.resource.ResourceUtil;
import com.orange.core.screen.ScreenUtil;
import com.orange.core.utils.BuglyUtil;
import com.orange.core.utils.CommonUtils;
import com.orange.core.utils.ContextUtil;
import com.orange.core.utils.NetworkUtils;
import com.orange.core.utils.RunnableHandler;
import com.orange.heart.HeartManager;
import com.orange.http.HttpCallback;
import com.orange.sdk.listener.ChannelInitFirstListener;
import com.orange.sdk.listener.ChannelSplashListener;
import com.orange.sdk.listener.LoginResultListener;
import com.orange.sdk.listener.PayResultListener;
import com.orange.sdk.listener.PrivateListener;
import com.orange.sdk.listener.SdkListener;
import com.orange.sdk.util.SdkHelper;
import com.orange.task.init.LogActivateRequest;
import com.orange.task.init.bean.LogActivateReqBean;
import com.orange.task.init.bean.LogActivateResBean;
import com.orange.task.login.bean.LoginResBean;
import com.orange.task.pay.bean.CreateOrderReqBean;
import com.orange.view.alert.UIAlertDialog;
import com.orange.view.icp.ICPView;
import com.orange.view.splash.SplashView;
import com.orange.view.webview.DefaultWebView;
import com.orange.view.webview.listener.WebViewClosedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every public operation goes through the entity returned by getChannelEntity(), so this class
 * holds no channel state of its own.
 */
public abstract class BaseSDKImpl {
    /**
     * Set from the channelInitFirst callback and read in sdkInit to decide whether channelInit
     * still has to run.
     */
    private AtomicBoolean channelInitSuccess = new AtomicBoolean(false);
    /**
     * Null means not logged in. It is cleared at the start of login() and set by
     * loginResultListener; payment refuses to create orders while it is null.
     */
    protected LoginResBean loginResultBean = null;
    /**
     * Set by init(); every callback to the game checks for null, so calls made before init() only
     * reach the channel.
     */
    protected SdkListener sdkListener = null;
    protected boolean allowSdkTrack = false;
    /**
     * Game order ids of payments that have started and not yet finished, capped at 10, used to
     * reject a second payment with an id that is still pending.
     */
    private final List<String> orderList = new ArrayList<>();
    /**
     * Latest role passed to createRole, roleLevelUp or loginService; it supplies the server and
     * role fields for orders and tracking.
     */
    protected RoleInfo roleInfo;

    public abstract BaseChannelImpl getChannelEntity();

    public BaseSDKImpl() {
    }

    /**
     * Gives the channel a hook for going ahead with its private proxy step.
     */
    public PrivateListener privateListener = new PrivateListener() {
        @Override
        public void allowProxy() {
            getChannelEntity().allowPrivateProxy();
        }
    };

    private LoginResultListener loginResultListener = new LoginResultListener() {
        @Override
        public void loginSuccess(LoginResBean loginResBean) {
            // Stored before any listener runs, so game or channel code reacting to the login
            // already sees the new result.
            loginResultBean = loginResBean;
            if (sdkListener != null) {
                sdkListener.loginSuccess(loginResBean.userid, loginResBean.sign);
            }
            getChannelEntity().loginSuccess(loginResBean);
        }
    };

    private PayResultListener payResultListener = new PayResultListener() {
        @Override
        public void paymentFail(String platformOrderId, String gameOrderId, boolean duplicateOrderId) {
            // On a duplicate failure the id still belongs to the earlier pending payment, so it
            // stays cached; otherwise removing it lets the same id be paid again.
            if (!duplicateOrderId) {
                orderList.remove(gameOrderId);//去除对应失败的订单号
            }
            if (sdkListener != null) {
                // The game gets the same paymentFinish for success and failure, so it has to check
                // the order result itself.
                sdkListener.paymentFinish(gameOrderId);
            }
            getChannelEntity().paymentFail();
        }

        @Override
        public void paymentSuccess(String platformOrderId, String gameOrderId) {
            orderList.remove(gameOrderId);//去除对应成功订单号
            if (sdkListener != null) {
                sdkListener.paymentFinish(gameOrderId);
            }
            getChannelEntity().paymentSuccess();
        }
    };

    private void destroyICP() {
        // Throwables are swallowed so removing the ICP view never breaks the role event that calls
        // it.
        try {
            ICPView.destroyICP();
        } catch (Throwable ignored) {
        }
    }

    private void initErrorDialog(String msg) {
        // The retry button reruns only sdkInit, not channelInitFirst or the OAID lookup; the other
        // button opens Wi-Fi settings.
        new UIAlertDialog.Builder()
                .setMessage(msg + "(SDK)")
                .setSubmitClickListener(ResourceUtil.findStringByName("init_tryagain"), new UIAlertDialog.DialogItemClickListener() {
                    @Override
                    public boolean onClick(UIAlertDialog dialog) {
                        sdkInit();
                        return true;
                    }
                }).setCancelClickListener(ResourceUtil.findStringByName("init_wifisetting"), new UIAlertDialog.DialogItemClickListener() {
            @Override
            public boolean onClick(UIAlertDialog dialog) {
                NetworkUtils.toWifiSettings(ContextUtil.getCurrentActivity());
                return false;
            }
        }).build().show(ContextUtil.getCurrentActivity());
    }

    /**
     * 由于需要等待sdk平台初始化，因此sdk初始化拆出来操作
     */
    private void sdkInit() {
        LogActivateReqBean logActivateReqBean = new LogActivateReqBean();
        new LogActivateRequest().requestHttpRequest(logActivateReqBean.toJson(), new HttpCallback<LogActivateResBean>() {
            @Override
            public void requestResult(LogActivateResBean logActivateResBean) {
                LogUtils.v("sdkInit登录返回");
                // Both 200 and 2008 count as a successful activation; any other code shows the
                // retry dialog with the server message.
                if (logActivateResBean.code == 200 || logActivateResBean.code == 2008) {
                    // An empty string is stored when no ICP code comes back, so getICP returns
                    // empty and showSdkICP skips the view.
                    SharedPreferencesUtils.setString("icpCode", TextUtils.isEmpty(logActivateResBean.icp) ? "" : logActivateResBean.icp);
                    showSdkICP();
                    // channelInit runs only when channelInitFirst reported failure; nothing here
                    // sets the flag, so each successful retry checks the same value.
                    if (!channelInitSuccess.get()) {//此时如果初始化失败了会再调用重新初始化，这里为了确保只掉用一次channelXXInit
                        getChannelEntity().channelInit(logActivateResBean);//调用sdk初始化
                    }
                    if (sdkListener != null) {
                        sdkListener.initSuccess();
                        LogUtils.v("初始化成功");
                    }
                } else {
                    initErrorDialog(logActivateResBean.message);
                    LogUtils.v("初始化失败");
                }
            }
        });
    }

    public String getICP() {
        return SharedPreferencesUtils.getString("icpCode");
    }

    public String getLooper() {
        // Used only in log text to show which thread a call came in on.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            return " MainLooper";
        } else {
            return " ThreadLooper";
        }
    }

    private void showSdkICP() {
        try {
            // The ICP view appears only when the allow_sdkicp resource is true (default false) and
            // activation stored a non-empty code; failures are ignored.
            if (ResourceUtil.findBoolByName("allow_sdkicp", false) && !TextUtils.isEmpty(getICP())) {
                ICPView.createICP();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 初始化
     *
     * @param listener {@link SdkListener}
     */
    public void init(SdkListener listener) {
        // The listener is stored first so callbacks fired during channelInitFirst or sdkInit can
        // reach the game.
        sdkListener = listener;
        LogUtils.v("call init in " + getLooper());
        getChannelEntity().channelInitFirst(listener, new ChannelInitFirstListener() {
            @Override
            public void channelInit(boolean success) {
                channelInitSuccess.set(success);

                OaidHelper oaidHelper = new OaidHelper();
                oaidHelper.initOaid(new OaidCallback() {
                    @Override
                    public void deviceResult(String oaid, String vaid) {
                        LogUtils.v("OaidHelper.initOaid返回");
                        // The oaid and vaid values are not used here; the callback only signals
                        // that activation can proceed.
                        sdkInit();
                    }
                });
            }
        });
    }

    public void sdkSDKSplash(final Activity activity, final SplashView.SplashFinishListener splashFinish) {
        // SplashView is a view, so it is always shown from the UI thread whatever thread
        // showSplash finished on.
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.v("call sdkShowSplash in " + getLooper());
                SplashView.showSplashView(activity, splashFinish);
            }
        });
    }

    /**
     * 调用闪屏
     *
     * @param activity     activity
     * @param splashFinish 结束监听
     */
    public void showSplash(final Activity activity, final SplashView.SplashFinishListener splashFinish) {
        // The channel's splash runs first; the SDK splash is shown only after channelSplashFinish,
        // passing through the main queue and then the UI thread.
        getChannelEntity().channelSplash(new ChannelSplashListener() {
            @Override
            public void channelSplashFinish() {
                RunnableHandler.runOnMainQueue(new Runnable() {
                    @Override
                    public void run() {
                        sdkSDKSplash(activity, splashFinish);
                    }
                });
            }
        });
    }

    /**
     * 关闭闪屏
     */
    public void closeSplash() {
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.v("call onGameReady in " + getLooper());
                SplashView.closeSplash();
            }
        });
    }

    /**
     * 设置游戏的Activity
     *
     * @param activity 游戏Activity
     */
    public void setGameActivity(Activity activity) {
        LogUtils.v("call setGameActivity in " + getLooper());
        // The game activity is registered before Bugly starts, with debug mode taken from
        // LogController.
        ContextUtil.setGameActivity(activity);
        //初始化
        BuglyUtil.startBugly(ContextUtil.getApplicationContext(), LogController.getInstance().isEnableDebug());
    }

    /**
     * 设置全屏
     *
     * @param activity 游戏的Activity
     */
    public void requestFullScreen(Activity activity) {
        LogUtils.v("call requestFullScreen in " + getLooper());
        try {
            // Errors are printed and not rethrown, so a failed full-screen request never reaches
            // the game.
            ScreenUtil.getInstance(activity).requestFullScreen(activity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void hideNavigationBar(final Activity activity) {
        try {
            ScreenUtil.getInstance(activity).hideNavigationBar(activity.getWindow());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 登录，仅有进入登录界面的功能，具体操作需要去回调中获取
     */
    public void login() {
        LogUtils.v("call login in " + getLooper());
        // Cleared before the login UI opens, so payments fail and role events leave the platform
        // uid empty until loginSuccess sets it again.
        loginResultBean = null;//变成未登录状态
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSdkICP();
                getChannelEntity().login(loginResultListener);
            }
        });
    }

    /**
     * 登出，仅一个表象的功能，具体操作需要去回调中获取
     */
    public void loginOut() {
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.v("call loginOut in " + getLooper());
                getChannelEntity().loginOut();
                if (sdkListener != null) {
                    sdkListener.loginOut();
                }
                // The heartbeat is stopped after both the channel and the game have been told
                // about the logout.
                HeartManager.instance().logout();
            }
        });
    }

    /**
     * 创建角色事件
     *
     * @param roleInfo 角色相关参数
     */
    public void createRole(final RoleInfo roleInfo) {
        // Example: after login as user "u1", a role with an empty platform uid gets "u1"; a role
        // that already has a uid keeps it, and before login it stays empty.
        if (TextUtils.isEmpty(roleInfo.getPlatformUId()) && loginResultBean != null && !TextUtils.isEmpty(loginResultBean.userid)) {//平台userid为空
            roleInfo.setPlatformUId(loginResultBean.userid);
        }

        roleInfo.setRoleType(RoleType.ROLE_CREATED);
        // Stored on the caller thread before the UI task is posted, so a payment made right after
        // this call already sees the role.
        this.roleInfo = roleInfo;
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.v("call createRole in " + getLooper() + " " + roleInfo.toString());
                //sdk上报
                SdkHelper.sdkRoleEventReport(loginResultBean, roleInfo);
                //平台上报操作
                getChannelEntity().createRole(roleInfo);
            }
        });
    }

    /**
     * 角色升级事件
     *
     * @param roleInfo 角色相关参数
     */
    public void roleLevelUp(final RoleInfo roleInfo) {
        // Same uid fill as createRole; only the role type and the channel method differ.
        if (TextUtils.isEmpty(roleInfo.getPlatformUId()) && loginResultBean != null && !TextUtils.isEmpty(loginResultBean.userid)) {//平台userid为空
            roleInfo.setPlatformUId(loginResultBean.userid);
        }
        roleInfo.setRoleType(RoleType.ROLE_LEVELUP);
        this.roleInfo = roleInfo;
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.v("call roleLevelUp in " + getLooper() + " " + roleInfo.toString());
                //sdk上报
                SdkHelper.sdkRoleEventReport(loginResultBean, roleInfo);
                //平台上报操作
                getChannelEntity().roleLevelUp(roleInfo);
            }
        });
    }

    /**
     * 角色进区事件
     *
     * @param roleInfo 角色相关参数
     */
    public void loginService(final RoleInfo roleInfo) {
        // Same uid fill as createRole; entering a server also removes the ICP view shown during
        // init and login.
        if (TextUtils.isEmpty(roleInfo.getPlatformUId()) && loginResultBean != null && !TextUtils.isEmpty(loginResultBean.userid)) {//平台userid为空
            roleInfo.setPlatformUId(loginResultBean.userid);
        }
        roleInfo.setRoleType(RoleType.LOGIN_SERVER);
        this.roleInfo = roleInfo;
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.v("call loginService in " + getLooper() + " " + roleInfo.toString());
                destroyICP();//关闭icp
                //sdk上报
                SdkHelper.sdkRoleEventReport(loginResultBean, roleInfo);
                //平台上报操作
                getChannelEntity().loginService(roleInfo);
            }
        });
    }

    /**
     * 在主线程中将生命周期事件交给渠道处理，处理后释放该事件
     *
     * @param lifecycleBean 生命周期参数
     */
    public void appLifecycle(final LifecycleBean lifecycleBean) {
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The channel handles the event first and the bean is released after that;
                // onActivityResult and onRequestPermissionsResult post their beans without
                // releasing them.
                getChannelEntity().appLifecycleExecute(lifecycleBean);
                lifecycleBean.onDestroy();
            }
        });
    }

    /**
     * Activity收到新的Intent
     *
     * @param activity activity
     * @param intent   新的Intent
     */
    public void onActivityNewIntent(final Activity activity, final Intent intent) {
        appLifecycle(new LifecycleBean.Builder()
                .activity(activity)
                .lifecycleType(15)
                .data(intent)
                .build());
    }

    /**
     * 当应用程序由停止状态转变为运行状态时，会调用此方法
     *
     * @param activity activity
     */
    public void onActivityRestart(final Activity activity) {
        appLifecycle(new LifecycleBean.Builder()
                .activity(activity)
                .lifecycleType(12)
                .build());
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // The request code, result code and data are packed into one bean, so channels receive
        // every lifecycle event through appLifecycleExecute.
        final LifecycleBean lifecycleBean = new LifecycleBean.Builder()
                .activity(activity)
                .requestCode(requestCode)
                .resultCode(resultCode)
                .data(data)
                .lifecycleType(100)
                .build();
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getChannelEntity().appLifecycleExecute(lifecycleBean);
            }
        });
    }

    /**
     * 执行游戏退出回调
     */
    public void onBackPressed() {
        // Runs on the caller's thread, unlike most calls here, which are posted to the UI thread.
        getChannelEntity().gameExitResult();
    }

    /**
     * Android6.0以上权限申请结果回调
     */
    public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        // Permission arrays are passed through unchanged for the channel to read.
        final LifecycleBean lifecycleBean = new LifecycleBean.Builder()
                .activity(activity)
                .requestCode(requestCode)
                .permissions(permissions)
                .grantResults(grantResults)
                .lifecycleType(101)
                .build();
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getChannelEntity().appLifecycleExecute(lifecycleBean);
            }
        });
    }

    /**
     * 支付
     *
     * @param gameOrderId 游戏订单号
     * @param productCode 商品编码
     * @param amount      金额
     */
    public void payment(String gameOrderId, String productCode, String amount) {
        // Wraps the three values in a PayParameterInfo and hands it to the main payment overload.
        PayParameterInfo payParameterInfo = new PayParameterInfo.Builder()
                .gameOrderId(gameOrderId)
                .productCode(productCode)
                .amount(amount)
                .build();
        payment(payParameterInfo);
    }

    /**
     * 支付
     *
     * @param payParameterInfo 支付参数
     */
    public void payment(final PayParameterInfo payParameterInfo) {
        // A repeated id fails at once with duplicate=true, so the cached entry stays for the
        // earlier payment and the channel's paymentFail still runs.
        if (orderList.contains(payParameterInfo.getGameOrderId())) {//订单号重复
            if (payResultListener != null) {
                payResultListener.paymentFail(null, payParameterInfo.getGameOrderId(), true);
            }
            return;
        }
        // Example: with ids a through j cached (10 entries), paying k drops a and adds k, so a is
        // no longer treated as a duplicate.
        if (orderList.size() >= 10) {//轮式处理
            orderList.remove(0);
        }
        orderList.add(payParameterInfo.getGameOrderId());//缓存订单

        // With no role or no login no order is created: the payment is reported as failed, which
        // also drops the cached id so the same order can be paid again after login.
        if (this.roleInfo == null || loginResultBean == null) {//未登录或无角色信息时不创建订单
            payResultListener.paymentFail(null, payParameterInfo.getGameOrderId(), false);
            return;
        }
        // The order is built on the caller thread from the logged-in user id and the last stored
        // role's server and role fields, with the role name URL-encoded.
        final CreateOrderReqBean orderReqBean = SdkHelper.createOrder(payParameterInfo, loginResultBean.userid,
                this.roleInfo.getServerId(), this.roleInfo.getServerName(), this.roleInfo.getRoleId(), this.roleInfo.getRoleNameURLEncode());
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // payResultListener is passed to the channel, so its success or failure clears the
                // cached id.
                getChannelEntity().payment(payParameterInfo, orderReqBean, payResultListener);
            }
        });
    }

    /**
     * 打开浏览器
     *
     * @param url 浏览器链接
     */
    public void openBrowser(final String url) {
        // The URL is passed unchanged to the browser call on the UI thread.
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.openURLWithBrowser(url);
            }
        });
    }

    /**
     * 打开webview
     */
    public void openWebView(final String title, final String linkUrl) {
        LogUtils.v("call openWebView in " + getLooper() + " linkUrl:" + linkUrl);
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DefaultWebView.openWebView(title, linkUrl, new WebViewClosedListener() {
                    @Override
                    public void closed(boolean userClose) {
                        // Every close, whether by the user or not, reports webviewFinish to the
                        // game and paymentFail to the channel.
                        if (sdkListener != null) {
                            sdkListener.webviewFinish();
                        }
                        getChannelEntity().paymentFail();
                    }
                });
            }
        });
    }

    /**
     * 统计事件
     *
     * @param trackName 事件名
     * @param args      透传keyvalue
     */
    public void trackEvent(final String trackName, final Map<String, String> args) {
        RunnableHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // allowSdkTrack starts false and is only read here, so the SDK report runs only if
                // a subclass turns it on; the channel report always runs.
                if (allowSdkTrack) {
                    // With no login the user id sent is null, and the role may also still be null.
                    SdkHelper.trackEvent(loginResultBean == null ? null : loginResultBean.userid, trackName, args, roleInfo);//sdk上报
                }
                getChannelEntity().trackEvent(trackName, args);//平台上报
            }
        });
    }
}
