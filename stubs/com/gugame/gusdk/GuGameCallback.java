/* Stand-in for the carrier billing SDK's payment result callback (com.gugame.gusdk). */
package com.gugame.gusdk;

public interface GuGameCallback {
    void paySusses();

    void payFaild();

    void payCancal();
}
