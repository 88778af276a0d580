/* Stand-in for the carrier billing SDK's hand-over to the other SDK (com.gugame.gusdk). */
package com.gugame.gusdk;

public interface OtherSDKCallback {
    void orherExit();

    void pay(String paycode, String transid);
}
