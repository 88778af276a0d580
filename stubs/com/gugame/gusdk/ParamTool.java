/* Stand-in for the billing SDK's parameter reader (com.gugame.gusdk): the value is gugame.num. */
package com.gugame.gusdk;

import android.content.Context;

public class ParamTool {
    public static String numFormat(Context context) {
        return System.getProperty("gugame.num", "0");
    }
}
