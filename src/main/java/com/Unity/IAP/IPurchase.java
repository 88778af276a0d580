/*
 * Callbacks from GamePurchase; each code is BILLING_SUCCESS or BILLING_FAIL.
 */
package com.Unity.IAP;

/**
 * What GamePurchase tells the game: that the purchase side is ready, and each order's result.
 */
public interface IPurchase {
	void OnInitFinish(int code);

	void onBillingFinish(int code, String payCode, String tradeId);
}
