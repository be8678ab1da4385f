/*
 * Base observer whose connect and disconnect callbacks do nothing until overridden.
 */
package com.network;

public class BaseNetChangeObserver {

    /**
     * 网络连接回调
     *
     * @param type
     */
    public void onConnect(BaseNetworkUtils.NetType type) {
    }

    /**
     * 没有连接网络
     */
    public void onDisconnect() {
    }

}
