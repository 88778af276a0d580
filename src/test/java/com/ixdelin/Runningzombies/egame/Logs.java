/*
 * Reads back what ShadowLog captured, giving only the message texts in the order they were logged.
 */
package com.ixdelin.Runningzombies.egame;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The messages logged on a tag; on "Unity", what the game received. */
public class Logs {
    public static List<String> of(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Tag and priority are dropped.
            messages.add(item.msg);
        }
        return messages;
    }
}
