/* Stand-in for the packer's helper (com.secneo.mmb.Helper): it only logs. */
package com.secneo.mmb;

import android.content.Context;
import android.util.Log;

public class Helper {
    public static void install(Context context) {
        Log.i("Helper", "install");
    }
}
