package com.framework.widget.listview;

import android.widget.ListView;

/**
 * Told by a CBaseAdapter when its list reaches the top or its last row comes into view.
 */
public interface IScrollCallback {

	void scroll2Top(ListView listView, int firstVisibleItem);

	void scroll2Bottom(ListView listView);
}
