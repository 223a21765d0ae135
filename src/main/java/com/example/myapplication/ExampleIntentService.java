/*
 * Runs queued intents one at a time on IntentService's worker thread while a partial wake lock
 * keeps the CPU on. onCreate acquires the lock with no timeout and onDestroy releases it, so the
 * lock is held while the service has intents to process. Each intent logs its "inputExtra" with a
 * counter ten times, one second apart.
 */
package com.example.myapplication;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

public class ExampleIntentService extends IntentService {
    private NotificationManagerCompat notificationManager;
    private CountDownTimer mCountDownTimer;
    private PowerManager.WakeLock wakeLock;
    private static final long START_TIME_IN_MILLIS = 30*1000;       //30秒定时
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private static final String TAG = "ExampleIntentService";

    UdpSend.UdpClientHandler udpClientHandler;
    UdpClientThread udpClientThread;


    private boolean mTimerRunning;

    public ExampleIntentService() {
        super("ExampleIntentService");
        // If the process dies before onHandleIntent returns, the system restarts the service and
        // delivers the same intent again.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = NotificationManagerCompat.from(this);
        Log.d(TAG ,"onCreate");
//create a wakelock
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "ExampleApp:Wakelock");
//acquire wakelock
        wakeLock.acquire();
        Log.d(TAG,"Wakelock acquired");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG ,"onHandleIntent");
        String input = intent.getStringExtra("inputExtra");
        // Takes about ten seconds per intent. Further intents wait in the queue until this one
        // finishes.
        for (int i = 0; i<10;i++){
            Log.d(TAG,input + " - " +i);
            SystemClock.sleep(1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG ,"onDestroy");
        wakeLock.release();
        Log.d(TAG ,"Wakelock released");
    }




}
