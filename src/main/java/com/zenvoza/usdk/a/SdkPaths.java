package com.zenvoza.usdk.a;

import android.os.Environment;

import java.io.File;

/**
 * SDK在外部存储上的目录.
 */
public class SdkPaths {

    /** SDK的目录, 以分隔符结尾; 其中的 debug 文件打开日志 */
    public static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "zenvoza" + File.separator + "usdk" + File.separator;
}
