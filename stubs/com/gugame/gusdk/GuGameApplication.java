/* Stand-in for the carrier billing SDK's application set-up (com.gugame.gusdk): it only logs. */
package com.gugame.gusdk;

import android.content.Context;
import android.util.Log;

public class GuGameApplication {
    public static void initApp(Context context, String appId, String appKey) {
        Log.i("GuGameApplication", "initApp " + appId + " " + appKey);
    }
}
