/*
 * Callback contract carrying a Boolean result; the dialogs here pass true on accept and false on
 * decline.
 */
package com.common.interfaces;

public interface IPrivacy {
    public void onCallback(Boolean result);
}
