package com.zenvoza.usdk.a;

import java.util.ArrayList;
import java.util.List;

import com.zenvoza.usdk.d.PreferenceStorage;
import com.zenvoza.usdk.net.InterfaceListLoader;
import com.zenvoza.usdk.util.SdkLogger;

/**
 * 维护和自动从云端获取联网接口列表的类.
 */
public class NetInterface {

    // 是否使用测试服务器
    private static boolean useTestServer = false;
    private static final String baseUrl = useTestServer ? "http://192.168.2.161:8081"  : "http://i.sdkhost.example";

    private static final String dispatchUrl = new StringBuilder(baseUrl)
            .append("/index.php?r=dispatch/index").toString();
    private final static String defaultSdkUrl = dispatchUrl;

    private final static String defaultPushUrl = dispatchUrl;


    /**
     * 使用线程调用这个函数来自动刷新接口地址列表.
     */
    public static void refreshUrlLists() {
        if (useTestServer) { // 使用测试服务器时清空本地存储的地址列表，改用默认地址
            PreferenceStorage.getInstance().clearBaseUrls();
            PreferenceStorage.getInstance().clearSdkUrls();
            PreferenceStorage.getInstance().clearPushUrls();
        } else {
            // 加载接口列表
            InterfaceListLoader.InterfaceListResult result = new InterfaceListLoader()
                    .loadInterfaces();
            if (result != null && result.isSuccess()) {
                // usedefault接口的state值为1的时候使用默认的地址
                if (result.getUseDefault() == 1) {
                    PreferenceStorage.getInstance().clearBaseUrls();
                    PreferenceStorage.getInstance().clearSdkUrls();
                    PreferenceStorage.getInstance().clearPushUrls();
                } else {
                    //获取各个类型的接口地址
                    ArrayList<String> baseUrls = result.getBaseUrls();
                    ArrayList<String> sdkUrls = result
                            .getSdkUrls();
                    ArrayList<String> pushUrls = result
                            .getPushUrls();

                    if (baseUrls != null && baseUrls.size() > 0) {
                        if (!baseUrls
                                .contains("http://i.c2.sdkhost.example/ulist.res")) {
                            baseUrls.add(0, "http://i.c2.sdkhost.example/ulist.res");
                        }
                        if (!baseUrls
                                .contains("http://i.c.sdkhost.example/ulist.res")) {
                            baseUrls.add(0, "http://i.c.sdkhost.example/ulist.res");
                        }
                        PreferenceStorage.getInstance().setBaseUrls(baseUrls);
                    }

                    if (sdkUrls != null && sdkUrls.size() > 0) {
                        if (!sdkUrls.contains(dispatchUrl)) {
                            sdkUrls.add(0, dispatchUrl);
                        }
                        PreferenceStorage.getInstance().setSdkUrls(sdkUrls);
                    }

                    if (pushUrls != null && pushUrls.size() > 0) {
                        if (!pushUrls
                                .contains("http://i.intel.sdkhost.example/index.php?r=dispatch/index")) {
                            pushUrls.add(0,
                                    "http://i.intel.sdkhost.example/index.php?r=dispatch/index");
                        }
                        PreferenceStorage.getInstance().setPushUrls(pushUrls);
                    }
                }
            }
        }
    }

    /**
     * 从本地存储中获取updatelist的url的接口地址，
     * @return 返回updatelist的url的接口地址
     */
    public synchronized static String getUlistUrl() {
        String url;
        List<String> urls = PreferenceStorage.getInstance().getBaseUrls();
        if (urls != null && urls.size() > 0) {
            SdkLogger.logDebugWithTag("netinterface", "--get store urls:" + urls.toString());
            url = urls.get(0);
        } else {
            SdkLogger.logDebugWithTag("netinterface", "--use default base url");
            url = "http://i.c.sdkhost.example/ulist.res";
        }

        return url;
    }

    /**
     * 从本地存储中获取sdk的url的接口地址，
     * @return 返回sdk的url的接口地址
     */
    public synchronized static String getSdkUrl() {
        String url;
        List<String> urls = PreferenceStorage.getInstance().getSdkUrls();
        if (urls != null && urls.size() > 0) {
            SdkLogger.logDebugWithTag("netinterface", "--get store urls:" + urls.toString());
            url = urls.get(0);
        } else {
            SdkLogger.logDebugWithTag("netinterface", "--use default sdk url");
            url = defaultSdkUrl;
        }
        return url;
    }

    /**
     * 从本地存储中获取推送相关的url的接口地址，
     * @return 返回推送相关的url的接口地址
     */
    public static synchronized String getPushUrl() {
        String url;
        List<String> urls = PreferenceStorage.getInstance().getPushUrls();
        if (urls != null && urls.size() > 0) {
            SdkLogger.logDebugWithTag("netinterface", "--get store urls:" + urls.toString());
            url = urls.get(0);
        } else {
            SdkLogger.logDebugWithTag("netinterface", "--use default push url");
            url = "http://i.intel.sdkhost.example/index.php?r=dispatch/index";
        }
        return url;
    }

    /**
     * 与某个接口地址通信出错时，提升其他接口地址的优先级
     * @param url 出错的接口地址
     */
    public static synchronized void onUrlError(String url) {
        SdkLogger.logDebugWithTag("netinterface", "onUrlError. url=" + url);

        List<String> urls;
        boolean bFind = false;

        // sdk url
        urls = PreferenceStorage.getInstance().getSdkUrls();
        bFind = demoteUrl(urls, url);
        if (bFind) {
            PreferenceStorage.getInstance().setSdkUrls(urls);
            return;
        }

        // push url
        urls = PreferenceStorage.getInstance().getPushUrls();
        bFind = demoteUrl(urls, url);
        if (bFind) {
            PreferenceStorage.getInstance().setPushUrls(urls);
            return;
        }

        // base url(update url)
        urls = PreferenceStorage.getInstance().getBaseUrls();
        bFind = demoteUrl(urls, url);
        if (bFind) {
            PreferenceStorage.getInstance().setBaseUrls(urls);
        }
    }

    private static boolean demoteUrl(List<String> urls, String url) {
        boolean bFind = false;
        if (urls != null && urls.size() > 0) {
            String temp;
            for (int i = 0; i < urls.size(); i++) {
                temp = urls.get(i);
                if (temp != null && temp.equalsIgnoreCase(url)) {
                    bFind = true;
                    /*
                     * 添加到最后，删除元素
                     */
                    urls.add(temp);
                    urls.remove(i);
                    break;
                }
            }
        }

        return bFind;
    }


    public static String getDefaultSdkUrl() {
        return defaultSdkUrl;
    }

    public static String getDefaultPushUrl() {
        return defaultPushUrl;
    }

}
