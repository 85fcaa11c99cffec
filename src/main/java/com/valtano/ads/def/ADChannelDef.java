/*
 * Public static, non-final string keys identifying two ad channels.
 */
package com.valtano.ads.def;

public class ADChannelDef {
    public static String AppLovin = "alMax";
    public static String Reward = "rId";
}
