package com.framework.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovex.samaranchfoundation.R;

/**
 * The "load more" row at the end of a list, and the list's empty view (the given image above the
 * given text). Made before the list's adapter is set: the row is added as a footer that can't be
 * selected or clicked, so list positions stay the data's. The empty view is added to the list's
 * parent (a PullToRefreshListView's frame) and shows instead of the list while it has no rows.
 */
public class LvFooterView {

	private LinearLayout ll_loadmore;
	private ProgressBar pb_loadmore;
	private TextView tv_loadmore;

	public LvFooterView(Context context, ListView listView, int drawableResId,
			int stringResId) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		// The row's content is hidden rather than the row itself, so a hidden row takes no height.
		FrameLayout footer = new FrameLayout(context);
		ll_loadmore = new LinearLayout(context);
		ll_loadmore.setGravity(Gravity.CENTER);
		ll_loadmore.setPadding(pad, pad, pad, pad);
		pb_loadmore = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		tv_loadmore = new TextView(context);
		tv_loadmore.setPadding(pad, 0, 0, 0);
		ll_loadmore.addView(pb_loadmore);
		ll_loadmore.addView(tv_loadmore);
		footer.addView(ll_loadmore, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		listView.addFooterView(footer, null, false);

		// 无数据时显示的图片和提示
		LinearLayout empty = new LinearLayout(context);
		empty.setOrientation(LinearLayout.VERTICAL);
		empty.setGravity(Gravity.CENTER);
		ImageView iv_empty = new ImageView(context);
		iv_empty.setImageResource(drawableResId);
		TextView tv_empty = new TextView(context);
		tv_empty.setText(stringResId);
		tv_empty.setGravity(Gravity.CENTER);
		tv_empty.setPadding(pad, pad, pad, pad);
		empty.addView(iv_empty);
		empty.addView(tv_empty);
		((ViewGroup) listView.getParent()).addView(empty,
				new ViewGroup.LayoutParams(listView.getLayoutParams()));
		listView.setEmptyView(empty);
	}

	public void hideFooterView() {
		ll_loadmore.setVisibility(View.GONE);
	}

	/** Shows the row with its spinner while the next page loads. */
	public void showLoadMoreView() {
		ll_loadmore.setVisibility(View.VISIBLE);
		pb_loadmore.setVisibility(View.VISIBLE);
		tv_loadmore.setText(R.string.fw_lv_loading);
	}

	/** Shows the row with the text alone, e.g. "" once every page is loaded. */
	public void setLoadMoreText(String text) {
		ll_loadmore.setVisibility(View.VISIBLE);
		pb_loadmore.setVisibility(View.GONE);
		tv_loadmore.setText(text);
	}
}
