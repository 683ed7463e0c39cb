/*
 * Makes log files with set modification times in a temporary folder, picks them with
 * LogFileFilter.filterLogFiles for a time span, and zips the pick with ZipUtil. Both ends of the
 * span count, a missing folder gives an empty list, and the zip's entry names must equal the
 * picked file names.
 */
package com.alverio.school.util.log;

import static org.junit.Assert.assertEquals;

import com.alverio.school.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A log upload command collects the log files written within its time span into one zip. */
@RunWith(RobolectricTestRunner.class)
public class LogFileFilterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the name as the content, then sets the modification time in milliseconds since the
     * epoch, so the small values below sit far in the past.
     */
    private File log(String name, long modified) throws Exception {
        File file = new File(folder.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(name.getBytes("UTF-8"));
        out.close();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void filesWrittenWithinTheSpanBoundsIncludedAreZipped() throws Exception {
        // 9000 falls before the span 10000–20000 and 21000 after it; 10000 and 20000 sit exactly
        // on its ends.
        log("before.log", 9000L);
        log("start.log", 10000L);
        log("end.log", 20000L);
        log("after.log", 21000L);
        // The folder's modification time is the current time, far past 20000, so it falls outside
        // the span as well.
        new File(folder.getRoot(), "sub").mkdir();

        List<File> picked = LogFileFilter.filterLogFiles(10000L, 20000L, folder.getRoot().getPath());
        List<String> names = new ArrayList<String>();
        for (File file : picked) {
            names.add(file.getName());
        }
        // The order of the files is not fixed, so the names are sorted before the comparison.
        java.util.Collections.sort(names);
        assertEquals(java.util.Arrays.asList("end.log", "start.log"), names);
        // A folder that does not exist yields an empty list rather than null or an exception.
        assertEquals(0, LogFileFilter.filterLogFiles(0L, 1L, new File(folder.getRoot(), "none").getPath()).size());

        // The out folder is not made here, so zipFiles must make it; the zip is written after the
        // pick, so it is not among the picked files.
        File zip = new File(folder.getRoot(), "out/logs.zip");
        ZipUtil.zipFiles(picked, zip);
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        List<String> entries = new ArrayList<String>();
        for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
            entries.add(entry.getName());
        }
        in.close();
        java.util.Collections.sort(entries);
        // The entry names equal the bare file names, so the zip stores no folder paths.
        assertEquals(names, entries);
    }
}
