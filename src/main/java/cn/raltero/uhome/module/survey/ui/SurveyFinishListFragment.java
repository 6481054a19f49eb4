/*
 * Shows the surveys fetched with action 16007 and routes each tap by completion state. The list is
 * refetched in each onResume. A non-empty result replaces surveys and is handed to the adapter,
 * while a null or empty result keeps the previous list. A tap marks the survey visited, then opens
 * SurveyDetailListActivity for unfinished surveys or SurveyResultListActivity for finished ones
 * with showResult 1, and otherwise shows a tip.
 */
package cn.raltero.uhome.module.survey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.survey.adapter.SurveyFinishAdapter;
import cn.raltero.uhome.module.survey.service.SurveyManager;
import cn.raltero.uhome.module.survey.model.SurveyInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问卷调查列表界面
 */
public class SurveyFinishListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private View rootView;
	private ListView listView = null;					// 问卷调查列表ListView
	private SurveyFinishAdapter finishAdapter = null;	// 问卷调查列表ListView适配器
	
	/**
	 * Recreated empty in each onCreateView and replaced by non-empty 16007 results; onItemClick
	 * indexes it by position.
	 */
	private ArrayList surveys;	// 问卷调查列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_listview, container, false);
		surveys = new ArrayList();
		
		listView = (ListView) rootView.findViewById(R.id.normal_list);
		finishAdapter = new SurveyFinishAdapter(this.getActivity(), surveys);
		listView.setAdapter(finishAdapter);
		// setEmptyView lets the ListView itself switch to the placeholder whenever the adapter has
		// no rows.
		listView.setEmptyView(rootView.findViewById(R.id.normal_empty));
		listView.setOnItemClickListener(this);
		
		return rootView;
	}

	@Override
	protected final void onProcessResult(ApiRequest request, ApiResponse response) {
		super.onProcessResult(request, response);
		
		if(response.getResultCode() == 0) {
			switch(request.getActionCode()) {
				case 16007:
					ArrayList surveyList = (ArrayList) response.getData();
					// Null or empty results leave the current list and adapter untouched.
					if(surveyList != null && surveyList.size() > 0){
						surveys = surveyList;
						finishAdapter.setItems(surveys);
						finishAdapter.notifyDataSetChanged();
					}
				break;
			}
			
		}else {
			this.showToast(response.getMessage());
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		//记录已读
		SurveyManager.getInstance().markVisited(((SurveyInfo)surveys.get(position)).id);
		
		// When finished is 0, the user goes to the answer screen; the whole SurveyInfo is sent as
		// a Serializable extra, the form SurveyDetailListActivity reads.
		if(((SurveyInfo)surveys.get(position)).finished == 0) {
			Intent intent = new Intent(this.getActivity(), SurveyDetailListActivity.class);
			intent.putExtra("surveyInfo", (Serializable)surveys.get(position));
			startActivity(intent);
		}else {
			if(1 == ((SurveyInfo)surveys.get(position)).showResult){
				Intent intent = new Intent(this.getActivity(), SurveyResultListActivity.class);
				intent.putExtra("surveyInfo", (Serializable)surveys.get(position));
				startActivity(intent);
			}else{
				this.showToastById(R.string.survey_tips);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment resumes, for example after a survey is submitted and its
		// screen closes.
		processNetAction(SurveyManager.getInstance(), 16007, null);
	}
}
