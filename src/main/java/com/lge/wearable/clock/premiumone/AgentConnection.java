/*
 * Keeps one process-wide connection to the bio platform helper and makes callers wait until
 * version negotiation ends. The constructor registers the instance as a listener, and a
 * service connection starts negotiation. onNegotiated, onNegotiationFailed or a RemoteException
 * from the request opens the latch that getInstance waits on.
 * disconnect clears the singleton, so a later getInstance builds a new connection.
 */
package com.lge.wearable.clock.premiumone;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.lge.bioitplatform.BPHelper;
import com.lge.bioitplatform.IBPListener;
import com.lge.bioitplatform.VersionNegotiationListener;

import java.util.concurrent.CountDownLatch;

public class AgentConnection implements IBPListener, VersionNegotiationListener {

    private static final String TAG = AgentConnection.class.getSimpleName();
    /**
     * Count 1 until negotiation ends and counts it down; once open it stays open for this instance.
     */
    private final CountDownLatch mConnectionCountdownLatch;

    private static AgentConnection sAgentConnection;
    private final BPHelper mBioPlatformHelper;

    private void waitConnection() {
        try {
            mConnectionCountdownLatch.await();
        } catch (InterruptedException e) {
            // An interrupt while waiting surfaces to the caller as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    private AgentConnection(Context context) {
        mBioPlatformHelper = BPHelper.getInstance(context);
        mConnectionCountdownLatch = new CountDownLatch(1);
        mBioPlatformHelper.registerListener(this);

    }

    /**
     * Waits while holding the class lock, so other callers and disconnect queue behind the first
     * negotiation.
     */
    public static synchronized AgentConnection getInstance(Context context) {
        if (sAgentConnection == null) {
            sAgentConnection = new AgentConnection(context);
        }
        sAgentConnection.waitConnection();
        return sAgentConnection;
    }

    public static BPHelper getHealthHelper(Context context) {
        return getInstance(context).mBioPlatformHelper;
    }

    @Override
    public void onBioITPlatformServiceConnected() {
        try {
            // The result comes back to this instance through onNegotiated or onNegotiationFailed;
            // a RemoteException is logged and ends the wait.
            mBioPlatformHelper.negotiateVersion(0, this);
        } catch (RemoteException e) {
            Log.e(TAG, "negotiateVersion error :" + e.toString());
            mConnectionCountdownLatch.countDown();
        }
    }

    @Override
    public void onNegotiated(int version) {
        mConnectionCountdownLatch.countDown();
    }

    @Override
    public void onNegotiationFailed(int errorResult) {
        Log.w(TAG, "onNegotiatedFailed cause :" + errorResult);
        mConnectionCountdownLatch.countDown();
    }

    public static synchronized Boolean disconnect(Context context) {
        Boolean isDisconnect = false;
        // Acts only once negotiation has finished, so getInstance here returns without waiting.
        // The singleton is cleared only when the unregister succeeds; otherwise the existing
        // instance stays in use.
        if (sAgentConnection.mConnectionCountdownLatch.getCount() == 0) {
            isDisconnect = sAgentConnection.mBioPlatformHelper.unregisterListener(
                    AgentConnection.getInstance(context));
            if (isDisconnect) { sAgentConnection = null; }
        }
        return isDisconnect;
    }

    @Override
    public void onBioDataUpdated(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5,
            int arg6, int arg7, int arg8, int arg9, int arg10) {

    }

    @Override
    public void onBioITPlatformServiceDisconnected() {

    }
}
