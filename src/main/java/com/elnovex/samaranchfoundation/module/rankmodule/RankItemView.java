/*
 * Binds one row of the donation ranking: rank badge, avatar, user name and donated coin total from
 * a RankListRs item. getItemView inflates the row layout once per instance and keeps its child
 * views; refreshView then fills them for a position from the adapter's data. delRank turns the
 * position into a medal for the top three or a one-based number for the rest.
 */
package com.elnovex.samaranchfoundation.module.rankmodule;

import android.content.Context;
import android.graphics.Color;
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
import com.elnovex.samaranchfoundation.http.response.RankListRs;

public class RankItemView implements IFillAdapterItem {
	private View view = null;
	private Context context = null;
	private RankListRs itemdata;
	private ImageLoader imgLoader = null;
	
	public TextView tv_rank_num;
	public ImageView iv_rank_img;
	public TextView tv_rank_name;
	public TextView tv_rank_total;

	@Override
	public View getItemView(Context context, int flag) {
		// The view is built only on the first call; later calls return the kept view and ignore
		// context and flag.
		if (view == null) {
			this.context = context;
			view = LayoutInflater.from(this.context).inflate(R.layout.item_rank, null);
			tv_rank_num = (TextView) view.findViewById(R.id.tv_rank_num);
			iv_rank_img = (ImageView) view.findViewById(R.id.iv_rank_img);
			tv_rank_name = (TextView) view.findViewById(R.id.tv_rank_name);
			tv_rank_total = (TextView) view.findViewById(R.id.tv_rank_total);
			imgLoader = ImageLoader.getInstance();
		}

		return view;
	}


	@Override
	public void refreshView(int position, ViewGroup parent, BaseAdapter base) {
		// Skips binding when there is no adapter or the item is not a RankListRs, leaving the
		// row's previous content in place.
		if (base == null || !(base.getItem(position) instanceof RankListRs)) {
			return;
		}
		itemdata = (RankListRs) base.getItem(position);
		// The icon field is appended to a fixed base address to form the image location.
		imgLoader.displayImage("http://rank-images.example"+itemdata.icon, iv_rank_img);
		
		delRank(tv_rank_num,position);
		tv_rank_name.setText(itemdata.user_name);
		tv_rank_total.setText(String.valueOf(itemdata.don_coin));		
			
	}

	@Override
	public void onItemClick(CBaseAdapter adapter, int position, long id) {

	}
	
	private void delRank(TextView tv, int position){
		// Positions are zero-based: 0, 1 and 2 get gold, silver and bronze with no text, while
		// position 3 shows "4".
		switch (position) {
		case 0:
			tv.setBackgroundResource(R.drawable.medal_gold);
			tv.setText("");
			break;
		case 1:
			tv.setBackgroundResource(R.drawable.medal_silver);
			tv.setText("");
			break;
		case 2:
			tv.setBackgroundResource(R.drawable.medal_bronze);
			tv.setText("");
			break;
		default:
			// Clears any medal background this view still has from an earlier position.
			tv.setBackgroundColor(Color.TRANSPARENT);
			tv.setText(String.valueOf(position+1));
			break;
		}
	}

}
