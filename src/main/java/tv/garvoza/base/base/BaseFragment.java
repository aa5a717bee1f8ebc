/*
 * Base fragment that inflates its layout into rootView and runs the subclass hooks before the view
 * goes back to the framework.
 */
package tv.garvoza.base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：加载 onCreateView() 给出的布局，然后依次调用 initData、findView、initView、setListener
 */
public abstract class BaseFragment extends Fragment {

	protected View rootView;
	protected Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// context is the hosting activity, read each time the view is created.
		context = getActivity();
		// attachToRoot is false because the FragmentManager adds the returned view to container
		// itself.
		rootView = inflater.inflate(onCreateView(), container, false);
		initData();
		findView();
		initView();
		setListener();
		return rootView;
	}

	protected abstract String setTitle();

	protected abstract int onCreateView();

	protected abstract void initData();

	protected abstract void findView();

	protected abstract void initView();

	protected abstract void setListener();
}
