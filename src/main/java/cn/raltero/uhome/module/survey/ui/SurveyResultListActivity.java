/*
 * Shows one survey's title, date range and result list. onCreate reads a SurveyInfo from the
 * intent extra "surveyInfo", fills the header, shows a progress dialog and sends request 16005
 * with the survey id through SurveyManager. onProcessResult either loads the returned results into
 * the adapter or, on an error code other than 1000000, marks the survey over, shows a toast and
 * closes. onStop finishes the activity, so leaving the screen ends it.
 */
package cn.raltero.uhome.module.survey.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.scroll.NoScrollListView;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.util.DateUtil;
import cn.raltero.uhome.module.survey.adapter.SurveyResultAdapter;
import cn.raltero.uhome.module.survey.service.SurveyManager;
import cn.raltero.uhome.module.survey.model.SurveyInfo;

import java.util.ArrayList;
import java.util.List;

public class SurveyResultListActivity extends BaseActivity implements View.OnClickListener {
    
    private NoScrollListView resultList = null;
    private SurveyResultAdapter adapter = null;
    private TextView titleView = null;
    private TextView timeView = null;
    
    private SurveyInfo surveyInfo = null;
    /**
     * Starts empty and shared with the adapter; a successful 16005 response replaces it and hands
     * the new list to the adapter.
     */
    private List results;

    private SurveyManager surveyService;

    private CustomProgressDialog progressDialog;
    
    @Override
    protected final void onProcessResult(ApiRequest request, ApiResponse response) {
        super.onProcessResult(request, response);
        
        switch (request.getRequestId()) {
        case 16005:
            if (response.getCode() == 0) {
                // 加载数据
            	results = (List)response.getData();
                adapter.setResults(results);
                adapter.notifyDataSetChanged();
            } else if (1000000 != response.getCode()) {
                // The numeric survey id is passed as text, e.g. id 42 becomes "42".
                surveyService.markSurveyOver(Integer.toString(surveyInfo.id));
                showToast(R.string.sutvey_over);
                finish();
            }
            break;
        default:
            break;
        }
        // Runs after every response, whatever its id or code, so the dialog shown in onCreate
        // always closes.
        progressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.LButton:
            Log.d("SurveyResultListActivity", "返回按钮");
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_result_list);
        // The extra must be present, because the header code below reads its fields directly.
        surveyInfo = (SurveyInfo)getIntent().getExtras().get("surveyInfo");
        
        results = new ArrayList();
        surveyService = SurveyManager.getInstance();
        
        Button rightButton = (Button)findViewById(R.id.LButton);
        titleView = (TextView) findViewById(R.id.survey_result_title);
        timeView = (TextView) findViewById(R.id.survey_result_time);
        resultList = (NoScrollListView) findViewById(R.id.neigh_result_list);

        adapter = new SurveyResultAdapter(this, results);
        resultList.setAdapter(adapter);
        
        rightButton.setOnClickListener(this);
        rightButton.setText(R.string.detail);

        titleView.setText(surveyInfo.title);
        // Joins the two formatted dates with "至" into one range string.
        timeView.setText(DateUtil.formatDate(surveyInfo.startTime)+"至"+DateUtil.formatDate(surveyInfo.endTime));
        
        progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.loading));
        progressDialog.show();
        // The survey id is the only parameter; the result arrives in onProcessResult as 16005.
        sendRequest(surveyService, 16005, surveyInfo.id);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means the activity is not kept once it leaves the foreground.
        finish();
    }
}
