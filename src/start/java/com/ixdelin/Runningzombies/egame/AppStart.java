/*
 * Drives the app headless in Robolectric from a text script. Session.run starts the event server
 * and sets up the activity, then loops: it reads a line and plays it, waits in settle until the
 * threads that line started are done and what they posted has run, and prints what changed with
 * show. threads, settle and find are public so the tests reuse the same start-up and waiting.
 */
package com.ixdelin.Runningzombies.egame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.api.EventServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the app in Robolectric as Android would (StartApplication, then UnityPlayerActivity
 * created, started and resumed), with the event server stand-in, and then plays Unity's part:
 * each line of standard input calls a public method of the activity ("Method arg..."), a public
 * static method ("full.Class.method arg..."), clicks a link in the event page ("click URL"), or
 * presses a button of the shown dialog ("ok [TEXT]", "cancel"). After each line it prints the new
 * toasts, the shown dialog and the activities started.
 */
public class AppStart {

    /**
     * JUnitCore runs Session so that RobolectricTestRunner sets up the Android environment;
     * failures are printed as traces, and the process exits with status 1 whatever the outcome.
     */
    public static void main(String[] args) throws Exception {
        for (Failure failure : JUnitCore.runClasses(Session.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(1);
    }

    /**
     * Runs the main looper's tasks, delayed ones too, until the threads started since before have
     * ended and what they posted has run (30 s at most).
     */
    public static void settle(Set<Thread> before) throws InterruptedException {
        // Deadline of 30 s from the call; once it passes, the loop ends even while threads are
        // still running.
        long end = System.currentTimeMillis() + 30000;
        // A task run in one pass may start a thread that ends before the next look, its result
        // still queued: only a second quiet pass in a row runs that result.
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
            // Any busy new thread resets the count, so the loop ends only after two passes in a
            // row find none.
            quiet = running(before) ? 0 : quiet + 1;
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            // The short sleep gives background threads time to make progress between passes.
            Thread.sleep(20);
        }
    }

    /** Whether a thread started since before is still at work; an idle pool worker is not. */
    private static boolean running(Set<Thread> before) {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean idleWorker = false;
            for (StackTraceElement frame : thread.getValue()) {
                // A pool thread parked in ThreadPoolExecutor.getTask is waiting for work, so it
                // doesn't keep settle waiting.
                idleWorker |= frame.getMethodName().equals("getTask")
                        && frame.getClassName().equals(ThreadPoolExecutor.class.getName());
            }
            // Threads alive at the snapshot, and daemon threads, never count.
            if (!before.contains(thread.getKey()) && !thread.getKey().isDaemon() && !idleWorker) {
                return true;
            }
        }
        return false;
    }

