/* Stand-in for the SDK's analytics service (com.gugame.gusdk.Umengs): it logs the level event. */
package com.gugame.gusdk;

import android.util.Log;

public class Umengs {
    /** kind: 1 level started, 2 finished, 3 failed. */
    public static void UmengLevel(int kind, String level) {
        Log.i("Umengs", "UmengLevel " + kind + " " + level);
    }
}
