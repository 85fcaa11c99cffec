/*
 * String keys that TipsActivity compares with equals to pick a dialog.
 */
package com.common.tips;

public class TipsActivityType {
    public static String TipsDialog = "TipsDialog";
    public static String TwoBtnDialog = "TwoBtnDialog";
}
