/*
 * Connects the game's activity lifecycle and login flow to the UC game SDK. Creating the game
 * activity registers an SDK event receiver and sets a flag, and SDK initialization waits on that
 * flag so the receiver can catch the init events. The receiver routes SDK callbacks back into this
 * class: init success notifies the splash listener, login success starts a server login request,
 * and logout, exit and payment events reach the channel entity, the game exit and the pay manager.
 * The splash and login listeners are stored in fields before their SDK calls start, so the
 * callbacks can reach them later.
 */
package com.orange.channel.cnsdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.orange.channel.entity.GameChannelEntity;
import com.orange.core.bean.RoleInfo;
import com.orange.core.common.ChannelEnum;
import com.orange.core.log.LogUtils;
import com.orange.core.resource.ResourceUtil;
import com.orange.core.utils.CommonUtils;
import com.orange.core.utils.ContextUtil;
import com.orange.core.utils.RunnableHandler;
import com.orange.http.HttpCallback;
import com.orange.sdk.listener.ChannelSplashListener;
import com.orange.sdk.listener.LoginResultListener;
import com.orange.task.login.ThirdLoginRequest;
import com.orange.task.login.bean.LoginResBean;
import com.orange.task.login.bean.ThirdLoginReqBean;
import com.orange.view.alert.UIAlertDialog;
import com.orange.view.loading.LoadingDialog;

import java.util.concurrent.atomic.AtomicBoolean;

public class UCManager {
     /**
      * Returns the single instance from the holder class; the JVM creates it once, on first
      * access, under class-initialization locking.
      */
     public static UCManager instance() {
         return SDKManagerHolder.getSdkManager();
     }

     /**
      * Set true after the receiver is registered and false after it is unregistered; ucInit polls
      * it, possibly from posted runnables.
      */
     private AtomicBoolean eventRegister = new AtomicBoolean(false);
    public static class SDKManagerHolder {
         private static final UCManager SDKMANAGER = new UCManager();

         private SDKManagerHolder() {
         }

         public static UCManager getSdkManager() {
             return SDKMANAGER;
         }
     }

    /**
     * Set by ucSplash and notified by the init-success event.
     */
    private ChannelSplashListener channelSplashListener;

     public void applicationCreate(final Application application) {

     }

    /**
     * Only the game activity counts; registration happens before the flag is set, so init never
     * starts without a receiver for its result.
     */
    public void activityOnCreate(Activity activity) {
        if(!ContextUtil.isGameActivity(activity.getClass())) return;
        CommonUtils.checkChannelResources("ucNGAppid", "ucSignKey");
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
        eventRegister.set(true);
    }
    /**
     * Clearing the flag makes any later ucInit wait again until the next registration.
     */
    public void activityOnDestory(Activity activity) {
        if(!ContextUtil.isGameActivity(activity.getClass())) return;
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
        eventRegister.set(false);
    }

    //渠道启动页调用
    public void ucSplash(ChannelSplashListener channelSplashListener) {
        // Stored before init starts so the success callback can find it.
        this.channelSplashListener = channelSplashListener;
        ucInit();
    }

