package com.framework.widget.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * One row of a CBaseAdapter list. The adapter makes one instance per row view, keeps it as the
 * view's tag, and asks it to show the item at a position.
 */
public interface IFillAdapterItem {

	/** Creates (once) and returns the row view. */
	View getItemView(Context context, int flag);

	/** Shows the adapter's item at position in the row view. */
	void refreshView(int position, ViewGroup parent, BaseAdapter adapter);

	/** The row was clicked (only when the adapter handles item clicks). */
	void onItemClick(CBaseAdapter adapter, int position, long id);
}
