/*
 * Stand-in for the Play Games connection (the sign-in service is not rebuilt here): it only
 * keeps whether it is connected.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
