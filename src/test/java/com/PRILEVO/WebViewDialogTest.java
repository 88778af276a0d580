/*
 * Exercises the event page dialog end to end against EventServer: loading and closing, error
 * screens, code exchange and one-time prizes. Each test sets up the activity and settles, opens
 * the page through activity.GameActStart, taps page links by calling the WebView client directly,
 * and answers the confirm dialog. Results are read from toasts, dialogs and the "Unity" log.
 */
package com.PRILEVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.api.EventServer;
import com.gzcy.DragonFight.ssjj.R;
import com.ixdelin.Runningzombies.egame.AppStart;
import com.ixdelin.Runningzombies.egame.Logs;
import com.ixdelin.Runningzombies.egame.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WebViewDialogTest {
    private UnityPlayerActivity activity;

    @Before
    public void start() throws Exception {
        // The server runs before the activity is set up, so start-up requests reach it.
        EventServer.start();
        Set<Thread> before = AppStart.threads();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AppStart.settle(before);
    }

    private void imsi(String imsi) {
        // TelephoneUtils.getIMSI returns the subscriber id set here, and the page query carries
        // it.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
    }

    private WebViewDialog openEventPage() throws InterruptedException {
        Set<Thread> before = AppStart.threads();
        activity.GameActStart();
        // settle lets the page open before the latest dialog is taken as the page.
        AppStart.settle(before);
        return (WebViewDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(WebViewDialog page, String url) {
        // The link is handed to the page's WebViewClient the way a tap would hand it.
        shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, url);
    }

    private static void ok(String code) throws InterruptedException {
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // A null code leaves the confirm's field untouched, for confirms that ask for no code.
        if (code != null) {
            ((EditText) shadowOf(confirm).getView()).setText(code);
        }
        Set<Thread> before = AppStart.threads();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click may start a request thread; settle waits for it and runs its posted result, so
        // the toast can be read right after.
        AppStart.settle(before);
    }

    private static List<String> gifts() {
        List<String> gifts = new ArrayList<>(Logs.of("Unity"));
        // Removes the first "SetAddcharacters: 0" message so that the rest can be compared as
        // gifts; remove takes out only one occurrence.
        gifts.remove("UICommunicator.SetAddcharacters: 0");
        return gifts;
    }

    private static String text(View view) {
        // Returns the first TextView in the tree; a tree without one throws NullPointerException.
        return AppStart.find(view, TextView.class).getText().toString();
    }

    @Test
    public void eventPageLoadsWithQueryAndClosesByExitButtonOrBackKey() throws Exception {
        imsi("460010000000021");
        WebViewDialog page = openEventPage();
        assertTrue(page.isShowing());
        // The whole address is compared as one string, so the order of the query parameters
        // matters.
        assertEquals("http://api.example:9448/xywjAct/index.php?imsi=460010000000021&ChannelID=10001&ProID=46",
                shadowOf(page.mWebView).getLastLoadedUrl());
        View root = page.getWindow().getDecorView();
        ProgressBar progress = AppStart.find(root, ProgressBar.class);
        // The progress bar shows while the page loads and is gone once onPageFinished is called.
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(page.mWebView).getWebViewClient().onPageFinished(page.mWebView, "");
        assertEquals(View.GONE, progress.getVisibility());
        ImageButton exit = AppStart.find(root, ImageButton.class);
        assertEquals(R.drawable.lcwx_exit, shadowOf(exit.getDrawable()).getCreatedFromResId());
        // A press swaps the exit image to its pressed drawable, and release swaps it back.
        exit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(R.drawable.lcwx_exit_on, shadowOf(exit.getDrawable()).getCreatedFromResId());
        exit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(R.drawable.lcwx_exit, shadowOf(exit.getDrawable()).getCreatedFromResId());
        exit.performClick();
        assertFalse(page.isShowing());
        page = openEventPage();
        // The back key closes the page just as the exit button does.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isShowing());
    }

    @Test
    public void loadErrorAndOfflineShowTheirMessages() throws Exception {
        WebViewDialog page = openEventPage();
        // After a load error, the first text in the dialog is the failure message framed with
        // asterisks.
        shadowOf(page.mWebView).getWebViewClient().onReceivedError(page.mWebView, -2, "", "");
        assertEquals("***连接失败,请检查网络或返回重试***", text(page.getWindow().getDecorView()));
        page.dismiss();
        // With no active network, the dialog still opens but holds only the plain failure message
        // and no WebView.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page = openEventPage();
        assertTrue(page.isShowing());
        assertEquals("连接失败,请检查网络或返回重试", text(page.getWindow().getDecorView()));
        assertNull(AppStart.find(page.getWindow().getDecorView(), WebView.class));
    }

    @Test
    public void awardCodeGivesItsItemsOnceAndRefusesEmptyUsedAndUnknownCodes() throws Exception {
        imsi("460010000000031");
        WebViewDialog page = openEventPage();
        click(page, "exchange://2");
        // An empty code is refused with a toast, and no gift is given.
        ok("");
        assertEquals("兑奖码不能为空", ShadowToast.getTextOfLatestToast());
        click(page, "exchange://2");
        ok("VIP888");
        // Compared as sets, so the order of the two gift messages doesn't matter.
        assertEquals(new HashSet<>(Arrays.asList("UICommunicator.ActivityGift: 20001:1000",
                "UICommunicator.ActivityGift: 20002:10")), new HashSet<>(gifts()));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // A success also opens a dialog that lists the items given.
        assertEquals("金币x1000 小钻石x10", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The same code a second time is refused, and so is an unknown one; the gift count stays
        // at two.
        click(page, "exchange://2");
        ok("VIP888");
        assertEquals("该兑换码已使用", ShadowToast.getTextOfLatestToast());
        click(page, "exchange://2");
        ok("NOSUCHCODE");
        assertEquals("抱歉，无效兑换码", ShadowToast.getTextOfLatestToast());
        assertEquals(2, gifts().size());
        // With the server stopped, the exchange fails with its own toast and the latest dialog is
        // no longer showing.
        EventServer.stop();
        click(page, "exchange://2");
        ok("GEM50");
        assertEquals("兑换失败,请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eggAndWheelGiveTheirPrizeOncePerImsi() throws Exception {
        imsi("460010000000041");
        WebViewDialog page = openEventPage();
        // These links confirm without a code, so ok passes null.
        click(page, "exchange://1");
        ok(null);
        assertEquals(Arrays.asList("UICommunicator.ActivityGift: 20002:50"), gifts());
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // A prize closes the page.
        assertFalse(page.isShowing());
        page = openEventPage();
        click(page, "exchange://1");
        ok(null);
        // The same link a second time is refused, and the page stays open.
        assertEquals("兑换失败,暂无奖品可以兑换", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isShowing());
        click(page, "exchange://4");
        ok(null);
        assertEquals(2, gifts().size());
        assertFalse(page.isShowing());
        page = openEventPage();
        click(page, "exchange://4");
        ok(null);
        assertEquals("兑换失败,暂无奖品可以兑换", ShadowToast.getTextOfLatestToast());
        assertEquals(2, gifts().size());
    }
}
