/*
 * Shows a full-screen splash image on the activity, then starts the game launch activity after
 * getDelayTime. The official or external image set is chosen by comparing the channel id from raw
 * resources with a fixed threshold. The landscape or portrait variant is chosen by the orientation
 * string. Any exception skips the splash and starts the game right away, including a non-numeric
 * channel id or a failed view setup.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.zenvoza.usdk.bridge.AbsSplashPlugin;

import java.math.BigInteger;

/**
 * 启动界面
 *
 */
public class CYouHaiWaiSplashPlugin extends AbsSplashPlugin {

	public CYouHaiWaiSplashPlugin(Context context) {
		super(context);
	}

	@Override
	public void showSplash(final Activity activity) {
		// The external names are defaults and are kept when the channel id is at or above the
		// threshold.
		String splashImageLandName = "cgx_img_splash_land_external";
		String splashImagePortName = "cgx_img_splash_port_external";
		try {
			// A BigInteger is used because the threshold is larger than the int range. A channel
			// id that is not numeric throws and ends up in the catch below, which starts the game
			// without a splash.
			BigInteger userChannelId = new BigInteger(getChannelIdFromRaw(activity));
			BigInteger officialChannelLimit = new BigInteger("100000010000");
			// For example, id 100000009999 is below the limit and gets the official images, while
			// 100000010000 itself keeps the external ones.
			if(userChannelId.compareTo(officialChannelLimit)<0){
				splashImageLandName = "cgx_img_splash_land_official";
				splashImagePortName = "cgx_img_splash_port_official";
			}

			final int splashResId;
			// "0" selects the landscape image, and any other value, including null, selects
			// portrait.
			if ("0".equals(getScreenOrientationString())) {
				// getIdentifier returns 0 when no drawable has that name.
				splashResId = getResId(splashImageLandName, "drawable", mContext);
			} else {
				splashResId = getResId(splashImagePortName, "drawable", mContext);
			}
			RelativeLayout splashContainer = new RelativeLayout(activity);
			splashContainer.setBackgroundColor(Color.parseColor("#ffce12"));
			ImageView splashImageView = new ImageView(activity);
			splashImageView.setScaleType(ScaleType.CENTER_INSIDE);
			splashImageView.setImageResource(splashResId);
			LayoutParams imgLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			splashContainer.addView(splashImageView, imgLayoutParams);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

			activity.setContentView(splashContainer, layoutParams);
			// new Handler() binds to the calling thread's Looper, so showSplash must run on a
			// thread that has one, such as the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startGameLaunchActivity(activity);
				}
			}, getDelayTime());
		} catch (Exception e) {
			e.printStackTrace();
			startGameLaunchActivity(activity);
		}
	}


	@Override
	public int getResId(String name, String defType, Context context) {
		// Resolves names against the package of the given context rather than a fixed package.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}


}
