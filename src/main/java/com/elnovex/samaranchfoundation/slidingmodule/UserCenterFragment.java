/*
 * Shows the signed-in user's home page: profile header, current and total run figures, and up to
 * three medals, with shortcuts to the related detail screens. processLogic first draws cached data
 * with initPage, then refreshes the profile with updateUserInfo and the stats with
 * getDataFromService. The stats request runs again on every onResume, and each success stores the
 * response in rep and redraws through fillpage. The avatar is cached in headfile: it is shown from
 * there at start-up, and overwritten whenever a fresh copy is downloaded. A second group of
 * helpers reads a wristband content provider, turns its JSON summary into log text and the step
 * fields, and posts figures back to the server with upload2Service.
 */
package com.elnovex.samaranchfoundation.slidingmodule;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.framework.MApplication;
import com.framework.activity.BaseFragment;
import com.framework.bean.BaseResponseEntity;
import com.framework.bean.User;
import com.framework.util.BitmapUtil;
import com.framework.util.CommonUtil;
import com.framework.util.MyToast;
import com.framework.util.PathUtil;
import com.framework.util.TakePhotoUtil;
import com.framework.volley.Response;
import com.framework.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.request.GetUserInfoReq;
import com.elnovex.samaranchfoundation.http.request.HomePageReq;
import com.elnovex.samaranchfoundation.http.request.UploadDataReq;
import com.elnovex.samaranchfoundation.http.response.HomePageRs;
import com.elnovex.samaranchfoundation.http.response.UserLoginRs;
import com.elnovex.samaranchfoundation.http.response.ZMedalBean;
import com.elnovex.samaranchfoundation.module.mymodule.ChangeUsernameActivity;
import com.elnovex.samaranchfoundation.module.mymodule.GoldActivity;
import com.elnovex.samaranchfoundation.module.mymodule.LevelActivity;
import com.elnovex.samaranchfoundation.module.mymodule.MedalActivity;
import com.elnovex.samaranchfoundation.module.mymodule.MyDonateRecord;
import com.elnovex.samaranchfoundation.module.mymodule.RecordListActivity;
import com.elnovex.samaranchfoundation.slidingmodule.bean.MedalsItemView;
import com.elnovex.samaranchfoundation.upload2.bracelet.ActiveItem;
import com.elnovex.samaranchfoundation.upload2.bracelet.SleepInfo;
import com.elnovex.samaranchfoundation.upload2.bracelet.StepsInfo;
import com.elnovex.samaranchfoundation.upload3ruoyunew.WristbandDataSyncActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden hooks (loadViewLayout, findViewById, setUpView, setListener, processLogic) are
 * called by BaseFragment, which decides their order.
 */
public class UserCenterFragment extends BaseFragment {

	private TextView tv_username, tv_record_medalnum;
	private TextView tv_user_gold;
	private TextView tv_current_length, tv_current_speed, tv_current_calorie;
	private TextView tv_total_length, tv_max_length, tv_total_donate,
			tv_total_record;
	private TextView tv_userlevel;

	private ImageView iv_user_head;
	private LinearLayout rl_max_length;
	private LinearLayout rl_total_length;
	private LinearLayout rl_record_donate;
	private LinearLayout rl_record_run;
	private RelativeLayout rl_medal;
	private LinearLayout ll_medals;
	private ImageView iv_question;

	List<MedalsItemView> list = null;
	public final static String TAG = "UserCenterFragment";
	/**
	 * Latest home-page response, from either getDataFromService or upload2Service; while it is
	 * still null, tapping the medal row does nothing.
	 */
	HomePageRs rep = null;
	User user = null;
	/**
	 * Same path the camera option in setHeadImg(BaseSlidingActivity) writes to, so a new photo and
	 * the downloaded avatar share one cache file.
	 */
	File headfile = new File(PathUtil.getImageCachePath()
			+ "default_user_head_img.jpg");

