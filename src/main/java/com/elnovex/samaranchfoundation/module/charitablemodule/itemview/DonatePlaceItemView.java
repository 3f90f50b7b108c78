/*
 * Fills one DonatePlaceRs list row through the IFillAdapterItem contract. getItemView inflates
 * item_donatedetail on its first call and caches the view, its children and the image loader in
 * fields; refreshView later copies the item at a position into those cached views. Each instance
 * therefore owns a single row view, and refreshView depends on getItemView having run first,
 * because the child fields and imgLoader stay null until then.
 */
package com.elnovex.samaranchfoundation.module.charitablemodule.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.framework.widget.listview.CBaseAdapter;
import com.framework.widget.listview.IFillAdapterItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.response.DonatePlaceRs;

public class DonatePlaceItemView implements IFillAdapterItem {

	public ProgressBar pb_donate_progress = null;

	public TextView tv_donate_title = null;

	public TextView tv_donate_progress = null;

	public ImageView iv_donate_img = null;

	private View view = null;

	private Context context = null;

	private DonatePlaceRs itemdata = null;
	
	private ImageLoader imgLoader = null;

	@Override
	public View getItemView(Context context, int flag) {
		// Inflation happens only once per instance, so later calls return the same view and never
		// update context; flag is ignored.
		if (view == null) {
			this.context = context;
			view = LayoutInflater.from(context).inflate(
					R.layout.item_donatedetail, null);
			pb_donate_progress = (ProgressBar) view
					.findViewById(R.id.pb_donate_progress);
			tv_donate_title = (TextView) view.findViewById(R.id.tv_donate_title);
			tv_donate_progress = (TextView) view
					.findViewById(R.id.tv_donate_progress);
			iv_donate_img = (ImageView) view.findViewById(R.id.iv_donate_img);
			imgLoader = ImageLoader.getInstance();
		}
		return view;
	}

	@Override
	public void refreshView(int position, ViewGroup parentView, BaseAdapter adapter) {
		// A null adapter or an item of another type leaves the row exactly as it was.
		if (adapter == null || !(adapter.getItem(position) instanceof DonatePlaceRs)) {
			return;
		}
		itemdata = (DonatePlaceRs) adapter.getItem(position);
		
		imgLoader.displayImage("http://sama.example" + itemdata.icon, iv_donate_img);
		// rate drives both the bar and the label, for example rate 35 sets progress 35 and shows
		// "35%".
		pb_donate_progress.setProgress(itemdata.rate);
		tv_donate_progress.setText(itemdata.rate + "%");
		tv_donate_title.setText(itemdata.addr_name);
	

	}

	/**
	 * Row clicks are deliberately left without any action.
	 */
	@Override
	public void onItemClick(CBaseAdapter adapter, int position, long id) {
	
	}
}
