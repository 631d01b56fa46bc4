/*
 * Carries one lifecycle event to the channel. A Builder fills the public fields and build hands
 * back the object, and onDestroy drops the references it holds.
 */
package com.orange.core.bean;

import android.app.Activity;
import android.content.Intent;

/**
 * 生命周期事件参数。lifecycleType: 10 创建, 11 恢复(含从系统设置返回), 12 重启, 15 新的Intent,
 * 16 销毁, 100 Activity结果, 101 权限申请结果
 */
public class LifecycleBean {
    public Activity activity;
    /**
     * One of the codes listed above; GameChannelEntity acts only on 10 and 16.
     */
    public int lifecycleType;
    public Intent data;
    public int requestCode;
    public int resultCode;
    public String[] permissions;
    public int[] grantResults;

    /**
     * Clearing the activity, intent and arrays stops a retained bean from keeping them reachable;
     * the int fields stay as they are.
     */
    public void onDestroy() {
        activity = null;
        data = null;
        permissions = null;
        grantResults = null;
    }

    public static class Builder {
        /**
         * Each builder owns a single bean, and build returns that same object, so setters called
         * after build still change it.
         */
        private final LifecycleBean bean = new LifecycleBean();

        public Builder activity(Activity activity) {
            bean.activity = activity;
            return this;
        }

        public Builder lifecycleType(int lifecycleType) {
            bean.lifecycleType = lifecycleType;
            return this;
        }

        public Builder data(Intent data) {
            bean.data = data;
            return this;
        }

        public Builder requestCode(int requestCode) {
            bean.requestCode = requestCode;
            return this;
        }

        public Builder resultCode(int resultCode) {
            bean.resultCode = resultCode;
            return this;
        }

        public Builder permissions(String[] permissions) {
            bean.permissions = permissions;
            return this;
        }

        public Builder grantResults(int[] grantResults) {
            bean.grantResults = grantResults;
            return this;
        }

        public LifecycleBean build() {
            return bean;
        }
    }
}
