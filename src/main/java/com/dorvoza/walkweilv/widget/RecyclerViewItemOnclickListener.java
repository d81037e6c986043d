/*
 * Callback for an item tap, receiving the tapped view and its position.
 */
package com.dorvoza.walkweilv.widget;

import android.view.View;

public interface RecyclerViewItemOnclickListener {
	void onItemClick(View view, int position);
}
