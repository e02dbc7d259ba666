/*
 * STAND-IN for the NetEase push SDK (com.netease.pushservice), which is not publicly available.
 * Receives the outcome of a request, on the main thread.
 */
package com.netease.pushservice.event;

public interface EventHandler {
    void processEvent(Event event);
}
