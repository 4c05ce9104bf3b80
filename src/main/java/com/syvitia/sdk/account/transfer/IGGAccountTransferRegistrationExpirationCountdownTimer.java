/*
 * Counts down to an expiry date and reports to a listener, using an Android CountDownTimer that
 * fires once a second. start() stores the listener and, if the date has already passed, calls
 * expired() at once; otherwise it schedules a timer for the time left. A null date makes start()
 * do nothing. stop() cancels the running timer under a lock, and the timer's own finish calls
 * stop() before reporting expiry.
 */
package com.syvitia.sdk.account.transfer;

import android.os.CountDownTimer;
import android.util.Log;

import java.util.Date;

public class IGGAccountTransferRegistrationExpirationCountdownTimer {

	private static final String TAG = "IGGAccountTransferRegistrationExpirationCountdownTimer";
	
	private Date expireDate;
	private ExpirationTickTimer countDownTimer;
	IGGAccountTransferRegistrationExpirationCountdownTimerListener listener;

	
	public IGGAccountTransferRegistrationExpirationCountdownTimer(Date expireDate) {
		this.expireDate = expireDate;
	}
	
	public void start(IGGAccountTransferRegistrationExpirationCountdownTimerListener listener) {
		this.listener = listener;
		
		if(expireDate != null){
			
			long curTime = System.currentTimeMillis();
            Date currentTime = new Date(curTime);
            
            if(expireDate.before(currentTime)){
            	
            	listener.expired();
            	
            }else{
            	
            	
            	// Remaining milliseconds until expiry. For example, an expiry 90000 ms away runs
            	// the timer for 90000 ms with 1000 ms ticks.
            	long period = expireDate.getTime() - currentTime.getTime();
            	
            	countDownTimer = new ExpirationTickTimer(period, 1000);
            	countDownTimer.start();
            }
            
        }
    	
	}
	
	public void stop(){
		
		 // The lock keeps a cancel coming from outside and one coming from onFinish from working
		 // on the same field at the same time.
		 synchronized (this) {
			 if(countDownTimer != null){
				 Log.i(TAG, "timer.cancel()");
				 countDownTimer.cancel();
				 countDownTimer = null;
			 }
		}
		 
	}
	
	class ExpirationTickTimer extends CountDownTimer{

		public ExpirationTickTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clears the finished timer's reference before notifying, so a later stop() has
			// nothing left to cancel.
			stop();
			listener.expired();
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
			Log.i(TAG, "timer run......");
			
			long curTime = System.currentTimeMillis();
			Date counter = new Date(curTime);
			
			// Remaining time is recomputed from the clock and the expiry date rather than taken
			// from millisUntilFinished. Integer division truncates it, so 4500 ms reports 4
			// seconds.
			long remaining = expireDate.getTime() - counter.getTime();
			int secs = (int) (remaining / 1000); // seconds
			
			listener.tick(secs);
		}
		
	}
		
}
