/*
 * Sends a DonateReq through the app's request code to a loopback HttpServer, reached via the
 * http.proxyHost and http.proxyPort settings, so the request line carries the absolute api.example
 * URL. The handler records the method, URI and body, waits on the gate latch, and replies with a
 * UTF-8 JSON envelope under the current status. The tests cover decoding and main-looper delivery,
 * cancelAll by tag, and the error listener for a 500 and for a refused connection.
 */
package com.framework.volley;

import static android.os.Looper.getMainLooper;
import static com.elnovex.samaranchfoundation.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnovex.samaranchfoundation.http.request.DonateReq;
import com.elnovex.samaranchfoundation.http.response.RecordDonateListRs;
import com.framework.bean.BaseResponseEntity;
import com.framework.manager.MyRequestQueen;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An app request through MyRequestQueen's queue, via the proxy setting, to a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

  private HttpServer server;
  private volatile int status = 200;
  /**
   * The latch starts at count zero, so await returns at once. The cancel test swaps in a one-count
   * latch to hold the reply until after cancelAll.
   */
  private volatile CountDownLatch gate = new CountDownLatch(0);
  private volatile String requestLine;
  private volatile String requestBody;
  private volatile Object result;
  private volatile boolean onMain;

  @Before
  public void setUp() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      requestLine = exchange.getRequestMethod() + " " + exchange.getRequestURI();
      requestBody = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
      try {
        gate.await(5, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      // No charset: the client must decode it as UTF-8.
      byte[] reply = "{\"stat\":1,\"msg\":\"捐赠成功\",\"data\":{\"record_id\":3,\"don_name\":\"爱心书包\"}}"
          .getBytes("UTF-8");
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(status, reply.length);
      exchange.getResponseBody().write(reply);
      exchange.close();
    });
    server.start();
    useProxy(server.getAddress().getPort());
  }

  @After
  public void tearDown() {
    server.stop(0);
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  private static void useProxy(int port) {
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(port));
  }

  private void donate(Object tag) {
    DonateReq req = new DonateReq();
    req.setUser_id("u1");
    req.setIs_one(1);
    // onMain is written before result, so once waitUntil sees a non-null result the volatile write
    // to onMain is already visible.
    req.request(response -> {
      onMain = Looper.myLooper() == getMainLooper();
      result = response;
    }, error -> result = error, tag);
  }

  @Test
  public void replyWithoutCharsetReachesTheListenerOnTheMainLooperAsUtf8() throws Exception {
    donate(this);
    waitUntil(() -> result != null);
    @SuppressWarnings("unchecked")
    BaseResponseEntity<RecordDonateListRs> entity = (BaseResponseEntity<RecordDonateListRs>) result;
    assertTrue(onMain);
    assertTrue(entity.getState());
    assertEquals("爱心书包", entity.getSingleDomain().don_name);
    assertEquals("POST http://api.example/interface/donate", requestLine);
    assertTrue(requestBody, requestBody.contains("user_id=u1") && requestBody.contains("is_one=1"));
  }

  @Test
  public void cancelAllSuppressesListener() throws Exception {
    gate = new CountDownLatch(1);
    donate(this);
    // Waiting for requestLine means the request has already reached the server, so cancelAll hits
    // a request in flight rather than one still queued.
    waitUntil(() -> requestLine != null);
    MyRequestQueen.getQueenInstance().cancelAll(this);
    gate.countDown();
    long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
    // Waits up to five seconds for anything to be posted to the main looper and then runs it. A
    // delivery that cancelAll failed to stop would therefore set result before the assertion.
    while (shadowOf(getMainLooper()).isIdle() && System.nanoTime() < deadline) {
      Thread.sleep(10);
    }
    shadowOf(getMainLooper()).idle();
    assertNull(result);
  }

  @Test
  public void errorStatusAndUnreachableServerReachErrorListener() throws Exception {
    status = 500;
    donate(this);
    waitUntil(() -> result != null);
    assertTrue(String.valueOf(result), result instanceof ServerError);
    assertEquals(500, ((ServerError) result).networkResponse.statusCode);

    // Binding and then closing a ServerSocket gives a local port that is very likely unused, so
    // the proxy connection is refused.
    ServerSocket closed = new ServerSocket(0);
    useProxy(closed.getLocalPort());
    closed.close();
    // Reset so that waitUntil waits for the second request's callback, not the first one's
    // ServerError.
    result = null;
    donate(this);
    waitUntil(() -> result != null);
    assertTrue(String.valueOf(result), result instanceof NoConnectionError);
  }
}
