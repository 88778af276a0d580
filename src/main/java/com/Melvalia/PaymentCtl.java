/*
 * Connects a Unity game to a native payment flow. order passes a product index to PayClass's
 * singleton, and success or fail report the outcome both to the Unity object "Payment" and to
 * GamePurchase's singleton. initFunction stores the activity and context in static fields;
 * isOnline uses only the context it is given.
 */
package com.Melvalia;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.Unity.IAP.GamePurchase;
import com.ixdelin.Runningzombies.egame.PayClass;
import com.unity3d.player.UnityPlayer;

public class PaymentCtl {
    public static Activity activity;
    public static Context context;
    public static void initFunction(Activity activity, Context context){
        PaymentCtl.activity = activity;
        PaymentCtl.context = context;
    }
    public static void order(int index){
        Log.e("TRB","index="+index);
        PayClass.getInstance().pay(index);
    }
    /**
     * Each callback notifies Unity first and then GamePurchase with the matching boolean, so both
     * sides get the same result.
     */
    public static void fail(){
        UnityPlayer.UnitySendMessage("Payment","PayFaid", "");
        GamePurchase.Instance().onPaymentResult(false);
    }
    public static void success(){
        UnityPlayer.UnitySendMessage("Payment","PaySuccess", "");
        GamePurchase.Instance().onPaymentResult(true);
    }
    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When no network is active this is null, so isOnline returns false.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
