/*
 * Keeps one shared purchase object holding the listener and the single order awaiting its result.
 * order records a pay code and trade id under the lock before handing off to PaymentCtl.
 * onPaymentResult takes and clears that pair under the lock and calls the listener outside it, so
 * each order is reported at most once.
 */
package com.Unity.IAP;

import android.app.Activity;
import android.util.Log;

import com.Melvalia.PaymentCtl;

import java.util.UUID;

/**
 * Sends the game's orders down its one payment path, PaymentCtl.order, and tells the registered
 * IPurchase the result of the order it started: code BILLING_SUCCESS or BILLING_FAIL, with the
 * order's pay code and trade id.
 */
public class GamePurchase {
	public static final int BILLING_SUCCESS = 0;
	public static final int BILLING_FAIL = 1;

	private static GamePurchase instance;
	private IPurchase listener;
	/**
	 * Null while no order awaits a result; a new order overwrites the earlier pair, so only the
	 * latest one is reported.
	 */
	private String payCode;
	private String tradeId;

	public static synchronized GamePurchase Instance() {
		if (instance == null) {
			instance = new GamePurchase();
		}
		return instance;
	}

	public synchronized void RegisterContext(IPurchase purchase) {
		listener = purchase;
	}

	public void Init(Activity activity) {
		IPurchase purchase = listener;
		if (purchase != null) {
			purchase.OnInitFinish(BILLING_SUCCESS);
		}
	}

	public void order(int orderType) {
		synchronized (this) {
			payCode = String.valueOf(orderType);
			// A random UUID without hyphens: 32 hex characters.
			tradeId = UUID.randomUUID().toString().replace("-", "");
			Log.e("GamePurchase", "order payCode=" + payCode + " tradeId=" + tradeId);
		}
		// The pending pair is set before this call, so a result reported while the call is still
		// running already finds it.
		PaymentCtl.order(orderType);
	}

	/** Called with each result of the payment path; a result with no pending order is left. */
	public void onPaymentResult(boolean success) {
		IPurchase purchase;
		String code;
		String trade;
		synchronized (this) {
			if (payCode == null || listener == null) {
				return;
			}
			purchase = listener;
			code = payCode;
			trade = tradeId;
			payCode = null;
			tradeId = null;
		}
		purchase.onBillingFinish(success ? BILLING_SUCCESS : BILLING_FAIL, code, trade);
	}

	public void onPause() {
		Log.i("GamePurchase", "onPause");
	}

	public void onResume() {
		Log.i("GamePurchase", "onResume");
	}

	public synchronized void onDestroy() {
		Log.i("GamePurchase", "onDestroy");
		listener = null;
	}
}
