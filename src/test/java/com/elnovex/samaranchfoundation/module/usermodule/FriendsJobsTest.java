/*
 * Covers the friends section of the home screen, reached as menu section 2, by creating users and
 * friendships through helpers and then reading the list rows. One test checks paging: eleven
 * friends arrive as ten rows and then an eleventh. Another installs FakeContactsProvider, adds
 * phone contacts and checks that only registered numbers are listed and that a matched user gets a
 * message. The last sends a contacts request directly and accepts it from the friend's message
 * detail, after which the friends list shows the sender.
 */
package com.elnovex.samaranchfoundation.module.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ListView;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.UserContactsReq;
import com.elnovex.samaranchfoundation.push.InformationDetailActivity;
import com.elnovex.samaranchfoundation.slidingmodule.BaseSlidingActivity;
import com.elnovex.stubs.contacts.FakeContactsProvider;
import com.framework.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 20–22: the friends list, friends from the address book, accepting a recommendation. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest extends AppTestSupport {

    @Test
    public void theFriendsListLoadsPageByPage() {
        // Numbers run 13900000110 to 13900000120 and names 跑友0 to 跑友10, since i goes from 0 to 10
        // and 10 + i is appended.
        User[] others = new User[11];
        for (int i = 0; i < others.length; i++) {
            others[i] = signUpAndLogIn("139000001" + (10 + i), "跑友" + i);
        }
        // me is created after all the others and then made friends with each of them.
        User me = signUpAndLogIn("13900000100", "小李");
        for (User other : others) {
            befriend(me, other);
        }
        BaseSlidingActivity home = openSection(2);
        assertEquals("我的好友", shownText(section(home), R.id.tv_head_title));
        ListView list = listOf(section(home));
        // The first page holds ten rows and the eleventh only appears after a further load, so the
        // test waits for each count; row 9 being 跑友9 shows the list keeps creation order.
        waitUntil(() -> rows(list) == 10);
        assertEquals("跑友9", shownText(listRow(list, 9), R.id.name));
        waitUntil(() -> rows(list) == 11);
        assertEquals("跑友10", shownText(listRow(list, 10), R.id.name));
    }

    @Test
    public void theAddressBookShowsRegisteredUsersAndRecommendsMe() {
        // Two of the three registered numbers are added to the address book in other formats,
        // alongside an unregistered number; the third user is never added.
        User qiang = signUpAndLogIn("13900000201", "阿强");
        signUpAndLogIn("13900000202", "阿珍");
        signUpAndLogIn("13900000203", "小李");
        FakeContactsProvider.install();
        addContact("+86 139-0000-0201");
        addContact("139 0000 0202");
        addContact("13700000000");
        BaseSlidingActivity home = openSection(2);
        // The head bar's right button asks before reading the address book; confirming starts the
        // contacts screen.
        section(home).findViewById(R.id.btn_head_right).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否从手机通讯录中查找好友？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        UserContactsActivity contacts = next(home);
        ListView list = contacts.findViewById(R.id.lv_contacts);
        // Two rows mean both formatted numbers matched once the country code and separators were
        // ignored, while the unregistered number was left out; row 1 shows the plain 11 digits.
        waitUntil(() -> rows(list) == 2);
        assertEquals("阿强", shownText(listRow(list, 0), R.id.tv_contact_name));
        assertEquals("13900000202", shownText(listRow(list, 1), R.id.tv_contact_tel));
        // The matched user's newest message has type 4.
        assertEquals(4, inbox(qiang).get(0).type);
    }

    @Test
    public void acceptingARecommendationMakesTwoFriends() {
        User friend = signUpAndLogIn("13900000301", "阿强");
        User me = signUpAndLogIn("13900000303", "小李");
        // The request names me as the sender and the friend's number, so the friend receives the
        // message opened below.
        UserContactsReq book = new UserContactsReq();
        book.setUser_id(me.getUserId());
        book.setTels("13900000301");
        assertTrue(send(book).getState());
        InformationDetailActivity detail = newestMessage(friend);
        assertEquals("小李", shownText(detail, R.id.tv_info_detail_name));
        click(detail, R.id.tv_infor_detail_agree);
        waitUntil(() -> "添加成功！".equals(lastToast()));
        // Agreeing hides the buttons, so the same message cannot be answered twice.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_functions).getVisibility());
        ListView friends = listOf(section(openSection(2)));
        waitUntil(() -> rows(friends) == 1);
        assertEquals("小李", shownText(listRow(friends, 0), R.id.name));
    }

    /**
     * Inserts an empty raw contact to get its id, then a phone data row linked to it, so the
     * provider has a number tied to a contact.
     */
    private static void addContact(String tel) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues())));
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, tel);
        resolver.insert(Data.CONTENT_URI, phone);
    }
}
