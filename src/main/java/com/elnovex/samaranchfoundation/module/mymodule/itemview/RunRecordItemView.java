/*
 * Renders one entry of the run record list: a summary header showing month, distance, calories and
 * coins, followed by one sub-row per run detail added to a LinearLayout. getItemView inflates the
 * header once and caches its views. refreshView rebinds those views from the adapter item at the
 * given position and rebuilds all detail rows on every call, using the context saved by
 * getItemView.
 */
package com.elnovex.samaranchfoundation.module.mymodule.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.widget.listview.CBaseAdapter;
import com.framework.widget.listview.IFillAdapterItem;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.response.RunRecordRs;

import java.util.List;

public class RunRecordItemView implements IFillAdapterItem {
	private View view = null;
	private Context context = null;
	public TextView tv_title_coin, tv_title_month, tv_title_speed,
			tv_title_length;
	public LinearLayout ll_title_detail;
	private RunRecordRs itemdata = null;

	@Override
	public View getItemView(Context context, int type) {
		// Later calls reuse the cached view and ignore the new context and type.
		if (view == null) {
			this.context = context;
			view = LayoutInflater.from(context).inflate(
					R.layout.item_recordlist, null);
			tv_title_coin = (TextView) view.findViewById(R.id.tv_title_coin);
			tv_title_month = (TextView) view.findViewById(R.id.tv_title_month);
			ll_title_detail = (LinearLayout) view
					.findViewById(R.id.ll_title_detail);
			tv_title_speed = (TextView) view.findViewById(R.id.tv_title_speed);
			tv_title_length = (TextView) view
					.findViewById(R.id.tv_title_length);
		}
		return view;
	}

	@Override
	public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
		if (base != null) {
			// Non-RunRecordRs items are skipped, leaving the previous content in place.
			if ((base.getItem(position) instanceof RunRecordRs)) {
				itemdata = (RunRecordRs) base.getItem(position);
				tv_title_month.setText(itemdata.total.month);
				tv_title_length.setText(itemdata.total.m_dis+"米");
				tv_title_speed.setText(itemdata.total.m_cal+"千卡");
				tv_title_coin.setText(itemdata.total.m_coin);
				List<RunRecordRs.mDetail> list = itemdata.run;// 详情
				// The row view is reused across positions, so old detail rows must be cleared or
				// they would pile up under the new month.
				ll_title_detail.removeAllViews();
				// A null or empty run list leaves just the header.
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						// A fresh sub-row is inflated for each detail on every refresh; a month
						// with 3 runs inflates 3 views each time it is bound.
						View v = View.inflate(context,
								R.layout.item_recordlist_second, null);
						TextView tv_detail_time = (TextView) v
								.findViewById(R.id.tv_detail_time);
						TextView tv_detail_date = (TextView) v
								.findViewById(R.id.tv_detail_date);
						TextView tv_detail_speed = (TextView) v
								.findViewById(R.id.tv_detail_speed);
						TextView tv_detail_length = (TextView) v
								.findViewById(R.id.tv_detail_length);
						TextView tv_detail_coin = (TextView) v
								.findViewById(R.id.tv_detail_coin);
						// Unit suffixes are added here: steps, kilocalories and metres, with coins
						// prefixed by a plus sign.
						tv_detail_time.setText(list.get(i).ttl+"步");
						tv_detail_date.setText(list.get(i).date);
						tv_detail_speed.setText(list.get(i).cal+"千卡");
						tv_detail_length.setText(list.get(i).dis+"米");
						tv_detail_coin.setText("+"+list.get(i).coin);
						ll_title_detail.addView(v);
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(CBaseAdapter parent, int position, long id) {

	}
}
