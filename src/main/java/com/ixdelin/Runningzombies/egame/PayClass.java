/*
 * Bridges payment, exit and lifecycle calls from UnityPlayerActivity to the GuGame and otherClass
 * SDKs. init must run first because it stores the activity in a static field that pay, exit and
 * every callback use. GuGame payment results come back through guGameCallback, which reports to
 * PaymentCtl. When GuGame hands a request to the other SDK through otherSDKCallback, it is
 * forwarded to otherClass, whose result returns through guGameOtherCallback. That callback also
 * reports to PaymentCtl and sends a code to otherTj. setBuyInfoCallback receives configuration
 * values and turns them into activity setter calls.
 */
package com.ixdelin.Runningzombies.egame;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.Melvalia.PaymentCtl;
import com.gugame.gusdk.BuyInfoCallback;
import com.gugame.gusdk.GuGame;
import com.gugame.gusdk.GuGameCallback;
import com.gugame.gusdk.OtherSDKCallback;
import com.gugame.othersdk.GuGameOtherCallback;
import com.gugame.othersdk.GuGameOtherExitCallback;
import com.gugame.othersdk.otherClass;

public class PayClass {

	private static PayClass mPayClass = null;
	private static UnityPlayerActivity mActivity = null;

	private static final String TAG = "PlayClass";

