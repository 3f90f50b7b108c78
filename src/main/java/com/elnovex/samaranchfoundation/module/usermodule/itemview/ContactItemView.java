package com.elnovex.samaranchfoundation.module.usermodule.itemview;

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
import com.elnovex.samaranchfoundation.domain.ContactBean;

/**
 * 通讯录好友列表的一行：头像、名字、电话
 */
public class ContactItemView implements IFillAdapterItem {
	private View rootView = null;
	private TextView tv_contact_name = null;
	private TextView tv_contact_tel = null;
	private ImageView iv_contact_img = null;
	private ImageLoader imgLoader = null;

	@Override
	public View getItemView(Context context, int position) {
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
			tv_contact_name = (TextView) rootView.findViewById(R.id.tv_contact_name);
			tv_contact_tel = (TextView) rootView.findViewById(R.id.tv_contact_tel);
			iv_contact_img = (ImageView) rootView.findViewById(R.id.iv_contact_img);
			imgLoader = ImageLoader.getInstance();
		}
		return rootView;
	}

	@Override
	public void refreshView(int position, ViewGroup parent, BaseAdapter adapter) {
		if (adapter != null && adapter.getItem(position) instanceof ContactBean) {
			ContactBean info = (ContactBean) adapter.getItem(position);
			tv_contact_name.setText(info.user_name);
			tv_contact_tel.setText(info.tel);
			imgLoader.displayImage("http://sama.example" + info.icon, iv_contact_img);
		}
	}

	@Override
	public void onItemClick(CBaseAdapter parent, int position, long id) {

	}

}
