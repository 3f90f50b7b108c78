/*
 * Builds the sliding menu panel: a list whose rows come from the color_names string array, each
 * row with a fixed icon by position, plus the user's name and oval head picture. A click on a new
 * row records its position in index and asks BaseSlidingActivity to switchContent to it. A click
 * on the current row only toggles the menu. changeUserName rereads MApplication.user and the
 * cached head file; it runs on start and whenever the activity's menu opens.
 */
package com.elnovex.samaranchfoundation.slidingmodule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.MApplication;
import com.framework.bean.User;
import com.framework.util.BitmapUtil;
import com.framework.util.PathUtil;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.customview.MyProgressView;

import java.io.File;

public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener {
	MyProgressView mpv_head;
	TextView tv_username;
	ListView lv_menu;
	ImageView iv_head;
	String[] menuNames;
	/**
	 * The value shown by the head's progress view; it starts at 30 and steps by 5 on each tap.
	 */
	int progress =30;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_slidingmenu, null);
		mpv_head = (MyProgressView) v.findViewById(R.id.mpv_head);
		tv_username = (TextView) v.findViewById(R.id.tv_username);
		lv_menu = (ListView) v.findViewById(R.id.lv_menu);
		iv_head = (ImageView) v.findViewById(R.id.iv_head);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {  
		super.onActivityCreated(savedInstanceState);  
		// The array's length sets the row count; rows past position 6 get the home icon.
		menuNames = getResources().getStringArray(R.array.color_names);  
		changeUserName();
		mpv_head.setProgressNotInUiThread(progress);
		lv_menu.setAdapter(new mAdapter());
		lv_menu.setOnItemClickListener(this);
		mpv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Wraps the value: at 100, adding 5 would give 105, which is over 100, so it
				// resets to 0 and then becomes 5; at 95 it becomes 100, so taps cycle from 5 to
				// 100.
				if(progress>100||progress + 5 >100){
					progress = 0;
				}
				progress = progress+5;
				mpv_head.setProgressNotInUiThread(progress);
			}
		});
	}
	
	private class mAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return menuNames.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder = null;
			// A recycled row keeps its holder in the tag, so findViewById runs only once per row
			// view.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),R.layout.item_slidingmenu, null);
				holder = new viewHolder();
				holder.iv_menuicon = (ImageView) convertView
						.findViewById(R.id.iv_menuicon);
				holder.tv_menuitem = (TextView) convertView
						.findViewById(R.id.tv_menuitem);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			holder.tv_menuitem.setText(menuNames[position]);
			switch(position){
			case 0:
				holder.iv_menuicon.setImageResource(R.drawable.icon_home);
				break;
			case 1:
				holder.iv_menuicon.setImageResource(R.drawable.icon_char_donate);
				break;
			case 2:
				holder.iv_menuicon.setImageResource(R.drawable.icon_friend);
				break;
			case 3:
				holder.iv_menuicon.setImageResource(R.drawable.icon_rank);
				break;
			case 4:
				holder.iv_menuicon.setImageResource(R.drawable.icon_char_act);
				break;
			case 5:
				holder.iv_menuicon.setImageResource(R.drawable.icon_about);
				break;
			case 6:
				holder.iv_menuicon.setImageResource(R.drawable.icon_set);
				break;
			default:
				holder.iv_menuicon.setImageResource(R.drawable.icon_home);
			}
			return convertView;
		}

	}
	static class viewHolder {
		TextView tv_menuitem;
		ImageView iv_menuicon;
	}

	/**
	 * Starts at 0 because the activity shows position 0 on create, which keeps index in step with
	 * its visible page.
	 */
	int index =0;//代表当前侧滑位置
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id){
		// A tap on the row that is already showing only opens or closes the menu; no transaction
		// runs.
		if(index==position){
			((BaseSlidingActivity)getActivity()).getSlidingMenu().toggle();
		}else{
			index = position;
			// Only a BaseSlidingActivity host can switch pages; with another host, index still
			// changes but nothing is shown.
			if (getActivity()!=null && getActivity() instanceof BaseSlidingActivity) {   
				BaseSlidingActivity fca = (BaseSlidingActivity) getActivity();  
				fca.switchContent(position);
			} 
		}
	}  

	public void changeUserName(){
		User user = MApplication.user;
		// With no user nothing changes; the head is redrawn only when the cached file has data,
		// decoded and clipped to an oval.
		if(user!=null){
			tv_username.setText(user.getShowname());
			File f = new File(PathUtil.getImageCachePath()+"default_user_head_img.jpg");
			if(f!=null&&f.length()>0){
				Bitmap b=BitmapFactory.decodeFile(f.getAbsolutePath());
				iv_head.setImageBitmap(BitmapUtil.toOvalBitmap(b));
			}
		}
		
	}
}
