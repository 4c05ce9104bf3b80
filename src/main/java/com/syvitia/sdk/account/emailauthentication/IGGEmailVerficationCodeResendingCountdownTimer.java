/*
 * Counts down once from a fixed number of milliseconds in one-second steps, relaying ticks and the
 * finish to the listener given at start. start runs at most once per instance; stop cancels the
 * ticker and discards it, and the ticker's own finish calls stop before notifying.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.os.CountDownTimer;
import android.util.Log;

public class IGGEmailVerficationCodeResendingCountdownTimer {

    private static final String TAG = "EmailVerficationCode";
    private long millisInFuture;
    private boolean started;
    private CountdownTicker timer;
    IGGEmailVerficationCodeResendingCountdownTimerListener listener;

    public IGGEmailVerficationCodeResendingCountdownTimer(long millis) {
        millisInFuture = millis;
        Log.w(TAG, "millisInFuture:" + millis);
        started = false;
        timer = new CountdownTicker(millisInFuture, 1000);
    }

    public synchronized void start(IGGEmailVerficationCodeResendingCountdownTimerListener listener) {
        if (started) {
            return;
        }
        started = true;
        this.listener = listener;
        // Under one second there is nothing to tick, so the listener finishes synchronously inside
        // start; a countdown of 0 seconds gives 0 ms and takes this path.
        if (millisInFuture < 1000) {
            Log.w(TAG, "millisInFuture < 1000");
            listener.onFinish();
            return;
        }
        timer.start();
    }

    /**
     * Nulling the field makes later stops no-ops, including the one the ticker's onFinish makes.
     */
    public void stop() {
        synchronized (this) {
            if (timer != null) {
                Log.i(TAG, "timer.cancel()");
                timer.cancel();
                timer = null;
            }
        }
    }

    public interface IGGEmailVerficationCodeResendingCountdownTimerListener {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    private class CountdownTicker extends CountDownTimer {
        public CountdownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.i(TAG, "finish");
            stop();
            listener.onFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i(TAG, "timer run......");
            listener.onTick(millisUntilFinished);
        }
    }
}
