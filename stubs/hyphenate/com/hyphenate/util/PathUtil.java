// Stand-in for the chat SDK's PathUtil, written from its callers.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

/**
 * Media folders (image, voice, video) under the app's external files folder. They exist once the
 * chat client was initialised; before that getImagePath returns null.
 */
public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();
    private File imagePath;

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** Creates the folders; called when the chat client is initialised. */
    public void initDirs(Context context) {
        File root = context.getExternalFilesDir(null);
        imagePath = new File(root, "image");
        imagePath.mkdirs();
        new File(root, "voice").mkdirs();
        new File(root, "video").mkdirs();
    }

    public File getImagePath() {
        return imagePath;
    }
}
