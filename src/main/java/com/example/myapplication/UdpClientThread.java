package com.example.myapplication;

/**
 * Only a field type in ExampleIntentService; nothing starts it.
 */
public class UdpClientThread extends Thread {
}
