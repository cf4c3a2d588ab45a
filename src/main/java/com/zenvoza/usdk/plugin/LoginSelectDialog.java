/*
 * Builds in code a full-screen dialog with a logo and two login buttons. The official button
 * starts CYouSdkHelper.login and closes the dialog. The Facebook button starts
 * FacebookSdkHelper.login only when the Facebook app package is installed; otherwise it shows a
 * toast and the dialog stays open. The style and drawables are looked up by name at runtime
 * through AbsSDKPlugin.getResId.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;

/**
 * 登录 - 选择框
 */
public class LoginSelectDialog extends Dialog {

    private CYouSdkHelper mCYouSdkHelper;
    private FacebookSdkHelper mFacebookSdkHelper;
    private Activity mActivity;

    public LoginSelectDialog(Activity activity, CYouSdkHelper cyouSdkHelper, FacebookSdkHelper facebookSdkHelper) {
        // The dialog style is resolved by name at runtime through AbsSDKPlugin.getResId rather
        // than through a compiled R reference.
        super(activity, AbsSDKPlugin.getResId("CYouSdkDialog", "style", activity));
        this.mActivity = activity;
        this.mCYouSdkHelper = cyouSdkHelper;
        this.mFacebookSdkHelper = facebookSdkHelper;

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // A 150-pixel bottom padding shifts the centered content upward.
        layout.setPadding(0, 0, 0, 150);

        layout.setBackgroundColor(0xffffffff);

        ImageView imageLogo = new ImageView(activity);
        imageLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageLogo.setImageResource(AbsSDKPlugin.getResId("cgx_login_type_logo", "drawable", activity));

        Button cyouBtn = new Button(activity);
        cyouBtn.setBackgroundResource(AbsSDKPlugin.getResId("cgx_login_type_official", "drawable", activity));

        Button facebookBtn = new Button(activity);
        facebookBtn.setBackgroundResource(AbsSDKPlugin.getResId("cgx_login_type_facebook", "drawable", activity));

        // Color.parseColor reads "#ff333333" as alpha ff followed by RGB 333333, an opaque dark
        // grey.
        cyouBtn.setTextColor(Color.parseColor("#ff333333"));
        facebookBtn.setTextColor(Color.parseColor("#ff333333"));

        cyouBtn.setText("官方賬號登入");
        facebookBtn.setText("FB賬號登入");

        cyouBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCYouSdkHelper.login(mActivity);
                // Dismissed after the login call has been started; the login result reaches the
                // game through the helper's own callbacks, not through this dialog.
                LoginSelectDialog.this.dismiss();
            }
        });

        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only checks that the package is installed, not that the app is enabled or logged
                // in.
                if (checkAppExist(mActivity, "com.facebook.katana")) {
                    mFacebookSdkHelper.login(mActivity);
                    LoginSelectDialog.this.dismiss();
                } else {
                    Toast.makeText(mActivity, "未安裝Facebook,請使用官方帳號登入", Toast.LENGTH_LONG).show();
                }
            }
        });

        LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams cyouLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, so the gaps look smaller on denser screens.
        cyouLp.topMargin = 80;
        LinearLayout.LayoutParams fbLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fbLp.topMargin = 50;

        layout.addView(imageLogo, logoLp);
        layout.addView(cyouBtn, cyouLp);
        layout.addView(facebookBtn, fbLp);

        // Sizes the content to the full display, for example 1080 by 1920 pixels on a 1080×1920
        // screen.
        int[] screenSize = getScreenSize(activity);
        ViewGroup.LayoutParams parentLp = new ViewGroup.LayoutParams(screenSize[0], screenSize[1]);

        setContentView(layout, parentLp);
    }


    /**
     * 获取屏幕尺寸
     */
    private int[] getScreenSize(Context context) {
        // Reads the metrics from the application context's resources.
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 判断软件是否安装
     */
    public static boolean checkAppExist(Context context, String packageName) {
        // A null or empty package name returns false without querying PackageManager.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // getPackageInfo throws NameNotFoundException for an uninstalled package; the
                // catch turns that into a false result.
                PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
                return pi != null;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

}
