/*
 * Callback that Model.notifyListeners calls with the event each registered listener was added for.
 */
package com.daltaro.model;

/**
 * Told by Model when one of the events it listens to happens.
 */
public interface ModelListener {

    void onModelEvent(Model.Event event);
}
