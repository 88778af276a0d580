/* Stand-in for the carrier billing SDK's config callback (com.gugame.gusdk): called members only. */
package com.gugame.gusdk;

public interface BuyInfoCallback {
    void setKong(int touguan, int buyButton, int buyInfo, int buySound);

    void setSound(boolean sound);

    void setdrop(int numberA, int numberB, int ava);

    void setMonth(int month);

    void setMianFei(int mianFei);

    void setOtherKong(String a, String b, String c);

    void setMyDlog(int dlog);

    void setHappiness(int numberA, int numberB, int ava);
}
