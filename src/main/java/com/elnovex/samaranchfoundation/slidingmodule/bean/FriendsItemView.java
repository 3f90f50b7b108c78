/*
 * Supplies one friend row for a list adapter: getItemView inflates item_userfriends once and
 * caches the name and avatar views, and refreshView fills them from the FriendListRs at a
 * position. Clicks do nothing.
 */
package com.elnovex.samaranchfoundation.slidingmodule.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.widget.listview.CBaseAdapter;
import com.framework.widget.listview.IFillAdapterItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.response.FriendListRs;

public class FriendsItemView implements  IFillAdapterItem{
	private View rootView=null;
	private Context context=null;
	private TextView nameTV=null;
	private FriendListRs info=null;
	private ImageLoader imgLoader = null;
	private ImageView iv_friendimg;
	@Override
	public View getItemView(Context context, int position) {
		// Inflated once per instance; every later call returns the same View, and refreshView
		// relies on the fields set here.
		if(rootView==null){
			this.context=context;
			rootView=LayoutInflater.from(context).inflate(R.layout.item_userfriends, null);
			nameTV=(TextView)rootView.findViewById(R.id.name);
			iv_friendimg=(ImageView)rootView.findViewById(R.id.iv_friendimg);
			imgLoader = ImageLoader.getInstance();
		}
		return rootView;
	}

	@Override
	public void refreshView(int position, ViewGroup parent,BaseAdapter adapter) {
		// A null adapter or an item of another type is ignored, leaving the previous name and
		// avatar on screen.
		if(adapter!=null&&adapter.getItem(position) instanceof FriendListRs){
			info=(FriendListRs) adapter.getItem(position);
			nameTV.setText(info.user_name);
			// The avatar path is appended to the fixed host and loaded asynchronously.
			imgLoader.displayImage("http://sama.example" + info.icon, iv_friendimg);
		}
	}

	@Override
	public void onItemClick(CBaseAdapter parent, int position, long id) {
		
	}

}
