/*
 * Hosts the Unity player as the activity's full-screen content and connects it to purchase,
 * payment and promotion helpers. onCreate builds the player, sends a startup string to Unity, and
 * initialises GamePurchase and PaymentCtl. It also starts a background thread that sets two static
 * activity flags, and initialises PayClass two seconds later on the main thread. Lifecycle,
 * configuration, focus and input callbacks go to the player, and pause, resume and destroy also go
 * to the purchase helpers. Most other public methods return fixed values or instance fields that
 * only the setters change, and results reach Unity through UnitySendMessage to "UICommunicator".
 */
package com.ixdelin.Runningzombies.egame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.Melvalia.PaymentCtl;
import com.PRILEVO.Ed_ShowActive;
import com.PRILEVO.StartActive;
import com.PRILEVO.TelephoneUtils;
import com.Unity.IAP.GamePurchase;
import com.Unity.IAP.IPurchase;
import com.unity3d.player.UnityPlayer;

/**
 * Implements IPurchase so GamePurchase can report init and billing results back through
 * OnInitFinish and onBillingFinish.
 */
public class UnityPlayerActivity extends Activity implements IPurchase {
	protected UnityPlayer mUnityPlayer;
	/**
	 * Each switch is an int flag, and its default decides what the matching query method returns
	 * until a setter changes it; for example, BuyButton starts at 1, so Buy() returns 1.
	 */
	private int DropA = 0;
	private int DropB = 0;
	private int DropC = 0;
	private int DropD = 0;
	private int DropE = 0;
	private int DropFree = 0;
	private int BuyButton = 1;
	private int TipHD = 0;
	private int Screen = 0;
	private int Tip = 1;
	private int Tou = 0;
	private int isLianTong = 0;
	private int SpecialNumber = 0;
	private int XinShou = 0;
	/**
	 * Holds the same object as this, so the anonymous Runnable in onCreate and GameActStart can
	 * pass the activity.
	 */
	private Activity mActivity;

