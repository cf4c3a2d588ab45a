package com.zenvoza.usdk.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * SDK的资源Id, 在应用启动时按名称取得.
 */
public class ResUtil {

    /** 字符串Id: 字段 XXX 对应资源 cgx_xxx */
    public static class StringIds {
        public static int SDK_NOT_INIT;
        public static int NOT_LOGIN;
        public static int SUBMIT_NOT_LOGIN;
    }

    public static void init(Context context) {
        for (Field field : StringIds.class.getFields()) {
            String name = "cgx_" + field.getName().toLowerCase(Locale.US);
            try {
                field.setInt(null, context.getResources().getIdentifier(name, "string", context.getPackageName()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
