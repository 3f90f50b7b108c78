/*
 * Writes a three-byte file to the app cache and runs FileUploadTask with a ProgressDialog, that
 * file, the feedback URL and two Chinese form fields. It then checks that the server's first
 * recorded feedback carries both fields unchanged.
 */
package com.framework.util;

import static org.junit.Assert.assertEquals;

import android.app.ProgressDialog;

import com.elnovex.samaranchfoundation.AppTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A multipart upload of a file with text fields, to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTaskTest extends AppTestSupport {

    @Test
    @SuppressWarnings("unchecked")
    public void chineseFieldsReachTheServerIntact() throws Exception {
        // The file's content is never checked; only the text fields are asserted.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "run.txt");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        HashMap<String, String> fields = new HashMap<>();
        fields.put("content", "今天跑了五公里");
        fields.put("contact", "小明");

        new FileUploadTask(new ProgressDialog(RuntimeEnvironment.getApplication()), file,
                "http://api.example/interface/feedback").execute(fields);

        // get(0) below assumes this upload's feedback is the first one the server holds.
        waitUntil(() -> !server.feedback().isEmpty());
        assertEquals("今天跑了五公里", server.feedback().get(0).getString("content"));
        assertEquals("小明", server.feedback().get(0).getString("contact"));
    }
}
