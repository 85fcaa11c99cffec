package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK's identifier supplier (the SDK is not served). */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
