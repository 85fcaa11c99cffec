package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the MSA OAID SDK (not served). It plays the device's identifier service: InitSdk
 * answers the listener with a supplier holding the support flag and ids that a run has set with
 * setDeviceIds; until then the device is unsupported and the ids are empty.
 */
public class MdidSdkHelper {
    public static final int INIT_OK = 0;

    private static boolean supported = false;
    private static String oaid = "";
    private static String vaid = "";
    private static String aaid = "";

    public static void setDeviceIds(boolean isSupported, String OAID, String VAID, String AAID) {
        supported = isSupported;
        oaid = OAID;
        vaid = VAID;
        aaid = AAID;
    }

    /**
     * Always returns INIT_OK and calls the listener before returning, with values from
     * setDeviceIds; the real SDK can return error codes.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final boolean isSupported = supported;
        final String OAID = oaid, VAID = vaid, AAID = aaid;
        listener.OnSupport(isSupported, new IdSupplier() {
            public boolean isSupported() { return isSupported; }
            public String getOAID() { return OAID; }
            public String getVAID() { return VAID; }
            public String getAAID() { return AAID; }
        });
        return INIT_OK;
    }
}
