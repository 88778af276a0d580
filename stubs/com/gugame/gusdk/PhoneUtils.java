/*
 * Stand-in for the billing SDK's phone helper (com.gugame.gusdk): the carrier from the SIM
 * operator code, 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 any other or none.
 */
package com.gugame.gusdk;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {
    public static int getProvidersType(Context context) {
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
