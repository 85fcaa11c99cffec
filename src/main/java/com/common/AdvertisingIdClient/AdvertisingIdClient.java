/*
 * Returns the device's advertising id by delegating to the Play services client of the same simple
 * name, which is why the call spells out its full package; any failure in that lookup reaches the
 * caller as an exception.
 */
package com.common.AdvertisingIdClient;

import android.content.Context;

/**
 * The Google advertising id, read through Play services. It blocks, so it must not run on the
 * main thread.
 */
public class AdvertisingIdClient {
    public static String getGoogleAdId(Context context) throws Exception {
        return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
