/*
 * Feeds JSON strings to DonateParser and RecordDonateListParser and checks the BaseResponseEntity
 * each one returns. The state comes from "stat" and the message from "msg". "data" gives either
 * one object or a page of items with a total. The single-object test also covers an envelope
 * without "data", a refusal with stat 0, and a body that is not JSON, each with the message the
 * parser is expected to report.
 */
package com.framework.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnovex.samaranchfoundation.http.parser.DonateParser;
import com.elnovex.samaranchfoundation.http.parser.RecordDonateListParser;
import com.elnovex.samaranchfoundation.http.response.RecordDonateListRs;
import com.framework.bean.BaseResponseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The {"stat","msg","data"} envelope, read through the app's own parsers. */
@RunWith(RobolectricTestRunner.class)
public class BaseParserTest {

  @Test
  public void singleObjectEnvelope() throws Exception {
    DonateParser parser = new DonateParser();
    BaseResponseEntity<RecordDonateListRs> ok =
        parser.parseJSON("{\"stat\":1,\"msg\":\"\",\"data\":{\"record_id\":7,\"don_name\":\"书包\"}}");
    assertTrue(ok.getState());
    assertEquals(7, ok.getSingleDomain().record_id);
    assertEquals("书包", ok.getSingleDomain().don_name);

    BaseResponseEntity<RecordDonateListRs> empty = parser.parseJSON("{\"stat\":1,\"msg\":\"\"}");
    assertTrue(empty.getState());
    assertEquals("无数据", empty.getMsg());
    assertNull(empty.getSingleDomain());

    BaseResponseEntity<RecordDonateListRs> refused = parser.parseJSON("{\"stat\":0,\"msg\":\"金币不足\",\"data\":\"\"}");
    assertFalse(refused.getState());
    assertEquals("金币不足", refused.getMsg());

    // A non-JSON body, such as an HTML error page, is expected to give state false and "获取数据失败"
    // rather than an exception.
    BaseResponseEntity<RecordDonateListRs> broken = parser.parseJSON("<html>502</html>");
    assertFalse(broken.getState());
    assertEquals("获取数据失败", broken.getMsg());
  }

  @Test
  public void pagedEnvelope() throws Exception {
    // The total of 25 comes from data.total, not from the two entries in data.info.
    BaseResponseEntity<RecordDonateListRs> page = new RecordDonateListParser().parseJSON(
        "{\"stat\":1,\"msg\":\"\",\"data\":{\"total\":25,\"info\":[{\"record_id\":1},{\"record_id\":2}]}}");
    assertTrue(page.getState());
    assertEquals(25, page.getTotalsize());
    assertEquals(2, page.getData().size());
    assertEquals(2, page.getData().get(1).record_id);
  }
}
