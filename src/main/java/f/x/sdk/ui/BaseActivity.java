/*
 * Abstract base for the app's activities. onCreate registers the instance as AppManager's current
 * activity and then calls the subclass's initGame. It provides an indeterminate loading dialog,
 * alert and confirm dialogs that cannot be cancelled, and a horizontal progress dialog for data
 * copying. It also has a dbInit retry path that reruns initGame only when network, writable
 * external storage and the game directory are all available.
 */
package f.x.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PowerManager;

import f.x.AppManager;
import f.x.tools.FileTools;
import f.x.tools.NetTools;

import java.io.File;

/**
 * base activity.
 */
public abstract class BaseActivity extends Activity {


    /**
     * Set by showLoading. hideLoading dismisses it and clears the field, so extra hides do
     * nothing.
     */
    private ProgressDialog progressDialog;
    private PowerManager.WakeLock mWakeLock;

    /**
     * updateCopyProgress and finishCopyProgress do nothing until showCopyProgress has set this.
     */
    public ProgressDialog copyProgress;
    private final String LOCK_TAG = "DBLOCKED";


    /**
     * 显示loading.
     *
     * @param msg
     */
    public void showLoading(String msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 隐藏loading.
     */
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 弹出alertDialog层.
     *
     * @param msg
     */
    public void alert(DialogInterface.OnClickListener action, String title, String msg, String button) {

        // Because the dialog is not cancellable, its single button is the only way out. A null
        // action means the button just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(button, action)
                .show();
    }

    public void confirm(DialogInterface.OnClickListener actionPositiveButton, DialogInterface.OnClickListener actionNegativeButton, String title, String msg, String positiveBtnStr, String negativeBtnStr) {

        // Same pattern as alert, with two buttons. Back cannot close it, so one of the listeners
        // always decides what happens next.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positiveBtnStr, actionPositiveButton)
                .setNegativeButton(negativeBtnStr, actionNegativeButton)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registration comes before initGame, so code in initGame and NotifierReceiver can find
        // this activity through AppManager.
        AppManager.getAppManager().setCurActivity(this);

        //init game class to main business.
        initGame();

    }


    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    abstract public void initGame();

    //sd data init.
    protected void dbInit() {
        // The checks short-circuit left to right. If any fails, nothing happens and the caller
        // gets no signal.
        if (checkIsNetWorking()
                && checkExternalStorageState()
                && checkGameResDir()) {
            initGame();
        }
    }

    protected boolean checkIsNetWorking() {
        //check the network.
        return NetTools.isNetAvailable(this);
    }


    protected boolean checkExternalStorageState() {
        boolean isOk = false;
        // Any state other than none or read-only counts as usable.
        switch (FileTools.getExternalStorageState()) {
            case FileTools.STORAGE_NONE:
            case FileTools.STORAGE_READ_ONLY:
                break;
            default:
                isOk = true;
                break;
        }
        return isOk;
    }


    protected boolean checkGameResDir() {

        File docDir;

        // Starts true so an existing directory counts as success. mkdir creates only the last path
        // component, so a missing parent gives false.
        boolean isSuccessed = true;

        docDir = new File(AppManager.getAppManager().getSettingInfo().getGameDir());
        if (!docDir.exists()) {
            isSuccessed = docDir.mkdir();
        }

        docDir = new File(AppManager.getAppManager().getSettingInfo().getGameDir());
        if (isSuccessed && !docDir.exists()) {
            isSuccessed = docDir.mkdir();
        }

        return isSuccessed;
    }


    public void showCopyProgress(int max) {

        copyProgress = new ProgressDialog(this);
        copyProgress.setTitle("正在准备数据");
        copyProgress.setMessage("请稍候...");
        copyProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        copyProgress.setCancelable(false);
        copyProgress.show();
        // Progress values use the same unit as max; for example, max 200 with value 50 shows a
        // quarter.
        copyProgress.setMax(max);
    }

    public void updateCopyProgress(long value) {
        if (copyProgress != null)
            copyProgress.setProgress((int) value);
    }

    public void finishCopyProgress() {
        if (copyProgress != null) {
            copyProgress.dismiss();
        }
    }


    //btn action
    class endGameOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            endGame();
        }
    }

    /**
     * Button listener that reruns the dbInit checks, for example from a confirm dialog after a
     * failed check.
     */
    class reTryDBInitOnClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dbInit();
        }
    }

    public void endGame() {
        // Kills the whole process at once, without running activity lifecycle callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


}