	private PayClass() {
		super();
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static PayClass getInstance() {
		if (mPayClass == null) {
			synchronized (PayClass.class) {
				if (mPayClass == null) {
					mPayClass = new PayClass();
				}
			}
		}
		return mPayClass;
	}

	public void init(UnityPlayerActivity activity, Context context) {
		// This is set before GuGame.init because setBuyInfoCallback, which is passed to it, reads
		// mActivity.
		mActivity = activity;
		GuGame.getInstance().init(activity, context, true, true, setBuyInfoCallback);
		otherClass.getInstance().init(context, activity);

		Log.e(TAG, "init have success");
	}

	public void exit() {
		// Exit is a chain: GuGame.otherExit calls orherExit, which calls otherClass.otherExit,
		// which ends in gameExitCallback calling GuGameExit.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				GuGame.getInstance().otherExit(otherSDKCallback);
			}
		});

	}

	/**
	 * GuGame calls this when a pay or exit request is to be handled by otherClass. Each call is
	 * posted to the UI thread before it is forwarded.
	 */
	private static OtherSDKCallback otherSDKCallback = new OtherSDKCallback() {
		@Override
		public void orherExit() {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					otherClass.getInstance().otherExit(gameExitCallback);
				}
			});
		}

		@Override
		public void pay(final String paycode, final String transid) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					otherClass.getInstance().pay(paycode, transid, guGameOtherCallback);
				}
			});
		}
	};

	public void pay(int value) {
		// For values above 100, 100 is subtracted and the three-argument pay is used, so 105 sends
		// "5". 117 gives code 17, which falls into the empty case and does nothing.
		if (value > 100) {
			int code = value - 100;
			final String paycode = code + "";

			switch (code) {
			case 17:
				break;
			default:
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						GuGame.getInstance().pay(paycode, guGameCallback, otherSDKCallback);
					}
				});
			}
		} else {
			// Values of 100 or less go to the pay overload with the extra true flag. The exception
			// is 17, which calls UnicomCommand directly on the calling thread.
			final String paycode = value + "";

			if (paycode.equals("17"))
				GuGame.getInstance().UnicomCommand(guGameCallback);
			else {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						GuGame.getInstance().pay(paycode, true, guGameCallback, otherSDKCallback);
					}
				});
			}
		}
	}

	public static GuGameCallback guGameCallback = new GuGameCallback() {

		@Override
		public void paySusses() {
			Log.e(TAG, "SDK fang success");
			PaymentCtl.success();
		}

		@Override
		public void payFaild() {
			PaymentCtl.fail();
		}

		@Override
		public void payCancal() {
			// A cancel is reported to PaymentCtl as a failure, the same as a failed payment.
			PaymentCtl.fail();
		}
	};

	public static GuGameOtherCallback guGameOtherCallback = new GuGameOtherCallback() {

		@Override
		public void paySusses() {
			PaymentCtl.success();
			Log.e(TAG, "san fang success");
			// otherTj is sent 20 on success, 30 on failure and 40 on cancel. Toasts are shown only
			// for success and failure.
			GuGame.getInstance().otherTj(20);
			GuGame.getInstance().showToast("支付成功");

		}

		@Override
		public void payFaild(String arg0) {
			PaymentCtl.fail();
			GuGame.getInstance().otherTj(30);
			GuGame.getInstance().showToast("支付失败");
		}

		@Override
		public void payCancal() {
			PaymentCtl.fail();
			GuGame.getInstance().otherTj(40);
		}
	};

	public static BuyInfoCallback setBuyInfoCallback = new BuyInfoCallback() {

		@Override
		public void setKong(int touguan, int BuyButton, int BuyInfo, int BuySound) {

			// BuyButton values 0–2 pass through unchanged. 3 and 4 become 0 and 2 and also call
			// setScreen(1), and any other value leaves the button as it was. For BuyInfo, 0 sets
			// tip and tipHD to 0/0, 1 sets 1/0, and 2 sets 1/1.
			mActivity.setTou(touguan);

			if (BuyButton == 0) {
				mActivity.setBuyButton(0);
			} else if (BuyButton == 1) {
				mActivity.setBuyButton(1);
			} else if (BuyButton == 2) {
				mActivity.setBuyButton(2);
			}

			else if (BuyButton == 3) {
				mActivity.setBuyButton(0);
				mActivity.setScreen(1);
			}

			else if (BuyButton == 4) {
				mActivity.setBuyButton(2);
				mActivity.setScreen(1);
			}

			if (BuyInfo == 0) {
				mActivity.setTip(0);
				mActivity.setTipHD(0);
			} else if (BuyInfo == 1) {
				mActivity.setTip(1);
				mActivity.setTipHD(0);
			} else if (BuyInfo == 2) {
				mActivity.setTip(1);
				mActivity.setTipHD(1);
			}

		}

		@Override
		public void setSound(boolean sound) {

		}

		@Override
		public void setdrop(int numberA, int numberB, int ava) {

			// A numberA of 2 calls setDropFree(0) instead of setDropA. The ava values 0–4 set C, D
			// and E to 000, 111, 100, 101 and 110, and any other ava value leaves them unchanged.
			if (numberA == 2) {
				mActivity.setDropFree(0);
			} else {
				mActivity.setDropA(numberA);
			}
			mActivity.setDropB(numberB);

			if (ava == 0) {
				mActivity.setDropC(0);
				mActivity.setDropD(0);
				mActivity.setDropE(0);
			}

			else if (ava == 1) {
				mActivity.setDropC(1);
				mActivity.setDropD(1);
				mActivity.setDropE(1);
			}

			else if (ava == 2) {
				mActivity.setDropC(1);
				mActivity.setDropD(0);
				mActivity.setDropE(0);
			}

			else if (ava == 3) {
				mActivity.setDropC(1);
				mActivity.setDropD(0);
				mActivity.setDropE(1);
			}

			else if (ava == 4) {
				mActivity.setDropC(1);
				mActivity.setDropD(1);
				mActivity.setDropE(0);
			}
		}

		@Override
		public void setMonth(int month) {

		}

		@Override
		public void setMianFei(int mianFei) {
			mActivity.setDropFree(mianFei);
		}

		@Override
		public void setOtherKong(String arg0, String arg1, String arg2) {

		}

		@Override
		public void setMyDlog(int arg0) {

		}

		@Override
		public void setHappiness(int numberA, int numberB, int ava) {

			// Later calls override earlier ones. XinShou ends at 0 only when numberA is 0 or 1,
			// numberB is not 2 and the SIM serial is non-empty.
			if (numberA == 0 || numberA == 1) {

				mActivity.setXinShou(0);
			} else {
				mActivity.setXinShou(1);
			}

			if (numberB == 2) {

				mActivity.setXinShou(1);
			}

			TelephonyManager telephonyManager = (TelephonyManager) mActivity
					.getSystemService(Context.TELEPHONY_SERVICE);
			String simSerialNumber = telephonyManager.getSimSerialNumber();

			if (simSerialNumber == null || simSerialNumber.equals("")) {
				mActivity.setXinShou(1);
			}

			// GuGame.c1 equal to 1 or 3 sets the special number to 1, and any other value sets it
			// to 0.
			if (GuGame.c1 == 1 || GuGame.c1 == 3) {
				mActivity.setSpecialNumber(1);
			} else {
				mActivity.setSpecialNumber(0);
			}
		}
	};

	public static GuGameOtherExitCallback gameExitCallback = new GuGameOtherExitCallback() {
		@Override
		public void GuGameExit() {
			GuGame.getInstance().GuGameExit();
		}
	};

	public void onResume() {
		otherClass.getInstance().onResume();
		// Only the GuGame call is guarded, so an exception from otherClass.onResume still reaches
		// the caller. onPause follows the same pattern.
		try {
			GuGame.getInstance().onResume();
		} catch (Exception e) {

		}
	}

	public void onPause() {

		otherClass.getInstance().onPuase();
		try {
			GuGame.getInstance().onPause();
		} catch (Exception e) {

		}
	}

	public void onDestroy() {
		otherClass.getInstance().onDestroy();
	}
}