    private void ucInit() {
        // 事件接收器尚未注册时稍后重试
        if(!eventRegister.get()) {
            // Polls every 100 ms with no limit on tries until activityOnCreate has registered the
            // receiver.
            RunnableHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ucInit();
                }
            }, 100);
            return;
        }
        ParamInfo gameParams = new ParamInfo();
        int gameId = 0;
        try{
            // Strips every "ng" and parses the rest, so "ng123" gives 123; if the resource is
            // missing or not numeric, the game id stays 0 and init still goes ahead.
            gameId = Integer.parseInt(ResourceUtil.findStringByName("ucNGAppid").replace("ng", ""));
        }catch (Throwable e) {
            LogUtils.e("获取UC的APPID出错，请检查获取规则是否发生变化");
        }
        gameParams.setGameId(gameId);

        // Only sensor-landscape maps to landscape; every other value, fixed landscape included,
        // gives portrait.
        if(ResourceUtil.findIntegerByName("activity_screen_orientation") == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            gameParams.setOrientation(UCOrientation.LANDSCAPE);
        }else {
            gameParams.setOrientation(UCOrientation.PORTRAIT);
        }

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParams);
        sdkParams.put("game_had_request_permission", false);
        sdkParams.put("debugMode", false);
        // A thrown exception opens a retry-or-exit dialog, while a failure reported through the
        // init-failed event retries on its own.
        try {
            UCGameSdk.defaultSdk().initSdk(ContextUtil.getGameActivity(), sdkParams);
        }catch (Throwable e) {
            initFailDialog("渠道初始化出现异常("+e.getMessage()+")");
            e.printStackTrace();
        }
    }

    //渠道登录调用
    private LoginResultListener loginListener;
    /**
     * Kept for accountLogin, which reports the server login result to it.
     */
    public void channelLogin(LoginResultListener loginListener) {
        this.loginListener = loginListener;
        ucLogin();
    }

    /**
     * Each exception type becomes a coded message in the login error dialog, whose retry calls
     * this method again; a normal result arrives through the login events.
     */
    private void ucLogin() {
        try {
            UCGameSdk.defaultSdk().login(ContextUtil.getGameActivity(), null);
        } catch (AliNotInitException e) {
            loginError(-2, "未初始化，或初始化异常(-2)");
        } catch (AliLackActivityException e) {
            loginError(-3, "登录的页面为空(-3)");
        } catch(Throwable e) {
            loginError(-4, "登录失败请重试(-4)");
        }
    }


    //提交角色信息
    public void roleInfo(final RoleInfo roleInfo) {
        // Level and creation time are parsed as longs; if either parse throws, the whole role
        // submission is skipped and only a stack trace is printed.
        try {
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleId", CommonUtils.readString(roleInfo.getRoleId()));
            sdkParams.put("roleName", CommonUtils.readString(roleInfo.getRoleName()));
            sdkParams.put("roleLevel", Long.parseLong(CommonUtils.readNumber(roleInfo.getRoleLevel())));
            sdkParams.put("roleCTime", Long.parseLong(CommonUtils.readNumber(roleInfo.getRoleCTime())));
            sdkParams.put("zoneId", CommonUtils.readString(roleInfo.getServerId()));
            sdkParams.put("zoneName", CommonUtils.readString(roleInfo.getServerName()));
            UCGameSdk.defaultSdk().submitRoleData(ContextUtil.getGameActivity(), sdkParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void logout() {
        try {
            // The outcome comes back through the logout-success or logout-failed event.
            UCGameSdk.defaultSdk().logout(ContextUtil.getGameActivity(), null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void channelInit() {
    }

    /**
     * The SDK's exit flow ends the game through the exit-success event; if the call itself throws,
     * the game exits at once.
     */
    public void backPressed() {
        try {
            UCGameSdk.defaultSdk().exit(ContextUtil.getGameActivity(), null);
        }catch (Throwable e) {
            ContextUtil.exitGame();
        }
    }
    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        // 触发时机：初始化成功时触发
        @Subscribe(event = 1)
        private void onInitSucc() {
            LogUtils.e("uc初始化成功");
            if (channelSplashListener != null) channelSplashListener.channelSplashFinish();
        }

        // 触发时机：初始化失败时触发，延迟后重新初始化
        @Subscribe(event = 2)
        private void onInitFailed(String s) {
            LogUtils.e("uc初始化失败>"+s);
            // Retries 1500 ms later, again after every failure, with no limit on tries.
            RunnableHandler.postDelayed(new Runnable() {@Override public void run() { ucInit();}}, 1500);
        }

        // 触发时机：登录成功时触发
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // The SDK's session id is sent as both the channel uid and the access token.
            accountLogin(sid, sid);
        }

        // 触发时机：登录失败时触发
        @Subscribe(event = 5)
        private void onLoginFailed(String s) {
            loginError(-5, "登录失败(渠道原因："+s+")");
        }
        // 触发时机：创建订单成功时触发
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            if(orderInfo!=null) {
                orderInfo.getOrderAmount();
                orderInfo.getOrderId();
                orderInfo.getPayWay();
                orderInfo.getPayWayName();
            }
        }
        // 触发时机：登出成功时触发
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // Logout success, logout failure and an account-switch request all end in this same
            // logout call.
            GameChannelEntity.getInstance().channelCallSdkLogout();
        }

        // 触发时机：登出失败时触发，按照登出成功处理
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            GameChannelEntity.getInstance().channelCallSdkLogout();
        }

        // 触发时机：退出成功时触发
        @SuppressWarnings("deprecation")
        @Subscribe(event = 15)
        private void onExitSucc() {
            ContextUtil.exitGame();
        }

        // 触发时机：退出时被取消
        @Subscribe(event = 16)
        private void onExitCanceled() {
        }

        // 触发时机：请求切换账号时触发，按登出处理
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String sid) {
            GameChannelEntity.getInstance().channelCallSdkLogout();
        }

        // 触发时机：用户退出支付时触发，查询订单支付状态
        @SuppressWarnings("unused")
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if(orderInfo!=null) {
                // When the user leaves payment, the result is unknown, so the order's status is
                // checked on the pay manager.
                UCPayManager.instance().checkPayStatus(orderInfo.getOrderId(), false);
            }else {
                UCPayManager.instance().payFail(null, null, false, "订单为空，支付失败");
            }
        }
    };

    private void accountLogin(String channelUid, String access_token) {
        // Shows a loading dialog, then sends the channel login to the server. Code 200 hides the
        // loading dialog, gives the returned channel uid to the pay manager as its account id and
        // notifies the login listener. Any other code shows the login error dialog with the
        // server's code and message.
        LoadingDialog.showDialog(ContextUtil.getGameActivity());
        ThirdLoginReqBean thirdLoginReqBean = new ThirdLoginReqBean();
        thirdLoginReqBean.access_token = access_token;
        thirdLoginReqBean.channel = ChannelEnum.UC.getChannelName();
        thirdLoginReqBean.channelUid = channelUid;
        new ThirdLoginRequest().requestHttpRequest(thirdLoginReqBean.toJson(), new HttpCallback<LoginResBean>() {
            @Override
            public void requestResult(LoginResBean loginResBean) {
                int code = loginResBean.code;
                if(code == 200) {
                    if(LoadingDialog.isShowing()) LoadingDialog.hiddenDialog();
                    UCPayManager.instance().setAccountId(loginResBean.channelUid);
                    if(loginListener!=null) loginListener.loginSuccess(loginResBean);
                }else {
                    loginError(code, loginResBean.message);
                }
            }
        });
    }

    /**
     * Retry runs ucInit again, which still waits for the receiver flag; cancel exits the game.
     */
    private void initFailDialog(String message) {
        new UIAlertDialog.Builder()
                .setMessage(message)
                .setSubmitClickListener("立刻重试", new UIAlertDialog.DialogItemClickListener() {
                    @Override
                    public boolean onClick(UIAlertDialog dialog) {
                        ucInit();
                        return true;
                    }
                })
                .setCancelClickListener("退出游戏", new UIAlertDialog.DialogItemClickListener() {
                    @Override
                    public boolean onClick(UIAlertDialog dialog) {
                        ContextUtil.exitGame();
                        return true;
                    }
                })
                .build()
                .show(ContextUtil.getGameActivity());

    }

    /**
     * Retry calls ucLogin again, so the stored login listener still gets the next result; cancel
     * exits the game.
     */
    private void loginError(int errorCode, String message) {
        new UIAlertDialog.Builder()
                .setMessage(message)
                .setSubmitClickListener("重新登录", new UIAlertDialog.DialogItemClickListener() {
                    @Override
                    public boolean onClick(UIAlertDialog dialog) {
                        ucLogin();
                        return true;
                    }
                })
                .setCancelClickListener("退出游戏", new UIAlertDialog.DialogItemClickListener() {
                    @Override
                    public boolean onClick(UIAlertDialog dialog) {
                        ContextUtil.exitGame();
                        return true;
                    }
                })
                .build()
                .show(ContextUtil.getGameActivity());

    }
}
