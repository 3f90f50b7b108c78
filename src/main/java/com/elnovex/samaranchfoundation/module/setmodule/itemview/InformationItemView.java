/*
 * Builds and fills one row of the message list for CBaseAdapter. getItemView inflates the layout
 * once per instance and keeps its child views; refreshView then writes the title, content and time
 * of the item at a position and sets the unread dot. getItemView must run before refreshView,
 * because the text views are null until then.
 */
package com.elnovex.samaranchfoundation.module.setmodule.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.framework.widget.listview.CBaseAdapter;
import com.framework.widget.listview.IFillAdapterItem;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.response.InformationListRs;

/**
 * 消息列表的一行：标题、内容、时间，未读消息显示红点
 */
public class InformationItemView implements IFillAdapterItem {
	private View view = null;
	private TextView tv_message_title, tv_message_content, tv_message_time;//标题，内容，时间
	private View v_message_unread;//未读标记
	private InformationListRs itemdata = null;

	@Override
	public View getItemView(Context context, int type) {
		// The view is built only on the first call and reused after that, so each instance owns
		// exactly one row view; the type argument is ignored.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_message, null);
			tv_message_title = (TextView) view.findViewById(R.id.tv_message_title);
			tv_message_content = (TextView) view.findViewById(R.id.tv_message_content);
			tv_message_time = (TextView) view.findViewById(R.id.tv_message_time);
			v_message_unread = view.findViewById(R.id.v_message_unread);
		}
		return view;
	}

	@Override
	public void refreshView(int position, ViewGroup parent, BaseAdapter baseAdapter) {
		// A null adapter, or an item that is not an InformationListRs, leaves the row unchanged;
		// any isread value other than 1, such as 0, shows the dot.
		if (baseAdapter != null && baseAdapter.getItem(position) instanceof InformationListRs) {
			itemdata = (InformationListRs) baseAdapter.getItem(position);
			tv_message_title.setText(itemdata.title);
			tv_message_content.setText(itemdata.content);
			tv_message_time.setText(itemdata.add_time);
			// isread 为 1 表示已读
			v_message_unread.setVisibility(itemdata.isread == 1 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Clicking a row does nothing.
	 */
	@Override
	public void onItemClick(CBaseAdapter parent, int position, long id) {

	}
}
