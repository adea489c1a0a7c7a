/*
 * Sends a fixed broadcast intent on the main thread while the service runs. `onCreate` builds a
 * handler on the main looper, schedules a `Timer` that posts `REFRESH_BROADCAST` to it every
 * `time_interval` ms, and sends one message at once. `onDestroy` stops the timer, removes pending
 * messages and quits the handler thread.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {

	
	private static final int REFRESH_BROADCAST = 101;
	
	/**
	 * Static and bound to the main looper, so messages posted from the timer thread are handled on
	 * the main thread.
	 */
	private static Handler myHandler;
	/**
	 * Read only when the timer is scheduled; changing it later does not alter a timer that is
	 * already running.
	 */
	public static int time_interval = 20 * 1000;
	
	private static Timer timer;
	private static TimerTask task;
	private HandlerThread handlerThread;

	@Override
	public void onCreate() {
		
		super.onCreate();
		
		myHandler = new MyHandler(Looper.getMainLooper());
		
        handlerThread = new HandlerThread("PushService",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
		startRefreshBroad();
		// Sends the first broadcast at once instead of waiting for the timer's first run.
		myHandler.sendEmptyMessage(REFRESH_BROADCAST);
	}
	
	private static void startRefreshBroad() {
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				myHandler.sendEmptyMessage(REFRESH_BROADCAST);
			}
		};
		// The first run comes after one interval, then repeats with a fixed delay, so broadcasts
		// arrive at about 0 s, 20 s and 40 s.
		timer.schedule(task, time_interval, time_interval);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Called by the system every time a client explicitly starts the service by
	 * calling startService(Intent), providing the arguments it supplied and a
	 * unique integer token representing the start request. Do not call this
	 * method directly.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the process is killed, the system restarts the service and redelivers the last
		// intent.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		// The timer is stopped before messages are removed, so no new message can be queued after
		// the removal.
		task.cancel();
		timer.cancel();
		myHandler.removeMessages(REFRESH_BROADCAST);
		handlerThread.quit();
		super.onDestroy();
	}

	class MyHandler extends Handler {
		
		public MyHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_BROADCAST:
				sendBroadcast(new Intent("com.evdazo.tt.ec602727.android.braodcast_action_open_pushb"));
				break;
			default:
				break;
			}
		}
	}
}
