/*
 * Shrinks images: getCompressedPath reads only the bounds, picks a power-of-two sample size,
 * decodes the smaller bitmap and writes it as JPEG into the directory from getImageCachePath,
 * falling back to the source path on failure.
 */
package com.melretor.mframework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.melretor.mframework.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {

    /** 压缩后图片的最大边长 */
    private static final int MAX_SIZE = 1280;

    /**
     * 图片缓存目录
     */
    public static String getImageCachePath() {
        File dir = BaseApplication.mApplicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 把图片缩小到最大边长 MAX_SIZE 以内并存为 JPEG，返回压缩后的文件路径；无法读取时返回原路径
     */
    public static String getCompressedPath(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits; e.g. 4000 px needs 4 and gives 1000.
        // If the bounds decode fails the sizes are -1 and the loop stays at 1.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        // The timestamp gives each result its own name, so earlier outputs stay in place.
        File out = new File(getImageCachePath(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            return srcPath;
        } finally {
            // Recycled in finally so the bitmap's memory is freed both on success and on a write
            // error.
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
