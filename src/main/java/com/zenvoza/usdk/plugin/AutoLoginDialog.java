/*
 * Shows a waiting dialog during automatic login, with a switch-account button. show() schedules a
 * task for 2000 ms later. If the dialog is still showing and the button was not pressed, that task
 * logs in through the helper matching the stored last login type (1 or 2), then dismisses the
 * dialog. Pressing the button clears mIsAutoLogin, opens the login-type chooser through the plugin
 * and dismisses the dialog, so the delayed task finds it closed and does nothing. The window width
 * is sized from the screen and the plugin's orientation.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;

/**
 * 自动登陆界面
 *
 */
public class AutoLoginDialog extends Dialog {

    private Activity mActivity;
    private CYouSdkHelper mCYouSdkHelper;
    private FacebookSdkHelper mFacebookSdkHelper;
    private CYouHaiWaiPlugin mSDKPlugin;
    /**
     * Cleared only by the switch-account click and read by the delayed task in show().
     */
    boolean mIsAutoLogin = true;

    public AutoLoginDialog(Activity context, CYouHaiWaiPlugin sdkPlugin, CYouSdkHelper cYouSdkHelper, FacebookSdkHelper facebookSdkHelper) {
        super(context, AbsSDKPlugin.getResId("CYouSdkDialog", "style", context));
        this.mActivity = context;
        this.mSDKPlugin = sdkPlugin;
        this.mCYouSdkHelper = cYouSdkHelper;
        this.mFacebookSdkHelper = facebookSdkHelper;


        LinearLayout containerView = new LinearLayout(context);
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setBackgroundResource(AbsSDKPlugin.getResId("cgx_dialog_auto_login_wait_bg", "drawable", context));

        TextView textView = new TextView(context);
        textView.setText("正在登入中，請稍候...");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A fixed height of 300 pixels gives the centred message its vertical space, regardless of
        // screen density.
        layoutParams.height = 300;
        layoutParams.gravity = Gravity.CENTER;
        containerView.addView(textView, layoutParams);

        TextView changeAccountTv = new TextView(context);
        changeAccountTv.setText("切換帳號");
        changeAccountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        changeAccountTv.setTextColor(Color.WHITE);
        changeAccountTv.setBackgroundColor(Color.parseColor("#3ECAFF"));
        // The padding values are raw pixels, not dp.
        changeAccountTv.setPadding(60, 20, 60, 20);
        changeAccountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to manual login, so the delayed task will skip the automatic login.
                mIsAutoLogin = false;
                mSDKPlugin.showLoginType(mActivity);
                dismiss();
            }
        });

        LayoutParams changeAccountParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        changeAccountParams.bottomMargin = 60;
        changeAccountParams.gravity = Gravity.CENTER_HORIZONTAL;

        containerView.addView(changeAccountTv, changeAccountParams);

        setContentView(containerView);
        Window window = getWindow();

        window.setGravity(Gravity.CENTER_VERTICAL);
        android.view.WindowManager.LayoutParams wl = window.getAttributes();
        int screen[] = getScreenSize(context);
        // Portrait uses 80% of the shorter side, and landscape uses 50% of the longer side. On a
        // 1080x1920 screen that is 864 and 960 pixels.
        if (CYouHaiWaiPlugin.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            wl.width = (int) (Math.min(screen[0], screen[1]) * 0.8);
        } else {
            wl.width = (int) (Math.max(screen[0], screen[1]) * 0.5);
        }

        window.setAttributes(wl);
    }

    /**
     * 获得手机分辨率
     */
    private int[] getScreenSize(Context context) {
        // The metrics are in pixels and follow the current orientation, which is why both branches
        // pick min or max instead of a fixed index.
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();

        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    @Override
    public void show() {
        super.show();

        // 延迟自动登录
        AbsSDKPlugin.runOnUiThreadDelayed(new Runnable() {

            @Override
            public void run() {
                // Nothing happens if the dialog was already dismissed within the 2000 ms. A stored
                // type other than 1 or 2, or a null helper, only dismisses without logging in.
                if (isShowing()) {
                    if (mIsAutoLogin) {
                        // -1 is the fallback when no login type has been stored.
                        if (AbsSDKPlugin.getIntFromSp(CYouHaiWaiPlugin.SP_KEY_LAST_LOGIN_TYPE, -1) == 1) {
                            if (mCYouSdkHelper != null) {
                                mCYouSdkHelper.login(mActivity);
                            }
                        } else if (AbsSDKPlugin.getIntFromSp(CYouHaiWaiPlugin.SP_KEY_LAST_LOGIN_TYPE, -1) == 2) {
                            if (mFacebookSdkHelper != null) {
                                mFacebookSdkHelper.login(mActivity);
                            }
                        }
                    }
                    dismiss();
                }
            }
        }, 2000);


    }

}
