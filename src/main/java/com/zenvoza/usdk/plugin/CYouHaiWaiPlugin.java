/*
 * A game-facing plugin that routes login, payment, role info, exit and activity results to two
 * helpers. login shows the auto-login dialog when a last login type is stored in shared
 * preferences, and otherwise shows the login-type chooser. It then requests permissions. The
 * chooser is created and dismissed on the UI thread, and mLoginSelectDialog holds the latest one.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;

public class CYouHaiWaiPlugin extends AbsSDKPlugin {

	public static String SP_KEY_REFERRER_CHL_ID = "SP_KEY_REFERRER_CHL_ID";
	public static String SP_KEY_LAST_LOGIN_TYPE = "SP_KEY_LAST_LOGIN_TYPE";
	/**
	 * Holds the most recent chooser, which is the only one dismissLoginType closes.
	 */
	private LoginSelectDialog mLoginSelectDialog;
	/**
	 * Both helpers are built with this plugin during construction and are shared with every dialog
	 * created here.
	 */
	private CYouSdkHelper mCYouSdkHelper = new CYouSdkHelper(this);
	private FacebookSdkHelper mFacebookSdkHelper = new FacebookSdkHelper(this);

	public CYouHaiWaiPlugin(Context context) {
		super(context);
	}

	@Override
	public void onUSDKInit() {
		mCYouSdkHelper.init(mContext);
	}

	@Override
	public void onApplicationCreate(Application application) {

	}


	@Override
	public void login(Activity activity) {
		loginAction(activity);
		PermissionActivity.checkAndRequestPermissions(activity);
	}

	private void loginAction(Activity activity) {
		// -1 is the fallback meaning no login type has been stored.
		if(AbsSDKPlugin.getIntFromSp(SP_KEY_LAST_LOGIN_TYPE, -1) != -1){
			new AutoLoginDialog(activity,this,mCYouSdkHelper,mFacebookSdkHelper).show();
		}else{
			showLoginType(activity);
		}
	}
	public void showLoginType(final Activity activity) {
		 runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Each call builds a new dialog and replaces the reference, so an earlier one can
				// no longer be closed through dismissLoginType.
				mLoginSelectDialog = new LoginSelectDialog(activity, mCYouSdkHelper,mFacebookSdkHelper);
				mLoginSelectDialog.show();
			}
		});
	}

	public void dismissLoginType() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mLoginSelectDialog != null) {
					mLoginSelectDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onSubmitGameInfo(GameInfo gameInfo) {
		super.onSubmitGameInfo(gameInfo);
		mCYouSdkHelper.submitRoleInfo(gameInfo);





	}

	@Override
	public void pay(Activity activity, PayParams payParams) {
		mCYouSdkHelper.pay(activity,payParams);

	}

	@Override
	public void exit(Activity activity, GameInfo gameInfo, IExitGameListener iExitGameListener) {
		mCYouSdkHelper.exit(activity,gameInfo,iExitGameListener);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		// Only the Facebook helper receives activity results, after the base class has handled
		// them.
		mFacebookSdkHelper.onActivityResult(activity,requestCode, resultCode, data);
	}
}
