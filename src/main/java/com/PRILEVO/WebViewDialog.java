/*
 * Shows a full-screen dialog that hosts a web page and turns links from that page into in-game
 * reward exchanges. The constructor builds either a WebView layout or an offline message, with the
 * same bottom exit bar in both. QMWebViewClient intercepts links that start with "exchange" and
 * opens a confirmation or code-entry dialog. Each exchange_ method posts a request on a background
 * thread and hands the server reply back to the main looper. That reply decides which FaDaoJu
 * calls grant items and which toast is shown.
 */
package com.PRILEVO;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gzcy.DragonFight.ssjj.R;
import com.ixdelin.Runningzombies.egame.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The context passed in must be an Activity, because the constructor casts it and the channel
 * lookup uses that activity.
 */
public class WebViewDialog extends Dialog {

    /**
     * Created only on the online path, so it stays null when the dialog is built offline.
     */
    private ProgressBar mProgressBar;
    private String mUrl;
    /**
     * Stays null when there is no network, which is why onKeyDown checks it before calling
     * canGoBack.
     */
    WebView mWebView = null;
    private String urp = "";
    /**
     * Passed to TelephoneUtils.getChannelID inside the worker threads.
     */
    private Activity activity = null;

    /**
     * Each of these runnables shows one fixed toast; like any Toast, it has to run on a thread
     * with a Looper, such as the main thread.
     */
    final Runnable mnewtoast = new Runnable() {
        public void run() {
            Toast.makeText(getContext(), "使用三分钟即可获得积分", Toast.LENGTH_LONG).show();
        }
    };
    final Runnable mMakeNotice = new Runnable() {
        public void run() {
            Toast.makeText(getContext(), "应用已经开始下载", Toast.LENGTH_LONG).show();
        }
    };

    final Runnable mDuplicateDownload = new Runnable() {
        public void run() {
            Toast.makeText(getContext(), "该应用已经在下载中，不需重复下载", Toast.LENGTH_LONG).show();
        }
    };

    final Runnable mInstalledApp = new Runnable() {
        public void run() {
            Toast.makeText(getContext(), "该应用已经安装过", Toast.LENGTH_SHORT).show();
        }
    };

    public WebViewDialog(Context context, String url) {
        super(context);
        // Throws ClassCastException if the dialog is built with a context that is not an Activity.
        this.activity = (Activity) context;
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Kept so the same address can be loaded once the WebView exists.
        mUrl = url;
        RelativeLayout rootLayout = new RelativeLayout(getContext());
        //判断是否有网络
        if (UnityPlayerActivity.isOnline(getContext())) {
            // 初始化WebView
            mWebView = new WebView(getContext());
            // The custom client is what routes "exchange" links to the reward dialogs instead of
            // loading them as pages.
            mWebView.setWebViewClient(new QMWebViewClient());
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setVerticalScrollBarEnabled(false);
            //webview的其他设置
            WebSettings webSettings = mWebView.getSettings();
            //JavaScript支持为true
            webSettings.setJavaScriptEnabled(true);
            // JavaScript is turned on just above because the hosted page relies on it.
            webSettings.setCacheMode(WebSettings.LOAD_NORMAL);

            // 进度条
            mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
            mProgressBar.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mProgressBar.setLayoutParams(progressParams);

            // 放置整体布局
            rootLayout.addView(mWebView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // Added after the WebView so it draws on top of the page while loading.
            rootLayout.addView(mProgressBar);
            // The toolbar is added last so it sits above both the page and the spinner; its own
            // layout params pin it to the bottom.
            rootLayout.addView(getBottomToolsBar());

            // requestWindowFeature was called earlier because the Android framework requires it
            // before any setContentView.
            setContentView(rootLayout);

            // Loading starts only after the views are attached, so onPageStarted already has a
            // progress bar to show.
            mWebView.loadUrl(mUrl);
        } else {
            // 提示
            TextView mTextView = new TextView(getContext());
            // Offline path: no WebView is created, leaving mWebView and mProgressBar null, and
            // only the message and the exit bar are shown.
            mTextView.setText("连接失败,请检查网络或返回重试");
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootLayout.addView(mTextView, textParams);
            rootLayout.setBackgroundColor(Color.WHITE);

            // 放置整体布局

            rootLayout.addView(getBottomToolsBar());

            // Same bottom bar as the online path, so the user can always close the dialog.
            setContentView(rootLayout);
        }
        // 布局
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
    }

    // 设置webView点击物理键的动作
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back go to the default Dialog handling.
        if (KeyEvent.KEYCODE_BACK != keyCode)
            return super.onKeyDown(keyCode, event);
        // Back first walks the WebView history; with no history, or with no WebView at all, it
        // closes the dialog. It returns true in both cases, so the back key never reaches the
        // activity.
        if (KeyEvent.KEYCODE_BACK == keyCode && mWebView != null && mWebView.canGoBack())
            mWebView.goBack();
        else
            dismiss();
        return true;
    }

