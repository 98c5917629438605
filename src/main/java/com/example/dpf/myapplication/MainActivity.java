/*
 * Keeps another app's video activity in the foreground: once started, a self-rescheduling task
 * launches it for a result every TIME milliseconds, but only after the previous launch has
 * returned. The isExit flag is the shared state, cleared when a launch is issued and set again in
 * onActivityResult or on a launch failure; checkUpdate instead launches at most once per stored
 * interval, tracked in SharedPreferences.
 */
package com.example.dpf.myapplication;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import java.util.List;

public class MainActivity extends Activity {
	/**
	 * Delay in milliseconds, used both for the first run and for every repeat.
	 */
	private int TIME = 5000;
	/**
	 * True means no launched activity is outstanding, so the next tick may launch.
	 */
	private boolean isExit = true;

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdss);
		handler.postDelayed(runnable, TIME);
	}

	@Override
	protected void onDestroy() {
		// Without this the runnable keeps reposting itself after the activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	// 每隔 TIME 毫秒检查一次，上一次启动的界面返回后再重新启动
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Rescheduled before launching, so the loop keeps going even if the launch throws.
				handler.postDelayed(this, TIME);
				if (isExit) {
					isExit = false;
					Intent mIntent = new Intent();
					ComponentName comp = new ComponentName(
							"com.baidu.bvideoviewsample2",
							"com.baidu.bvideoviewsample2.NewTVMainActivity");
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.VIEW");
					startActivityForResult(mIntent, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Reset on failure (for example, the target activity is not installed) so the next
				// tick retries.
				isExit = true;
				System.out.println("exception...");
			}
		}

	};

	public static boolean isRunning(Context context, String processName) {
		// 获取正在运行的进程列表
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> infos = am.getRunningAppProcesses();

		boolean isAppRunning = false;
		for (RunningAppProcessInfo rapi : infos) {
			// Exact name match; returns false when no process matches.
			if (rapi.processName.equals(processName)) {
				System.out.println("............" + rapi.processName);
				isAppRunning = true;
				break;
			}
		}

		return isAppRunning;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("...............................");
		// Set for any request code or result, so the next tick relaunches.
		isExit = true;
		switch (requestCode) {
		default:
			break;
		}
	}

	public void checkUpdate(){
		// One day: 1000 * 60 * 60 * 24 = 86,400,000 ms.
		long	mysettime=1000 * 60 * 60 * 24;	
		SharedPreferences updateInfo = getSharedPreferences("update_info",
				Activity.MODE_PRIVATE);
		
		//修改更新间隔时间
		updateInfo.edit().putLong("settime", mysettime).commit();
		
		//修改完重新读取一下
		updateInfo = getSharedPreferences("update_info",
				Activity.MODE_PRIVATE);
		
		long uptime = updateInfo.getLong("curtime", 0);
		long settime = updateInfo.getLong("settime", 0);
		System.out.println("uptime ============" + uptime);
		System.out.println("uptime currentTimeMillis============" + (System.currentTimeMillis() - uptime));

		// With curtime absent it reads 0, so the difference is the whole epoch time and this
		// branch runs.
		if (System.currentTimeMillis() - uptime > settime) {
			System.out.println("settime ============" + settime);
			//需要检测是否有更新

			
			Intent mIntent = new Intent();

			ComponentName comp = new ComponentName("com.baidu.bvideoviewsample2",
					"com.baidu.bvideoviewsample2.NewTVMainActivity");
			mIntent.setComponent(comp);
			mIntent.setAction("android.intent.action.VIEW");
			startActivity(mIntent);
			
			//更新updateInfo这个标记位置
			long curtime = System.currentTimeMillis();

			updateInfo = getSharedPreferences("update_info",
					Activity.MODE_PRIVATE);

			// Stores the launch time; the next launch waits until more than settime has passed.
			updateInfo.edit().putLong("curtime", curtime).commit();			
		}		
	}
}
