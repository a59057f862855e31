/*
 * Stand-in for the watch's bio platform service (a device service, not here): the listener that
 * BPHelper reports the service's connection and data to.
 */
package com.lge.bioitplatform;

public interface IBPListener {
    void onBioITPlatformServiceConnected();

    void onBioITPlatformServiceDisconnected();

    void onBioDataUpdated(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5,
            int arg6, int arg7, int arg8, int arg9, int arg10);
}
