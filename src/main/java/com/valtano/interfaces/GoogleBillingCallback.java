/*
 * Single-method callback that reports one boolean result to its caller.
 */
package com.valtano.interfaces;

public interface GoogleBillingCallback
{
    void onCallback(boolean value);
}
