package com.norberex.partner;

import android.os.Environment;

import java.io.File;

/**
 * 应用配置
 */
public class AppConfig {
    /** 下载的升级APK保存的文件夹(外部存储), 以分隔符结尾 */
    public static final String DEFAULT_SAVE_FILE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "partner" + File.separator;
}
