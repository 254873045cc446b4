/*
 * A single callback with no arguments and no result, for implementers to be notified through.
 */
package com.mobile.traffic.ui.buy.tickets;

public interface OrderCallback {
    void onComplete();
}
