package com.framework.widget.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Adapter whose rows are made by an IFillAdapterItem class, one instance per row view. It sets
 * itself as the list's adapter and scroll listener: the scroll callback hears when the last row
 * comes into view (to load more) and when the list stops at its top. With handleItemClick it is
 * also the list's item click listener and hands each click to the clicked row's item.
 */
public class CBaseAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private Context context;
	private List<?> list;
	private Class<? extends IFillAdapterItem> itemClass;
	private ListView listView;
	private IScrollCallback scrollCallback;
	/** Row count at the last scroll2Bottom, so that one bottom is reported once; -1 when away from the bottom. */
	private int bottomCount = -1;

	public CBaseAdapter(Context context, List<?> list,
			Class<? extends IFillAdapterItem> itemClass, ListView listView,
			boolean handleItemClick) {
		this.context = context;
		this.list = list;
		this.itemClass = itemClass;
		this.listView = listView;
		listView.setAdapter(this);
		listView.setOnScrollListener(this);
		if (handleItemClick) {
			listView.setOnItemClickListener(this);
		}
	}

	/** Shows the given list (callers pass a new list after a refresh). */
	public void changeData(List<?> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** The count is the server's total, which the caller keeps for its paging; the rows are the list's. */
	public void changeDataWithCount(List<?> list, int totalCount) {
		changeData(list);
	}

	public void setScrollCallback(IScrollCallback scrollCallback) {
		this.scrollCallback = scrollCallback;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		IFillAdapterItem item;
		if (convertView == null) {
			try {
				item = itemClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			convertView = item.getItemView(context, getItemViewType(position));
			convertView.setTag(item);
		} else {
			item = (IFillAdapterItem) convertView.getTag();
		}
		item.refreshView(position, parent, this);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 交给被点击行的item处理
		if (view != null && view.getTag() instanceof IFillAdapterItem) {
			((IFillAdapterItem) view.getTag()).onItemClick(this, position, id);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollCallback == null || scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		if (isLastRowVisible()) {
			bottomCount = getCount();
			scrollCallback.scroll2Bottom(listView);
		} else if (view.getFirstVisiblePosition() == 0) {
			scrollCallback.scroll2Top(listView, 0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last row coming into view (also after new rows arrive) counts as reaching the bottom.
		if (!isLastRowVisible()) {
			bottomCount = -1;
		} else if (scrollCallback != null && bottomCount != getCount()) {
			bottomCount = getCount();
			scrollCallback.scroll2Bottom(listView);
		}
	}

	private boolean isLastRowVisible() {
		return getCount() > 0 && listView.getChildCount() > 0
				&& listView.getLastVisiblePosition() >= getCount() - 1;
	}
}
