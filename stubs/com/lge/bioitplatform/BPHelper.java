/*
 * Stand-in for the watch's bio platform service (a device service, not here). The service is there
 * at once: registering a listener reports it connected, and a version request is answered through
 * its listener, as negotiated unless a test sets an error. The health service holds only the values that the start or a test sets on it.
 */
package com.lge.bioitplatform;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class BPHelper {
    private static BPHelper sInstance;
    private final List<IBPListener> mListeners = new ArrayList<>();
    private final HealthService mHealthService = new HealthService();
    private volatile int mNegotiationError;

    public static synchronized BPHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BPHelper();
        }
        return sInstance;
    }

    public void registerListener(IBPListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
        listener.onBioITPlatformServiceConnected();
    }

    public boolean unregisterListener(IBPListener listener) {
        synchronized (mListeners) {
            return mListeners.remove(listener);
        }
    }

    /** Later version requests fail with this error, or throw a RemoteException for -1; 0 lets them pass. */
    public void setNegotiationError(int error) {
        mNegotiationError = error;
    }

    public void negotiateVersion(int version, VersionNegotiationListener listener) throws RemoteException {
        if (mNegotiationError == -1) {
            throw new RemoteException("bio platform service died");
        } else if (mNegotiationError != 0) {
            listener.onNegotiationFailed(mNegotiationError);
        } else {
            listener.onNegotiated(version);
        }
    }

    public HealthService getHealthService() {
        return mHealthService;
    }

    public static class UserProfile {
        /** Non-zero when the user has entered a profile. */
        public int result;
    }

    /** Today's exercise (kcal in calories, distance in metres), the goal and the distance unit. */
    public static class HealthService {
        private volatile int mProfileResult;
        private volatile int mSteps, mCalories, mDistance;
        private volatile int mGoalType, mGoalValue, mDistanceUnit;

        public void setUserProfile(boolean entered) {
            mProfileResult = entered ? 1 : 0;
        }

        public void setToday(int steps, int calories, int metres) {
            mSteps = steps;
            mCalories = calories;
            mDistance = metres;
        }

        public void setGoal(int type, int value) {
            mGoalType = type;
            mGoalValue = value;
        }

        public void setDistanceUnit(int unit) {
            mDistanceUnit = unit;
        }

        public UserProfile getUserProfile() throws RemoteException {
            UserProfile profile = new UserProfile();
            profile.result = mProfileResult;
            return profile;
        }

        public int getTodaySteps() throws RemoteException {
            return mSteps;
        }

        public int getTodayCalories() throws RemoteException {
            return mCalories;
        }

        public int getTodayDistance() throws RemoteException {
            return mDistance;
        }

        public int getGoalType() throws RemoteException {
            return mGoalType;
        }

        public int getGoalValue() throws RemoteException {
            return mGoalValue;
        }

        public int getDistanceUnit() throws RemoteException {
            return mDistanceUnit;
        }
    }
}
