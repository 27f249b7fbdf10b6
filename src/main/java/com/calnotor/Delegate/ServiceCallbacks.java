/*
 * Single no-argument callback; what it does is left to each implementer.
 */
package com.calnotor.Delegate;

public interface ServiceCallbacks {
    void doSomething();
}
