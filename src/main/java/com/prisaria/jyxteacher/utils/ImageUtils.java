package com.prisaria.jyxteacher.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.prisaria.jyxteacher.JYXApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Video thumbnails for attachment rows.
 */
public class ImageUtils {

    /**
     * Writes a JPEG thumbnail of the video to the cache dir (a blank one when the video cannot be
     * read) and returns the file.
     */
    public static File createLocalThumb(String videoPath) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.RGB_565);
        }
        File file = new File(JYXApplication.getContext().getCacheDir(), "thumb_" + new File(videoPath).getName() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
