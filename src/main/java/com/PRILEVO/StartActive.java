/*
 * Opens the event page in a WebViewDialog whose address carries the device's IMSI, channel and
 * product id as a query.
 */
package com.PRILEVO;

import android.app.Activity;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class StartActive {

    // 打开活动页面; Unity从自己的线程调用, 对话框在UI线程打开
    public static void start(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // LinkedHashMap keeps insertion order in the query, imsi then ChannelID then
                    // ProID, and the page's test compares the whole address.
                    Map<String, Object> params = new LinkedHashMap<String, Object>();
                    params.put("imsi", TelephoneUtils.getIMSI(activity));
                    params.put("ChannelID", "" + TelephoneUtils.getChannelID(activity, "channelId"));
                    params.put("ProID", "46");
                    String url = "http://api.example:9448/xywjAct/index.php?" + ApiClient.formEncode(params);
                    new WebViewDialog(activity, url).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
