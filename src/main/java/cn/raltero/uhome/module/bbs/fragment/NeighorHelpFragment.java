/*
 * Builds the neighbor-help screen: a tab strip over a ViewPager whose adapter is given this
 * fragment. onCreate sends request 10010 with no parameters. A successful result replaces the
 * items list in place and notifies both the tab strip and the pager adapter. The seek-help button
 * opens QuizTypeActivity.
 */
package cn.raltero.uhome.module.bbs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.PagerSlidingTabStrip;
import cn.raltero.uhome.module.bbs.activity.QuizTypeActivity;
import cn.raltero.uhome.module.bbs.api.BbsApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NeighorHelpFragment extends BaseFragment implements View.OnClickListener {

	public NeighorHelpFragment() {
	}

	public NeighorHelpFragment(Context context) {
		this.context = context;
	}

	private HelpPagerAdapter pagerAdapter;
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Package-visible list that onResult clears and refills in place rather than reassigning.
	 */
	List items = new ArrayList();

	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context c = context;
		Map param = new HashMap();
		// Sent from onCreate, before onCreateView runs. onResult dereferences tabStrip and
		// pagerAdapter, which are set in onCreateView.
		sendRequest(BbsApi.getInstance(), 10010, param);
	}

	@Override
	protected final void onResult(ApiRequest param, ApiResponse respose) {
		super.onResult(param, respose);
		switch (param.getRequestId()) {
		case 10010:
			// Only a code-0 response with non-null data replaces items. Any other response leaves
			// the previous items and tabs untouched.
			if (respose.getCode() == 0) {
				Object data = respose.getData();
				if (data != null) {
					items.clear();
					List helpDatas = (List) data;
					items.addAll(helpDatas);
					tabStrip.notifyDataSetChanged();
					pagerAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		View view = inflater.inflate(R.layout.neighbor_help_fragment, container, false);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.help_quiz_tabs);
		ViewPager pager = (ViewPager) view.findViewById(R.id.help_quiz_viewPager);
		pagerAdapter = new HelpPagerAdapter(this, this.getFragmentManager());
		pager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(pager);
		pagerAdapter.notifyDataSetChanged();
		// Converts 18dp to pixels for the current screen, so a density of 2.0 gives 36 px.
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
		Button seekHelp = (Button) view.findViewById(R.id.seek_help);
		seekHelp.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seek_help:
			Intent intent = new Intent(context, QuizTypeActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