    public static Set<Thread> threads() {
        // A copy, so threads started later don't show up in it.
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /** The first view of that type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in child order; the given view itself is checked first.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private UnityPlayerActivity activity;
        /**
         * How many toasts have already been printed, so that show prints only new ones.
         */
        private int toasts;
        /**
         * The dialog printed last, compared by identity, so a dialog is printed only when the top
         * one changes.
         */
        private Dialog shownDialog;

        @Test
        public void run() throws Exception {
            // The server is started before the activity is set up, so requests made at start-up
            // reach it.
            EventServer.start();
            // Snapshot taken before setup, so settle waits for the threads that start-up begins.
            Set<Thread> before = threads();
            ActivityController<UnityPlayerActivity> controller =
                    Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            activity = controller.get();
            settle(before);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            // Reading stops at end of input or once the activity is finishing.
            for (String line; !activity.isFinishing() && (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("> " + line.trim());
                // A fresh snapshot before each line limits the wait to threads that line started.
                before = threads();
                try {
                    play(line.trim());
                } catch (Throwable t) {
                    // An error in one line is printed, and the session goes on with the next line.
                    t.printStackTrace(System.out);
                }
                settle(before);
                show();
            }
            // Runs the rest of the lifecycle once input ends.
            controller.pause().stop().destroy();
        }

        private void play(String line) throws Exception {
            String[] words = line.split("\\s+");
            String name = words[0];
            if (name.equals("click")) {
                WebView webView = null;
                // Of all shown dialogs, the last one that is both showing and holding a WebView
                // wins.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    WebView page = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), WebView.class) : null;
                    webView = page != null ? page : webView;
                }
                if (webView == null) {
                    System.out.println("no event page shown");
                    return;
                }
                // The client's link handling is called directly, as a tap on that link would;
                // "click" with no URL throws, and run prints the error.
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, words[1]);
            } else if (name.equals("ok") || name.equals("cancel")) {
                if (!(top() instanceof AlertDialog)) {
                    System.out.println("no dialog with buttons shown");
                    return;
                }
                AlertDialog dialog = (AlertDialog) top();
                EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
                if (field != null) {
                    // The text after the command word comes from the trimmed line, so "ok  A  B"
                    // enters "A  B" with its inner spaces kept.
                    field.setText(line.substring(name.length()).trim());
                }
                dialog.getButton(name.equals("ok") ? DialogInterface.BUTTON_POSITIVE
                        : DialogInterface.BUTTON_NEGATIVE).performClick();
            } else {
                int dot = name.lastIndexOf('.');
                // No dot means an instance method of the activity; "com.x.Tool.run 3" calls the
                // static method run of class com.x.Tool with 3.
                Class<?> type = dot < 0 ? activity.getClass() : Class.forName(name.substring(0, dot));
                call(type, dot < 0 ? activity : null, name.substring(dot + 1), words);
            }
        }

        private static void call(Class<?> type, Object target, String name, String[] words) throws Exception {
            for (Method method : type.getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                // Takes the first public method, inherited ones included, that matches name,
                // argument count and static-ness; among overloads with the same count it takes
                // whichever getMethods lists first, an order Java leaves unspecified.
                if (!method.getName().equals(name) || params.length != words.length - 1
                        || (target == null) != Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    String word = words[i + 1];
                    // Only int, float and boolean are parsed; any other parameter gets the word as
                    // a String, so a long or Integer parameter fails in invoke. parseBoolean reads
                    // anything but "true" (in any case) as false.
                    args[i] = params[i] == int.class ? (Object) Integer.parseInt(word)
                            : params[i] == float.class ? (Object) Float.parseFloat(word)
                            : params[i] == boolean.class ? (Object) Boolean.parseBoolean(word) : word;
                }
                Object answer = method.invoke(target, args);
                // A non-void result prints as "= value", and a null result prints "= null".
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + answer);
                }
                return;
            }
            System.out.println("no public method " + name + " with " + (words.length - 1) + " arguments");
        }

        private void show() {
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            // Advances the counter, so each toast is printed once across all lines.
            for (; toasts < shown.size(); toasts++) {
                System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
            }
            Dialog dialog = top();
            if (dialog != shownDialog) {
                shownDialog = dialog;
                System.out.println(dialog == null ? "no dialog shown" : "dialog:" + texts(dialog.getWindow().getDecorView()));
            }
            // getNextStartedActivity consumes each started intent, so each one is printed once.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started activity: " + intent.getAction() + " " + intent.getDataString());
            }
            if (activity.isFinishing()) {
                System.out.println("activity finishing");
            }
        }

        private static Dialog top() {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Scans from the end, giving the most recently shown dialog that is still showing.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing()) {
                    return dialogs.get(i);
                }
            }
            return null;
        }

        private static String texts(View view) {
            // Invisible or gone views add nothing, and neither do their children.
            if (view.getVisibility() != View.VISIBLE) {
                return "";
            }
            if (view instanceof WebView) {
                return " [web view loads " + shadowOf((WebView) view).getLastLoadedUrl() + "]";
            }
            // EditText is tested before TextView because it is one; Button is a TextView too and
            // is shown in brackets, so a label "Hi" and a button "OK" give " Hi [OK]".
            if (view instanceof EditText) {
                return " [text field]";
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                return text.length() == 0 ? "" : view instanceof Button ? " [" + text + "]" : " " + text;
            }
            StringBuilder texts = new StringBuilder();
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
            return texts.toString();
        }

    }
}
