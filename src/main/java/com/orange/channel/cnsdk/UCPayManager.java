/*
 * Runs a UC payment in two steps. pay creates an order on the SDK server, records which game order
 * it belongs to, signs the UC parameters and opens the UC payment. checkPayStatus later asks the
 * server whether that order is paid and reports success or failure. Both server replies arrive on
 * the main thread through the request callbacks. The listener from the latest pay call receives
 * every result, and gameOrderIds turns an SDK order id back into the game's id.
 */
package com.orange.channel.cnsdk;

import com.orange.core.bean.PayParameterInfo;
import com.orange.core.log.LogUtils;
import com.orange.core.resource.ResourceUtil;
import com.orange.core.utils.ContextUtil;
import com.orange.http.HttpCallback;
import com.orange.sdk.listener.PayResultListener;
import com.orange.task.pay.CreateOrderRequest;
import com.orange.task.pay.OrderStatusRequest;
import com.orange.task.pay.bean.CreateOrderReqBean;
import com.orange.task.pay.bean.CreateOrderResBean;
import com.orange.task.pay.bean.OrderStatusReqBean;
import com.orange.task.pay.bean.OrderStatusResBean;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

/**
 * UC支付：先在SDK服务器创建订单，再调用渠道支付，结果以SDK服务器的订单状态为准
 */
public class UCPayManager {
    private String accountId;
    /**
     * Holds one listener only: a second pay call replaces it, so results for an earlier order go
     * to the newer listener.
     */
    private PayResultListener payResultListener;
    /**
     * SDK订单号 -> 游戏订单号
     */
    private final Map<String, String> gameOrderIds = new HashMap<>();

    /**
     * The holder class creates the instance on first call, and JVM class initialisation makes it
     * one instance across threads.
     */
    public static UCPayManager instance() {
        return UCPayManagerHolder.INSTANCE;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void pay(final PayParameterInfo payParameterInfo, CreateOrderReqBean orderReqBean, PayResultListener listener) {
        payResultListener = listener;
        new CreateOrderRequest().requestHttpRequest(orderReqBean.toJson(), new HttpCallback<CreateOrderResBean>() {
            @Override
            public void requestResult(CreateOrderResBean data) {
                // Any code other than 200, including -1 for a network error, fails before an order
                // id is stored, so the platform order id is null.
                if (data.code != 200) {
                    payFail(null, payParameterInfo.getGameOrderId(), false, "创建订单失败(" + data.code + ")" + data.message);
                    return;
                }
                gameOrderIds.put(data.orderId, payParameterInfo.getGameOrderId());
                // TreeMap keeps the keys sorted, and sign relies on this order: accountId, amount,
                // cpOrderId.
                Map<String, Object> signParams = new TreeMap<>();
                signParams.put("accountId", accountId);
                signParams.put("amount", payParameterInfo.getAmount());
                signParams.put("cpOrderId", data.orderId);
                SDKParams sdkParams = new SDKParams();
                sdkParams.putAll(signParams);
                // signType and sign are added after signing, so they are not part of the signed
                // text.
                sdkParams.put("signType", "MD5");
                sdkParams.put("sign", sign(signParams));
                try {
                    UCGameSdk.defaultSdk().pay(ContextUtil.getGameActivity(), sdkParams);
                } catch (Throwable e) {
                    payFail(data.orderId, payParameterInfo.getGameOrderId(), false, "渠道支付出现异常(" + e.getMessage() + ")");
                }
            }
        });
    }

    /**
     * 按key排序拼接key=value，末尾加上ucSignKey，取MD5
     */
    private static String sign(Map<String, Object> params) {
        // Pairs are joined with no separator between them: accountId=a1, amount=6.00 and
        // cpOrderId=o1 give accountId=a1amount=6.00cpOrderId=o1, followed by the key.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        builder.append(ResourceUtil.findStringByName("ucSignKey"));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros that BigInteger drops, so a digest starting with
            // byte 0x0f still yields 32 hex digits.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 向SDK服务器查询订单是否已支付
     */
    public void checkPayStatus(final String orderId, boolean channelPaySuccess) {
        OrderStatusReqBean reqBean = new OrderStatusReqBean();
        reqBean.orderId = orderId;
        new OrderStatusRequest().requestHttpRequest(reqBean.toJson(), new HttpCallback<OrderStatusResBean>() {
            @Override
            public void requestResult(OrderStatusResBean data) {
                // This is null when the order was not created by pay in this process.
                String gameOrderId = gameOrderIds.get(orderId);
                if (data.code == 200 && data.paid) {
                    if (payResultListener != null) {
                        payResultListener.paymentSuccess(orderId, gameOrderId);
                    }
                } else {
                    // A 200 reply with paid false is reported as unpaid; any other code passes on
                    // the server's message.
                    payFail(orderId, gameOrderId, false, data.code == 200 ? "订单未支付" : data.message);
                }
            }
        });
    }

    /**
     * Logs the reason and tells the listener; every call in this class passes false for
     * duplicateOrderId.
     */
    public void payFail(String platformOrderId, String gameOrderId, boolean duplicateOrderId, String message) {
        LogUtils.e("支付失败：" + message);
        if (payResultListener != null) {
            payResultListener.paymentFail(platformOrderId, gameOrderId, duplicateOrderId);
        }
    }

    private static class UCPayManagerHolder {
        private static final UCPayManager INSTANCE = new UCPayManager();
    }
}
