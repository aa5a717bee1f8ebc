/*
 * Inflates one fixed layout as the fragment's view and keeps no state of its own.
 */
package tv.garvoza.play.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.garvoza.play.R;

/**
 * 主播暂时离开时盖在播放画面上的等待页
 */
public class WaitAnchorFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.fragment_wait_anchor, container, false);
	}
}
