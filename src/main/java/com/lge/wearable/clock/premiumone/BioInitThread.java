/*
 * Worker thread that waits for the bio platform connection and prompts for a user profile when
 * none is set. It then posts the helper back to the given handler as message 100.
 */
package com.lge.wearable.clock.premiumone;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.lge.bioitplatform.BPHelper;

public class BioInitThread extends Thread {
    private String TAG = BioInitThread.class.getSimpleName();
    private Context context;
    private Handler handler;
    private BPHelper healthHelper;

    public BioInitThread(Context context,Handler handler){
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        // Runs here, off the caller's thread, because getHealthHelper blocks until negotiation
        // completes.
        healthHelper = AgentConnection.getHealthHelper(context);

        // Starts true, so a RemoteException skips the profile prompt; a zero result counts as no
        // profile.
        boolean isProfileEntered = true;
        try {
            isProfileEntered = healthHelper.getHealthService().getUserProfile().result != 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (!isProfileEntered){
            HealthInfoHelper.showProfileSettingPeekCard(context);
        }

        handler.sendMessage(handler.obtainMessage(100,healthHelper));

    }
}
