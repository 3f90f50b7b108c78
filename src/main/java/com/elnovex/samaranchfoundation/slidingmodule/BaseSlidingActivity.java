/*
 * Hosts a sliding-menu screen in which a MenuFragment in the behind view chooses which of seven
 * content fragments is visible in the content frame. switchContent keeps each of those fragments
 * alive once it has been added and only shows or hides them. The activity also runs the head-image
 * flow: a camera or gallery result goes to a crop step, and the cropped bitmap is written to a
 * cache file that MenuFragment also reads. FileUploadTask then posts that file as multipart form
 * data and stores the returned URL in shared preferences and on the global user. onCreate sets
 * JPush tags from the user token and registers a push receiver that onDestroy unregisters.
 */
package com.elnovex.samaranchfoundation.slidingmodule;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.framework.MApplication;
import com.framework.bean.BaseResponseEntity;
import com.framework.bean.User;
import com.framework.util.MyToast;
import com.framework.util.PathUtil;
import com.framework.util.TakePhotoUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.parser.CommonParser;
import com.elnovex.samaranchfoundation.push.ExampleUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class BaseSlidingActivity extends SlidingFragmentActivity {
	private static int IMAGE_FROM_CAMERA = 1001;
	private static int IMAGE_FROM_CALLERY = 1002;
	protected MenuFragment menuFrag = null;
	protected UserCenterFragment userFragment = null;
	protected AboutFragment aboutFragment = null;
	protected ActFragment actFragment = null;
	protected DonateFragment donateFragment = null;
	protected RankFragment rankFragment = null;
	protected SetFragment setFragment = null;
	protected UserFriendsFragment friendFragment = null;
	protected Fragment mContent = null;
	/**
	 * The one cache file that the camera check, the crop result and the upload all use;
	 * MenuFragment builds the same path to show the avatar.
	 */
	File headfile = new File(
			PathUtil.getImageCachePath() + "default_user_head_img.jpg");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The menu goes into the behind view before the content view is set, so the panel exists
		// when switchContent(0) adds the first page.
		setBehindContentView(R.layout.slidingmenu_menu_frame);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		menuFrag = new MenuFragment();
		t.replace(R.id.menu_frame, menuFrag);
		t.commit();
		setContentView(R.layout.slidingmenu_content_frame);
		setSlidingActionBarEnabled(true);
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);

		sm.setTouchModeAbove(1);

		// Starts on position 0, which matches MenuFragment's initial index, so tapping that first
		// menu row only toggles the menu.
		switchContent(0);

		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			public void onOpen() {
				// Rereads the name and head picture each time the menu opens, so a newly cropped
				// head shows up without a restart.
				menuFrag.changeUserName();
			}
		});
		initJPush();
		registerMessageReceiver();
	}

	/**
	 * Registers the logged-in user's token as the only JPush tag; with no user nothing is sent,
	 * the callback ignores the outcome, and any exception is only printed.
	 */
	private void initJPush() {
		try {
			// 调用JPush API设置Tags
			User user = MApplication.user;
			if (user != null) {
				Set<String> set = new HashSet<String>();
				set.add(user.getToken());

				JPushInterface.setTags(this, set,
						new TagAliasCallback() {

							@Override
							public void gotResult(int arg0, String arg1,
									Set<String> arg2) {

							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate, which is the only place
		// registerMessageReceiver is called, so each instance registers and unregisters once.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only affects ordered broadcasts; the filter accepts just
		// MESSAGE_RECEIVED_ACTION.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Maps a menu position to its fragment, creating each one on first use and caching it in its
	 * field. Positions 0 to 6 follow the icon order in MenuFragment's adapter, and any other value
	 * falls back to the user center. For example, going from 0 to 3 adds the rank fragment once
	 * and hides the user center; going back to 0 later only shows it again, so each page keeps its
	 * state.
	 */
	public void switchContent(int position) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment to;
		switch (position) {
		case 0:
			if (userFragment == null) {
				userFragment = new UserCenterFragment();
			}
			to = userFragment;
			break;
		case 1:
			if (donateFragment == null) {
				donateFragment = new DonateFragment();
			}
			to = donateFragment;
			break;
		case 2:
			if (friendFragment == null) {
				friendFragment = new UserFriendsFragment();
			}
			to = friendFragment;
			break;
		case 3:
			if (rankFragment == null) {
				rankFragment = new RankFragment();
			}
			to = rankFragment;
			break;
		case 4:
			if (actFragment == null) {
				actFragment = new ActFragment();
			}
			to = actFragment;
			break;
		case 5:
			if (aboutFragment == null) {
				aboutFragment = new AboutFragment();
			}
			to = aboutFragment;
			break;
		case 6:
			if (setFragment == null) {
				setFragment = new SetFragment();
			}
			to = setFragment;
			break;
		default:
			if (userFragment == null) {
				userFragment = new UserCenterFragment();
			}
			to = userFragment;
			break;
		}

		// A fragment is added only the first time, since adding an already added fragment throws;
		// after that it is only shown.
		if (!to.isAdded()) {
			ft.add(R.id.content_frame, to);
		} else {
			ft.show(to);
		}

		// mContent must always name the visible fragment so the next switch can hide it; it is
		// null only on the first call from onCreate.
		if (mContent != null) {
			ft.hide(mContent);
		}
		mContent = to;
		ft.commit();
		// Closes the menu after every switch so the chosen page is visible.
		getSlidingMenu().showContent();
	}

	private enum currentfrg {
		HOMEPAGE, USERCENTER, ACT, DONATE, FRIENDS, RANK, ABOUT, SET
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 17 and 18 both start a crop with code 19, whose result comes back here as
		// requestCode 19 and is then saved and uploaded.
		if (resultCode == RESULT_OK) {
			// 拍照
			if (requestCode == 17 && headfile.exists()
					&& headfile.length() > 0) {
				TakePhotoUtil.startPhotoZoom(
						BaseSlidingActivity.this,
						PathUtil.getImageCachePath()
								+ "default_user_head_img.jpg",
						19);
			}
			// 相册选取
			if (requestCode == 18 && data != null) {
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column, because the crop helper takes a path.
				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				cursor.moveToFirst();
				File f = new File(cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA)));
				cursor.close();

				TakePhotoUtil.startPhotoZoom(BaseSlidingActivity.this,
						f.getAbsolutePath(), 19);
			}

			// 裁剪后的Bitmap
			if (requestCode == 19) {
				if (data == null) {
					return;
				}
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The cropped picture arrives as a Bitmap under the "data" extra and
					// overwrites headfile as PNG. The file must be fully written before uploadImg,
					// because FileUploadTask reads headfile.length() when it is constructed.
					Bitmap photo = extras.getParcelable("data");
					if (photo == null) {
						return;
					}
					try {
						FileOutputStream out = new FileOutputStream(headfile);
						photo.compress(CompressFormat.PNG, 100, out);
						out.close();
						userFragment.setHeadImg(null, photo);
						uploadImg();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}
		// Separate from the photo flow: request 0 returning result 10010 makes the user center
		// reload its data from the server.
		if (requestCode == 0 && resultCode == 10010) {
			userFragment.getDataFromService();
		}
		// Calling super lets FragmentActivity route results to fragments that started their own
		// requests.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends user_id as the only text field next to the file, so MApplication.user must be non-null
	 * here.
	 */
	private void uploadImg() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", MApplication.user.getUserId());
		FileUploadTask task = new FileUploadTask();
		task.execute(params);
	}

	/**
	 * Runs the upload off the main thread and hands the server body, or an error text, to
	 * onPostExecute; totalSize is fixed when the task is created.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;
		DataInputStream inputStream = null;
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		long totalSize = headfile.length();

		@Override
		protected void onPreExecute() {
			// 显示dialog
			if (totalSize > 0) {
				showProgressDialog("正在上传...");
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			if (totalSize <= 0) {
				return "";
			}
			@SuppressWarnings("unchecked")
			HashMap<String, String> paramter = (HashMap<String, String>) params[0];
			String result = "";
			int bytesRead, bytesAvailable, bufferSize;
			long length = 0;
			int maxBufferSize = 10 * 1024;

			try {
				URL url = new URL("http://upload.example/interface/my_icon");
				connection = (HttpURLConnection) url.openConnection();
				// Chunked streaming sends the body as it is written, so HttpURLConnection does not
				// buffer it all to compute a Content-Length.
				connection
						.setChunkedStreamingMode(131072);
				// ** Output **
				// 设置是否向httpURLConnection输出
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);

				// Use a post method.
				// 设置URL连接的方法为POST
				connection.setRequestMethod("POST");
				// 设置持久连接
				connection.setRequestProperty("Connection", "Keep-Alive");
				// 设置字符集
				connection.setRequestProperty("Charset", "utf-8");
				connection.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);
				outputStream = new DataOutputStream(
						connection.getOutputStream());

				// Each parameter becomes its own part: a boundary line, a Content-Disposition
				// naming the field, a blank line, the value and a CRLF. For example, user_id 42
				// gives --*****, name="user_id", an empty line, then 42.
				if (paramter != null) {
					String key_value = "";
					for (Map.Entry<String, String> entry : paramter.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						key_value += key + "=" + value + " ,";
						outputStream.writeBytes(twoHyphens + boundary + end);
						outputStream.writeBytes("Content-Disposition: form-data; name=\""
								+ key + "\"" + end);
						outputStream.writeBytes(end);
						outputStream.writeBytes(value);
						outputStream.writeBytes(end);
					}
					System.out.println("key_value============" + key_value);

				}

				// The file part is named icon and takes its filename from headfile; the blank line
				// written next separates its headers from the raw bytes.
				outputStream.writeBytes(twoHyphens + boundary + end);
				outputStream.writeBytes("Content-Disposition: form-data; name=\"icon\";filename=\""
						+ PathUtil.getFileName(headfile.getAbsolutePath())
						+ "\""
						+ end);

				outputStream.writeBytes(end);
				// Read file data and write it into form...
				FileInputStream fileInputStream = new FileInputStream(headfile);
				bytesAvailable = fileInputStream.available();

				System.out.println("available========" + bytesAvailable);
				// Each pass reads at most 10 KB, sized by what available() reports.
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				System.out.println("bufferSize===========" + bufferSize);
				byte[] buffer = new byte[bufferSize];
				// Read image data for the first time
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
				System.out.println("bytes大小================" + bytesRead);
				while (bytesRead > 0) {
					outputStream.write(buffer, 0, bufferSize);
					length = length + bufferSize;
					// 测试线程睡眠
					Thread.sleep(500);
					// 更新进度条
					int progress = (int) (length * 100 / totalSize);
					publishProgress(progress, (int) length);
					bytesAvailable = fileInputStream.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					System.out.println("bytes大小while================" + bytesRead);
				}
				outputStream.writeBytes(end);
				// The closing boundary carries two trailing hyphens to end the body; only after it
				// is written does getResponseCode send the request and wait.
				outputStream.writeBytes(twoHyphens + boundary + twoHyphens + end);
				publishProgress(100, (int) length);
				// 获得服务器响应结果和状态码
				int responseCode = connection.getResponseCode();
				System.out.println("连接状态代码=" + responseCode);
				// Only HTTP 200 reads the body as UTF-8; other codes produce a local message
				// containing the code, and an exception leaves result as an empty string.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream is = connection.getInputStream();
					byte[] data = readInputStream(is);
					result = new String(data, "utf-8");
					System.out.println("result:" + result);
					is.close();
				} else {
					result = "服务器错误，错误代码：" + responseCode;
				}

				fileInputStream.close();
				outputStream.flush();
				outputStream.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the dialog first so it goes away whichever branch follows.
			closeProgressDialog();
			try {
				CommonParser parser = new CommonParser();
				// On success the message is the new head URL, stored under userheadurl in
				// samaranch_user_config and on the global user so both agree. Otherwise the
				// server's message is shown, and a JSONException shows a fixed upload-error toast.
				BaseResponseEntity<String> response = parser.parseJSON(result);
				if (response.getState()) {
					String url =response.getMsg();
					System.out.println("url------------->"+url);
					SharedPreferences sp = getSharedPreferences(
							"samaranch_user_config", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(
							"userheadurl",
							url);
					editor.commit();
					MApplication.user.setUserHeadurl(url);
					MyToast.showToast(BaseSlidingActivity.this, "上传成功！");
				} else {
					MyToast.showToast(BaseSlidingActivity.this, response.getMsg());
				}
			} catch (JSONException e) {
				MyToast.showToast(BaseSlidingActivity.this, "上传头像异常");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从InputStream中读取数据，转换成byte[]
	 * 
	 * @param inStream
	 * @return byte[]
	 * @throws Exception
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		// Reads the whole stream in 1 KB steps until read returns -1, closes both streams, and
		// keeps the full response in memory.
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	protected ProgressDialog progressDialog;

	/**
	 * Reuses the single dialog if one exists and does nothing while the activity is finishing, so
	 * no dialog opens on a closing window.
	 */
	protected void showProgressDialog() {
		if (!isFinishing()) {
			if (progressDialog == null)
				progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.fw_pd_defaultmsg));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	protected void showProgressDialog(String message) {
		if (!isFinishing()) {
			if (progressDialog == null)
				progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(message);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// Clearing the field makes the next show create a fresh dialog.
		progressDialog = null;
	}

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * The receiver reacts only to broadcasts carrying exactly this action string.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Static, so it is shared by all instances; it is true only between onResume and onPause.
	 */
	public static boolean isForeground = false;

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored; the text is "message : <text>", with an extras line added
			// only when ExampleUtil.isEmpty says extras has content.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message" + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras" + " : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	private void setCostomMsg(String msg) {
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	// 回退计命,用于双击退出
	private final long MAX_BACK_INTERVAL = 4000;// 退出提示最大间隔时间,超过间隔时间将取消退出

	private long lastClickBack = 0;

	/**
	 * 不同的界面提供不同的back功能, 重写此方法即可(现在是设了双击退出)
	 */
	public void back() {
		// lastClickBack starts at 0, so the first press always shows the tip and records the time.
		// A second press within 4000 ms finishes the activity; one 5000 ms later only shows the
		// tip again and restarts the window.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickBack > MAX_BACK_INTERVAL) {
			lastClickBack = currentTime;
			MyToast.showToast(this, R.string.back_tip);
		} else {
			finish();
		}
	}

	/**
	 * 页面返回时做的程序
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is always consumed: it closes an open menu first and otherwise calls
		// back(); other keys return false.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSlidingMenu().isMenuShowing()) {
				// 如果侧滑菜单处于展开, 则收缩菜单
				showContent();
			} else {
				// 否则调用back方法, 不同的界面提供不同的back功能
				back();
			}
			handled = true;
		}

		return handled;
	}
}
