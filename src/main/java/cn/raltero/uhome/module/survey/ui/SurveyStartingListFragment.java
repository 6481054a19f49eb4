/*
 * Lists ongoing surveys and reloads them from SurveyManager with request 16006 every time the
 * fragment resumes. A successful, non-empty response replaces the backing list and refreshes the
 * adapter. A tap records the survey as selected in SurveyManager, then opens the detail list for
 * type 0, the result list for other types with status 1, or shows a tip otherwise. The home page
 * activity also calls onResume on this fragment, which causes another reload.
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

public class SurveyStartingListFragment extends BaseFragment 
        implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView = null;
    private SurveyFinishAdapter adapter = null;
    /**
     * Backs the adapter and is what onItemClick indexes by position, so it must stay the same list
     * the adapter shows.
     */
    private ArrayList surveys;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.common_listview, container, false);

        // Recreated whenever the view is recreated, so the list is empty until the next 16006
        // response.
        surveys = new ArrayList();
        
        listView = (ListView)rootView.findViewById(R.id.normal_list);
        adapter = new SurveyFinishAdapter(getActivity(), surveys);
        
        listView.setAdapter(adapter);
        listView.setEmptyView(rootView.findViewById(R.id.normal_empty));
        listView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    protected final void onProcessResult(ApiRequest request, ApiResponse response) {
        super.onProcessResult(request, response);
        
        // Code 1000000 returns silently; other error codes show the server message.
        if (response.getCode() != 0) {
            if (1000000 != response.getCode()) {
                showToast(response.getMessage());
            }
            return;
        }

        switch (request.getRequestId()) {
        case 16006:
            // 加载数据
            ArrayList list = (ArrayList)response.getData();
            // A null or empty response keeps the previous items on screen.
            if ((list != null) && (list.size() > 0)) {
                // Reassigning the field keeps tap positions aligned with the rows the adapter now
                // shows.
                surveys = list;
                adapter.setItems(surveys);
                adapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Sent on every resume, including the manual onResume calls from the home page activity.
        sendRequest(SurveyManager.getInstance(), 16006, null);
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int pos, long arg3) {        
        // The selection is recorded before any screen is opened, whichever branch follows.
        SurveyManager.getInstance().selectSurvey(((SurveyInfo)surveys.get(pos)).id);

        // Type 0 always goes to the detail list; for other types, status decides.
        if (((SurveyInfo)surveys.get(pos)).type == 0) {
            Intent intent = new Intent(getActivity(), SurveyDetailListActivity.class);
            intent.putExtra("surveyInfo", (Serializable)surveys.get(pos));
            startActivity(intent);
        } else {
            // Only status 1 opens the results; any other status shows the tip string instead.
            if (1 == ((SurveyInfo)surveys.get(pos)).status) {
                Intent intent = new Intent(getActivity(), SurveyResultListActivity.class);
                intent.putExtra("surveyInfo", (Serializable)surveys.get(pos));
                startActivity(intent);
            } else {
                showToast(R.string.survey_tips);
            }
        }
    }
}