	/**
	 * Retaining the instance keeps fields such as rep and user across configuration changes
	 * instead of rebuilding them.
	 */
	public UserCenterFragment() {
		setRetainInstance(true);
		this.tag = TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Refetches stats every time the fragment returns to the foreground, so figures changed on the
	 * sync or detail screens appear without a manual refresh.
	 */
	public void onResume() {
		super.onResume();
		getDataFromService();
	}

	/**
	 * A bitmap takes precedence; the file is decoded only when it exists and is non-empty, so if
	 * both are unusable the current image stays as it is.
	 */
	public void setHeadImg(File mTempHeadImg, Bitmap bitmap) {
		if (bitmap != null) {
			iv_user_head.setImageBitmap(BitmapUtil.toOvalBitmap(bitmap));
		} else if (mTempHeadImg != null && mTempHeadImg.exists()
				&& mTempHeadImg.length() > 0) {
			Bitmap b = BitmapFactory.decodeFile(mTempHeadImg.getAbsolutePath());
			iv_user_head.setImageBitmap(BitmapUtil.toOvalBitmap(b));
		}
	}

	/**
	 * Clicks on the right-hand header button are handled in onClickEvent under btn_head_right.
	 */
	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_home);
		btn_head_right.setText(R.string.title_uploaddata);
		btn_head_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_usercenter2);
	}

	@Override
	protected void findViewById(View v) {
		iv_user_head = (ImageView) v.findViewById(R.id.iv_user_head);
		iv_question = (ImageView) v.findViewById(R.id.iv_question);

		rl_record_run = (LinearLayout) v.findViewById(R.id.rl_record_run);
		tv_user_gold = (TextView) v.findViewById(R.id.tv_user_gold);
		tv_userlevel = (TextView) v.findViewById(R.id.tv_userlevel);
		tv_username = (TextView) v.findViewById(R.id.tv_username);
		rl_max_length = (LinearLayout) v.findViewById(R.id.rl_max_length);
		rl_total_length = (LinearLayout) v.findViewById(R.id.rl_total_length);

		ll_medals = (LinearLayout) v.findViewById(R.id.ll_medals);
		rl_medal = (RelativeLayout) v.findViewById(R.id.rl_medal);
		rl_record_donate = (LinearLayout) v.findViewById(R.id.rl_record_donate);
		tv_current_length = (TextView) v.findViewById(R.id.tv_current_length);
		tv_current_speed = (TextView) v.findViewById(R.id.tv_current_speed);
		tv_current_calorie = (TextView) v.findViewById(R.id.tv_current_calorie);
		tv_total_length = (TextView) v.findViewById(R.id.tv_total_length);
		tv_max_length = (TextView) v.findViewById(R.id.tv_max_length);
		tv_total_donate = (TextView) v.findViewById(R.id.tv_total_donate);
		tv_total_record = (TextView) v.findViewById(R.id.tv_total_record);
		tv_record_medalnum = (TextView) v.findViewById(R.id.tv_record_medalnum);
	}

	@Override
	protected void setUpView() {
		// Takes a snapshot of the global user; updateUserInfo later replaces this field and
		// MApplication.user together.
		user = MApplication.user;
	}

	@Override
	protected void setListener() {
		iv_user_head.setOnClickListener(this);
		iv_question.setOnClickListener(this);
		tv_username.setOnClickListener(this);
		tv_user_gold.setOnClickListener(this);
		tv_userlevel.setOnClickListener(this);
		rl_total_length.setOnClickListener(this);
		rl_max_length.setOnClickListener(this);
		rl_record_donate.setOnClickListener(this);
		rl_record_run.setOnClickListener(this);
		rl_medal.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {

		switch (view.getId()) {
		case R.id.tv_username:
			skipActivity(ChangeUsernameActivity.class);
			break;
		case R.id.rl_medal:
			if (rep != null) {
				skipActivity("medalinfo", rep, MedalActivity.class);
			}
			break;
		case R.id.iv_user_head:
			// The cast requires the host activity to be a BaseSlidingActivity.
			final BaseSlidingActivity fca = (BaseSlidingActivity) getActivity();

			setHeadImg(fca);
			break;
		case R.id.tv_userlevel:
			skipActivity(LevelActivity.class);
			break;
		case R.id.tv_user_gold:
			skipActivity(GoldActivity.class);
			break;
		case R.id.iv_question:
			skipActivity(GoldActivity.class);
			break;
		case R.id.rl_record_donate:
			skipActivity(MyDonateRecord.class);
			break;

		case R.id.rl_record_run:
			skipActivity(RecordListActivity.class);
			break;
		case R.id.btn_head_right:
			if (MApplication.user != null
					&& !TextUtils.isEmpty(MApplication.user.getUserId())) {
				delUpload();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Item 0 opens the album with request code 18, item 1 opens the camera with code 17 and a
	 * target path equal to headfile, and item 2 only dismisses. The host activity, not this
	 * fragment, is handed to TakePhotoUtil together with these codes.
	 */
	public void setHeadImg(final BaseSlidingActivity fca) {
		AlertDialog.Builder builder = new AlertDialog.Builder(fca);
		builder.setTitle("设置我的头像").setItems(new String[] { "选择手机中的照片", "拍照", "取消" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						System.out.println("arg1--->" + which);

						switch (which) {
						case 0:
							TakePhotoUtil.takePhotoAlbum(fca, 18);
							break;
						case 1:
							TakePhotoUtil.takePhotoByCamera(fca,
									PathUtil.getImageCachePath()
											+ "default_user_head_img.jpg",
									17);
							break;

						default:
							dialog.dismiss();
							break;
						}
					}
				}).show();
	}

	@Override
	protected void processLogic() {
		initPage();
		updateUserInfo();
		getDataFromService();
	}

	@Override
	public void onStart() {

		tv_username.setText(user.getUserNickname() == null ? "" : user
				.getUserNickname());

		super.onStart();
	}

	/**
	 * The avatar shown here comes only from the local headfile; the remote copy is fetched later
	 * by updateUserInfo.
	 */
	private void initPage() {
		if (user != null) {
			tv_username.setText(user.getUserNickname() == null ? "" : user
					.getUserNickname());
			tv_user_gold.setText(String.valueOf(user.getGold()));

			String head = "http://api.example" + user.getUserHeadurl();
			setHeadImg(headfile, null);
			System.out.println("url--------------->" + head);
		}

	}

	/**
	 * Runs only when a token is present. On success the profile is replaced globally, persisted
	 * with save2sp, used to set the push tag and to download the avatar; errors are ignored, so
	 * the cached data stays on screen.
	 */
	private void updateUserInfo() {
		if (MApplication.user != null && MApplication.user.getToken() != null) {
			GetUserInfoReq req = new GetUserInfoReq();
			req.setUser_id(MApplication.user.getUserId());
			req.request(new Response.Listener<BaseResponseEntity<UserLoginRs>>() {

				@Override
				public void onResponse(BaseResponseEntity<UserLoginRs> rsp) {
					if (rsp.getState()) {
						user = rsp.getSingleDomain().convert2User();
						MApplication.user = user;
						user.save2sp(getActivity());
						setTag(user.getToken());
						String head = "http://api.example" + user.getUserHeadurl();
						downloadImg(head);
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {

				}
			}, this);

		}
	}

	/**
	 * Registers a single push tag, the token; any exception is printed and swallowed, and the
	 * callback only prints the alias.
	 */
	private void setTag(String token) {
		try {
			Set<String> set = new HashSet<String>();
			set.add(token);
			JPushInterface.setTags(getActivity(), set, new TagAliasCallback() {

				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					System.out.println("arg1--------------->" + alias);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires MApplication.user to be non-null. A false state shows the server message as a
	 * toast, and a network error changes nothing.
	 */
	public void getDataFromService() {
		HomePageReq req = new HomePageReq();
		req.setUser_id(MApplication.user.getUserId());
		req.request(new Response.Listener<BaseResponseEntity<HomePageRs>>() {

			@Override
			public void onResponse(BaseResponseEntity<HomePageRs> rsp) {
				if (rsp.getState()) {
					rep = rsp.getSingleDomain();
					fillpage(rsp.getSingleDomain());
				} else {
					MyToast.showToast(getActivity(), rsp.getMsg());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		}, this);
	}

	/**
	 * Distances are divided by 1000 before "km" is appended; if they are integers the result is
	 * truncated, for example 2500 becomes "2km". The gold label is overwritten with total_coin,
	 * and the speed view shows ttl with a step suffix.
	 */
	private void fillpage(HomePageRs rs) {
		tv_user_gold.setText(String.valueOf(rs.total_coin));
		tv_current_calorie.setText(String.valueOf(rs.cal) + "千卡");

		tv_current_speed.setText(String.valueOf(rs.ttl) + "步");
		tv_current_length.setText(String.valueOf(rs.dis / 1000) + "km");
		tv_total_length.setText("总距离" + String.valueOf(rs.total_dis / 1000)
				+ "km");
		tv_max_length.setText("最远距离" + String.valueOf(rs.max_dis / 1000) + "km");
		tv_total_donate.setText("捐赠记录（" + rs.total_donate + "）");
		tv_total_record.setText("跑步记录（" + rs.total_run + "）");
		delMedals(rs);
	}

	/**
	 * At most three medals are drawn, but the count label shows the full list size; for example,
	 * five medals give the label 5 and three items. A null or empty list leaves the previous views
	 * and label untouched.
	 */
	private void delMedals(HomePageRs rs) {
		List<ZMedalBean> medals = rs.medal;
		if (medals != null && medals.size() > 0) {
			ll_medals.removeAllViews();

			tv_record_medalnum.setText("获奖记录（" + medals.size() + "）");
			int size = 3;
			if (medals.size() <= 3) {
				size = medals.size();
			}
			for (int i = 0; i < size; i++) {
				ZMedalBean bean = medals.get(i);
				MedalsItemView itemView = new MedalsItemView(i,
						bean.medal_name, bean.num, getActivity());
				// Zero width with weight 1 makes the items share the row equally.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.weight = 1;
				ll_medals.addView(itemView.getItemView(), lp);
			}
		}
	}

	/**
	 * Failures and cancellations are ignored, so the previously cached avatar stays on screen and
	 * in headfile.
	 */
	private void downloadImg(String head) {
		ImageLoader.getInstance().loadImage(head, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				if (bitmap != null) {
					setHeadImg(null, bitmap);
					try {
						// Replaces the cached avatar so the next initPage shows this image before
						// any network call.
						FileOutputStream out = new FileOutputStream(headfile);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}

	/**
	 * Returning from the sync screen triggers onResume, which reloads the stats.
	 */
	private void delUpload() {

		Intent intent = new Intent();
		intent.setClass(getActivity(), WristbandDataSyncActivity.class);
		getActivity().startActivity(intent);

	}

	/**
	 * Returns true only when the package manager knows the package; a null or empty name, or
	 * NameNotFoundException, gives false.
	 */
	public static boolean checkAPP(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		boolean flag = false;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName, 0);
			if (null != info) {
				flag = true;
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return flag;
	}

	/**
	 * The provider authority and the URI of its daily data path; TABLE_NAME repeats the last path
	 * segment.
	 */
	private static final String AUTHORITY = "cn.com.mirivan.provider.sportdataprovider";
	static final Uri CONTENT_BRACELET_URI = Uri.parse("content://"
			+ AUTHORITY + "/date_data");
	private static final String TABLE_NAME = "date_data";

	/**
	 * Queries the rows whose date equals the argument and logs a parsed summary for each one.
	 * summaryIndex changes only inside the loop, so a null cursor or zero rows returns false. A
	 * missing summary column also returns false, because getColumnIndex then yields -1.
	 */
	private boolean testBraceletContentProvider(BaseSlidingActivity bsact,
			String date) {
		int summaryIndex = -1;
		String summaryStr = "";
		ContentResolver contentResolver = bsact.getContentResolver();
		Cursor result = contentResolver.query(CONTENT_BRACELET_URI,
				new String[] { "id", "date", "summary" },
				"date=?", new String[] { date }, null);
		if (result != null) {
			System.out.println("result---->" + result);
			while (result.moveToNext()) {
				summaryIndex = result.getColumnIndex("summary");
				summaryStr = result.getString(summaryIndex);

				Log.d(TAG, "summary str =" + summaryStr);

				String sum = parseSummary(summaryStr);
				Log.d(TAG, "get Bracelet summary at :" + date + ",\n  " + sum);
			}
		} else {
			Log.d(TAG, "get Bracelet db is null:");
		}
		return summaryIndex != -1;
	}

	/**
	 * A missing "v" counts as 0 and selects the old format; any parse error is printed, and the
	 * result is then an empty string.
	 */
	private String parseSummary(String summaryStr) {
		String sum = "";
		try {
			JSONObject summaryJson = new JSONObject(summaryStr);

			int jsonVersion = summaryJson.optInt("v", 0);
			if (jsonVersion >= 1) {
				sum = parseNewSummary(summaryJson, jsonVersion);
			} else {
				sum = parseSummaryDeprecated(summaryJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sum;
	}

	/**
	 * Besides the text, this stores steps, distance, caloer and time, where time is walk plus run
	 * time. These fields are assigned before the sleep minutes are read, so a missing sleep key
	 * throws only after they have been updated.
	 */
	private String parseNewSummary(JSONObject summaryJson, int version)
			throws JSONException {
		JSONObject stepsInfo = summaryJson
				.getJSONObject(StepsInfo.KEY_STEP_INFO);
		JSONObject sleepInfo = summaryJson
				.getJSONObject(SleepInfo.KEY_SLEEP_INFO);
		String summary = "";
		summary += "steps = " + stepsInfo.getInt(StepsInfo.KEY_STEPS);
		summary += "\n distance = " + stepsInfo.getInt(StepsInfo.KEY_DISTANCE);
		summary += "\n calories = "
				+ stepsInfo.getInt(StepsInfo.KEY_CALORIES);
		summary += "\n Continuous Active time ="
				+ stepsInfo.getInt(StepsInfo.KEY_CONTINUS_ACTIVE_TIME);
		int walkTime = stepsInfo.getInt(StepsInfo.KEY_STEP_WALK_TIME);
		int runTime = stepsInfo.getInt(StepsInfo.KEY_STEP_RUN_TIME);
		summary += "\n Walk time =" + walkTime;
		summary += "\n Run time = " + runTime;
		summary += "\n Active time = " + (walkTime + runTime);

		steps = stepsInfo.getInt(StepsInfo.KEY_STEPS);
		distance = stepsInfo.getInt(StepsInfo.KEY_DISTANCE);
		caloer = stepsInfo.getInt(StepsInfo.KEY_CALORIES);
		time = (walkTime + runTime);

		int deepTime = sleepInfo.getInt(SleepInfo.KEY_DEEP_MINUTES);
		int lightTime = sleepInfo.getInt(SleepInfo.KEY_LIGHT_MINUTES);
		if (version == 1) {
			summary += "\n Deep sleep time = " + lightTime;
			summary += "\n Light sleep time = " + deepTime;
		} else {
			summary += "\n Light sleep time = " + lightTime;
			summary += "\n Deep sleep time = " + deepTime;
		}
		summary += "\n sleep time = " + (deepTime + lightTime);
		summary += "\n setSleepWakeTime = "
				+ sleepInfo.getInt(SleepInfo.KEY_AWAKE_MINUTES);
		summary += "\n setSleepStartTime = "
				+ sleepInfo.getLong(SleepInfo.KEY_START_DATE) * 1000;
		summary += "\n setSleepRiseTime = "
				+ sleepInfo.getLong(SleepInfo.KEY_END_DATE) * 1000;
		// When the user sleep keys are absent, Integer.MIN_VALUE is printed in their place.
		summary += "\n setUserSleepStart = "
				+ sleepInfo.optInt(SleepInfo.KEY_USER_SLEEP_START,
						Integer.MIN_VALUE);
		summary += "\n setUserSleepEnd = "
				+ sleepInfo.optInt(SleepInfo.KEY_USER_SLEEP_END,
						Integer.MIN_VALUE);

		// Versions up to 2 read an optional integer under daysportgoal_info; later versions
		// require "goal" and throw if it is absent.
		if (version <= 2) {
			if (!summaryJson.isNull("daysportgoal_info")) {
				summary += "\n setDayStepGoal = "
						+ summaryJson.getInt("daysportgoal_info");
			}
		} else {
			summary += "\n setDayStepGoal = " + summaryJson.getInt("goal");
		}

		String activesStr;
		// The actives list has its own try block, so a bad or missing list drops only the activity
		// lines and the rest of the summary is kept.
		try {
			activesStr = stepsInfo.getString("actives");
			Gson gson = new Gson();
			ArrayList<ActiveItem> activeItems = gson.fromJson(activesStr,
					new TypeToken<ArrayList<ActiveItem>>() {
					}.getType());

			if (activeItems != null) {
				for (ActiveItem item : activeItems) {
					summary += "\n Activities = "
							+ gson.toJson(item).toString();
				}
			}
			Log.d(TAG, "actives = " + activesStr + " activeItems=" + activeItems);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return summary;
	}

	/**
	 * Old-format keys: walk and run times are optional and default to 0, every other step and
	 * sleep key is required.
	 */
	private String parseSummaryDeprecated(JSONObject summaryJson)
			throws JSONException {
		JSONObject stepsInfo = summaryJson.getJSONObject("steps_info");
		JSONObject sleepInfo = summaryJson.getJSONObject("sleep_info");
		String summary = "";
		summary += "\n Step =" + stepsInfo.getInt("steps");
		summary += "\n Distance =" + stepsInfo.getInt("distance");
		summary += "\n setStepCalorie =" + stepsInfo.getInt("calories");
		summary += "\n setStepActiveTime = " + stepsInfo.getInt("active_time");
		summary += "\n setStepContinueTime = "
				+ stepsInfo.getInt("continus_active_time");
		summary += "\n setStepWalkTime = " + stepsInfo.optInt("walk_time");
		summary += "\n setStepRunTime = " + stepsInfo.optInt("run_time");

		summary += "\n setSleep = " + sleepInfo.getInt("sleep_minutes");
		summary += "\n setSleepDeepTime = "
				+ sleepInfo.getInt("nrem_minutes");
		summary += "\n setSleepShallowTime = "
				+ sleepInfo.getInt("rem_minutes");
		// This local variable shadows the field time, so the old format never updates the stored
		// step fields.
		long time;
		try {
			time = sleepInfo.getLong("start_date");
		} catch (Exception e) {
			e.printStackTrace();
			String timeStr = sleepInfo.getString("start_date");
			time = Date.parse(timeStr);
		}
		summary += "\n setSleepStartTime = " + time;
		try {
			time = sleepInfo.getLong("stop_date");
		} catch (Exception e) {
			e.printStackTrace();
			String timeStr = sleepInfo.getString("stop_date");
			time = Date.parse(timeStr);
		}
		summary += "\n setSleepRiseTime =" + time;
		summary += "\n setSleepWakeTime = "
				+ sleepInfo.getInt("awake_minutes");

		// The goal is optional here and read as an object's goalStepsCount, unlike the integer
		// form used by parseNewSummary.
		JSONObject goalObject = summaryJson
				.optJSONObject("daysportgoal_info");

		if (goalObject != null) {
			summary += "\n  setDayStepGoal = "
					+ goalObject.getInt("goalStepsCount");
		}
		return summary;
	}

	/**
	 * Last values parsed by parseNewSummary; they are not reset between calls, so they keep the
	 * previous row's figures until a newer row is parsed.
	 */
	int steps = 0;
	int distance = 0;
	int caloer = 0;
	int time = 0;

	/**
	 * Sends the four figures as strings. The host's progress dialog is closed on both success and
	 * error, so the caller must have shown it first.
	 */
	private void upload2Service(final BaseSlidingActivity bsact, int dis,
			int ttl, int rn, int cal) {
		UploadDataReq req = new UploadDataReq();
		req.setUser_id(MApplication.user.getUserId());
		req.setDis(String.valueOf(dis));
		req.setTtl(String.valueOf(ttl));
		req.setRn(String.valueOf(rn));
		req.setCal(String.valueOf(cal));
		req.request(new Response.Listener<BaseResponseEntity<HomePageRs>>() {

			@Override
			public void onResponse(BaseResponseEntity<HomePageRs> rsp) {
				bsact.closeProgressDialog();
				if (rsp.getState()) {
					MyToast.showToast(getActivity(), "上传成功！");
					rep = rsp.getSingleDomain();
					HomePageRs rs = rsp.getSingleDomain();
					fillpage(rs);
					// A coin value of zero or less shows the encouragement message instead of the
					// amount earned.
					int coin = rs.coin;
					if (coin > 0) {
						CommonUtil.showInfoDialog(getActivity(), "上传成功，今日共获得金币+"
								+ coin);
					} else {
						CommonUtil.showInfoDialog(getActivity(),
								"今日运动距离小于500米，获得金币小于1，继续努力吧！");
					}
					// The global user's gold is set to the server total and persisted, so other
					// screens read the same balance.
					int totalCoin = rs.total_coin;
					MApplication.user.setGold(totalCoin);
					MApplication.user.save2sp(getActivity());

				} else {
					MyToast.showToast(getActivity(), rsp.getMsg());

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				bsact.closeProgressDialog();
				MyToast.showToast(getActivity(), "服务器错误");

			}
		}, this);
	}
}
