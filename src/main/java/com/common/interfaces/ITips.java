/*
 * Callback contract whose single method receives a primitive boolean flag.
 */
package com.common.interfaces;

public interface ITips {
    public void onCallback(boolean isTips);
}
