/*
 * Full-screen splash that counts down four seconds and then opens the main screen if the user is
 * logged in, or the login screen if not. The skip button goes to the same place at once. Both
 * paths cancel the timer and finish this activity. onDestroy also cancels the timer, so a pending
 * finish never launches a screen after the splash is gone.
 */
package com.taldario.net.xhchis.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.myaccount.UserLoginActivity;
import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.Locale;

/**
 * Welcome-> JumpActivity
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {
	private TextView skip;
	private final long mAdDelayMillis = 4 * 1000L;
	private final long mCountDownMillis = 1 * 1000L;
	private CountDownTimer mAdPicTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_layout);
		// Sets a static flag on the application class when the splash is created.
		XHApplication.inCorrectStart = true;
		skip = findViewById(R.id.skip);
		skip.setOnClickListener(this);
		// Drawable alpha runs from 0 to 255, so 100 makes the skip button's background partly
		// transparent.
		skip.getBackground().setAlpha(100);
		onShowSkipAdPic();
	}
	
	
	private void onShowSkipAdPic() {
		mAdPicTimer = new CountDownTimer(mAdDelayMillis, mCountDownMillis) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left, rounded down: 2999 ms left shows 2.
				WelcomeActivity.this.skip.setText(String.format(Locale.getDefault(), "%s\t%s", XHApplication.getApp().getString(R.string.skip_ad_pic), millisUntilFinished / 1000));
			}
			
			@Override
			public void onFinish() {
				//判断是否已登录
				if (Tools.isUserLogin(WelcomeActivity.this)) {
					startActivity(new Intent(WelcomeActivity.this, MainActivityGroup.class));
				} else {
					UserLoginActivity.launch(WelcomeActivity.this);
				}
				finish();
			}
		};
		mAdPicTimer.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Called when the system is about to start resuming a previous activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Called when the last view of the activity is no longer visible
	 */
	@Override
	protected void onStop() {
		super.onStop();

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void onCloseCountDownTimer() {
		// Nulls the timer after cancelling it, so a later skip click sees null and does nothing.
		if (CheckUtils.isNotNull(mAdPicTimer)) {
			mAdPicTimer.cancel();
			mAdPicTimer = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.skip:
				// A null timer means the splash is already closing, so repeated clicks do not
				// launch a second screen.
				if (CheckUtils.isNull(mAdPicTimer)) {
					return;
				} else {
					// Cancels before navigating so onFinish cannot launch the next screen a second
					// time.
					mAdPicTimer.cancel();
					if (Tools.isUserLogin(this)) {
						startActivity(new Intent(this, MainActivityGroup.class));
					} else {
						UserLoginActivity.launch(this);
					}
					closePicAd();
				}
				break;
			default:
				break;
		}
	}
	
	private void closePicAd() {
		onCloseCountDownTimer();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		onCloseCountDownTimer();
		System.gc();
	}
}
