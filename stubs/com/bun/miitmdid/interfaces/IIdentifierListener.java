package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK's listener (the SDK is not served). */
public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier idSupplier);
}
