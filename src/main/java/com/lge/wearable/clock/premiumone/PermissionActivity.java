/*
 * Asks for the calendar permission; when the user grants it, tells the date dial by broadcast.
 */
package com.lge.wearable.clock.premiumone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Runs only to ask for the calendar permission: onCreate makes the request and
 * onRequestPermissionsResult ends the activity, so it shows nothing of its own.
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_READ_CALENDAR = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(new String[] {Manifest.permission.READ_CALENDAR}, REQUEST_READ_CALENDAR);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, or an empty result array, sends no broadcast; the activity finishes on every
        // answer, granted or not.
        if (requestCode == REQUEST_READ_CALENDAR && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendBroadcast(new Intent("com.lge.wearable.watchface.calendar.app.action_permission_granted"));
        }
        finish();
    }
}
