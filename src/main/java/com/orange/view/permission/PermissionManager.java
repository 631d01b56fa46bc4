/*
 * Requests one runtime permission at a time and reports the outcome to a listener. checkAndRequest
 * stores the activity, permission and listener, then does one of three things: reports an existing
 * grant, opens the system request dialog, or shows a dialog leading to app settings when an
 * earlier request was denied and the system will not ask again. The host must forward lifecycle
 * events to onRequestPermissionsResult. That method matches each event against the stored activity
 * and request code, reports the result and clears the state. A SharedPreferences boolean keyed by
 * the permission name records that the permission was asked before.
 */
package com.orange.view.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.orange.core.bean.LifecycleBean;
import com.orange.core.datasave.SharedPreferencesUtils;
import com.orange.core.resource.ResourceUtil;
import com.orange.core.utils.ContextUtil;
import com.orange.core.utils.RequestCodeCreator;
import com.orange.view.alert.UIAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    //写入外部存储
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    //读外部存储
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    //定位
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    //麦克风
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    //照相机
    public static final String CAMERA = "android.permission.CAMERA";
    //电话
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    /**
     * Taken once when the singleton is built; results carrying any other request code are ignored.
     */
    private int defaultRequestCode = RequestCodeCreator.getRequestCode();

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return PermissionManagerHolder.getManagerInstance();
    }

    /**
     * State of the request in flight. A new checkAndRequest overwrites it, so only the latest
     * request receives a result.
     */
    private String curActivityName = null;
    private String curPermission = null;
    private PermissionListener curPermissionListener = null;
    /**
     * Set after the user taps through to app settings, so a later event of type 11 is handled as
     * the return from settings.
     */
    private boolean startSetting = false;

    /**
     * Keeps only the six tracked permissions the app declares and folds READ_EXTERNAL_STORAGE into
     * WRITE_EXTERNAL_STORAGE, so storage appears once. For example, declared READ, WRITE and
     * CAMERA give [WRITE, CAMERA]. Any failure, such as no current activity or no declared
     * permissions, is swallowed and the list is returned as far as it was built. With
     * addReadState, READ_PHONE_STATE is appended if it is absent.
     */
    public static List<String> getManifestPermissions(boolean addReadState) {
        List<String> manifestPermissions = new ArrayList<>();
        try {
            Context context = ContextUtil.getCurrentActivity();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            //1、获取全部权限
            for(int i = 0; i < requestedPermissions.length; i++){
                String permission = requestedPermissions[i];
                if(permission.equals(READ_EXTERNAL_STORAGE) || permission.equals(WRITE_EXTERNAL_STORAGE) ||
                        permission.equals(RECORD_AUDIO) || permission.equals(CAMERA) || permission.equals(ACCESS_COARSE_LOCATION) ||
                        permission.equals(READ_PHONE_STATE)){
                    // 两个外置存储权限先加一起
                    if(permission.equals(READ_EXTERNAL_STORAGE)){
                        permission = WRITE_EXTERNAL_STORAGE;
                    }
                    if(!manifestPermissions.contains(permission)){
                        manifestPermissions.add(permission);
                    }
                }
            }
        }catch (Throwable throwable){
        }

        if(addReadState && !manifestPermissions.contains(READ_PHONE_STATE)){
            manifestPermissions.add(READ_PHONE_STATE);
        }
        return manifestPermissions;
    }

    public void checkAndRequest(final Activity activity, String permission, PermissionListener permissionListener) {
        startSetting = false;
        curPermission = permission;
        // The activity is identified by its toString, which is matched against the callback's
        // activity later.
        curActivityName = activity.toString();
        curPermissionListener = permissionListener;
        // True once this permission has been requested through this method before.
        boolean isFirstRequested = SharedPreferencesUtils.getBoolean(permission, false);
        if (isFirstRequested) {
            // Requested before
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                // user chose not to be asked again, go to settings
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    // Asked before, still denied and no rationale to show means the system dialog
                    // would not appear, so the user is sent to settings instead.
                    toSetting(activity, defaultRequestCode, permission);
                } else {// can ask again
                    String[] permissions = {permission};
                    ActivityCompat.requestPermissions(activity, permissions, defaultRequestCode);
                    SharedPreferencesUtils.setBoolean(permission, true);
                }
            } else {// already granted
                // Already granted: the listener is called synchronously and the state is cleared
                // without any system dialog.
                if (permissionListener != null) {
                    permissionListener.requestPermissionResult(true);
                }
                permissionFinished();
            }
        } else {
            // First request for this permission: ask now and mark it as asked.
            String[] permissions = {permission};
            ActivityCompat.requestPermissions(activity, permissions, defaultRequestCode);
            SharedPreferencesUtils.setBoolean(permission, true);
        }
    }

    public boolean checkPermission(Context context, String permission) {
        int permitted = ContextCompat.checkSelfPermission(context, permission);
        return permitted == PackageManager.PERMISSION_GRANTED;
    }

    public void onRequestPermissionsResult(LifecycleBean lifecycleBean) {
        // Only events from the activity that started the request count. Others are ignored and the
        // pending state is kept.
        if (lifecycleBean != null && lifecycleBean.activity != null && lifecycleBean.activity.toString().equals(curActivityName)) {
            if (lifecycleBean.requestCode == defaultRequestCode && lifecycleBean.lifecycleType == 101) {
                // An empty grantResults array is treated as a denial.
                int grantResult = lifecycleBean.grantResults.length <= 0 ? PackageManager.PERMISSION_DENIED : lifecycleBean.grantResults[0];
                if (curPermissionListener != null) {
                    curPermissionListener.requestPermissionResult(grantResult == PackageManager.PERMISSION_GRANTED);
                }
                permissionFinished();
            } else if (startSetting && lifecycleBean.lifecycleType == 11) {
                if (curPermissionListener != null) {
                    int state = ContextCompat.checkSelfPermission(lifecycleBean.activity, curPermission);
                    curPermissionListener.requestPermissionResult(state == PackageManager.PERMISSION_GRANTED);
                }
                permissionFinished();
            }
        }
    }

    /**
     * With curActivityName null, no activity's toString can match, so later events are ignored
     * until the next request.
     */
    private void permissionFinished() {
        startSetting = false;
        curActivityName = null;
        curPermission = null;
        curPermissionListener = null;
    }

    /**
     * The settings dialog. Submit opens this app's system details page and sets startSetting;
     * close reports a denial to the listener at once.
     */
    private void toSetting(final Activity activity, int requestCode, String permission) {
        String appName = ResourceUtil.getAppName();

        String title = ResourceUtil.findStringByName("permission_toSetting_title");
        title = String.format(title, appName);

        String submit = ResourceUtil.findStringByName("permission_toSetting_submit");
        String path = ResourceUtil.findStringByName("permission_toSetting_path");
        path = String.format(path, appName);

        List<String> permissions = new ArrayList<>();
        permissions.add(permission);
        String message = buildPermissionDes(permissions.toArray(new String[permissions.size()]), true);
        // Fallback text used when the permission has no description array.
        if (TextUtils.isEmpty(message)) {
            message += "当前权限需要请前往设置中开启";
        }
        // The message is joined with HTML line breaks, followed by the formatted settings path.
        message = message + "<br /><br />" + path;
        new UIAlertDialog.Builder().setMessage(message).setSubmitClickListener(submit, new UIAlertDialog.DialogItemClickListener() {
            @Override
            public boolean onClick(UIAlertDialog dialog) {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.addCategory("android.intent.category.DEFAULT");
                localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(localIntent);

                startSetting = true;

                return true;
            }
        }).setCancelClickListener("关闭", new UIAlertDialog.DialogItemClickListener() {
            @Override
            public boolean onClick(UIAlertDialog dialog) {
                if (curPermissionListener != null) {
                    curPermissionListener.requestPermissionResult(false);
                }
                return true;
            }
        }).build().show(ContextUtil.getCurrentActivity());
    }

    /**
     * Looks up a string array named after each permission, with dots turned into underscores and
     * _des appended; for example, android.permission.CAMERA becomes android_permission_CAMERA_des.
     * An array counts only with more than two items: item 1 is the heading, followed by item 3 in
     * setting mode when present, otherwise item 2. Entries are separated by blank lines, and
     * missing arrays add nothing.
     */
    private String buildPermissionDes(String[] permissions, boolean setting) {
        StringBuilder message = new StringBuilder();
        for (String permission : permissions) {
            String codeName = permission.replaceAll("\\.", "_") + "_des";
            String[] des = ResourceUtil.findStringArrayByName(codeName);
            if (null != des && des.length > 2) {
                if (message.length() > 0) {
                    message.append("<br /><br />");
                }
                message.append(des[1]);
                message.append("<br />");
                if (setting && des.length >= 4) {
                    message.append(des[3]);
                } else {
                    message.append(des[2]);
                }
            }
        }
        return message.toString();
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first loaded, which gives one shared
     * manager without locking.
     */
    public static class PermissionManagerHolder {
        private static final PermissionManager INSTANCE = new PermissionManager();

        private PermissionManagerHolder() {
        }

        public static PermissionManager getManagerInstance() {
            return INSTANCE;
        }
    }
}
