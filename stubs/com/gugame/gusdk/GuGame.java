/*
 * Stand-in for the carrier billing SDK (com.gugame.gusdk.GuGame): not the SDK, called members
 * only. Its config comes from system properties (gugame.kong, gugame.drop, gugame.happiness,
 * gugame.mianfei, gugame.c1). Carrier billing answers unpaid unless a test calls answerPaid.
 */
package com.gugame.gusdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class GuGame {
    private static final String TAG = "GuGame";
    private static GuGame instance;
    private static boolean paid;
    public static int c1;
    private Activity activity;

    public static synchronized GuGame getInstance() {
        if (instance == null) {
            instance = new GuGame();
        }
        return instance;
    }

    /** For a test's own call only: makes carrier billing answer paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public void init(Activity activity, Context context, boolean a, boolean b, BuyInfoCallback callback) {
        this.activity = activity;
        c1 = Integer.getInteger("gugame.c1", 0);
        Log.i(TAG, "init c1=" + c1);
        int[] kong = config("gugame.kong");
        if (kong != null) {
            callback.setKong(kong[0], kong[1], kong[2], kong[3]);
        }
        int[] drop = config("gugame.drop");
        if (drop != null) {
            callback.setdrop(drop[0], drop[1], drop[2]);
        }
        int[] happiness = config("gugame.happiness");
        if (happiness != null) {
            callback.setHappiness(happiness[0], happiness[1], happiness[2]);
        }
        int[] mianFei = config("gugame.mianfei");
        if (mianFei != null) {
            callback.setMianFei(mianFei[0]);
        }
    }

    private static int[] config(String name) {
        String value = System.getProperty(name);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i].trim());
        }
        return numbers;
    }

    public void pay(String paycode, boolean flag, GuGameCallback callback, OtherSDKCallback other) {
        Log.i(TAG, "pay " + paycode + (paid ? " paid" : " unpaid"));
        answer(callback);
    }

    public void UnicomCommand(GuGameCallback callback) {
        Log.i(TAG, "UnicomCommand" + (paid ? " paid" : " unpaid"));
        answer(callback);
    }

    private static void answer(GuGameCallback callback) {
        if (paid) {
            callback.paySusses();
        } else {
            callback.payFaild();
        }
    }

    /** Hands the payment to the other SDK with a transaction id made here. */
    public void pay(String paycode, GuGameCallback callback, OtherSDKCallback other) {
        String transid = "GU" + System.currentTimeMillis();
        Log.i(TAG, "pay " + paycode + " through the other SDK, transid " + transid);
        other.pay(paycode, transid);
    }

    public void otherExit(OtherSDKCallback other) {
        other.orherExit();
    }

    public void GuGameExit() {
        Log.i(TAG, "GuGameExit");
        activity.finish();
    }

    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public void otherTj(int event) {
        Log.i(TAG, "otherTj " + event);
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }
}
