/*
 * Checks that UMeng_SDK's StartLevel, FinishLevel and FailLevel each log on the "Umengs" tag as
 * kinds 1, 2 and 3 with the level passed, in call order.
 */
package com.Melvalia;

import static org.junit.Assert.assertEquals;

import com.ixdelin.Runningzombies.egame.Logs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UMeng_SDKTest {
    @Test
    public void levelEventsReachAnalyticsWithTheirKind() {
        UMeng_SDK.StartLevel("3");
        UMeng_SDK.FinishLevel("4");
        UMeng_SDK.FailLevel("5");
        assertEquals(Arrays.asList("UmengLevel 1 3", "UmengLevel 2 4", "UmengLevel 3 5"), Logs.of("Umengs"));
    }
}
