/*
 * Reports device details to callers through static methods: screen density and pixel size, the
 * phone model (cached after the first read), and the OpenGL ES major version. IMEI, IMSI and MAC
 * lookups return stored or fixed strings and never query the device. No instance is needed, and
 * only the model is cached, so any method can be called in any order.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * <pre>
 *     desc   : 获取设备信息的工具类
 * </pre>
 */
@SuppressWarnings({"All"})
public class DeviceInfoUtil {
    private static String phoneModel = null;
    private static String macAddress = "";
    private static String imeiCode = "";
    private static String imsiCode = "";
    // Keeps the top 16 bits of the value, for example 0x00030002 masks to 0x00030000 and shifts to
    // 3.
    private static int getHighWord(int value){
		return (value & 0xFFFF0000)>>16;
	}
    private static String getDefaultMacAddress() {
        return "02:00:00:00:00:00";
    }

    // Returns the stored static field unchanged, without reading anything from the context.
    public static String getIMEICode(Context context) {
        return imeiCode;
    }

    public static String getIMSICode(Context context) {
       return imsiCode;
    }

    // Both branches store a fixed constant string, so each call overwrites the field with the same
    // value on any API level.
    public static String getMACAddress(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            macAddress = getLegacyMacAddress();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            macAddress = getDefaultMacAddress();
        }
        return macAddress;
    }

    // The first call caches Build.MODEL in a static field, and later calls return that cached
    // value.
    public static String getPhoneStyle(Context context) {
        if (phoneModel == null) {
            phoneModel = Build.MODEL;
        }
        return phoneModel;
    }

    // Returns the logical density factor rather than a dots-per-inch count, for example 2.0 on a
    // 320 dpi screen.
    public static float getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    // Width comes first, for example "1080x1920"; the pair follows the current display metrics, so
    // it changes with rotation.
    public static String getScreenPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return  dm.widthPixels + "x" + dm.heightPixels;
    }
    // Returns the major version from the first feature that has a null name, and 1 if there is no
    // such feature or it has no GL ES version.
    public static int getVersionFromPackageManager(Context context) {
        PackageManager packageManager = context.getPackageManager();
        FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();
        if (featureInfos != null && featureInfos.length > 0) {
            for (FeatureInfo featureInfo : featureInfos) {
                // Null feature name means this feature is the open gl es version feature.
                if (featureInfo.name == null) {
                    if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
                        return getHighWord(featureInfo.reqGlEsVersion);
                    } else {
                        return 1; // Lack of property means OpenGL ES version 1
                    }
                }
            }
        }
        return 1;
    }


    private static String getLegacyMacAddress() {
        return "02:00:00:00:00:00";
    }

    private static String getMacAddressForContext(Context context) {
        return "02:00:00:00:00:00";
    }

}
