/*
 * Reads the Wi-Fi MAC address and asks the event server, by POST, which events are on.
 */
package com.PRILEVO;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Ed_ShowActive {

    public static String getMacAddress(Context context) {
        // The Wi-Fi service is taken from the application context, whatever context is passed.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * Asks the event server for the event status, such as "1,0": character 0 is the web event,
     * character 2 the in-game event. Answers "0" when the server gives no answer.
     */
    public static String showHuoDong(Activity activity) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("ProID", "46");
            params.put("imsi", TelephoneUtils.getIMSI(activity));
            // A null from getChannelID goes through string concatenation and is sent as the text
            // null.
            params.put("ChannelID", "" + TelephoneUtils.getChannelID(activity, "channelId"));
            String res = ApiClient.http_post("http://api.example:9448/xywjAct/huodong/isShow.php", params, null);
            // A null answer (any status but 200) or a blank one falls through to "0", as does any
            // exception, which is only logged.
            if (res != null && !"".equals(res.trim())) {
                return res.trim();
            }
        } catch (Exception e) {
            Log.i("", "apple-huoDong-e=" + e);
        }
        return "0";
    }
}
