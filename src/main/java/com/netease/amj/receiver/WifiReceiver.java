/*
 * Handles Wi-Fi broadcasts by action: signal-strength changes and connect or disconnect events are
 * only logged, while the Wi-Fi radio being switched on or off is logged and also passed to an
 * optional listener as a boolean. The listener lives in one field set through the setter, so only
 * broadcasts that arrive after it is set reach it. With no listener set, on/off changes are just
 * logged.
 */
package com.netease.amj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiReceiver extends BroadcastReceiver {
    /**
     * Told only about radio on/off changes; may stay null, in which case those changes are only
     * logged.
     */
    private WifiStatusChangeListener listener;
    private final static String TAG = "wifiReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
            Log.i(TAG, "wifi信号强度变化");
        }

        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Only DISCONNECTED and CONNECTED are handled; in-between states such as CONNECTING
            // match neither branch and are ignored.
            if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                Log.i(TAG, "wifi断开");
            } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                // The SSID comes from the system WifiManager's current connection info, not from
                // the broadcast's extras.
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                Log.i(TAG, "连接到网络 " + wifiManager.getConnectionInfo().getSSID());
            }
        }

        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra defaults to DISABLED, so the listener would be told false; ENABLING
            // and DISABLING match neither branch and are ignored.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                if (listener != null) {
                    listener.onChange(false);
                }
                Log.i(TAG, "系统关闭wifi");
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                if (listener != null) {
                    listener.onChange(true);
                }
                Log.i(TAG, "系统开启wifi");
            }
        }
    }

    public void setWifiStatusChangeListener(WifiStatusChangeListener listener){
        this.listener = listener;
    }

    public interface WifiStatusChangeListener{
        /**
         * isOpen is true for WIFI_STATE_ENABLED and false for WIFI_STATE_DISABLED.
         */
        void onChange(boolean isOpen);
    }
}
