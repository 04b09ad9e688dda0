// Stand-in for the EaseMob chat SDK 2.x, which no registry serves: where chat images are kept
// (the app's cache once initDirs has run, the temp dir before).
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    private File imagePath = new File(System.getProperty("java.io.tmpdir"), "chat/image");

    public static PathUtil getInstance() {
        return instance;
    }

    public void initDirs(Context context) {
        imagePath = new File(context.getCacheDir(), "chat/image");
    }

    /** Made on demand, so the returned directory exists. */
    public File getImagePath() {
        imagePath.mkdirs();
        return imagePath;
    }
}
