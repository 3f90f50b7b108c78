/*
 * Fills one row of a donation record list. getItemView inflates the row layout once and caches its
 * child views and the image loader. refreshView then binds the RecordDonateListRs at the given
 * position into those views, so it needs getItemView to have run first. Each instance holds a
 * single view, so one instance backs one row.
 */
package com.elnovex.samaranchfoundation.module.mymodule.itemview;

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
import com.elnovex.samaranchfoundation.http.response.RecordDonateListRs;

public class RecordDonateItemView implements IFillAdapterItem {
	private View view = null;
	private Context context = null;
	private ImageLoader imgLoader = null;
	public TextView tv_record_object,tv_record_placename,//对象名字和地点名字
					tv_record_type,tv_record_time,tv_record_goldnum;//类型，时间，金币数量
	public ImageView iv_record_placeimg;//地点图片
	private RecordDonateListRs itemdata = null;

	@Override
	public View getItemView(Context context, int type) {
		// Inflates only on the first call; later calls return the same view whatever context or
		// type is passed.
		if (view == null) {
			this.context = context;
			view = LayoutInflater.from(context).inflate(
					R.layout.item_mydonate_record, null);
			tv_record_object = (TextView) view.findViewById(R.id.tv_record_object);
			tv_record_placename = (TextView) view.findViewById(R.id.tv_record_placename);
			tv_record_type = (TextView) view.findViewById(R.id.tv_record_type);
			tv_record_time = (TextView) view.findViewById(R.id.tv_record_time);
			tv_record_goldnum = (TextView) view.findViewById(R.id.tv_record_goldnum);
			iv_record_placeimg = (ImageView) view.findViewById(R.id.iv_record_placeimg);
			imgLoader = ImageLoader.getInstance();
		}
		return view;
	}

	@Override
	public void refreshView(int position, ViewGroup parent, BaseAdapter baseAdapter) {
		if (baseAdapter != null) {
			 // A null adapter or an item of another type leaves the row showing whatever it last
			 // displayed.
			 if ((baseAdapter.getItem(position) instanceof RecordDonateListRs)) {
				itemdata = (RecordDonateListRs) baseAdapter.getItem(position);
				// The item's icon is appended to a fixed base string to form the image URI.
				imgLoader.displayImage("http://sama.example"+itemdata.icon, iv_record_placeimg);
				tv_record_object.setText("捐赠："+itemdata.don_name);//赠送对象
				tv_record_placename.setText(itemdata.addr_name);//赠送地点
				tv_record_type.setText(itemdata.getType());//类型
				tv_record_time.setText(itemdata.add_time);//时间
				// String.valueOf matters here: TextView.setText with an int would look the value
				// up as a string resource id.
				tv_record_goldnum.setText(String.valueOf(itemdata.coin));//金币数量
				
			}
		}
	}

	@Override
	public void onItemClick(CBaseAdapter parent, int position, long id) {
		
	}
}
