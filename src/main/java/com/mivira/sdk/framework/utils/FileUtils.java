/*
 * Ensures a file exists at a path, creating any missing parent folders first.
 */
package com.mivira.sdk.framework.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * True if filePath is an existing file or was created, along with its missing parent folders.
     */
    public static boolean createOrExistsFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            // An existing directory at the path gives false, since it is not a file.
            return file.isFile();
        }
        File parent = file.getParentFile();
        // A bare name such as "a.txt" has no parent and skips the folder step.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
