// Stand-in for the channel SDK entry point: answers through the receivers' @Subscribe methods
// on the main looper; pay always ends unpaid (event 7, then 8).
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final UCGameSdk SDK = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private volatile boolean initialised;
    private volatile SDKParams lastRoleData;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        Object info = params == null ? null : params.get("gameParams");
        if (!(info instanceof ParamInfo) || ((ParamInfo) info).getGameId() == 0) {
            send(2, "gameId error");
            return;
        }
        initialised = true;
        send(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        if (!initialised) throw new AliNotInitException();
        if (activity == null) throw new AliLackActivityException();
        // Login succeeds at once with a random sid and shows no login screen, unlike the real UC
        // SDK, whose login opens its account window and answers only after the user acts.
        send(4, "sid-" + UUID.randomUUID());
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        SDKParams copy = new SDKParams();
        if (params != null) copy.putAll(params);
        lastRoleData = copy;
    }

    public SDKParams getLastRoleData() {
        return lastRoleData;
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        send(13, null);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        // Exit here posts event 15 straight away with no exit dialog, whereas the real SDK asks
        // the player to confirm first.
        send(15, null);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        OrderInfo order = new OrderInfo((String) params.get("cpOrderId"),
                Float.parseFloat((String) params.get("amount")));
        send(7, order);
        send(8, order);
    }

    private void send(final int event, final Object arg) {
        for (final SDKEventReceiver receiver : receivers) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(receiver, event, arg);
                }
            });
        }
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object arg) {
        for (Method m : receiver.getClass().getDeclaredMethods()) {
            Subscribe s = m.getAnnotation(Subscribe.class);
            if (s == null) continue;
            for (int e : s.event()) {
                if (e != event) continue;
                try {
                    m.setAccessible(true);
                    if (m.getParameterTypes().length == 0) m.invoke(receiver);
                    else m.invoke(receiver, arg);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
    }
}
