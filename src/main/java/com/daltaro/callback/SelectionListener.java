/*
 * Callback given the item the user selected, typed by T.
 */
package com.daltaro.callback;

/**
 * Told which item the user picked.
 */
public interface SelectionListener<T> {

    void onSelected(T item);
}
