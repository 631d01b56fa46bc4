/*
 * Stores the application in ContextUtil at startup, then follows every activity through registered
 * lifecycle callbacks. Creation and resume add the activity to ContextUtil, with a false or true
 * flag. Destruction removes it. Each of those three events is also wrapped in a LifecycleBean with
 * its type code and passed to the GameSDK singleton. Start, pause, stop and state-save events are
 * received but ignored.
 */
package com.orange.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.orange.core.bean.LifecycleBean;
import com.orange.core.utils.ContextUtil;
import com.orange.core.utils.RunnableHandler;

/**
 * 在AndroidManifest中声明的Application：记录Activity并把创建(10)、恢复(11)、销毁(16)交给渠道
 */
public class GameSDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Done before the callbacks are registered, so ContextUtil already holds the application
        // when the first activity arrives.
        ContextUtil.setApplication(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                ContextUtil.addActivity(activity, false);
                // 排在onCreate之后执行，游戏在onCreate中调用setGameActivity后渠道才能识别游戏Activity
                RunnableHandler.runOnMainQueue(new Runnable() {
                    @Override
                    public void run() {
                        lifecycle(activity, 10);
                    }
                });
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ContextUtil.addActivity(activity, true);
                // Unlike creation, resume is forwarded at once rather than posted, so the SDK
                // hears of it during the same callback.
                lifecycle(activity, 11);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The SDK is told before ContextUtil drops the activity, so the activity is still
                // tracked while the destroy event is handled.
                lifecycle(activity, 16);
                ContextUtil.destroyActivity(activity);
            }
        });
    }

    /**
     * Wraps the activity and type code in a LifecycleBean and hands it to the singleton's
     * appLifecycle.
     */
    private static void lifecycle(Activity activity, int lifecycleType) {
        GameSDK.getInstance().appLifecycle(new LifecycleBean.Builder().activity(activity).lifecycleType(lifecycleType).build());
    }
}
