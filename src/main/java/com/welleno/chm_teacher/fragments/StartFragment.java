/*
 * Shows one page of the first-run guide, with the page index passed in the arguments under the key
 * position.
 */
package com.welleno.chm_teacher.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.LoginActivity;
import com.welleno.chm_teacher.util.SharePreferenceUtils;

public class StartFragment extends BaseFragment {
	private Button mBtn_start;
	private int[] resID = new int[] { R.mipmap.one, R.mipmap.two,
			R.mipmap.three, R.mipmap.four };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_start, container,
				false);
		mBtn_start = (Button) inflate.findViewById(R.id.btn_start);
		// Arguments are required, and position must be 0 to 3, the indexes of resID; any other
		// value throws when the background is set.
		int position = getArguments().getInt("position");

		inflate.setBackgroundResource(resID[position]);
		// Only the last page, index 3, shows the start button. It records that the first run is
		// over, opens the login screen and finishes the host activity so back does not return to
		// the guide.
		if (position == 3) {
			mBtn_start.setVisibility(View.VISIBLE);
			mBtn_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharePreferenceUtils.saveFirstTime(getActivity(), false);
					startActivity(new Intent(getActivity(), LoginActivity.class));
					getActivity().finish();
				}
			});
		}
		return inflate;
	}
}
