/*
 * Throws an uncaught IllegalStateException on a new thread and waits up to ten seconds for the
 * thread to end. It then joins the UTF-8 text of every file under PathUtil.getLogPath() and
 * expects the exception's class and message in it.
 */
package com.framework.manager;

import static org.junit.Assert.assertTrue;

import com.framework.util.PathUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crash handler that MApplication installs for every thread. */
@RunWith(RobolectricTestRunner.class)
public class UnCatchHandlerTest {

    @Test
    public void crashOnAWorkerThreadIsWrittenToTheLog() throws Exception {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("同步数据出错");
        });
        worker.start();
        worker.join(10000);

        StringBuilder logs = new StringBuilder();
        File[] files = new File(PathUtil.getLogPath()).listFiles();
        // listFiles gives null for a missing log directory, and that case is read as no logs.
        for (File f : files == null ? new File[0] : files) {
            logs.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(logs.toString(), logs.toString().contains("IllegalStateException: 同步数据出错"));
    }
}
