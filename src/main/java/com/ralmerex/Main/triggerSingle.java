/*
 * Callback with two overloads: one carries any object, the other an integer progress value.
 */
package com.ralmerex.Main;

public interface triggerSingle {
    void trigger(Object object);
    void trigger(int i);
}
