/*
 * Robolectric tests that run UnityPlayerActivity and its application object against the SDK
 * classes they call, and check what reached each SDK through the messages those classes log. Most
 * tests build the activity with start(), which records the threads from AppStart.threads before
 * Robolectric setup and passes them to AppStart.settle afterwards. The tests then call the
 * activity's public methods and read a tag's entries back with Logs.of. SDK switches come from
 * system properties and static answerPaid flags, which each test sets and then restores in a
 * finally block.
 */
package com.ixdelin.Runningzombies.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.Unity.IAP.GamePurchase;
import com.example.api.EventServer;
import com.gugame.gusdk.GuGame;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards; only the event status
     * test writes a data file here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by start() so that a test can drive later lifecycle steps, such as pause and resume, on
     * the same activity.
     */
    private ActivityController<UnityPlayerActivity> controller;

    @BeforeClass
    public static void eventServer() throws Exception {
        EventServer.start();
    }

    /**
     * Builds the activity with Robolectric's setup (create, start, postCreate, resume, visible)
     * and keeps its controller.
     */
    private UnityPlayerActivity start() throws InterruptedException {
        Set<Thread> before = AppStart.threads();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        AppStart.settle(before);
        return controller.get();
    }

    @Test
    public void startShowsUnityFullScreenAndInitsPaymentTwoSecondsLater() throws Exception {
        // Unlike start(), this test passes the thread set to AppStart.settle only at the end,
        // after the delayed init has been checked.
        Set<Thread> before = AppStart.threads();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertTrue(shadowOf(activity).getContentView() instanceof UnityPlayer);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("0", StartApplication.abc);
        // Each Unity entry has the form object.method: argument, as UnityPlayer.UnitySendMessage
        // logs it.
        assertEquals(Arrays.asList("UICommunicator.SetAddcharacters: 0"), Logs.of("Unity"));
        assertEquals(Arrays.asList("initApp YOUR_APP_ID YOUR_APP_KEY"), Logs.of("GuGameApplication"));
        // idle() runs only the tasks already due on the main looper's clock, so an empty PlayClass
        // log shows that the payment init is posted with a delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Logs.of("PlayClass").isEmpty());
        // Moving the clock on two seconds runs the delayed task, which logs the init result under
        // PlayClass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("init have success"), Logs.of("PlayClass"));
        AppStart.settle(before);
    }

    @Test
    public void carrierWrapperStartsOnlyWithChinaUnicomSim() {
        // Robolectric created this application and ran onCreate before the test; with the default
        // SIM operator, that first onCreate logged nothing from the wrapper.
        StartApplication app = (StartApplication) RuntimeEnvironment.getApplication();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        assertTrue(Logs.of("UnicomApplicationWrapper").isEmpty());
        // PhoneUtils maps 46001 to 2 (China Unicom), so this onCreate reaches the wrapper and logs
        // once.
        shadowOf(telephony).setSimOperator("46001");
        app.onCreate();
        assertEquals(Arrays.asList("onCreate"), Logs.of("UnicomApplicationWrapper"));
        // PhoneUtils maps 46000 to 1 (China Mobile); the count staying at one shows the wrapper is
        // skipped for the other carriers.
        shadowOf(telephony).setSimOperator("46000");
        app.onCreate();
        assertEquals(1, Logs.of("UnicomApplicationWrapper").size());
    }

    @Test
    public void sdkConfigSetsTheSwitchesThatUnityReads() throws Exception {
        // GuGame.init splits this on commas and calls setKong(touguan 1, buyButton 3, buyInfo 1,
        // buySound 0); the expected values below follow from those four arguments.
        System.setProperty("gugame.kong", "1,3,1,0");
        try {
            UnityPlayerActivity activity = start();
            assertEquals(0, activity.Buy());
            assertEquals(1, activity.ScreenControl());
            assertEquals(1, activity.ShowTip());
            assertEquals(0, activity.ShowTipHD());
            assertEquals(1, activity.TouShu());
        } finally {
            // Cleared so that GuGame.init in later tests finds no gugame.kong and skips setKong.
            System.clearProperty("gugame.kong");
        }
    }

    @Test
    public void orderFinishesWithItsPayCodeAndTradeId() throws Exception {
        UnityPlayerActivity activity = start();
        activity.Order(5);
        activity.Order(3);
        // Lets anything the two orders posted to the main looper run before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> unity = Logs.of("Unity");
        // Entry 0 is the startup SetAddcharacters. Each order then adds a PayFaid with an empty
        // argument and an OnBillingFinish of payCode@tradeId, because billing answers unpaid
        // unless answerPaid(true) was called.
        assertEquals("Payment.PayFaid: ", unity.get(1));
        assertTrue(unity.get(2).matches("UICommunicator\\.OnBillingFinish: 5@\\w+"));
        assertEquals("Payment.PayFaid: ", unity.get(3));
        assertTrue(unity.get(4).matches("UICommunicator\\.OnBillingFinish: 3@\\w+"));
        // The text after @ is the second order's trade id; it must differ from the first order's
        // id and match the one logged under liny with the fail code.
        String tradeId = unity.get(4).split("@")[1];
        assertFalse(unity.get(2).endsWith(tradeId));
        assertTrue(Logs.of("liny").contains("onBillingFinish code=" + GamePurchase.BILLING_FAIL
                + " payCode=3 tradeId=" + tradeId));
    }

    @Test
    public void paidOrderFinishesWithTheSuccessCode() throws Exception {
        UnityPlayerActivity activity = start();
        // paid is a static flag, so it is reset in finally to keep later tests on the unpaid
        // answer.
        GuGame.answerPaid(true);
        try {
            activity.Order(8);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            GuGame.answerPaid(false);
        }
        // Entry 1 follows the startup entry; with billing answering paid, it is PaySuccess instead
        // of PayFaid.
        assertEquals("Payment.PaySuccess: ", Logs.of("Unity").get(1));
        assertTrue(Logs.of("liny").get(2).startsWith("onBillingFinish code=" + GamePurchase.BILLING_SUCCESS + " payCode=8 "));
    }

    @Test
    public void quitGameFinishesTheActivityThroughBothSdks() throws Exception {
        UnityPlayerActivity activity = start();
        // GuGame.GuGameExit logs and then finishes the activity that the latest GuGame.init
        // stored, which is what turns isFinishing true.
        activity.QuitGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Logs.of("GuGame").contains("GuGameExit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleAndInputReachUnityAndTheSdks() throws Exception {
        UnityPlayerActivity activity = start();
        // Clears the entries that setup logged, so the lists below hold only what pause and resume
        // produced.
        ShadowLog.reset();
        // Each of the three SDKs must log onPause and then onResume; otherClass's onPuase logs the
        // text onPause, so one expected list serves all three.
        controller.pause().resume();
        List<String> pauseResume = Arrays.asList("onPause", "onResume");
        assertEquals(Arrays.asList("pause", "resume"), Logs.of("UnityPlayer"));
        assertEquals(pauseResume, Logs.of("GamePurchase"));
        assertEquals(pauseResume, Logs.of("GuGame"));
        assertEquals(pauseResume, Logs.of("otherClass"));
        // Cleared again so that indexes 0 to 6 count only the seven input and window calls below.
        ShadowLog.reset();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // This constructor makes an ACTION_MULTIPLE key event that carries the characters ab.
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(false);
        List<String> unity = Logs.of("UnityPlayer");
        // Five injected events come first, then configurationChanged at index 5, which is not
        // checked, then the focus change at index 6.
        assertEquals(7, unity.size());
        assertTrue(unity.get(0).startsWith("injectEvent KeyEvent { action=ACTION_DOWN, keyCode=4,"));
        assertTrue(unity.get(1).startsWith("injectEvent KeyEvent { action=ACTION_UP, keyCode=4,"));
        assertTrue(unity.get(2).startsWith("injectEvent KeyEvent { action=ACTION_MULTIPLE"));
        assertTrue(unity.get(3).startsWith("injectEvent MotionEvent { action=ACTION_DOWN"));
        assertTrue(unity.get(4).startsWith("injectEvent MotionEvent { action=ACTION_HOVER_MOVE"));
        assertEquals("windowFocusChanged false", unity.get(6));
        // The back key presses go to Unity without finishing the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void phoneInformationVersionAndNetwork() throws Exception {
        UnityPlayerActivity activity = start();
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId("860000000000001");
        shadowOf(telephony).setSubscriberId("460010000000001");
        activity.PhoneBasicInformation();
        activity.FirstGameStart();
        // Logs are not reset here, so the startup entry comes first; SetBuyInfo_Start, with an
        // empty argument, comes from FirstGameStart.
        assertEquals(Arrays.asList("UICommunicator.SetAddcharacters: 0",
                "UICommunicator.PhoneBaseInformation: 860000000000001,460010000000001,02:00:00:00:00:00,1,10001",
                "UICommunicator.SetBuyInfo_Start: "), Logs.of("Unity"));
        assertEquals("1", activity.VersionCode());
        assertEquals(1, activity.OSneeds());
        // With no active network, OSneeds drops from 1 to 0.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, activity.OSneeds());
    }

    @Test
    public void complaintContactsDialAndOpenQqChat() throws Exception {
        UnityPlayerActivity activity = start();
        activity.TouShuPhoneUI();
        // Robolectric records started intents instead of launching them, and
        // getNextStartedActivity hands them back in start order.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        activity.TouShuQQUI();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", chat.getDataString());
    }

    @Test
    public void eventStatusRaisesTheWebAndInGameEventsByPosition() throws Exception {
        // Static fields keep their values across activity instances, so both are zeroed before the
        // first start reads the event status.
        ReflectionHelpers.setStaticField(UnityPlayerActivity.class, "isHuoDong_Web", 0);
        ReflectionHelpers.setStaticField(UnityPlayerActivity.class, "isHuoDong_GameInside", 0);
        File status = folder.newFile();
        try {
            Files.writeString(status.toPath(), "status=1");
            // The server is already listening, so this only loads status=1 over the existing data;
            // the activity then raises the web event (GameAct 1) but not the in-game one.
            EventServer.start(status);
            UnityPlayerActivity activity = start();
            assertEquals(1, activity.GameAct());
            assertEquals(0, activity.GameInSideAct());
        } finally {
            // Written back in finally so the server data holds a known status even if an assertion
            // fails; with status=1,1 the second start raises both events.
            Files.writeString(status.toPath(), "status=1,1");
            EventServer.start(status);
        }
        UnityPlayerActivity activity = start();
        assertEquals(1, activity.GameAct());
        assertEquals(1, activity.GameInSideAct());
    }
}
