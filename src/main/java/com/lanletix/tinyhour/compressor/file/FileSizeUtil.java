package com.lanletix.tinyhour.compressor.file;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of files and folders as text.
 */
public class FileSizeUtil {

    /**
     * The size of the file, or of everything under the folder, as B, KB, MB or GB.
     */
    public static String getAutoFileOrFilesSize(String path) {
        long size = sizeOf(new File(path));
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1048576d) + "MB";
        }
        return df.format(size / 1073741824d) + "GB";
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
