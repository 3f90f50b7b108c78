/*
 * Shows a grid of medals taken from the HomePageRs passed in the intent under "medalinfo".
 * setUpView reads that extra, keeps its medal list and the shared ImageLoader in fields, and
 * attaches ShlefAdapter. The adapter turns each ZMedalBean into an item_medal_list cell with an
 * icon, a name and an award count. No request is made, so the grid shows only what the intent
 * carried.
 */
package com.elnovex.samaranchfoundation.module.mymodule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elnovex.samaranchfoundation.R;
import com.elnovex.samaranchfoundation.customview.MyGridView;
import com.elnovex.samaranchfoundation.http.response.HomePageRs;
import com.elnovex.samaranchfoundation.http.response.ZMedalBean;

import java.util.List;

public class MedalActivity extends BaseActivity {

	private MyGridView bookShelf;

	HomePageRs medalinfo;

	List<ZMedalBean> list = null;
	
	ImageLoader loader;

	@Override
	protected void initHead() {
		tv_head_title.setText(R.string.title_medal);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_medal);
	}

	@Override
	protected void findViewById() {
		bookShelf = (MyGridView) findViewById(R.id.bookShelf);
	}

	@Override
	protected void setUpView() {
		// The caller must put a HomePageRs under "medalinfo"; without it medalinfo is null and
		// reading its medal list on the next line throws.
		medalinfo = (HomePageRs) this.getIntent().getSerializableExtra("medalinfo");
		// The loader must be set before the adapter is attached, since getView uses it for every
		// cell.
		loader = ImageLoader.getInstance();
		// The adapter reads this field on every call, so medal must be non-null by the time the
		// grid asks for its count.
		list = medalinfo.medal;
		bookShelf.setAdapter(new ShlefAdapter());
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onClickEvent(View v) {

	}

	@Override
	protected void processLogic() {
		
	}

	/**
	 * Reads the outer list and loader fields directly instead of holding its own copies.
	 */
	class ShlefAdapter extends BaseAdapter {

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView item;
			// A new cell is inflated only when none is offered for reuse; otherwise its holder is
			// taken back from the tag.
			if (convertView == null) {
				item = new ItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_medal_list, null);
				item.home_module_name = (TextView) convertView
						.findViewById(R.id.home_module_name);
				item.home_module_count = (TextView) convertView
						.findViewById(R.id.home_module_count);
				item.home_module_item_icon = (ImageView) convertView
						.findViewById(R.id.home_module_item_icon);

				convertView.setTag(item);
			} else {
				item = (ItemView) convertView.getTag();
			}
			ZMedalBean value = list.get(position);
			// The icon URL is a fixed host prefix followed by the medal's icon path.
			loader.displayImage("http://sama.example" + value.medal_icon,
					item.home_module_item_icon);
			item.home_module_name.setText(value.medal_name);
			// For example num 3 gives "获奖3次".
			item.home_module_count.setText("获奖" + value.num + "次");
			return convertView;
		}
	}

	/**
	 * Caches a cell's three child views so that reused cells skip findViewById.
	 */
	class ItemView {
		public TextView home_module_name;
		public TextView home_module_count;
		public ImageView home_module_item_icon;
	}
}
