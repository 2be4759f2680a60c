/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no Maven repository serves.
 * Written from the app's callers: the thread a subscriber is called on.
 */
package org.simple.eventbus;

public enum ThreadMode {
    /** on the main thread */
    MAIN,
    /** on the posting thread */
    POST,
    /** on a background thread */
    ASYNC
}
