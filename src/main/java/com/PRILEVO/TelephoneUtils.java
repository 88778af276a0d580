/*
 * Thin lookups of device identifiers through TelephonyManager and of the app's own manifest
 * meta-data.
 */
package com.PRILEVO;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class TelephoneUtils {

    public static String getIMEI(Context context) {
        return getTelephonyManager(context).getDeviceId();
    }

    public static String getIMSI(Context context) {
        return getTelephonyManager(context).getSubscriberId();
    }

    // 清单里该key的meta-data, 如渠道号
    public static String getChannelID(Context context, String key) {
        try {
            // GET_META_DATA is needed, or metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns any value into text, so numeric meta-data such as 10001 comes
            // back as "10001" and an absent key as "null".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            // Null only when the app's own package can't be found.
            return null;
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
