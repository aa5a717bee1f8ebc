/*
 * Row click callback, given the clicked view and its adapter position.
 */
package tv.garvoza.base.recycler;

import android.view.View;

public interface OnItemClickListener {

	void onItemClick(View view, int position);
}
