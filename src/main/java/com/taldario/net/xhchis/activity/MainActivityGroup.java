/*
 * Main screen that hosts three tab activities inside one container and switches between them from
 * a three-item bottom bar. onCreate requests storage and camera permissions, builds the tabs and
 * shows the home tab, and plays a welcome sound when voice is on. It then asks the presenter for
 * version info, and onResume has it upload device info. The presenter reports back through the
 * MainGroupContract.View callbacks here, and a non-null version result opens an update dialog.
 * Back must be pressed twice within two seconds to leave.
 */
package com.taldario.net.xhchis.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunfusheng.daemon.DaemonHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.homepage.HomePageActivity;
import com.taldario.net.xhchis.activity.myaccount.MyAccountActivity;
import com.taldario.net.xhchis.activity.record.HospitalRecordActivity;
import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.contract.MainGroupContract;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.entity.account.AppVersionEntity;
import com.taldario.net.xhchis.entity.home.BaseBodyBean;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.util.voice.VoicePlay;
import com.taldario.net.xhchis.widget.dialog.DownloadApk;
import com.taldario.net.xhchis.widget.dialog.MyAlertDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Activity Group
 */

@RuntimePermissions
public class MainActivityGroup extends ActivityGroup implements MainGroupContract.View {
	/**
	 * Tab indexes shared by bottomNavigate, mTabOnIds, mTabOffIds and mTabClassArray, which all
	 * keep this order.
	 */
	public static final int HOSPITAL_HOME = 0, HOSPITAL_RECORD = 1, HOSPITAL_MY = 2;
	boolean mBackKeyPressed = false;
	private final static String saveFileName = Environment.getExternalStorageDirectory() + "/xhhospital/file/apk/";
	public DisplayMetrics dm;
	/**
	 * Set to -1 until the first switch, so no previous tab is restyled on the first call.
	 */
	private int currentTabIndex = -1;
	private int mTabOnIds[] = new int[]{R.mipmap.tabbar_home_selected, R.mipmap.tabbar_hospital_selected, R.mipmap.tabbar_my_selected};
	private int mTabOffIds[] = new int[]{R.mipmap.tab_index_default, R.mipmap.tabbar_hospital, R.mipmap.tabbar_my};
	public static Class[] mTabClassArray = new Class[]{HomePageActivity.class, HospitalRecordActivity.class, MyAccountActivity.class};
	private LinearLayout container;
	private TextView[] bottomNavigate;
	private MainGroupContract.PresenterImpl mPresenter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MainActivityGroupPermissionsDispatcher.needsPermissionWithPermissionCheck(this);
		initView();
		initSound();
		// Creates the presenter that onResume uses; onCreate always runs before onResume, so
		// mPresenter is set there.
		updateVersion();
		DaemonHolder.startService();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mPresenter.uploadDevice();
	}
	
	private void updateVersion() {
		if (mPresenter == null) {
			mPresenter = new MainGroupContract.PresenterImpl(this);
		}
		mPresenter.RequestVersionInfo();
	}
	
	private void initSound() {
		if (XHApplication.isVoice) {
			VoicePlay.with(this).play("sound/welcome.wav");
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		MainActivityGroupPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
	
	@NeedsPermission({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})
	void needsPermission() {
		LogUtils.d("NeedsPermission");
	}
	
	private void initView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		container = findViewById(R.id.ll_container_layout);
		// The three views are filled at the HOSPITAL_* indexes, so the loop below covers every
		// tab.
		bottomNavigate = new TextView[3];
		bottomNavigate[HOSPITAL_HOME] = findViewById(R.id.tv_dm_home);
		bottomNavigate[HOSPITAL_RECORD] = findViewById(R.id.tv_dm_record);
		bottomNavigate[HOSPITAL_MY] = findViewById(R.id.tv_dm_my);
		View.OnClickListener mOnClickListener = getNavigateClickListener();
		for (TextView textView : bottomNavigate) {
			textView.setOnClickListener(mOnClickListener);
		}
		LogUtils.d("sha1", sHA1(this));
		// Shows the home tab first, so one tab is always selected after creation.
		switchActivity(HOSPITAL_HOME);
		
		
	}
	
	
	private View.OnClickListener getNavigateClickListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.tv_dm_home:
						switchActivity(HOSPITAL_HOME);
						break;
					case R.id.tv_dm_record:
						switchActivity(HOSPITAL_RECORD);
						break;
					case R.id.tv_dm_my:
						switchActivity(HOSPITAL_MY);
						break;
				}
			}
		};
	}
	
	/**
	 * Switches tabs without passing a data Uri to the hosted activity.
	 */
	private void switchActivity(int index) {
		switchActivity(index, null);
	}
	
	private void switchActivity(int index, Uri data) {
		// An out-of-range index is ignored and the current tab stays as it is.
		if (index < 0 || index >= mTabClassArray.length) {
			return;
		}
		// Resets the old tab's text color and icon before the new tab is highlighted.
		if (currentTabIndex != -1) {
			TextView currentTab = bottomNavigate[currentTabIndex];
			currentTab.setTextColor(0xff606366);
			currentTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(mTabOffIds[currentTabIndex < 0 ? 0 : currentTabIndex]), null, null);
		}
		currentTabIndex = index;
		// Only one tab's view is in the container at a time.
		container.removeAllViews();
		TextView newTab = bottomNavigate[currentTabIndex];
		newTab.setTextColor(getResources().getColor(R.color.blue_select));
		newTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(mTabOnIds[index]), null, null);
		LinearLayout.LayoutParams childparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		Intent intent = new Intent(this, mTabClassArray[index]);
		if (data != null) {
			intent.setData(data);
		}
		// The class name is used as the local activity id, so each tab class has a single slot in
		// the local activity manager.
		Window subActivity = getLocalActivityManager().startActivity(mTabClassArray[index].getName(), intent);
		// The hosted activity's decor view fills the container.
		container.addView(subActivity.getDecorView(), childparams);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key-down at the group level and the event is consumed, so views of
		// the hosted tab never get it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackPressed();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The first press shows a toast and opens a 2000 ms window; a timer thread clears the flag
		// when it ends. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and
		// 2500 ms show the toast again.
		if (!mBackKeyPressed) {
			ToastUtil.shortAlert(this, "再按一次退出程序");
			mBackKeyPressed = true;
			new Timer().schedule(new TimerTask() {
				public void run() {
					mBackKeyPressed = false;
				}
			}, 2000);
		} else {
			exit();
		}
	}
	
	private void exit() {
		System.gc();
		finish();
		// Calls the base back handling after finish so this class's double-press check is
		// bypassed.
		super.onBackPressed();
	}
	
	@Override
	public Context getContext() {
		return MainActivityGroup.this;
	}
	
	@Override
	public void showProgress() {
	
	}
	
	@Override
	public void hideProgress() {
	
	}
	
	@Override
	public void showToast(String msg) {
	
	}
	
	@Override
	public void onError(Exception e) {
	
	}
	
	@Override
	public String getVersionCode() {
		return Urls.VERSIONPUBLIC;
	}
	
	@Override
	public String getGUID() {
		return Tools.getHGUI(this);
	}
	
	@Override
	public String getdeviceinfo() {
		return "";
	}
	
	@Override
	public void onReturnVersionInfo(AppVersionEntity appVersionBean) {
		// Only a non-null result opens the update dialog.
		if (CheckUtils.isNotNull(appVersionBean)) {
			showDialog(appVersionBean);
		}
	}
	
	@Override
	public void onReturnSaveLoginInfo(BaseBodyNotDataBean baseBodyNotDataBean) {
	}
	
	@Override
	public void onReturnUploadDevice(BaseBodyBean bodyBean) {
		LogUtils.d(getClass().getName(), bodyBean.message);
	}
	
	/**
	 * Returns the SHA-1 fingerprint of the app's first signing certificate as colon-separated
	 * uppercase hex, or null if the package or digest cannot be found.
	 */
	public String sHA1(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			byte[] cert = info.signatures[0].toByteArray();
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] publicKey = md.digest(cert);
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < publicKey.length; i++) {
				String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
				// Bytes below 0x10 give one hex digit, so a leading zero keeps every byte two
				// characters wide.
				if (appendString.length() == 1)
					hexString.append("0");
				hexString.append(appendString);
				hexString.append(":");
			}
			String result = hexString.toString();
			// Removes the trailing colon. For bytes 0x0A and 0xFF the buffer holds "0A:FF:" and
			// the result is "0A:FF".
			return result.substring(0, result.length() - 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void showDialog(AppVersionEntity bean) {
		try {
			String updateMessage = "有新版本(" + bean.data.appVersion + "),是否现在更新?\n" + bean.data.appNote;
			// Clears any previous instance of the shared dialog before building a new one.
			MyAlertDialog.getInstace().setDialogNull();
			// The dialog has one button and cannot be dismissed by back or an outside touch, so
			// the user must press the upgrade button.
			MyAlertDialog.getInstace().setContext(this).setMsg(updateMessage).setBtnNum(1).setEnsureText("升级").setCancelable(false)
					.build(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
								case R.id.cancel:
									MyAlertDialog.getInstace().setDialogNull();
									break;
								case R.id.ensure:
									// Starts downloading the APK from the URL in the version
									// response, then clears the dialog.
									DownloadApk.getInstance().downLoadApk(MainActivityGroup.this, bean.data.downloadurl);
									MyAlertDialog.getInstace().setDialogNull();
									break;
							}
						}
					});
		} catch (Exception e) {
		
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
