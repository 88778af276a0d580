/*
 * Forwards level progress to Umengs.UmengLevel, tagging start, finish and fail with codes 1, 2 and
 * 3. Event and payment calls are only logged. Two static tables keyed by the strings "1" to "16"
 * hold each item's display name and price, so one index resolves to both.
 */
package com.Melvalia;

import android.app.Activity;
import android.util.Log;

import com.gugame.gusdk.Umengs;

import java.util.HashMap;

public class UMeng_SDK {
    public static Activity m_activity;

    public static void init(final Activity activity) {
    }

    public static void OnResume(final Activity activity) {
    }

    public static void OnPause(final Activity activity) {
    }

    /**
     * Keys are strings, so an integer index must be converted before lookup, e.g. "5" rather than
     * 5. An unknown key returns null.
     */
    public static HashMap<String,String> umeng_name = new HashMap<String, String>() {
        {
            put("1","魔法复活");
            put("2","能量冲刺");
            put("3","仙力支缓");
            put("4","金币小宝箱");
            put("5","金币大宝箱");
            put("6","钻石小宝箱");
            put("7","钻石中宝箱");
            put("8","钻石大宝箱");
            put("9","罗丽");
            put("10","王默");
            put("11","叶罗丽奇幻礼盒");
            put("12","道具百宝箱");
            put("13","通关豪华礼盒");
            put("14","仙子集结");
            put("15","新手礼包");
            put("16","初级礼包");
        }
    };

    /**
     * Uses the same keys as umeng_name, so index "5" gives the name 金币大宝箱 and the price 20.0.
     */
    public static HashMap<String,Double> umeng_price = new HashMap<String, Double>(){
        {
            put("1",3.0);
            put("2",6.0);
            put("3",10.0);
            put("4",10.0);
            put("5",20.0);
            put("6",10.0);
            put("7",20.0);
            put("8",29.0);
            put("9",25.0);
            put("10",20.0);
            put("11",15.0);
            put("12",15.0);
            put("13",20.0);
            put("14",29.0);
            put("15",0.1);
            put("16",0.02);
        }
    };

    /**
     * Logs the level and then reports it with code 1.
     */
    public static void StartLevel(final String level) {
        Log.e("kamo","StartLevel"+" level="+level);
        Umengs.UmengLevel(1,level);
        Log.e("TRB","sssssssss");
    }

    public static void FinishLevel(final String level) {
        Log.e("kamo","FinishLevel");
        Umengs.UmengLevel(2,level);
    }

    public static void FailLevel(final String level) {
        Log.e("kamo","FailLevel");
        Umengs.UmengLevel(3,level);
        Log.e("TRB","sssssssss");
    }

    /**
     * Logs name, key and value only. Nothing is forwarded to Umengs here.
     */
    public static void OnEvent(final String name, final String key, final String value) {
        Log.e("kamo","name="+name+" key="+key+" value="+value);
    }

    /**
     * money arrives as a string and is only logged together with source.
     */
    public static void PayMent(final String money, final int source)
    {
        Log.e("kamo","money="+money+" source="+source);
    }
}
