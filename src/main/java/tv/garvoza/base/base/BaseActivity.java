/*
 * Base screen that turns onCreate into a fixed run of subclass hooks and keeps the activity itself
 * in context.
 */
package tv.garvoza.base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 页面基类：setContentView 后依次调用 initData、findView、initView、setListener，initData 返回 false 时关闭页面
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(getContentView());
		// setTitle() is the subclass hook that returns a String, while setTitle(title) is the
		// Activity method, so a null keeps the default title.
		String title = setTitle();
		if (title != null) {
			setTitle(title);
		}
		// Returning here skips the later hooks, so views are never bound on a screen that is
		// already closing.
		if (!initData()) {
			finish();
			return;
		}
		findView();
		initView();
		setListener();
	}

	protected abstract int getContentView();

	protected abstract String setTitle();

	protected abstract boolean initData();

	protected abstract void findView();

	protected abstract void initView();

	protected abstract void setListener();
}
