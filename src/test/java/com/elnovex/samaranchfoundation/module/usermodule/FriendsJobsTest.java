package com.elnovex.samaranchfoundation.module.usermodule;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.UserContactsReq;
import com.elnovex.samaranchfoundation.module.rankmodule.RankDetailActivity;
import com.elnovex.samaranchfoundation.push.InformationDetailActivity;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;
import com.elnovex.stubs.contacts.FakeContactsProvider;
import com.framework.MApplication;
import com.framework.bean.User;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 20–22: the friends list, friends from the address book, accepting a recommendation. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest extends AppTestSupport {

    @Test
    public void theFriendsListLoadsPageByPage() {
        User[] others = new User[11];
        for (int i = 0; i < others.length; i++) {
            others[i] = signUpAndLogIn("139000001" + (10 + i), "跑友" + i);
        }
        User me = signUpAndLogIn("13900000100", "小李");
        for (User other : others) {
            befriend(me, other);
        }
        BaseSlidingActivity home = openSection(2);
        assertEquals("我的好友", shownText(section(home), R.id.tv_head_title));
        ListView list = listOf(section(home));
        waitUntil(() -> rows(list) == 10);
        assertEquals("跑友9", shownText(listRow(list, 9), R.id.name));
        waitUntil(() -> rows(list) == 11);
        assertEquals("跑友10", shownText(listRow(list, 10), R.id.name));
    }

    @Test
    public void theAddressBookShowsRegisteredUsersAndRecommendsMe() {
        signUpAndLogIn("13900000201", "阿强");
        signUpAndLogIn("13900000202", "阿珍");
        User me = signUpAndLogIn("13900000203", "小李");
        FakeContactsProvider.install();
        addContact("+86 139-0000-0201");
        addContact("139 0000 0202");
        addContact("13700000000");
        BaseSlidingActivity home = openSection(2);
        section(home).findViewById(R.id.btn_head_right).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否从手机通讯录中查找好友？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        UserContactsActivity contacts = next(home);
        ListView list = contacts.findViewById(R.id.lv_contacts);
        waitUntil(() -> rows(list) == 2);
        assertEquals("阿强", shownText(listRow(list, 0), R.id.tv_contact_name));
        assertEquals("13900000202", shownText(listRow(list, 1), R.id.tv_contact_tel));
        for (String tel : new String[] {"13900000201", "13900000202"}) {
            User contact = new User();
            contact.setUserId(server.userByTel(tel).getString("user_id"));
            assertEquals(4, inbox(contact).get(0).type);
        }
    }

    @Test
    public void acceptingARecommendationMakesTwoFriends() {
        User friend = signUpAndLogIn("13900000301", "阿强");
        signUpAndLogIn("13900000302", "路人");
        User me = signUpAndLogIn("13900000303", "小李");
        UserContactsReq book = new UserContactsReq();
        book.setUser_id(me.getUserId());
        book.setTels("13900000301");
        assertTrue(send(book).getState());
        MApplication.user = friend;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class)
                .putExtra("messageid", String.valueOf(inbox(friend).get(0).mid));
        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, open).setup().get();
        waitUntil(() -> detail.findViewById(R.id.tv_infor_detail_agree) != null);
        assertEquals("小李", shownText(detail, R.id.tv_info_detail_name));
        detail.findViewById(R.id.tv_infor_detail_agree).performClick();
        waitUntil(() -> "添加成功！".equals(lastToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_functions).getVisibility());
        seesFriend(friend, "小李");
        seesFriend(me, "阿强");
    }

    /** The user's friends list shows the other alone; the friends tab of the rank shows the two. */
    private void seesFriend(User user, String other) {
        MApplication.user = user;
        BaseSlidingActivity home = openSection(2);
        ListView friends = listOf(section(home));
        waitUntil(() -> rows(friends) == 1);
        assertEquals(other, shownText(listRow(friends, 0), R.id.name));
        openSection(home, 3).findViewById(R.id.ll_gongyi).performClick();
        RankDetailActivity rank = next(home);
        ((RadioButton) rank.findViewById(R.id.radio_2)).performClick();
        View tab = rank.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.rank_pager + ":1").getView();
        ListView ranked = listOf(tab);
        waitUntil(() -> rows(ranked) == 2);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(shownText(listRow(ranked, i), R.id.tv_rank_name));
        }
        assertEquals(new HashSet<>(Arrays.asList(user.getShowname(), other)), names);
    }

    private static void addContact(String tel) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues())));
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, tel);
        resolver.insert(Data.CONTENT_URI, phone);
    }
}
