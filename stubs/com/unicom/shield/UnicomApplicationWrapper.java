/* Stand-in for the carrier's application wrapper (com.unicom.shield): its onCreate only logs. */
package com.unicom.shield;

import android.app.Application;
import android.util.Log;

public class UnicomApplicationWrapper extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("UnicomApplicationWrapper", "onCreate");
    }
}
