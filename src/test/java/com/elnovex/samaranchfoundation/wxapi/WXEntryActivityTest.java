/*
 * Opens WXEntryActivity once with a WeChat request command and once with a response command, and
 * expects each to be finishing. It also expects the two callbacks to print "onreq" and then
 * "onResp". System.out is swapped for an in-memory stream while both activities are built and
 * restored in the finally block, so later output goes to the console again.
 */
package com.elnovex.samaranchfoundation.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends AppTestSupport {

    @Test
    public void wechatRequestAndResponseReachTheHandlerAndTheEntryFinishes() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            assertTrue(open(WXAPIFactory.COMMAND_REQ).isFinishing());
            assertTrue(open(WXAPIFactory.COMMAND_RESP).isFinishing());
        } finally {
            System.setOut(out);
        }
        // Stripping \r lets a \r\n line separator compare equal to the \n-joined expectation.
        assertEquals("onreq\nonResp\n", printed.toString().replace("\r", ""));
    }

    /** WeChat opens the app's callback entry with its request or response. */
    private static WXEntryActivity open(String command) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND, command);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
