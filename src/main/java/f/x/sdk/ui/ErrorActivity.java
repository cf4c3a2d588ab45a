/*
 * Zips the game's log directory and uploads it with device and account details, then closes
 * itself. Before the base onCreate runs, non-empty intent extras override the document name,
 * upload URL, log directory and zip name held in AppManager's setting info. getZip builds paths
 * from those values and posts the zip asynchronously. On either reply it empties and recreates the
 * log directory, hides the loading dialog and finishes.
 */
package f.x.sdk.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import f.x.AppManager;
import f.x.api.NetCallbackListener;
import f.x.pojo.FormFile;
import f.x.tools.FileTools;
import f.x.tools.NetTools;
import f.x.tools.SocketHttpRequester;
import f.x.tools.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ErrorActivity extends BaseActivity {

    StringBuilder reportContent;

    @Override
    public void initGame() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 发送错误日志。
        Log.v("ErrorActivity", "ErrorActivity::onCreate...");

        // Only the last path component is stored; for example, a/b/doc becomes doc.
        String dirFile = getIntent().getStringExtra("GAME_DOC_NAME");
        if (dirFile != null && !dirFile.equals("")) {

            File tempFile = new File(dirFile);

            Log.e("ErrorActivity", "" + dirFile);
            Log.e("ErrorActivity", "" + tempFile.getName());

            AppManager.getAppManager().getSettingInfo().setGameDocName(tempFile.getName());
        }

        String uploadUrl = getIntent().getStringExtra("UPLOAD_LOG_FILE_URL");
        if (uploadUrl != null && !uploadUrl.equals("")) {


            AppManager.getAppManager().getSettingInfo().setUpLoadFileUrl(uploadUrl);
        }

        String logDirName = getIntent().getStringExtra("LOG_DIR_NAME");
        if (logDirName != null && !logDirName.equals("")) {

            AppManager.getAppManager().getSettingInfo().setLogDirName(logDirName);
        }

        String logZipName = getIntent().getStringExtra("LOG_ZIP_NAME");
        if (logZipName != null && !logZipName.equals("")) {

            AppManager.getAppManager().getSettingInfo().setLogZipName(logZipName);
        }


        // The settings are applied before super.onCreate, which registers this activity and calls
        // the empty initGame, so getZip reads the overridden values.
        super.onCreate(savedInstanceState);
        try {
            getZip();
        } catch (IOException e) {
            errorAlert();
            e.printStackTrace();
        }


    }

    /**
     * Deletes the log directory if present, then recreates it empty; mkdirs also builds missing
     * parents. It then hides the loading dialog and finishes through errorAlert.
     */
    private void delLogDir(String fileName) {
        File file = new File(fileName);
        if (file.exists())
            FileTools.delete(file);


        file.mkdirs();

        hideLoading();
        errorAlert();
    }


    private void getZip() throws IOException {
        Log.e("ErrorActivity", "getZip");

        showLoading("正在收集错误日志.....");

        Log.e("ErrorActivity", "getZip2");
        String logDirName = AppManager.getAppManager().getSettingInfo().getLogDirName();
        // Paths are joined by plain concatenation, so the game dir must end with a separator. For
        // example, /sd/game/ plus logs gives /sd/game/logs.
        final String fileName = AppManager.getAppManager().getSettingInfo().getGameDir()+ logDirName;
        Log.e("ErrorActivity", "ziping");
        boolean isOk = true;
        ArrayList<File> list = FileTools.refreshFileList(fileName);
        String logZipName = AppManager.getAppManager().getSettingInfo().getLogZipName();


        final String logZipPathName = AppManager.getAppManager().getSettingInfo().getGameDir() + logZipName;

        final File logZip = new File(logZipPathName);

        try {

            Log.e("ErrorActivity", "zipFile" + logZipName + ".zip");

            // A zip failure is recorded in isOk instead of being thrown, which later routes to the
            // no-upload branch.
            ZipUtils.zipFiles(list, logZip);


        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        }

        Log.e("ErrorActivity", "isOk=" + isOk);
        Log.e("ErrorActivity", "fileName=" + fileName);
        Log.e("ErrorActivity", "logZipPathName=" + logZipPathName);


        String requestUrl = AppManager.getAppManager().getSettingInfo().getUpLoadFileUrl();

        Map<String, String> params = new HashMap<String, String>();

        // Removes all whitespace; for example, Nexus 5 becomes Nexus5.
        String model = Build.MODEL.replaceAll("\\s*", "");
        params.put("mobile", model);

        int net;
        try {
            // Any failure reading the connection type is reported as 0.
            net = NetTools.getNetConnectionType(this);
        } catch (Exception e) {
            net = 0;
        }

        //game_mark
        params.put("game_mark", "" + this.getValueFromUserDefine("game_mark"));
        //imei
        params.put("imei", "" + this.getValueFromUserDefine("imei"));
        //provider
        params.put("provider", "" + this.getValueFromUserDefine("provider"));
        //brand
        params.put("brand", "null");
        //mobile
        params.put("mobile", "" + this.getValueFromUserDefine("mobile"));
        //net
        params.put("net", "" + net);
        //app_v
        params.put("app_v", "" + this.getValueFromUserDefine("app_v"));
        //res_v
        params.put("res_v", "" + this.getValueFromUserDefine("res1_v") + "," + this.getValueFromUserDefine("res2_v"));
        //lib_v
        params.put("lib_v", "" + this.getValueFromUserDefine("lib_v"));
        //os
        params.put("os", "" + this.getValueFromUserDefine("os"));
        //os_v
        params.put("os_v", "" + this.getValueFromUserDefine("os_v"));
        //cpu_t
        params.put("cpu_t", "" + this.getValueFromUserDefine("cpu_api"));
        //ram
        params.put("ram", "null");
        //rom
        params.put("rom", "null");
        //account

        String passport = getPassPort();
        if (passport == null) {
            params.put("account", "null");
        } else {
            params.put("account", "" + passport);
        }


        // Multipart part named file, sent as application/octet-stream under the zip's own file
        // name.
        FormFile formfile = new FormFile(logZip.getName(), logZip, "file", "application/octet-stream");


        //upload log.
        if (isOk && logZip.exists()) {
            Log.e("ErrorActivity", "ziping");

                // postAsy does not wait for the reply. Both handlers hop to the UI thread with
                // runOnUiThread before delLogDir touches the dialog.
                SocketHttpRequester.postAsy(requestUrl, params, formfile, new NetCallbackListener<String>() {
                    @Override
                    public void onFinish(String reply) {
                        Log.e("ErrorActivity", "onFinish=" + reply);
                        // The zip is deleted only on success. On error it remains, yet the log
                        // directory is still cleared.
                        logZip.delete();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                delLogDir(fileName);
                            }
                        });
                    }

                    @Override
                    public void onError(String reason) {
                        Log.e("ErrorActivity", "onError=" + reason);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                delLogDir(fileName);
                            }
                        });
                    }

                    @Override
                    public void onCreate(String url) {
                        Log.e("ErrorActivity", "upLoading.....onCreate=" + url);
                    }
                });

        } else {
            hideLoading();
            errorAlert();
        }

    }

    /**
     * Shows no dialog; it logs and closes the activity, which is where every path through getZip
     * ends.
     */
    private void errorAlert() {

        Log.e("ErrorActivity", "ErrorActivity::errorAlert...");

        finish();
    }

    /**
     * Reads key pp from Cocos2dxPrefsFile and returns an empty string when it is absent.
     */
    private String getPassPort() {
        SharedPreferences prefs = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
        return prefs.getString("pp", "");

    }

    private String getValueFromUserDefine(String name) {

        SharedPreferences prefs = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
        return prefs.getString(name, "");

    }


}
