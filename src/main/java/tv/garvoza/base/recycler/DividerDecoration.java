/*
 * Reserves a gap after each RecyclerView child and paints the drawable into it. getItemOffsets
 * makes the space and onDraw fills it from each child's current bounds. Both ask isVertical, so
 * the offset and the drawing always agree on direction.
 */
package tv.garvoza.base.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的分割线：纵向列表画在每项下方，横向列表画在每项右侧，尺寸取 drawable 的高或宽
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

	private Drawable divider;

	public DividerDecoration(Context context, int drawableRes) {
		divider = ContextCompat.getDrawable(context, drawableRes);
	}

	private boolean isVertical(RecyclerView parent) {
		RecyclerView.LayoutManager manager = parent.getLayoutManager();
		// A layout manager that is not a LinearLayoutManager counts as vertical. GridLayoutManager
		// extends LinearLayoutManager, so its orientation is read.
		return !(manager instanceof android.support.v7.widget.LinearLayoutManager)
				|| ((android.support.v7.widget.LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (isVertical(parent)) {
			// A drawable 2 px tall adds 2 px below every item, the last one included.
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		boolean vertical = isVertical(parent);
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (vertical) {
				// The divider starts at the child's current bottom edge, so it follows the row as
				// the list scrolls.
				int top = child.getBottom();
				divider.setBounds(child.getLeft(), top, child.getRight(), top + divider.getIntrinsicHeight());
			} else {
				int left = child.getRight();
				divider.setBounds(left, child.getTop(), left + divider.getIntrinsicWidth(), child.getBottom());
			}
			divider.draw(c);
		}
	}
}
