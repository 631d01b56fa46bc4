/*
 * Keeps one shared, lazily created instance that holds the application context, the Application, a
 * current activity, a game activity and a weak map of tracked activities, all reached through
 * static methods. addActivity creates the instance on first use, fills the current and game slots
 * and adds the activity to the map. removeActivity and destroyActivity empty those slots and map
 * entries again. exitGame and restartApplication read this state to finish the tracked activities
 * or relaunch the app.
 */
package com.orange.core.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.orange.view.alert.UIAlertDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ContextUtil {
    /**
     * Null until init, addActivity, setApplication, setCurrentActivity or setGameActivity first
     * runs; every getter returns null before that.
     */
    private static ContextUtil instance;

    private volatile Application mApplication;
    private volatile Activity mCurrentActivity;
    private volatile Activity mGameActivity;
    private Context mApplicationContext;

    private static Class launchActivityClazz;

    /**
     * Keyed by the activity's hashCode; weak references keep the map from holding finished
     * activities in memory.
     */
    private Map<Integer, WeakReference<Activity>> mActivityMap;

    /**
     * Written by setGameActivity, so any later activity of the same class is taken as the game
     * activity by addActivity.
     */
    public static Class GAMEACTIVITYCLAZZ;

    private ContextUtil(Context context) {
        mApplicationContext = context;
        mActivityMap = new HashMap<>();
    }

    public static void addActivity(Activity activity, boolean isCurrent) {
        if (activity != null && !activity.isFinishing()) {
            if (instance == null) {
                init(activity);
            }
            // The current slot is replaced when it is empty or finishing, or when isCurrent is set
            // and the activity differs; otherwise the first registered activity stays current.
            if (getCurrentActivity() == null || getCurrentActivity().isFinishing() || (isCurrent && !activity.equals(getCurrentActivity()))) {
                setCurrentActivity(activity);
            }
            if (GAMEACTIVITYCLAZZ == activity.getClass()) {
                setGameActivity(activity);
            }
            // An activity whose hashCode is already a key is not stored again, so the first
            // reference for that key is kept.
            if (!instance.mActivityMap.containsKey(activity.hashCode())) {
                instance.mActivityMap.put(activity.hashCode(), new WeakReference<>(activity));
            }
        }
    }

    public static void destroyActivity(Activity activity) {
        removeActivity(activity);
        if (instance != null) {
            // Logs only when this removal left the map empty.
            if (instance.mActivityMap != null && instance.mActivityMap.isEmpty()) {
                Log.d("gamelog", "结束游戏-2！");
            }
        }
    }

    public static void exitGame() {
        if (instance != null) {
            if (instance.mActivityMap != null) {
                // Each live, unfinished activity is finished; entries whose referents were already
                // collected are skipped.
                if (!instance.mActivityMap.isEmpty()) {
                    for (Map.Entry<Integer, WeakReference<Activity>> next : instance.mActivityMap.entrySet()) {
                        WeakReference<Activity> value = next.getValue();
                        if (value != null && value.get() != null && !value.get().isFinishing()) {
                            value.get().finish();
                        }
                    }

                }
                // With a map present the method returns here, so the process exit below runs only
                // when no instance or no map exists.
                return;
            }
        }
        Log.d("gamelog", "结束游戏-1！");
        System.exit(0); // 常规java的标准退出法，返回值为0代表正常退出
    }

    public static Application getApplication() {
        if (instance != null) {
            return instance.mApplication;
        }
        return null;
    }

    public static Context getApplicationContext() {
        if (instance == null) {
            return null;
        }
        return instance.mApplicationContext;
    }

    public static Activity getCurrentActivity() {
        if (instance == null) {
            return null;
        }
        return instance.mCurrentActivity;
    }

    public static Activity getGameActivity() {
        if (instance == null || instance.mGameActivity == null) {
            return null;
        }
        return instance.mGameActivity;
    }

    public static boolean hasAppInDevice(String packageName) {
        PackageInfo packageInfo = null;
        try {
            // A NameNotFoundException leaves packageInfo null, so the result is false for a
            // package that is not installed.
            packageInfo = getCurrentActivity().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // 抛出找不到的异常，说明该程序未安装
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static void init(Context context) {
        // A new instance is built only when none exists or its context is null; rebuilding starts
        // with an empty activity map and empty slots.
        if (instance == null || getApplicationContext() == null) {
            instance = new ContextUtil(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static boolean isGameActivity(Class<? extends Activity> clazz) {
        return GAMEACTIVITYCLAZZ != null && GAMEACTIVITYCLAZZ == clazz;
    }

    public static void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (instance != null) {
            // Compared by reference; the slot is cleared, not handed to another activity, so
            // getCurrentActivity returns null until the next addActivity.
            if (instance.mCurrentActivity != null && instance.mCurrentActivity == activity) {
                instance.mCurrentActivity = null;
            }
            if (instance.mGameActivity != null && instance.mGameActivity == activity) {
                instance.mGameActivity = null;
            }

            if (instance.mActivityMap.containsKey(activity.hashCode())) {
                instance.mActivityMap.remove(activity.hashCode());
            }
        }
    }

    /**
     * 重启应用
     */
    public static void restartApplication() {
        try {
            // On API 31 and above the launch class set through setLaunchActivityClazz is started
            // directly as a new task, so it must be set before this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//Android12+
                // 获取启动Activity的Intent
                Intent intent = new Intent(getGameActivity(), launchActivityClazz);
                // 添加NEW_TASK标志
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getCurrentActivity().startActivity(intent);
            } else {
                // Below API 31 the package's launch intent is wrapped in a one-shot PendingIntent
                // and an RTC alarm fires it 250 ms after now, letting it run after the process is
                // killed below.
                final Intent intent = getGameActivity().getPackageManager().getLaunchIntentForPackage(getGameActivity().getPackageName());
                final PendingIntent restartIntent = PendingIntent.getActivity(getGameActivity(), 0,
                        intent, PendingIntent.FLAG_ONE_SHOT);
                final AlarmManager mgr = (AlarmManager) getGameActivity().getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 250, restartIntent); // 250毫秒后重启应用
            }
            // 结束当前进程
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable e) {
            // Any failure, including a missing game or current activity, shows a dialog whose
            // button calls exitGame instead of restarting.
            e.printStackTrace();
            new UIAlertDialog.Builder()
                    .setMessage("游戏需要退出后重启，才可进行游戏体验。")
                    .setSubmitClickListener("立刻重启", new UIAlertDialog.DialogItemClickListener() {
                        @Override
                        public boolean onClick(UIAlertDialog dialog) {
                            exitGame();
                            return true;
                        }
                    })
                    .build()
                    .show(getGameActivity());

        }
    }

    public static void setLaunchActivityClazz(Class launchActivityClazz) {
        ContextUtil.launchActivityClazz = launchActivityClazz;
    }

    public static void setApplication(Application application) {
        if (instance == null) {
            init(application);
        }
        // init stores only a context, so the Application object is kept separately here.
        instance.mApplication = application;
    }

    private static void setCurrentActivity(Activity activity) {
        if (instance != null) {
            instance.mCurrentActivity = activity;
        } else {
            // Builds the instance from the activity's Application when no instance exists yet.
            instance = new ContextUtil(activity.getApplication());
            instance.mCurrentActivity = activity;
        }

    }

    public static void setGameActivity(Activity activity) {
        if (instance == null) {
            instance = new ContextUtil(activity.getApplication());
        }
        // Also records the activity's class in GAMEACTIVITYCLAZZ, so isGameActivity and
        // addActivity then match that class.
        if (instance.mGameActivity == null || activity != instance.mGameActivity) {
            instance.mGameActivity = activity;
            GAMEACTIVITYCLAZZ = activity.getClass();
        }
    }
}
