/*
 * Writes the given files into one new zip archive at zipFile, creating any missing parent folders,
 * with each file as a top-level entry named by its own file name, so folder paths are dropped.
 */
package com.alverio.school.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip archive, each under its own name.
 */
public class ZipUtil {
    public static void zipFiles(List<File> files, File zipFile) throws IOException {
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Entry names are bare file names, so ZipOutputStream throws a ZipException when
                // two files share one name.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            // Closing the stream finishes the archive; the finally block closes it even when a
            // file fails to read.
            out.close();
        }
    }
}
