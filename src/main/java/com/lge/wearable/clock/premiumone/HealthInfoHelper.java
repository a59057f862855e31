/*
 * Today's health values for the health sub-dial. The constructor starts BioInitThread, which
 * hands the bio platform helper back on the main looper as message 100; until then the updates do
 * nothing. updateStep and updateDistanceUnit run on the face's fetch thread; the getters give what
 * they read last.
 */
package com.lge.wearable.clock.premiumone;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.lge.bioitplatform.BPHelper;

public class HealthInfoHelper {
    public static final int DEFAULT_DISTANCE_UNIT_KM = 0;
    public static final int DEFAULT_DISTANCE_UNIT_MI = 1;
    private static final String TAG = HealthInfoHelper.class.getSimpleName();

    private final Context mContext;
    private volatile BPHelper mHealthHelper;
    private volatile ExerciseData mExerciseData;
    // The same placeholders as CurrentValueChrono's until the first read.
    private volatile int mGoalType = 2;
    private volatile int mGoalValue = Integer.MAX_VALUE;
    private volatile int mDistanceUnit = -1;

    public HealthInfoHelper(Context context) {
        mContext = context;
        new BioInitThread(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    mHealthHelper = (BPHelper) msg.obj;
                }
            }
        }).start();
    }

    public void updateStep() {
        BPHelper helper = mHealthHelper;
        if (helper == null) {
            return;
        }
        try {
            BPHelper.HealthService service = helper.getHealthService();
            ExerciseData exerciseData = new ExerciseData();
            exerciseData.setTimestamp(System.currentTimeMillis());
            exerciseData.setValue(service.getTodaySteps(), service.getTodayCalories(), service.getTodayDistance());
            mGoalValue = service.getGoalValue();
            mGoalType = service.getGoalType();
            mExerciseData = exerciseData;
        } catch (RemoteException e) {
            Log.e(TAG, "updateStep error :" + e);
        }
    }

    public void updateDistanceUnit() {
        BPHelper helper = mHealthHelper;
        if (helper == null) {
            return;
        }
        try {
            mDistanceUnit = helper.getHealthService().getDistanceUnit();
        } catch (RemoteException e) {
            Log.e(TAG, "updateDistanceUnit error :" + e);
        }
    }

    public int getGoalValue() {
        return mGoalValue;
    }

    /** 1 calories, 2 steps, 3 distance. */
    public int getGoalType() {
        return mGoalType;
    }

    /** Today's value for the goal type, or -1 before anything has been read. */
    public int getCurrentTypeValue() {
        ExerciseData exerciseData = mExerciseData;
        if (exerciseData == null) {
            return -1;
        }
        switch (mGoalType) {
            case 1:
                return exerciseData.getKcalValue();
            case 3:
                return exerciseData.getDistValue();
            default:
                return exerciseData.getStepValue();
        }
    }

    public int getDistanceUnit() {
        return mDistanceUnit;
    }

    /** Disconnects from the bio platform, once its helper has arrived. */
    public void release() {
        if (mHealthHelper != null) {
            AgentConnection.disconnect(mContext);
        }
    }

    /** Notification id 1 asks the user to set a profile in the health app. */
    public static void showProfileSettingPeekCard(Context context) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.profile_noti_title))
                .setContentText(context.getString(R.string.profile_noti_text))
                .build();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, notification);
    }
}
