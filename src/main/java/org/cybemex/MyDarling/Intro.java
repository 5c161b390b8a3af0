/*
 * Splash screen that opens Main after a three-second timer, or earlier when a touch is released.
 * Each onResume starts a fresh timer thread and onPause interrupts and clears it. Every method
 * that touches t or isStop locks the activity.
 */
package org.cybemex.MyDarling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

public class Intro extends Activity {
	private Thread t;		// 스플래시 타임 종료 체크용 쓰레드
	private boolean isStop; // 스플래시 종료 여부

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 삭제
		setContentView(R.layout.intro);
	}


	// 화면 터치시 메인 액티비티로 넘어감
	// 하지만 별 의미 없음
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP)
			StartMain();

		return super.onTouchEvent(event);
	}

	// 메인 액티비티로 넘어감
	public synchronized void StartMain() {
		// isStop makes Main start once when touch and timer race, and stops any start once paused.
		if(isStop==false) {
			Intent intent=new Intent(this.getApplicationContext(), Main.class);
			startActivity(intent);
			isStop=true;
			finish();
		}
	}

	@Override
	protected synchronized void onResume() {
		super.onResume();
		isStop=false;
		t = new Thread()
		{
			@Override
			public void run()
			{
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					return;
				}
				synchronized (Intro.this) {
					// A timer from an earlier resume, or one cleared by onPause, no longer matches
					// t and exits quietly.
					if (t == this)
						StartMain();
				}
			}
		};
		t.start();
	}

	@Override
	protected synchronized void onPause() {
		super.onPause();
		isStop=true;
		if (t != null) {
			t.interrupt();
			t = null;
		}
	}
}
