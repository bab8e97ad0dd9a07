/*
 * Countdown button. initTimer prepares a daemon Timer that posts to a main-thread Handler, and the
 * Handler shows the seconds left and re-enables the button at zero. After initTimer the caller
 * must disable the button and schedule timerTask at a one-second period itself, as onCreate does.
 * onDestroy and onCreate pass the remaining time through static fields, so a screen recreated
 * while counting resumes where it left off.
 */
package com.pelvano.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时按钮：计时中显示 "剩余秒数 + textafter" 并不可点，结束后恢复 textbefore
 */
public class TimeButton extends Button {

	/**
	 * Milliseconds still to count, lowered by 1000 on each tick.
	 */
	public long time;
	public String textafter = "秒后重新获取";
	public Timer timer;
	public TimerTask timerTask;
	private String textbefore = "点击获取验证码";
	private long lenght = 60 * 1000;

	// 页面关闭时剩余的时间和关闭时刻，下次 onCreate 时接着倒计时
	private static long savedTime;
	/**
	 * Static, so shared by every TimeButton in the process: the next onCreate resumes whatever the
	 * last running button saved in onDestroy.
	 */
	private static long savedAt;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A tick queued just before clearTimer is dropped here, so a cancelled countdown never
			// changes the text again.
			if (timer == null) {
				return;
			}
			// With 60000 ms, the first tick shows 60 and the sixtieth shows 1; the sixty-first,
			// about 60 s after the start, resets the button.
			if (time <= 0) {
				clearTimer();
				setEnabled(true);
				setText(textbefore);
			} else {
				setText(time / 1000 + textafter);
				time -= 1000;
			}
		}
	};

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle bundle) {
		// Example: 30000 ms saved and 10 s gone gives 20000, so the countdown resumes from 20;
		// with nothing saved, left is not positive and nothing starts.
		long left = savedTime - (System.currentTimeMillis() - savedAt);
		// Cleared so that a saved countdown is resumed at most once.
		savedTime = 0;
		if (left > 0) {
			initTimer();
			// initTimer resets time to the full length, so left must be assigned after calling it.
			time = left;
			setEnabled(false);
			timer.schedule(timerTask, 0, 1000);
		}
	}

	public void onDestroy() {
		if (timer != null) {
			// Only a running countdown is saved; an idle button leaves the static values
			// untouched.
			savedTime = time;
			savedAt = System.currentTimeMillis();
		}
		clearTimer();
	}

	public void initTimer() {
		clearTimer();
		time = lenght;
		timer = new Timer(true);
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
	}

	private void clearTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timerTask = null;
		handler.removeMessages(0);
	}

	public TimeButton setTextAfter(String text) {
		textafter = text;
		return this;
	}

	public TimeButton setTextBefore(String text) {
		textbefore = text;
		// While the countdown runs, the new text is shown only once it ends.
		if (timer == null) {
			setText(text);
		}
		return this;
	}

	public TimeButton setLenght(long lenght) {
		// Takes effect at the next initTimer, not on a countdown already running.
		this.lenght = lenght;
		return this;
	}
}
