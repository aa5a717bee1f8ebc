/*
 * Same-named subclass of the support LinearLayoutManager that passes orientation and reverseLayout
 * straight through.
 */
package tv.garvoza.base.recycler;

import android.content.Context;

public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}
}
