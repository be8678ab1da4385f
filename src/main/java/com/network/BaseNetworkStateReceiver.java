/*
 * Listens for connectivity-change broadcasts, keeps whether a network is up and its type in static
 * fields, and passes each change on to registered observers. registerNetworkStateReceiver
 * registers one shared receiver on the application context. onReceive updates those fields and
 * then calls notifyObserver, which calls onConnect or onDisconnect on each non-null observer.
 * isNetworkAvailable and getAPNType only read the stored fields, so they give false and null until
 * the first broadcast arrives.
 */
package com.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import java.util.ArrayList;

public class BaseNetworkStateReceiver extends BroadcastReceiver {

    /**
     * 自定义广播接收者，监听网络连接变化情况，当变化时，
     * 采取相应的措施。
     *
     * 实际使用中，该类通常用来作为基类，具体业务模块只需
     * 处理网络变化情况具体的业务逻辑。
     *
     */
    /**
     * 网络类型
     */
    private static   BaseNetworkUtils.NetType netType;
    private static final String ANDROID_NET_CHANGE_ACTION = ConnectivityManager.CONNECTIVITY_ACTION;
    private static  boolean networkAvailable = false;
    /**
     * Static and shared by all instances; add does not check for duplicates, so an observer
     * registered twice is notified twice and needs two removals.
     */
    private static  ArrayList<BaseNetChangeObserver> lstNetChangeObserver = new ArrayList<>();
    private static BroadcastReceiver receiver;

    /**
     * 只允许注册/注销一次实例，当注册后则需要注销
     *
     * @return
     */
    private static BroadcastReceiver getReceiver() {
        // Creates the instance lazily, so unRegisterNetworkStateReceiver can hand the same object
        // to unregisterReceiver.
        if (receiver == null) {
            receiver = new BaseNetworkStateReceiver();
        }
        return receiver;
    }

    /**
     * BroadcastReceiver 实现类，当网络变化时这里会进行相应的处理。
     * 当网络变化时，改变网络状态的判定值，以告知发送请求时哪些
     * 网络可以用，哪些不能用，如果网络断开连接等。
     */
    public void onReceive(Context context, Intent intent) {
        // Records whichever instance received the broadcast, so a later unregister call targets
        // that instance.
        receiver = BaseNetworkStateReceiver.this;
        String action = intent.getAction();
        if (action.equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION)) {
            Log.i("NetworkState", "Network state is changed");
            if (!BaseNetworkUtils.isNetworkAvailable(context)) {
                Log.i("NetworkState", "");
                // netType keeps its last value here, so getAPNType still reports the previous type
                // while disconnected.
                networkAvailable = false;
            } else {
                netType = BaseNetworkUtils.getAPNType(context);
                networkAvailable = true;
            }
            // Runs after the fields are updated, so observers that call isNetworkAvailable see the
            // new state.
            notifyObserver();
        }
    }

    /**
     * 注册网络变化广播
     *
     * @param mContext
     */
    public static void registerNetworkStateReceiver(Context mContext) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ANDROID_NET_CHANGE_ACTION);
        Context context = mContext.getApplicationContext();
        context.registerReceiver(getReceiver(), filter);
    }

    /**
     * 这里使用反注册的方式,注意
     *
     * @param mContext
     */
    public static void unRegisterNetworkStateReceiver(Context mContext) {
        // Does nothing before the first register. receiver is not cleared afterwards, so a second
        // call reaches unregisterReceiver again, and the IllegalArgumentException it throws is
        // only printed.
        if (receiver != null) {
            try {
                Context context = mContext.getApplicationContext();
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送请求时用于判断网络状态，并告知用户无可用网络。
     *
     * @return
     */
    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    /**
     * 判断网络类型
     *
     * @return
     */
    public static BaseNetworkUtils.NetType getAPNType() {
        return netType;
    }

    /**
     * 通应该观察者，当有网络变化时则通知所有注册的观察者
     */
    private void notifyObserver() {
        // The list is walked with a for-each loop, so an observer that registers or removes
        // observers from inside its callback causes a ConcurrentModificationException.
        for (BaseNetChangeObserver observer : lstNetChangeObserver) {
            if (observer != null) {
                if (isNetworkAvailable()) {
                    observer.onConnect(netType);
                } else {
                    observer.onDisconnect();
                }
            }
        }
    }

    /**
     * 注册网络连接观察者
     *
     * @param observer
     */
    public static void registerObserver(BaseNetChangeObserver observer) {
        if (lstNetChangeObserver == null) {
            lstNetChangeObserver = new ArrayList<>();
        }
        lstNetChangeObserver.add(observer);
    }

    /**
     * 清除网络观察者
     *
     * @param observer
     */
    public static void removeRegisterObserver(BaseNetChangeObserver observer) {
        if (lstNetChangeObserver != null) {
            lstNetChangeObserver.remove(observer);
        }
    }

}