    // 创建下半部分布局
    private View getBottomToolsBar() {

        // 底边布局
        RelativeLayout bottomlayout = new RelativeLayout(getContext());
        // Fixed 44 dip bar converted through DensityUtil.DipToPixels, aligned to the parent
        // bottom.
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, DensityUtil.DipToPixels(getContext(), 44));
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomlayout.setBackgroundResource(R.drawable.lcwx_banner);
        bottomlayout.setLayoutParams(bottomLayoutParams);
        // 按钮布局
        LinearLayout toolsLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams toolsLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        toolsLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomlayout.addView(toolsLayout, toolsLayoutParams);

        ImageButton button = new ImageButton(getContext());
        button.setBackgroundResource(android.R.color.transparent);
        button.setImageResource(R.drawable.lcwx_exit);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With weight 1 the single button takes all the spare width of the horizontal row.
        buttonLayoutParams.weight = 1;

        toolsLayout.addView(button, buttonLayoutParams);

        // 设置onClick事件
        button.setOnClickListener(new View.OnClickListener() {
            // The exit button only dismisses this dialog; it does not touch the WebView history.
            public void onClick(View v) {
                dismiss();
            }
        });
        // Swaps the button image between the pressed and normal drawables on down and up events.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageButton imageButton = (ImageButton) v;
                if (imageButton.isEnabled()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        imageButton.setImageResource(R.drawable.lcwx_exit_on);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        imageButton.setImageResource(R.drawable.lcwx_exit);
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires and dismisses the dialog.
                return false;
            }

        });
        return bottomlayout;
    }

    // 设置WebViewClient
    private class QMWebViewClient extends WebViewClient {

        /**
         * bringToFront moves the spinner to the end of its parent's drawing order, keeping it
         * visible above the page on every new navigation.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.bringToFront();
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 错误
            RelativeLayout rootLayout = new RelativeLayout(getContext());
            // Replaces the dialog's whole content with a white layout showing only this message,
            // so the WebView and the bottom bar are no longer displayed.
            TextView mTextView = new TextView(getContext());
            mTextView.setText("***连接失败,请检查网络或返回重试***");

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootLayout.addView(mTextView, textParams);
            rootLayout.setBackgroundColor(Color.WHITE);
            setContentView(rootLayout);
        }

        /**
         * Hides the spinner once loading ends; onPageStarted shows it again on the next
         * navigation.
         */
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
        }

        /**
         * Always returns true, so the WebView never loads a URL on its own. Ordinary links are
         * loaded again explicitly in the same view, while "exchange" links open native dialogs.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("exchange")) {
                if (url.length() > 11) {
                    final String key = url.substring(11);
                    // Keys "1", "2" and "4" are the only ones handled; any other key, or a URL of
                    // 11 characters or fewer, does nothing and still returns true.
                    if ("1".equals(key)) {
                        Dialog alertDialog = new AlertDialog.Builder(getContext())
                                .setTitle("温馨提示")
                                .setMessage("确认兑换奖品？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        exchange_zajindan(key);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                        alertDialog.show();
                    }
                    else if ("2".equals(key)) {
                        // The text field is captured by the positive button listener, so its
                        // contents are read only when the user confirms.
                        final EditText edit = new EditText(getContext());
                        Dialog alertDialog = new AlertDialog.Builder(getContext())
                                .setTitle("兑换码兑换")
                                .setView(edit)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Concatenating with "" turns the Editable into a String,
                                        // and an empty code is rejected before any network request
                                        // is made.
                                        String awardCode = "" + edit.getText();
                                        if (awardCode.equals("")) {
                                            Toast.makeText(getContext(), "兑奖码不能为空", Toast.LENGTH_SHORT).show();
                                        } else {
                                            exchange_duihuan(awardCode);
                                        }
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                        alertDialog.show();
                    }
                    else if ("4".equals(key)) {
                        // Same confirmation flow as key "1", but the confirmed key is passed to
                        // exchange_zhuanpan.
                        Dialog alertDialog = new AlertDialog.Builder(getContext())
                                .setTitle("温馨提示")
                                .setMessage("确认兑换奖品？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        exchange_zhuanpan(key);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                        alertDialog.show();
                    }
                }
            } else {
                // Any non-exchange link is loaded in this same WebView, so it adds to the history
                // that the back key walks.
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * Sends key as "aid", together with the fixed ProID "46", the IMSI and the channel id, to the
     * egg exchange endpoint. The reply is then handled on the main thread.
     */
    public void exchange_zajindan(final String key) {
        // The spinner cannot be closed by touching outside it, so it stays up until the posted
        // runnable dismisses it.
        final ProgressDialog loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
        loadingDialog.setMessage("处理中...");// 设置提示信息
        loadingDialog.setCanceledOnTouchOutside(false);// 点击其他地方不消失
        loadingDialog.show();// 显示

        // The HTTP call runs off the main thread because Android does not allow network calls on
        // the main thread.
        Thread thread = new Thread() {
            public void run() {
                // Any exception in building or sending the request is swallowed and leaves res
                // null, which ends up in the generic retry toast.
                String res = null;
                try {
                    Map<String, Object> params;
                    params = new HashMap<String, Object>();
                    params.put("aid", key);
                    params.put("ProID", "46");
                    params.put("imsi", TelephoneUtils.getIMSI(getContext()));
                    params.put("ChannelID", "" + TelephoneUtils.getChannelID(activity, "channelId"));
                    //发送post请求
                    res = ApiClient.http_post("http://api.example:9448/xywjAct/eggs/isExchange.php", params, null);
                } catch (Exception e) {
                }
                // Copied into a final local so the anonymous runnable below can read it.
                final String result = res;
                // Toasts, dialogs and dismiss must run on the main thread, so the result is handed
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        loadingDialog.dismiss();
                        // Replies "3", "4" and "5" each grant one fixed item pair through FaDaoJu,
                        // show a success toast and an alert, then close this dialog.
                        if ("3".equals(result)) {
                            // 成功
                            FaDaoJu("20001", "40000");
                            Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
                            new AlertDialog.Builder(getContext())
                                    .setMessage("您成功兑换" + "通关GG包").show();
                            dismiss();
                        } else if ("4".equals(result)) {
                            FaDaoJu("20002", "50");
                            Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
                            new AlertDialog.Builder(getContext())
                                    .setMessage("您成功兑换" + "小钻石x60").show();
                            dismiss();
                        } else if ("5".equals(result)) {
                            FaDaoJu("20005", "3");
                            Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
                            new AlertDialog.Builder(getContext())
                                    .setMessage("您成功兑换" + "补充护目镜x3").show();
                            dismiss();
                        } else if ("0".equals(result)) {
                            Toast.makeText(getContext(), "兑换失败,暂无奖品可以兑换", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "兑换失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        thread.start();
    }

    //兑换码兑换福利礼包
    public void exchange_duihuan(final String awardCode) {

        // Same spinner setup as the other exchanges; the code-entry dialog has already checked
        // that awardCode is not empty.
        final ProgressDialog loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
        loadingDialog.setMessage("处理中...");// 设置提示信息
        loadingDialog.setCanceledOnTouchOutside(false);// 点击其他地方不消失
        loadingDialog.show();// 显示

        // Unlike the other two exchanges, this thread covers parsing and posting inside one try. A
        // network or JSON failure therefore reaches the catch block below, which still dismisses
        // the spinner.
        Thread thread = new Thread() {
            public void run() {
                try {
                    Map<String, Object> params;
                    params = new HashMap<String, Object>();
                    String imsi = TelephoneUtils.getIMSI(getContext());
                    String ChannelID = "" + TelephoneUtils.getChannelID(activity, "channelId");
                    params.put("imsi", imsi);
                    params.put("ProID", "46");
                    params.put("ChannelID", ChannelID);
                    params.put("awardCode", awardCode);
                    //发送post请求

                    String res = ApiClient.http_post("http://api.example:9448/xywjAct/Exchange/isExchange.php", params, null);
                    // 返回结果

                    Log.i("tedu","res = " + res);

                    // -99 stays the status when the reply is null or empty, and it falls into the
                    // default retry branch.
                    int status = -99;
                    String typeAndNumber = "";
                    String note = "";
                    // A reply that is not valid JSON makes the JSONObject constructor throw, which
                    // jumps to the catch block.
                    if(res != null && !"".equals(res)){
                        JSONObject jsonObj = new JSONObject(res);
                        // optInt gives 0 when "status" is missing or not numeric, so such a reply
                        // takes the "already used" branch.
                        status = jsonObj.optInt("status");
                        typeAndNumber = jsonObj.optString("typeAndNumber");
                        Log.i("tedu","typeAndNumber" + typeAndNumber);
                        note = jsonObj.optString("note");
                    }
                    Log.i("tedu","apple-status = "+status+"，note = "+note);
                    // Final copies so the main-thread runnable can read the parsed values.
                    final int fStatus = status;
                    final String ftypeAndNumber = typeAndNumber;
                    final String fNote = note;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            loadingDialog.dismiss();
                            // -1 and 0 are rejections, 1 grants every item listed in
                            // typeAndNumber, 2 only closes the spinner, and anything else shows
                            // the retry toast.
                            switch (fStatus) {
                                case -1://  "失败:兑奖码是无效兑奖码"
                                    Toast.makeText(getContext(), "抱歉，无效兑换码", Toast.LENGTH_SHORT).show();
                                    break;
                                case 0://  "失败:该兑奖码已经使用过了"
                                    Toast.makeText(getContext(), "该兑换码已使用", Toast.LENGTH_SHORT).show();
                                    break;
                                // On success this dialog stays open; only the spinner is
                                // dismissed.
                                case 1:// 成功
                                    HashMap<CharSequence, CharSequence> map = getMapByString(ftypeAndNumber);

                                    Log.i("tedu","ftypeAndNumber" + ftypeAndNumber);
                                    // HashMap iteration order is not fixed, so the items may be
                                    // granted in any order.
                                    for (Map.Entry<CharSequence, CharSequence> entry :map.entrySet() ){
                                        FaDaoJu(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                                    }
                                    Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
                                    // The server note is shown trimmed, and only when it is not
                                    // blank.
                                    if(!"".equals(fNote.trim()))
                                    {
                                        new AlertDialog.Builder(getContext())
                                                .setMessage(fNote.trim())
                                                .create().show();
                                    }
                                    break;
                                case 2:
                                    break;
                                // -99 is listed with default so an empty reply gets the same retry
                                // toast as an unknown status.
                                case -99:// 服务器没有返回数据
                                default:
                                    Toast.makeText(getContext(), "兑换失败,请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached for network, JSON or any other exception; it still dismisses the
                    // spinner on the main thread so it does not stay up forever.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            loadingDialog.dismiss();
                            Toast.makeText(getContext(), "兑换失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        thread.start();
    }
    //转盘兑换
    public void exchange_zhuanpan(final String key) {
        // Sends the same fields as exchange_zajindan, but to the award endpoint, and the reply
        // format it expects is different.
        Log.e("tedu","key=" + key);

        final ProgressDialog loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
        loadingDialog.setMessage("处理中...");// 设置提示信息
        loadingDialog.setCanceledOnTouchOutside(false);// 点击其他地方不消失
        loadingDialog.show();// 显示

        Thread thread = new Thread() {
            public void run() {
                // As in exchange_zajindan, a failed request leaves res null and ends in the retry
                // toast.
                String res = null;
                try {
                    Map<String, Object> params;
                    params = new HashMap<String, Object>();
                    params.put("aid", key);
                    params.put("ProID", "46");
                    params.put("imsi", TelephoneUtils.getIMSI(getContext()));
                    params.put("ChannelID", "" + TelephoneUtils.getChannelID(activity, "channelId"));
                    //发送post请求

                    res = ApiClient.http_post("http://api.example:9448/xywjAct/award/isExchange.php", params, null);
                } catch (Exception e) {
                }
                // 返回结果
                final String result = res;
                Log.e("tedu","result=" + result);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        loadingDialog.dismiss();
                        // Each recognised reply maps to fixed FaDaoJu calls; all of these success
                        // branches also close this dialog.
                        if ("2000140000".equals(result)) {
                            // 成功
                            FaDaoJu("20001", "40000");
                            Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
                            new AlertDialog.Builder(getContext())
                                    .setMessage("兑换成功").show();
                            dismiss();
                        } else if ("2000250".equals(result)) {
                            FaDaoJu("20002", "50");
                            Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
                            new AlertDialog.Builder(getContext())
                                    .setMessage("兑换成功").show();
                            dismiss();
                        } else if ("200053".equals(result)) {
                            FaDaoJu("20005", "3");
                            Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
                            new AlertDialog.Builder(getContext())
                                    .setMessage("兑换成功").show();
                            dismiss();
                        } else if ("200011000|2000210".equals(result)) {
                            // This reply and "7" make the same two grants.
                            FaDaoJu("20001", "1000");
                            FaDaoJu("20002", "10");
                            Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
                            new AlertDialog.Builder(getContext())
                                    .setMessage("兑换成功").show();
                            dismiss();
                        } else if ("7".equals(result)) {
                            // Same two grants as the piped reply above.
                            FaDaoJu("20001", "1000");
                            FaDaoJu("20002", "10");
                            Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
                            new AlertDialog.Builder(getContext())
                                    .setMessage("兑换成功").show();
                            dismiss();
                        } else if ("8".equals(result)) {
                            // "8" and "9" report success and close the dialog without granting
                            // anything here.
                            Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else if ("9".equals(result)) {
                            Toast.makeText(getContext(), "兑换成功", Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else if ("0".equals(result)) {
                            Toast.makeText(getContext(), "兑换失败,暂无奖品可以兑换", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "兑换失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Parses both strings as ints and passes them to UnityPlayerActivity.GameActGift.
     */
    public void FaDaoJu(String key, String number) {
        // Callers are not told about failures, so they go on to show their own success toast after
        // this one.
        try {
            UnityPlayerActivity.GameActGift(Integer.parseInt(key), Integer.parseInt(number));
        }catch (Throwable e){
            // Catches Throwable, so a NumberFormatException from either parseInt, or any error
            // inside GameActGift, only logs and shows a failure toast.
            Log.i("","apple-发道具异常");
            Toast.makeText(getContext(), "兑换失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 按"|"拆分，每段前5位为道具编号，其余为数量
    private HashMap<CharSequence, CharSequence> getMapByString(String line) {
        // Example: "200011000|2000210" is split into "200011000" and "2000210", giving the entries
        // 20001 to 1000 and 20002 to 10.
        CharSequence key;
        CharSequence value;
        // A null or empty line returns an empty map, so a success with no item list grants
        // nothing.
        HashMap<CharSequence, CharSequence> map= new HashMap<CharSequence, CharSequence>();
        CharSequence sLine;
        Log.i("tedu","apple-活动-道具参数e=" + line );
        // The loop ends when the last segment sets line to null, or when a trailing "|" leaves an
        // empty remainder.
        while (line != null && !"".equals(line) ) {
            try {
                    if (line.contains("|")) {
                        // Concatenating with "" turns the subsequences back into Strings, so the
                        // contains and indexOf calls still work on the next pass.
                        sLine = "" + line.subSequence(0, line.indexOf("|"));
                        // line is shortened before the segment is parsed, so a bad segment cannot
                        // make the loop repeat forever.
                        line = "" + line.subSequence(line.indexOf("|") + 1, line.length());
                    } else {
                        sLine = line;
                        // Setting line to null makes this the last pass of the loop.
                        line = null;
                    }

                    if (sLine != null) {
                        // A segment shorter than 5 characters, including an empty one from "||",
                        // throws here and is skipped; parsing goes on with the rest.
                        key = sLine.subSequence(0, 5);
                        value = sLine.subSequence(5, sLine.length());
                        map.put(key, value);
                    }
            }catch (Throwable e){
                    // Only logs; the map returned still holds the segments that did parse.
                    Log.i("","apple-活动-道具参数异常-e=" + e);
            }
        }
        // If the same item code appears twice, HashMap.put keeps only the last amount.
        return map;
    }

}
