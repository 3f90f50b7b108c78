/*
 * Runs each request class against the test server that send reaches, covering accounts, run
 * uploads, donation places, friends and joint donations, activities and ranks. The helpers ok and
 * refused send a request and assert its state: ok returns the single domain object, and refused
 * checks the exact message. Each test signs up its own users under distinct phone numbers, then
 * reads side effects back through the server helpers lastCode, userByTel and object. The order of
 * calls inside a test matters: a captcha comes before verify or reset, and a run upload comes
 * before any donation that needs coins.
 */
package com.elnovex.samaranchfoundation.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.domain.ContactBean;
import com.elnovex.samaranchfoundation.http.response.ActListRs;
import com.elnovex.samaranchfoundation.http.response.DonateObjectListRs;
import com.elnovex.samaranchfoundation.http.response.DonatePlaceRs;
import com.elnovex.samaranchfoundation.http.response.HomePageRs;
import com.elnovex.samaranchfoundation.http.response.InformationDetailRs;
import com.elnovex.samaranchfoundation.http.response.InformationListRs;
import com.elnovex.samaranchfoundation.http.response.RankListRs;
import com.elnovex.samaranchfoundation.http.response.RecordDonateListRs;
import com.elnovex.samaranchfoundation.http.response.RunRecordRs;
import com.elnovex.samaranchfoundation.http.response.UserLoginRs;
import com.framework.bean.BaseResponseEntity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request classes against the backend stand-in, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestsTest extends AppTestSupport {

  /**
   * The server's message is the assertion text, so a failed call reports why the server refused
   * it.
   */
  private <T> T ok(BaseReq<T> req) {
    BaseResponseEntity<T> r = send(req);
    assertTrue(r.getMsg(), r.getState());
    return r.getSingleDomain();
  }

  /**
   * Passes only when the state is false and the message matches the expected text exactly.
   */
  private void refused(BaseReq<?> req, String msg) {
    BaseResponseEntity<?> r = send(req);
    assertFalse(r.getState());
    assertEquals(msg, r.getMsg());
  }

  private GetCaptchaReq captcha(String tel, String type) {
    GetCaptchaReq req = new GetCaptchaReq();
    req.setPhonenumber(tel);
    req.setType(type);
    return req;
  }

  private UserLoginReq login(String tel, String password) {
    UserLoginReq req = new UserLoginReq();
    req.setTel(tel);
    req.setPassword(password);
    // Every login in these tests claims to come from android.
    req.setComefrom("android");
    return req;
  }

  /** Uploads one day's run; the stand-in gives a coin per 500 m. */
  private HomePageRs run(String userId, int metres) {
    // Only the distance varies between calls, and the assertions below rely on integer division by
    // 500: 3200 m gives 6 coins.
    UploadDataReq req = new UploadDataReq();
    req.setUser_id(userId);
    req.setDis(String.valueOf(metres));
    req.setTtl("4500");
    req.setCal("210");
    req.setRn("35");
    return ok(req);
  }

  @Test
  public void accountRegisterLoginResetRename() throws Exception {
    // A five-digit number fails the format check before any code is issued.
    refused(captcha("12345", "reg"), "手机号格式不正确");
    ok(captcha("13800000001", "reg"));
    VerifyReq verify = new VerifyReq();
    verify.setTel("13800000001");
    verify.setCode("000000"); // codes are six digits from 100000
    refused(verify, "验证码错误");
    // lastCode reads the code the server issued for this number, so this works only after the
    // captcha request above.
    verify.setCode(server.lastCode("13800000001"));
    ok(verify);
    // The asserts below expect the password, real name and height that signUpAndLogIn registers.
    String id = signUpAndLogIn("13800000001", "跑步达人").getUserId();
    assertTrue(id.matches("\\d+"));

    refused(login("13800000001", "wrong"), "密码错误");
    UserLoginRs user = ok(login("13800000001", "secret1"));
    assertEquals(id, user.user_id);
    assertEquals("张三丰", user.realname);
    assertEquals(175.5f, user.height, 0.01);
    assertTrue(user.token.length() > 0);

    // The find type issues a fresh code, which the reset below reads.
    ok(captcha("13800000001", "find"));
    ChangePwdReq reset = new ChangePwdReq();
    reset.setUseraccount("13800000001");
    reset.setUserpwd("newpass");
    reset.setCode(server.lastCode("13800000001"));
    ok(reset);
    // After the reset the old password is rejected and only the new one works.
    refused(login("13800000001", "secret1"), "密码错误");
    ok(login("13800000001", "newpass"));

    ChangeUsernameReq rename = new ChangeUsernameReq();
    rename.setUser_id(id);
    rename.setUser_name("新的昵称");
    ok(rename);
    GetUserInfoReq info = new GetUserInfoReq();
    info.setUser_id(id);
    assertEquals("新的昵称", ok(info).user_name);
  }

  @Test
  public void myDataUploadHomeRecordsAndPages() throws Exception {
    String id = signUpAndLogIn("13800000002", "跑步达人").getUserId();
    // This is the first run of the day, so the coins for the run and the total are both 3200 / 500
    // = 6.
    HomePageRs up = run(id, 3200);
    assertEquals(6, up.coin);
    assertEquals(6, up.total_coin);
    assertEquals(10, run(id, 5100).total_coin); // the same day again: the day counts once

    HomePageReq home = new HomePageReq();
    home.setUser_id(id);
    HomePageRs rs = ok(home);
    // The total distance is 5100 rather than 8300, and there is one run, because the second upload
    // replaced the first.
    assertEquals(5100, rs.total_dis);
    assertEquals(1, rs.total_run);
    assertEquals("运动达人", rs.medal.get(0).medal_name);

    RunRecordReq records = new RunRecordReq();
    records.setPageno(1);
    records.setUser_id(id);
    // send is used instead of ok because this is a paged reply: getTotalsize counts the months and
    // getData holds them.
    BaseResponseEntity<RunRecordRs> months = send(records);
    assertEquals(1, months.getTotalsize());
    assertEquals("5100", months.getData().get(0).total.m_dis);
    assertEquals("10", months.getData().get(0).run.get(0).coin);

    // The coin rules request answers with a path in its message, not a domain object.
    assertTrue(send(new GoldReq()).getMsg().startsWith("/"));
    assertEquals("/apk/app-1.0.2.apk", ok(new VersionInfoReq()).url);
    FeedbackReq feedback = new FeedbackReq();
    // Content of only whitespace counts as empty.
    feedback.setContent(" ");
    refused(feedback, "反馈内容不能为空");
  }

  @Test
  public void givingPlacesAndDonations() throws Exception {
    String id = signUpAndLogIn("13800000003", "跑步达人").getUserId();
    DonatePlaceListReq places = new DonatePlaceListReq();
    places.setPageno(1);
    List<DonatePlaceRs> list = send(places).getData();
    DonatePlaceRs school = list.get(0);
    // 28 × 100 / 60 = 46.67, so the rate is truncated to 46, not rounded.
    assertEquals(46, school.rate); // seed: 28 of 60 given

    DonateObjectReq objects = new DonateObjectReq();
    objects.setAddr_id(school.addr_id);
    DonateObjectListRs bag = send(objects).getData().get(0);
    DonateReq donate = new DonateReq();
    donate.setUser_id(id);
    donate.setAddr_id(school.addr_id);
    donate.setDon_id(bag.don_id);
    donate.setIs_one(1);
    // A new user has no coins yet.
    refused(donate, "金币不足");
    // 30000 m gives 60 coins, enough for the first need of the school.
    run(id, 30000);
    RecordDonateListRs record = ok(donate);
    // A donation made alone is complete at once (state 1) and carries friend_id 0.
    assertEquals(1, record.state);
    assertEquals(0, record.friend_id);
    // The total drops from 60 by the price of the need, and the need's surplus drops by one.
    assertEquals(60 - bag.coin, server.userByTel("13800000003").getIntValue("total_coin"));
    assertEquals(bag.surplus - 1, server.object(bag.don_id).getIntValue("surplus"));

    donate.setDon_id(3); // 字典: already filled in the seed
    refused(donate, "该物品已捐满");

    DonateUserListReq donors = new DonateUserListReq();
    donors.setAddr_id(school.addr_id);
    assertEquals("跑步达人", send(donors).getData().get(0).user_name);
    DonatePlaceImgReq images = new DonatePlaceImgReq();
    images.setAddr_id(school.addr_id);
    assertTrue(send(images).getData().get(0).startsWith("/"));
    RecordDonateListReq mine = new RecordDonateListReq();
    mine.setUser_id(id);
    // Only the one successful donation is recorded; the refused attempt leaves no record.
    assertEquals(1, send(mine).getTotalsize());
  }

  @Test
  public void friendsContactsMessagesAndJointDonation() throws Exception {
    String a = signUpAndLogIn("13800000004", "甲跑友").getUserId();
    String b = signUpAndLogIn("13800000005", "乙跑友").getUserId();
    UserContactsReq contacts = new UserContactsReq();
    contacts.setUser_id(a);
    // The list mixes a registered number, an unknown one and the caller's own; only the other
    // registered user is returned.
    contacts.setTels("13800000005,13900000000,13800000004");
    List<ContactBean> found = send(contacts).getData();
    assertEquals(1, found.size());
    assertEquals(b, found.get(0).user_id);

    // Finding b through contacts leaves a type 4 message, a friend request, at the top of b's
    // inbox.
    InformationListRs invite = inbox(b).get(0);
    assertEquals(4, invite.type);
    InformationDetailReq detail = new InformationDetailReq();
    detail.setUser_id(b);
    detail.setMid(String.valueOf(invite.mid));
    InformationDetailRs rs = ok(detail);
    assertEquals(a, rs.friend_id);
    AgreeAddFriendReq agree = new AgreeAddFriendReq();
    agree.setUser_id(b);
    agree.setFriend_id(rs.friend_id);
    ok(agree);
    // Agreeing a second time is refused because the two are already friends.
    refused(agree, "你们已经是好友了");
    FriendListReq friends = new FriendListReq();
    friends.setPageno(1);
    friends.setUser_id(a);
    assertEquals(b, send(friends).getData().get(0).friend_id);

    // 10000 m gives a 20 coins.
    run(a, 10000);
    DonateReq donate = new DonateReq();
    donate.setUser_id(a);
    donate.setAddr_id(3);
    donate.setDon_id(6);
    // is_one 2 with a friend_id makes a joint donation, which stays pending (state 0) until the
    // friend agrees.
    donate.setIs_one(2);
    donate.setFriend_id(b);
    RecordDonateListRs record = ok(donate);
    assertEquals(0, record.state);
    // The surplus is read before the friend joins, so the drop of two below shows the items are
    // taken only on acceptance.
    int surplus = server.object(6).getIntValue("surplus");
    detail.setMid(String.valueOf(inbox(b).get(0).mid));
    InformationDetailRs invitation = ok(detail);
    // The invitation is a type 2 message that points at the pending record.
    assertEquals(2, invitation.type);
    assertEquals(record.record_id, invitation.record_id);
    AgreeDonateReq join = new AgreeDonateReq();
    join.setUser_id(b);
    join.setRecord_id(invitation.record_id);
    // b has no coins until the run below, which gives 5000 / 500 = 10.
    refused(join, "金币不足");
    run(b, 5000);
    ok(join);
    assertEquals(surplus - 2, server.object(6).getIntValue("surplus"));
    // Once b accepts, a receives a type 3 message.
    assertEquals(3, inbox(a).get(0).type);
  }

  private List<InformationListRs> inbox(String userId) {
    InformationListReq req = new InformationListReq();
    req.setUser_id(userId);
    return send(req).getData();
  }

  @Test
  public void actsListAndSignUp() throws Exception {
    String id = signUpAndLogIn("13800000006", "跑步达人").getUserId();
    ActListReq acts = new ActListReq();
    acts.setPageno(1);
    List<ActListRs> list = send(acts).getData();
    // The seed holds three activities: the first has ended and the third is open.
    assertEquals(3, list.size());
    ActBaomingReq signUp = new ActBaomingReq();
    signUp.setUser_id(id);
    signUp.setAct_id(String.valueOf(list.get(0).act_id));
    refused(signUp, "活动已结束");
    signUp.setAct_id(String.valueOf(list.get(2).act_id));
    ok(signUp);
    refused(signUp, "您已报名");
    // Signing up raises that activity's count by one in a fresh list.
    assertEquals(list.get(2).num + 1, send(acts).getData().get(2).num);
  }

  @Test
  public void ranksAreSortedAndFriendsOnly() throws Exception {
    String a = signUpAndLogIn("13800000007", "甲跑友").getUserId();
    String b = signUpAndLogIn("13800000008", "乙跑友").getUserId();
    run(a, 2000);
    run(b, 9000);
    RankListReq all = new RankListReq();
    // With isdonate false, the list ranks by distance.
    all.setIsdonate(false);
    List<RankListRs> ranks = send(all).getData();
    assertEquals(b, ranks.get(0).user_id);
    assertEquals(9000, ranks.get(0).total_distance);
    RankFriendsReq mine = new RankFriendsReq();
    mine.setIsdonate(false);
    mine.setUser_id(a);
    ranks = send(mine).getData();
    // a has no friends, so the friends ranking holds only a.
    assertEquals(1, ranks.size());
    assertEquals(a, ranks.get(0).user_id);
  }
}
