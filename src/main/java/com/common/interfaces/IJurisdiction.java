/*
 * Callback contract with one no-argument method for notifying a caller.
 */
package com.common.interfaces;

public interface IJurisdiction {
    public void onCallback();
}