	/**
	 * Static and written from the background thread started in onCreate; GameAct returns 0 until
	 * that thread has run and matched.
	 */
	private static int isHuoDong_Web = 0; // 是否有活动
	private static int isHuoDong_GameInside = 0;

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBX_8888);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mUnityPlayer = new UnityPlayer(this);
		// The player must exist before its settings can be read, so fullscreen is decided after it
		// is constructed.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		mActivity = this;
		
		// Runs after setContentView and sends StartApplication.abc to Unity; any failure is
		// swallowed so startup continues.
		Addcharacters();
		Log.e("liny", "UnityPlayerActivity onCreate");
		// The context is registered before Init, which receives the same activity as its IPurchase
		// callback target.
		GamePurchase.Instance().RegisterContext(this);
		GamePurchase.Instance().Init(this);

		PaymentCtl.initFunction(this, this); // 初始化土豪活动

		//闲火活动
		Thread thread_HD = new Thread(new Runnable() {
            @Override
            public void run() {
            	// A first character of '1' sets the web activity flag, and a third character that
            	// parses to 1 sets the in-game flag; for example, "1,1" sets both and "0,1" sets
            	// only the in-game one.
            	String huoDong = Ed_ShowActive.showHuoDong(mActivity);
            	Log.i("", "apple-huoDong="+huoDong);
            	if("1".equals(huoDong.substring(0, 1))){
            		Log.i("", "apple-huoDong1");
            		isHuoDong_Web = 1;
            	}
            	
            	if(huoDong.length()>=3){
            		if(Integer.parseInt(huoDong.substring(2, 3))==1){
            			Log.i("", "apple-huoDong2");
            			isHuoDong_GameInside = 1;
            		}
            	}
            	

            }
		});
		thread_HD.start();       

		// The Handler is created on the UI thread, so the delayed init runs there about 2000 ms
		// after onCreate.
		new Handler().postDelayed(new Runnable(){  
		    @Override
		  public void run() {  
		    //execute the task  
		      PayClass.getInstance().init(UnityPlayerActivity.this, UnityPlayerActivity.this);
		    }  
		}, 2000); 
	}

	// Quit Unity
	protected void onDestroy() {
		// The helpers and player shut down first, then super.onDestroy runs, and System.exit ends
		// the whole process.
		GamePurchase.Instance().onDestroy();
		mUnityPlayer.quit();
		PayClass.getInstance().onDestroy();
		super.onDestroy();
		System.exit(0);
		
	}

	// Pause Unity
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		GamePurchase.Instance().onPause();
		PayClass.getInstance().onPause();
	}

	// Resume Unity
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		GamePurchase.Instance().onResume();
		PayClass.getInstance().onResume();
	}

	// This ensures the layout will be correct.
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	// Notify Unity of the focus change.
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Force event injection of multiple key events by overriding dispatchKeyEvent().
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to the player; all others take the normal dispatch
		// path, which reaches onKeyDown and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The player's return value is passed on, so whether the key counts as handled depends on
		// injectEvent.
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	// 调用支付
	public void Order(int orderType) {
		Log.e("liny", "Order orderType=" + orderType);
		// orderType is passed on unchanged, and the outcome arrives later through onBillingFinish.
		GamePurchase.Instance().order(orderType);
	}

	@Override
	public void OnInitFinish(int code) {
	}

	public void QuitGame() {
		Log.e("liny", "QuitGame");
		PayClass.getInstance().exit();
	}

	@Override
	public void onBillingFinish(int code, String payCode, String tradeId) {
		Log.e("liny", "onBillingFinish code=" + code + " payCode=" + payCode
				+ " tradeId=" + tradeId);
		// Unity receives payCode and tradeId joined by '@', so "p1" and "t9" become "p1@t9"; code
		// is only logged and not forwarded.
		UnityPlayer.UnitySendMessage("UICommunicator", "OnBillingFinish",
				payCode + "@" + tradeId);
	}

	public void Addcharacters() {
		try {
			UnityPlayer.UnitySendMessage("UICommunicator", "SetAddcharacters",StartApplication.abc);
		} catch (Throwable t) {
		}
	}

	// 用于控制是否显示功能的安卓接口
	// 1、设置Buy按钮是否显示
	// 0 不显示 1显示
	public int Buy() {
		// Returns BuyButton, which is 1 unless setBuyButton has changed it.
		return getBuyButton();
	}

	// 3、土豪大礼包
	public int showWeixinShop() {
		return 0;
	}

	// 3.5提示是否存在购买弹框
	public int ShowTip() {
		return getTip();
	}

	// 6、投诉
	public int TouShu() {
		return getTou();
	}

	public String TouShuPhoneNumber() {
		return "4000000000";
	}

	public String TouShuQQNumber() {
		return "123456789";
	}

	public String TouShuQQEmail() {
		return "123456789@mail.example";
	}

	// 9、专用注销
	public int PaymentForCancel() {
		return getSpecialNumber();

	}

	public int TouShuPhoneUI() {
		try {

			// ACTION_CALL dials the number directly; if the activity cannot be started, the
			// Throwable is swallowed and 0 is still returned.
			Intent mIntent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + TouShuPhoneNumber()));

			startActivity(mIntent);

		} catch (Throwable t) {

		}
		return 0;
	}

	public int TouShuQQUI() {
		try {
			// Builds a chat URI that ends in TouShuQQNumber(); as in the phone variant, failures
			// are swallowed and 0 is returned.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="
							+ TouShuQQNumber()));
			this.startActivity(intent);

		} catch (Throwable t) {

		}
		return 0;
	}

	// 10、土豪真是版本（另一个显示土豪礼包）
	public int LimitTimeGift() {
		return 0;
	}

	// 11、更多游戏
	public int MoreGame() {
		return 0;
	}

	// 13、更多游戏Start
	public int MoreGameStart() {
		return 1;
	}

	// 14、渠道版本
	public int ChannelVersion() {
		return 0;
	}

	// 15、是否使用OS来判断网络
	public int OSneeds() {
		// Returns 1 when an active, connected network exists and 0 otherwise.
		if (!isOnline(this)) {
			return 0;
		} else {
			return 1;
		}
	}

	// 16、检测合并图集:是否上传苹果
	public int V_Image() {

		return 0;
	}

	// 17、关于说明

	public String AboutInfo() {
		return "";
	}

	// 18、免责声明:

	public String StateMent() {
		return "";
	}

	// 19、弹出的广场审核提示框

	public int ShowTipHD() {
		return getTipHD();
	}

	// 21、横竖屏控制
	// 0竖屏、1横屏

	public int ScreenControl() {
		return getScreen();
	}

	// 22、ABCDE
	public int DropA() {
		return getDropA();
	}

	public int DropB() {
		return getDropB();
	}

	public int DropC() {
		return getDropC();
	}

	public int DropD() {
		return getDropD();
	}

	public int DropE() {
		return getDropE();
	}

	// 活动开关
		public int GameAct() {
			// Callers that query before the onCreate thread has set the flag get 0.
			return isHuoDong_Web;
		}


	// 开关活动;
	public int DropClickInGame() {
		return 1;
	}

	public int DropPassEnd() {
		return 1;
	}

	public int ClickInLevel() {
		return 1;
	}

	public int DropGaming() {
		return 1;
	}

	public int GameActStart() {
		Log.e("liny", "GameActStart");
		// Hands the activity to StartActive and reports 1 whatever start does.
		StartActive.start(mActivity);
		return 1;

	}

	// 活动礼物
	public static void GameActGift(int ID, int count) {
		// Static, so it needs no instance; it sends "ID:count", so ID 3 with count 2 becomes
		// "3:2".
		UnityPlayer.UnitySendMessage("UICommunicator", "ActivityGift", ID + ":" + count);
	}

	// //内部活动判断
	public int GameInSideAct() {
		return isHuoDong_GameInside;
	}

	// 包更新接口//

	// 例如: 返回:1.5 表示1。5秒 区分是否调用热更
	public float PackageDelayTime() {
		// A fixed 1.5 seconds, in the unit described above.
		return 1.5f;
	}

	// 返回：0，用wifi小包 返回：1，用4g整包
	public int PackageType() {
		return 0;
	}

	// 退出游戏接口///////// 返回1 强制退出
	public int QuitGameCtr() {

		return 1;
	}

	public void PhoneBasicInformation() {

		try {
			// Sends one comma-joined string in the order the comment below gives: IMEI, IMSI, MAC,
			// version code, channel id. An exception in any lookup drops the whole message, but
			// the log line after it still runs.
			UnityPlayer.UnitySendMessage("UICommunicator",
					"PhoneBaseInformation", TelephoneUtils.getIMEI(this)
							+ "," + TelephoneUtils.getIMSI(this) + ","
							+ Ed_ShowActive.getMacAddress(this) + ","
							+ VersionCode() + ","
							+ String.valueOf(TelephoneUtils.getChannelID(this, "channelId")));
			

		} catch (Throwable t) {


		}
		

		Log.e("liny", "PhoneBasicInformation");

	}

	/*
	 * 返回值的格式吗： IMEI,IMSI,MACAddresd,正常的版本号,egame后缀号
	 */

	///////////////////////////////////////////////////////// 游戏版本控制/////

	public String VersionCode() {
		PackageInfo pinfo = null;
		try {
			// Only versionCode is used, and it is returned as decimal text, so 12 becomes "12".
			pinfo = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(pinfo.versionCode);

	}

	// //报点
	public void FirstGameStart() {

		try {
			// The payload is empty; the message name alone is the signal.
			UnityPlayer.UnitySendMessage("UICommunicator","SetBuyInfo_Start","");
		} catch (Throwable t) {

		}
	}
	
	//开启新手保护的强制安装计费点
	public int NewHand(){
		return getXinShou();
	}

	/**
	 * 
	 * 判断网络
	 */

	public static boolean isOnline(Context context) {

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo can return null when no network is active, so the null check comes
		// before isConnected.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		return (networkInfo != null && networkInfo.isConnected());

	}

	/**
	 * The query methods above delegate to these getters, so a setter call changes what Unity gets
	 * on its next query.
	 */
	public int getDropA() {
		return DropA;
	}

	public void setDropA(int dropA) {
		DropA = dropA;
	}

	public int getDropB() {
		return DropB;
	}

	public void setDropB(int dropB) {
		DropB = dropB;
	}

	public int getDropC() {
		return DropC;
	}

	public void setDropC(int dropC) {
		DropC = dropC;
	}

	public int getDropD() {
		return DropD;
	}

	public void setDropD(int dropD) {
		DropD = dropD;
	}

	public int getDropE() {
		return DropE;
	}

	public void setDropE(int dropE) {
		DropE = dropE;
	}

	public int getDropFree() {
		return DropFree;
	}

	public void setDropFree(int dropFree) {
		DropFree = dropFree;
	}

	public int getBuyButton() {
		return BuyButton;
	}

	public void setBuyButton(int buyButton) {
		BuyButton = buyButton;
	}

	public int getTipHD() {
		return TipHD;
	}

	public void setTipHD(int tipHD) {
		TipHD = tipHD;
	}

	public int getScreen() {
		return Screen;
	}

	public void setScreen(int screen) {
		Screen = screen;
	}

	public int getTip() {
		return Tip;
	}

	public void setTip(int tip) {
		Tip = tip;
	}

	public int getTou() {
		return Tou;
	}

	public void setTou(int tou) {
		Tou = tou;
	}

	public int getSpecialNumber() {
		return SpecialNumber;
	}

	public void setSpecialNumber(int specialNumber) {
		SpecialNumber = specialNumber;
	}

	public int getIsLianTong() {
		return isLianTong;
	}

	public void setIsLianTong(int isLianTong) {
		this.isLianTong = isLianTong;
	}

	public int getXinShou() {
		return XinShou;
	}

	public void setXinShou(int xinShou) {
		XinShou = xinShou;
	}
	
}
