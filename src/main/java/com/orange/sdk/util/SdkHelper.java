/*
 * Builds request beans from SDK data, sends reports over HTTP, and shows an exit confirmation
 * dialog. createOrder copies payment parameters and role and server strings into an order bean and
 * returns it without sending anything. sdkGpc, sdkRoleEventReport and trackEvent each fill a bean,
 * serialize it with toJson and post it through their own request class; each callback has an empty
 * body, so responses are dropped. The exit dialog and its dismiss listener share the static
 * exitDialogShowing flag.
 */
package com.orange.sdk.util;

import android.text.TextUtils;

import com.orange.core.bean.PayParameterInfo;
import com.orange.core.bean.RoleInfo;
import com.orange.core.bean.RoleType;
import com.orange.core.log.LogUtils;
import com.orange.core.resource.ResourceUtil;
import com.orange.core.utils.ContextUtil;
import com.orange.http.HttpCallback;
import com.orange.task.advert.UpLoginRequest;
import com.orange.task.advert.bean.UpLoginReqBean;
import com.orange.task.advert.bean.UpLoginResBean;
import com.orange.task.event.TrackEventRequest;
import com.orange.task.event.bean.TrackReqBean;
import com.orange.task.event.bean.TrackResBean;
import com.orange.task.login.bean.LoginResBean;
import com.orange.task.pay.GpcRequest;
import com.orange.task.pay.bean.CreateOrderReqBean;
import com.orange.task.pay.bean.GpcReqBean;
import com.orange.task.pay.bean.GpcResBean;
import com.orange.view.alert.UIAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkHelper {
    /**
     * Set from show's return value when the exit dialog opens and cleared by its dismiss listener;
     * it is public and atomic, so other code and threads can read it.
     */
    public static AtomicBoolean exitDialogShowing = new AtomicBoolean(false);

    /**
     * Plain field mapping with no validation: the order id, product fields and extension data come
     * from payParameterInfo, which must be non-null, and the rest come from the arguments as
     * given, nulls included.
     */
    public static CreateOrderReqBean createOrder(PayParameterInfo payParameterInfo, String uid, String pay_server, String server_name, String roleid, String rolename) {
        CreateOrderReqBean createOrderReqBean = new CreateOrderReqBean();
        createOrderReqBean.uid = uid;
        createOrderReqBean.gameOrderId = payParameterInfo.getGameOrderId();
        createOrderReqBean.productid = payParameterInfo.getProductCode();
        createOrderReqBean.product_name = payParameterInfo.getProductName();
        createOrderReqBean.product_desc = payParameterInfo.getProductDesc();
        createOrderReqBean.pay_server = pay_server;
        createOrderReqBean.server_name = server_name;
        createOrderReqBean.roleid = roleid;
        createOrderReqBean.rolename = rolename;
        createOrderReqBean.game_ext = payParameterInfo.getGameExt();
        return createOrderReqBean;
    }


    public static void sdkGpc(){
        // Sends the JSON of a freshly built GpcReqBean with no fields set here.
        new GpcRequest().requestHttpRequest(new GpcReqBean().toJson(), new HttpCallback<GpcResBean>() {
            @Override
            public void requestResult(GpcResBean data) {

            }
        });

    }


    public static void sdkRoleEventReport(LoginResBean loginResBean, RoleInfo roleInfo) {
        // Reports only login-server role events that have both a role id and a role name. Only
        // loginResBean is null-checked, so roleInfo must be non-null.
        if (loginResBean == null || roleInfo.getRoleType() != RoleType.LOGIN_SERVER || TextUtils.isEmpty(roleInfo.getRoleId()) || TextUtils.isEmpty(roleInfo.getRoleName())) {
            return;
        }
        UpLoginReqBean upLoginReqBean = new UpLoginReqBean();
        upLoginReqBean.uid = loginResBean.userid;
        // The level is sent as a decimal string, for example 35 becomes "35".
        upLoginReqBean.level = Integer.toString(roleInfo.getRoleLevel());
        upLoginReqBean.roleid = roleInfo.getRoleId();
        // The URL-encoded form of the name is sent, not the raw name.
        upLoginReqBean.rolename = roleInfo.getRoleNameURLEncode();
        upLoginReqBean.sid = roleInfo.getServerId();

        new UpLoginRequest().requestHttpRequest(upLoginReqBean.toJson(), new HttpCallback<UpLoginResBean>() {
            @Override
            public void requestResult(UpLoginResBean data) {

            }
        });

    }

    public static void showSdkExitDialog() {
        // The submit slot carries the exit_cancel text and no listener, while the cancel slot
        // carries the exit_submit text and exits the game.
        boolean isShowing = new UIAlertDialog.Builder()
                .setMessage(ResourceUtil.findStringByName("exit_message"))
                .setSubmitClickListener(ResourceUtil.findStringByName("exit_cancel"), null)
                .setCancelClickListener(ResourceUtil.findStringByName("exit_submit"), new UIAlertDialog.DialogItemClickListener() {
                    @Override
                    public boolean onClick(UIAlertDialog dialog) {
                        ContextUtil.exitGame();
                        return true;
                    }
                })
                .setDismissListener(new UIAlertDialog.DialogDismissListener() {
                    @Override
                    public void dialogDismiss() {
                        exitDialogShowing.set(false);
                    }
                })
                .build()
                .show(ContextUtil.getCurrentActivity());
        // The flag takes whatever show reports, so it stays false if the dialog could not be
        // shown.
        exitDialogShowing.set(isShowing);
    }

    /**
     * An empty or null event name is logged and the event is dropped. When roleInfo is present,
     * the caller's map is changed in place, and a null map is replaced by a new one. Without
     * roleInfo a null map is sent as null extData.
     */
    public static void trackEvent(String userId, String eventName, Map<String, String> param, RoleInfo roleInfo) {
        if (TextUtils.isEmpty(eventName)) {
            LogUtils.v("埋点上报失败，eventName为空");
            return;
        }
        if (roleInfo != null) {
            if (param == null) {
                param = new HashMap<>();
            }
            // Server and role ids are added only when they are non-empty. For example, server
            // "s1", an empty role id and level 7 add serverId=s1 and roleLevel=7.
            if (!TextUtils.isEmpty(roleInfo.getServerId())) {
                param.put("serverId", roleInfo.getServerId());
            }
            if (!TextUtils.isEmpty(roleInfo.getRoleId())) {
                param.put("roleId", roleInfo.getRoleId());
            }
            // The level is always added and overwrites any roleLevel the caller put in.
            param.put("roleLevel", Integer.toString(roleInfo.getRoleLevel()));
        }

        TrackReqBean trackReqBean = new TrackReqBean();
        trackReqBean.uid = userId;
        trackReqBean.eventName = eventName;
        trackReqBean.extData = param;

        new TrackEventRequest().requestHttpRequest(trackReqBean.toJson(), new HttpCallback<TrackResBean>() {
            @Override
            public void requestResult(TrackResBean data) {

            }
        });
    }
}
