/*
 * Stand-in for the other billing SDK (com.gugame.othersdk.otherClass): not the SDK, called
 * members only. Billing answers unpaid unless a test calls answerPaid.
 */
package com.gugame.othersdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class otherClass {
    private static final String TAG = "otherClass";
    private static otherClass instance;
    private static boolean paid;

    public static synchronized otherClass getInstance() {
        if (instance == null) {
            instance = new otherClass();
        }
        return instance;
    }

    /** For a test's own call only: makes billing answer paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public void init(Context context) {
        Log.i(TAG, "init");
    }

    public void init(Context context, Activity activity) {
        Log.i(TAG, "init with activity");
    }

    public void pay(String paycode, String transid, GuGameOtherCallback callback) {
        Log.i(TAG, "pay " + paycode + " " + transid + (paid ? " paid" : " unpaid"));
        if (paid) {
            callback.paySusses();
        } else {
            callback.payFaild("unpaid");
        }
    }

    public void otherExit(GuGameOtherExitCallback callback) {
        callback.GuGameExit();
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPuase() {
        Log.i(TAG, "onPause");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }
}
