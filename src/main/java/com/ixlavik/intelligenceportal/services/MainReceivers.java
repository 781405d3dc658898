package com.ixlavik.intelligenceportal.services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ixlavik.intelligenceportal.step.UserPresentReceiver;

/**
 * Registers the receivers the app keeps while it runs: the screen-unlock receiver that brings the
 * main screen back. Registering twice is ignored.
 */
public class MainReceivers {
    public static UserPresentReceiver userPresentReceiver;

    public static void register(Context context) {
        if (userPresentReceiver != null) {
            return;
        }
        userPresentReceiver = new UserPresentReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        if (Build.VERSION.SDK_INT >= 33) {
            context.getApplicationContext().registerReceiver(userPresentReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(userPresentReceiver, filter);
        }
    }
}
