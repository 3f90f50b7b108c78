/*
 * Checks the home screen a logged-in user reaches, through openHome with a phone number and a dis
 * value. start keeps the activity controller in main so a test can drive the lifecycle, and text
 * reads fields from the user fragment. The tests cover figures reloaded on each return to home,
 * choosing, cropping and uploading a head image from the album, and the side menu with back-key
 * handling.
 */
package com.elnovex.samaranchfoundation.slidingmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.samaranchfoundation.R;
import com.framework.MApplication;
import com.framework.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 8, 9 and 16: home, head image and side menu, for a logged-in user as the splash starts them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest extends AppTestSupport {

    /**
     * Kept so tests can pause, stop and restart home through its lifecycle.
     */
    private ActivityController<BaseSlidingActivity> main;

    private BaseSlidingActivity start(String tel, int dis) {
        main = openHome(tel, dis);
        return main.get();
    }

    private String text(int id) {
        return shownText(main.get().userFragment.getView(), id);
    }

    /**
     * Expects the view to be an ImageView holding a BitmapDrawable; any other drawable fails the
     * cast.
     */
    private static Bitmap shownBitmap(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    @Test
    public void homeShowsRefreshedUserAndFiguresAgainOnEachReturn() {
        BaseSlidingActivity a = start("13800000001", 12345);
        assertEquals(24, MApplication.user.getGold()); // refreshed from the stand-in and saved
        // The refreshed gold is also saved to preferences under gold.
        assertEquals(24, saved().getInt("gold", 0));
        assertEquals("24", text(R.id.tv_user_gold));
        assertEquals("14814步", text(R.id.tv_current_speed));
        assertEquals("12km", text(R.id.tv_current_length));
        assertEquals("617千卡", text(R.id.tv_current_calorie));
        assertEquals("总距离12km", text(R.id.tv_total_length));
        assertEquals("最远距离12km", text(R.id.tv_max_length));
        assertEquals("捐赠记录（0）", text(R.id.tv_total_donate));
        assertEquals("获奖记录（2）", text(R.id.tv_record_medalnum));
        LinearLayout medals = a.userFragment.getView().findViewById(R.id.ll_medals);
        assertEquals(2, medals.getChildCount());
        assertEquals("运动达人", shownText(medals.getChildAt(0), R.id.home_module_name));

        // Home is stopped while a run and a donation are recorded, then brought back through
        // restart, start and resume; the waited-for donation count shows the figures reload on
        // return, not only at creation.
        main.pause().stop();
        runToday(25000);
        donate(3, 6, null);
        main.restart().start().resume();
        waitUntil(() -> text(R.id.tv_total_donate).equals("捐赠记录（1）"));
        // Gold goes from 24 to 40, and the length and medal count follow the new run.
        assertEquals("40", text(R.id.tv_user_gold));
        assertEquals("25km", text(R.id.tv_current_length));
        assertEquals("获奖记录（3）", text(R.id.tv_record_medalnum));
        assertEquals(3, medals.getChildCount());
    }

    @Test
    public void headImageFromAlbumIsCroppedUploadedAndShownOnHomeAndInMenu() throws Exception {
        BaseSlidingActivity a = start("13800000002", 800);
        a.userFragment.getView().findViewById(R.id.iv_user_head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 选择手机中的照片
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // a photo in the device's gallery
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "DCIM_0001.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri picked = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Reads the file path the media store gave the new row and writes a real 300×400 JPEG
        // there, since the crop request must point at that path.
        Cursor row = a.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(file.getPath(), crop.getData().getPath());
        Bitmap cropped = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop result carries a 64×64 red bitmap, which later shows as width 64 on both head
        // views.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The upload finishes asynchronously, so the test waits for its toast.
        waitUntil(() -> "上传成功！".equals(lastToast()));
        String icon = server.userByTel("13800000002").getString("icon");
        assertEquals(icon, MApplication.user.getUserHeadurl());
        assertEquals(icon, saved().getString("userheadurl", null));
        // The bytes served at the stored icon path must equal the cached head file, so the upload
        // sent exactly that file.
        File head = new File(PathUtil.getImageCachePath() + "default_user_head_img.jpg");
        assertArrayEquals(Files.readAllBytes(head.toPath()), fetch("http://upload.example" + icon));
        assertEquals(64, shownBitmap(a.userFragment.getView().findViewById(R.id.iv_user_head)).getWidth());
        // The menu is shown before its head view is read.
        a.getSlidingMenu().showMenu();
        assertEquals(64, shownBitmap(a.menuFrag.getView().findViewById(R.id.iv_head)).getWidth());
    }

    @Test
    public void sideMenuOpensEachSectionUnderTheHeadBarAndBackClosesThenLeaves() {
        BaseSlidingActivity a = start("13800000003", 800);
        // Titles are indexed by section number; section 0 comes last so every section is reached
        // from another one and the loop ends on home.
        String[] titles = {"首页", "爱心捐赠", "我的好友", "排行榜", "活动", "关于益起跑", "设置"};
        for (int i : new int[] {1, 2, 3, 4, 5, 6, 0}) {
            openSection(a, i);
            assertEquals("跑步小将", shownText(a.menuFrag.getView(), R.id.tv_username));
            assertFalse(a.getSlidingMenu().isMenuShowing());
            assertEquals(titles[i], shownText(a.mContent.getView(), R.id.tv_head_title));
            // mContent is the visible fragment, and section(a) returns its view.
            assertTrue(a.mContent.isVisible() && section(a) == a.mContent.getView());
        }
        a.getSlidingMenu().showMenu();
        // The first back closes the open menu, the second only shows the tip toast, and the third
        // finishes home.
        back(a);
        assertFalse(a.getSlidingMenu().isMenuShowing());
        back(a);
        assertEquals(a.getString(R.string.back_tip), lastToast());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    /**
     * A down and an up event together make one full back press.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
