/*
 * Drives PayClass through its payment bridge and its config callback, then checks what reaches the
 * GuGame, otherClass and Unity logs, the toasts and the activity's getters. The log is reset after
 * setup and before each order, so each assertion sees only that step's messages.
 */
package com.ixdelin.Runningzombies.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import com.Melvalia.PaymentCtl;
import com.gugame.gusdk.BuyInfoCallback;
import com.gugame.gusdk.GuGame;
import com.gugame.othersdk.otherClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PayClassTest {
    private UnityPlayerActivity activity;
    /**
     * The config callback PayClass registers; the tests call its setKong, setdrop and setHappiness
     * directly.
     */
    private final BuyInfoCallback config = PayClass.setBuyInfoCallback;

    @Before
    public void start() throws InterruptedException {
        Set<Thread> before = AppStart.threads();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AppStart.settle(before);
        ShadowLog.reset();
    }

    private static void order(int code) {
        ShadowLog.reset();
        PaymentCtl.order(code);
        // Runs what the order posted to the main looper, so its results are logged before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paymentBridgeSplitsCodesBetweenTheTwoSdks() {
        // Code 5 goes to GuGame, which fails, and Unity gets PayFaid.
        order(5);
        assertEquals(Arrays.asList("pay 5 unpaid"), Logs.of("GuGame"));
        assertEquals(Arrays.asList("Payment.PayFaid: "), Logs.of("Unity"));
        // 105 goes to otherClass as pay code 5 with a GU-prefixed number, and GuGame logs otherTj
        // 30 for the failure.
        order(105);
        assertTrue(Logs.of("otherClass").get(0).matches("pay 5 GU\\d+ unpaid"));
        assertEquals(Arrays.asList("Payment.PayFaid: "), Logs.of("Unity"));
        assertTrue(Logs.of("GuGame").contains("otherTj 30"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // 117 reaches neither SDK and tells Unity nothing.
        order(117);
        assertEquals(Collections.emptyList(), Logs.of("GuGame"));
        assertEquals(Collections.emptyList(), Logs.of("otherClass"));
        assertEquals(Collections.emptyList(), Logs.of("Unity"));
        // 17 is sent as UnicomCommand rather than as an ordinary pay call.
        order(17);
        assertEquals(Arrays.asList("UnicomCommand unpaid"), Logs.of("GuGame"));
        assertEquals(Arrays.asList("Payment.PayFaid: "), Logs.of("Unity"));
    }

    @Test
    public void otherSdkResultsReachUnityWithTheirEventsAndCancelFails() {
        // The finally restores unpaid answers, so later tests see failures again.
        otherClass.answerPaid(true);
        try {
            order(105);
        } finally {
            otherClass.answerPaid(false);
        }
        assertEquals(Arrays.asList("Payment.PaySuccess: "), Logs.of("Unity"));
        assertTrue(Logs.of("GuGame").contains("otherTj 20"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        ShadowLog.reset();
        // A cancel from otherClass logs otherTj 40, and both cancels report PayFaid.
        PayClass.guGameOtherCallback.payCancal();
        PayClass.guGameCallback.payCancal();
        assertEquals(Arrays.asList("otherTj 40"), Logs.of("GuGame"));
        assertEquals(Arrays.asList("Payment.PayFaid: ", "Payment.PayFaid: "), Logs.of("Unity"));
    }

    @Test
    public void setKongMapsBuyButtonAndBuyInfoAndKeepsUnknownValues() {
        // Each row is {button, Buy, ScreenControl}; row {3, 0, 1} calls setKong(8, 3, 9, 0) and
        // expects TouShu 8, Buy 0 and ScreenControl 1.
        int[][] buttons = {{0, 0, 0}, {1, 1, 0}, {2, 2, 0}, {3, 0, 1}, {4, 2, 1}};
        for (int[] button : buttons) {
            activity.setScreen(0);
            config.setKong(button[0] + 5, button[0], 9, 0);
            assertEquals(button[0] + 5, activity.TouShu());
            assertEquals(button[1], activity.Buy());
            assertEquals(button[2], activity.ScreenControl());
        }
        // Button 5 is unknown, so Buy keeps the 2 from the last row.
        config.setKong(0, 5, 9, 0);
        assertEquals(2, activity.Buy());
        // Rows are {info, ShowTip, ShowTipHD}, with info passed as setKong's third argument.
        int[][] infos = {{0, 0, 0}, {1, 1, 0}, {2, 1, 1}};
        for (int[] info : infos) {
            config.setKong(0, 1, info[0], 0);
            assertEquals(info[1], activity.ShowTip());
            assertEquals(info[2], activity.ShowTipHD());
        }
        // Info 3 is unknown, so both keep the 1 from the last row.
        config.setKong(0, 1, 3, 0);
        assertEquals(1, activity.ShowTip());
        assertEquals(1, activity.ShowTipHD());
    }

    @Test
    public void setdropSetsDropsByAvaAndFreeForTwo() {
        config.setdrop(1, 0, 1);
        // drops lists DropA to DropE in order, so setdrop(1, 0, 1) gives 1, 0, 1, 1, 1.
        assertEquals(Arrays.asList(1, 0, 1, 1, 1), drops());
        activity.setDropFree(1);
        // After setDropFree(1), setdrop(2, 1, 0) leaves drop-free at 0.
        config.setdrop(2, 1, 0);
        assertEquals(0, activity.getDropFree());
        assertEquals(Arrays.asList(1, 1, 0, 0, 0), drops());
        // Rows are {ava, DropC, DropD, DropE}; the first two arguments are 0, so DropA and DropB
        // stay 0.
        int[][] avas = {{2, 1, 0, 0}, {3, 1, 0, 1}, {4, 1, 1, 0}, {5, 1, 1, 0}};
        for (int[] ava : avas) {
            config.setdrop(0, 0, ava[0]);
            assertEquals(Arrays.asList(0, 0, ava[1], ava[2], ava[3]), drops());
        }
    }

    private java.util.List<Integer> drops() {
        return Arrays.asList(activity.DropA(), activity.DropB(), activity.DropC(), activity.DropD(), activity.DropE());
    }

    @Test
    public void setHappinessSetsNewHandProtectionAndSpecialCancel() {
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        // A SIM serial is set, because the last step shows that a missing one changes NewHand.
        shadowOf(telephony).setSimSerialNumber("89860000000000000001");
        try {
            config.setHappiness(1, 0, 0);
            assertEquals(0, activity.NewHand());
            assertEquals(0, activity.PaymentForCancel());
            config.setHappiness(2, 0, 0);
            assertEquals(1, activity.NewHand());
            config.setHappiness(0, 2, 0);
            assertEquals(1, activity.NewHand());
            // c1 is static and shared, so the finally puts it back to 0 for the other tests.
            GuGame.c1 = 3;
            // With c1 at 3, setHappiness(0, 0, 0) turns NewHand off and PaymentForCancel on.
            config.setHappiness(0, 0, 0);
            assertEquals(0, activity.NewHand());
            assertEquals(1, activity.PaymentForCancel());
            shadowOf(telephony).setSimSerialNumber(null);
            // Without a SIM serial, the same call gives NewHand 1.
            config.setHappiness(0, 0, 0);
            assertEquals(1, activity.NewHand());
        } finally {
            GuGame.c1 = 0;
        }
    }
}
