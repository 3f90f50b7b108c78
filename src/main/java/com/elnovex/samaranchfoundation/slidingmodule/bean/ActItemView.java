/*
 * Supplies one list row for an activity record. getItemView inflates item_acts once and caches its
 * child views, refreshView fills them from the adapter's ActListRs at a position, and a click
 * opens ActDetailActivity with that record. The three methods share these fields, so refreshView
 * and onItemClick work only after getItemView has run on the same instance.
 */
package com.elnovex.samaranchfoundation.slidingmodule.bean;

import android.content.Context;
import android.content.Intent;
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
import com.elnovex.samaranchfoundation.http.response.ActListRs;
import com.elnovex.samaranchfoundation.module.charitablemodule.ActDetailActivity;

public class ActItemView implements IFillAdapterItem {
	private View view=null;
	private Context context=null;
	private ActListRs itemdata;
	public ImageView iv_actimg;
	public ImageView iv_baoming;
	public TextView tv_actstate;
	public TextView tv_actpeople;
	public TextView tv_acttitle;
	public TextView tv_acttime;
	private ImageLoader imgLoader=null;
	@Override
	public View getItemView(Context context, int viewType) {
		// The row is inflated only on the first call; later calls return the same View, so one
		// instance backs one row.
		if (view==null) {
			this.context=context;
			view=LayoutInflater.from(context).inflate(R.layout.item_acts, null);
			tv_actstate = (TextView) view.findViewById(R.id.tv_actstate);
			iv_actimg = (ImageView) view.findViewById(R.id.iv_actimg);
			iv_baoming = (ImageView) view.findViewById(R.id.iv_baoming);
			tv_actpeople = (TextView) view.findViewById(R.id.tv_actpeople);
			tv_acttitle = (TextView) view.findViewById(R.id.tv_acttitle);
			tv_acttime = (TextView) view.findViewById(R.id.tv_acttime);

			imgLoader=ImageLoader.getInstance();
		}
		return view;
	}

	@Override
	public void refreshView(int position, ViewGroup parent, BaseAdapter adapter) {
		// A null adapter or an item that is not ActListRs leaves the row showing whatever it was
		// last filled with.
		if (adapter!=null&& adapter.getItem(position) instanceof ActListRs) {
			itemdata=(ActListRs) adapter.getItem(position);
			itemdata.setTextView(tv_actstate);
			// The icon field holds a path that is appended to the fixed host, and ImageLoader
			// loads it into the view asynchronously.
			imgLoader.displayImage("http://sama.example" + itemdata.act_icon, iv_actimg);
			// INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not
			// state is 3.
			if (itemdata.state == 3){
				iv_baoming.setVisibility(View.VISIBLE);
			}else {
				iv_baoming.setVisibility(View.INVISIBLE);
			}
			tv_actpeople.setText(itemdata.num + "人参与");
			tv_acttitle.setText(itemdata.act_name);
			// Reads as "start to end", e.g. act_start "a" and act_end "b" give "a到b".
			tv_acttime.setText(itemdata.act_start + "到" + itemdata.act_end);
		}
	}
	@Override
	public void onItemClick(CBaseAdapter parent, int position, long id) {
		// itemdata is the record last bound by refreshView, so the click opens the detail for this
		// row as last refreshed, passed as the "act" extra.
		Intent intent = new Intent(context, ActDetailActivity.class);
		intent.putExtra("act", itemdata);
		context.startActivity(intent);
	} 
	

}
