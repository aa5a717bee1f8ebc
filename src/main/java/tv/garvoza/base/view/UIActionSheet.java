/*
 * Builds a dialog pinned to the bottom of the screen that shows text rows in a vertical white
 * LinearLayout. Builder collects the labels, an optional cancel label, the row height in dp and a
 * click listener. create makes one TextView per label, wires its click to the listener with the
 * label's index, and appends a cancel row that only dismisses the dialog.
 */
package tv.garvoza.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.garvoza.base.util.UIUtils;

/**
 * 底部弹出的选项列表，最后一项为取消
 */
public class UIActionSheet {

	public interface OnItemClickListener {
		/**
		 * position is the index into the array given to setItems; the cancel row never reaches
		 * this listener.
		 */
		void onItemClick(Dialog dialog, View view, int position);
	}

	public static class Builder {

		private Context context;
		/**
		 * Empty by default, so without setItems the sheet holds only the cancel row, or nothing if
		 * cancel is also null.
		 */
		private String[] items = new String[0];
		private String cancel;
		private int itemHeight = 48;
		private OnItemClickListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setItems(String... items) {
			this.items = items;
			return this;
		}

		public Builder setCancel(String cancel) {
			this.cancel = cancel;
			return this;
		}

		/** 每项高度，单位dp */
		public Builder setItemHeight(int itemHeight) {
			this.itemHeight = itemHeight;
			return this;
		}

		public Builder setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
			return this;
		}

		public Dialog create() {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);
			for (int i = 0; i < items.length; i++) {
				// Each row needs its own final copy of the index for the anonymous listener to
				// capture.
				final int position = i;
				addItem(layout, items[i]).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener field is read at click time; item clicks do not dismiss the
						// dialog, so the listener must call dismiss itself when needed.
						if (listener != null) {
							listener.onItemClick(dialog, v, position);
						}
					}
				});
			}
			// No cancel row is added unless setCancel was called with a non-null label.
			if (cancel != null) {
				addItem(layout, cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			dialog.setContentView(layout);
			Window window = dialog.getWindow();
			// A transparent background removes the default dialog frame; bottom gravity and full
			// width make the sheet span the bottom edge.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return dialog;
		}

		private TextView addItem(LinearLayout layout, String text) {
			TextView item = new TextView(context);
			item.setText(text);
			item.setGravity(Gravity.CENTER);
			item.setTextColor(Color.DKGRAY);
			// The row height is stored in dp and converted to pixels here; the default is 48.
			layout.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(context, itemHeight));
			return item;
		}
	}
}
