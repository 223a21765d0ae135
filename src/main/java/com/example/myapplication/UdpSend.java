package com.example.myapplication;

import android.os.Handler;
import android.os.Looper;

/**
 * Only a holder of the UdpClientHandler type that ExampleIntentService declares a field of.
 */
public class UdpSend {
    public static class UdpClientHandler extends Handler {
        public UdpClientHandler(Looper looper) {
            super(looper);
        }
    }
}
