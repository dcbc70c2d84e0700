/*
 * Builds a timestamped JPEG path inside the image cache directory, creating that directory first
 * if it is absent; the file itself is not created.
 */
package com.melretor.exiubang.photos.utils;

import android.content.Context;

import com.melretor.mframework.util.ImageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    public static File createTmpFile(Context context) {
        String storage = ImageUtil.getImageCachePath();
        File dirFile = new File(storage);
        if(!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // The stamp has one-second resolution, so two calls within the same second return the same
        // file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String date = sdf.format(new Date());
        File file = new File(storage, "camera_" + date + ".jpg");
        return file;
    }
}
