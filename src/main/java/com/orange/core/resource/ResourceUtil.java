/*
 * Looks up the app's own resources by name and type, turning a missing resource into a fallback
 * value instead of an exception.
 */
package com.orange.core.resource;

import android.content.Context;

import com.orange.core.utils.ContextUtil;

/**
 * 按名称查找应用资源
 */
public class ResourceUtil {
    private static int getId(String name, String type) {
        Context context = ContextUtil.getApplicationContext();
        // An id of 0 means not found: either there is no application context yet or getIdentifier
        // found no such name.
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 资源不存在时返回""
     */
    public static String findStringByName(String name) {
        int id = getId(name, "string");
        // Each finder maps id 0 to its fallback: "" for strings, the given default for bools, and
        // null for integers and arrays.
        return id == 0 ? "" : ContextUtil.getApplicationContext().getString(id);
    }

    public static boolean findBoolByName(String name, boolean defaultValue) {
        int id = getId(name, "bool");
        return id == 0 ? defaultValue : ContextUtil.getApplicationContext().getResources().getBoolean(id);
    }

    /**
     * 资源不存在时返回null
     */
    public static Integer findIntegerByName(String name) {
        int id = getId(name, "integer");
        return id == 0 ? null : ContextUtil.getApplicationContext().getResources().getInteger(id);
    }

    /**
     * 资源不存在时返回null
     */
    public static String[] findStringArrayByName(String name) {
        int id = getId(name, "array");
        return id == 0 ? null : ContextUtil.getApplicationContext().getResources().getStringArray(id);
    }

    /**
     * This method has no fallback for a missing value; the name is the label from the application
     * info.
     */
    public static String getAppName() {
        Context context = ContextUtil.getApplicationContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
