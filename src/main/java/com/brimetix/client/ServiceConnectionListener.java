/*
 * Lets BrimetixManager tell its user when the service binding connects or drops.
 */
package com.brimetix.client;

public interface ServiceConnectionListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
