/*
 * Callback for going back, or for running a fragment with a String and an Object argument.
 */
package com.calnotor.Delegate;

public interface NavigationDelegate {
    void goBack();

    void executeFragment(String addAnimation, Object Param);
}
