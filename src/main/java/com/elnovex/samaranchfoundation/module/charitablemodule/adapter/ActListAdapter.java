/*
 * Adapts a list of ActListRs entries into item_acts rows for an AdapterView. getView inflates a
 * row only when no recycled view is offered, keeps its child views in an ItemView holder stored as
 * the row's tag, and then fills those views from the entry at the requested position. The adapter
 * keeps the caller's list reference, so its count and rows follow whatever that list holds when it
 * is next asked.
 */
package com.elnovex.samaranchfoundation.module.charitablemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.http.response.ActListRs;

import java.util.List;

public class ActListAdapter extends BaseAdapter {

	private Context context;

	private List<ActListRs> list;

	public ActListAdapter(Context context, List<ActListRs> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids are stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		// A null convertView means no row can be reused, so a new one is inflated and its children
		// are looked up once; a reused row gets its holder back from the tag.
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_acts, null);
			itemView.tv_actstate = (TextView) convertView.findViewById(R.id.tv_actstate);
			itemView.iv_actimg = (ImageView) convertView
					.findViewById(R.id.iv_actimg);
			itemView.iv_baoming = (ImageView) convertView.findViewById(R.id.iv_baoming);
			itemView.tv_actpeople = (TextView) convertView.findViewById(R.id.tv_actpeople);
			itemView.tv_acttitle = (TextView) convertView.findViewById(R.id.tv_acttitle);
			itemView.tv_acttime = (TextView) convertView.findViewById(R.id.tv_acttime);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		ActListRs value = list.get(position);
		// A null entry skips all filling, so a reused row keeps whatever its views last showed.
		if (value != null) {
			// The entry fills the state text view itself rather than the adapter setting its text.
			value.setTextView(itemView.tv_actstate);
			ImageLoader.getInstance().displayImage("http://sama.example" + value.act_icon,
					itemView.iv_actimg);
			// State 1 hides the badge with INVISIBLE, which keeps its space in the layout; any
			// other state shows it.
			if(value.state == 1){
				itemView.iv_baoming.setVisibility(View.INVISIBLE);
			}else{
				itemView.iv_baoming.setVisibility(View.VISIBLE);
			}
			// The count is followed by a fixed suffix, for example num 12 gives "12人参与".
			itemView.tv_actpeople.setText(new StringBuilder().append(value.num).append("人参与").toString());
			itemView.tv_acttitle.setText(value.act_name);
			// Start and end are joined by "到" with no spacing.
			itemView.tv_acttime.setText(new StringBuilder().append(value.act_start).append("到").append(value.act_end).toString());
		}

		return convertView;
	}

	class ItemView {
		public TextView tv_actstate;
		public ImageView iv_actimg;
		public ImageView iv_baoming;
		public TextView tv_actpeople;
		public TextView tv_acttitle;
		public TextView tv_acttime;
	}
}
