/* Stand-in for the other billing SDK's payment result callback (com.gugame.othersdk). */
package com.gugame.othersdk;

public interface GuGameOtherCallback {
    void paySusses();

    void payFaild(String reason);

    void payCancal();
}
