/*
 * Loads the questions of one survey, lets the user answer them, and submits the answers as one
 * comma-joined string. onCreate takes the SurveyInfo passed as the "surveyInfo" extra, shows its
 * title and date range, and requests action 16003 with its id. The returned questions are appended
 * to the static answerList, which the adapter also holds, and the submit button becomes clickable.
 * onClick walks answerList to build answerIds and posts action 16004. On success, that result
 * opens SurveyResultListActivity when showResult is 1, then closes this screen. Each result ends
 * by dismissing the shared progress dialog.
 */
package cn.raltero.uhome.module.survey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.scroll.NoScrollListView;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.survey.adapter.SurveyDetailAdapter;
import cn.raltero.uhome.module.survey.service.SurveyManager;
import cn.raltero.uhome.module.survey.model.SurveyInfo;
import cn.raltero.uhome.module.survey.model.SurveyQuestion;
import cn.raltero.uhome.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问卷调查详情列表界面
 */
public class SurveyDetailListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it outlives the activity; it is cleared after every submit attempt and after each
	 * 16004 result so old answers do not carry over.
	 */
	private static String answerIds = "";
	/**
	 * Public static and recreated in onCreate. The adapter receives this same list, so answers
	 * recorded on its question objects are read back here at submit.
	 */
	public static List answerList = null;	// 问卷回答列表
	
	private NoScrollListView questionListView = null;		// 问题问答ListView
	private SurveyDetailAdapter questionAdapter = null;		// 问题问答ListView适配器
	private TextView titleText = null;		// 调查主题TextView
	private TextView timeText = null;	// 调查起始日期TextView
	private Button submitButton;	//答案提交
	
	private SurveyInfo surveyInfo = null;	// 调查情况
	private SurveyManager surveyManager;
	private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_detail_list);
        this.imageLoader = new ImageLoader(new DisplayOptions(R.drawable.pic_default_260x390, 2, ImageType.OTHERS_IMG, true));
        surveyManager = SurveyManager.getInstance();
        answerList = new ArrayList();
        
        Intent intent=this.getIntent();
        Bundle bundle = intent.getExtras();
        surveyInfo = (SurveyInfo)bundle.get("surveyInfo");

        Button backButton = (Button) this.findViewById(R.id.LButton);
        titleText = (TextView) this.findViewById(R.id.survey_detail_title);
        timeText = (TextView) this.findViewById(R.id.survey_detail_time);
        submitButton = (Button) this.findViewById(R.id.survey_submit);
        questionListView = (NoScrollListView) this.findViewById(R.id.neigh_survey_list);
        questionAdapter = new SurveyDetailAdapter(this, answerList, this.imageLoader);
     
        backButton.setText(R.string.detail);
        backButton.setVisibility(View.VISIBLE);
        
        titleText.setText(surveyInfo.title);
        // The range joins the start and end dates, each formatted by DateUtil, with a separator
        // character.
        timeText.setText(DateUtil.formatDate(surveyInfo.startTime) + "至" +DateUtil.formatDate(surveyInfo.endTime));
        // Submit stays unclickable until 16003 returns at least one question.
        submitButton.setClickable(false);
        // Type 3 surveys relabel the submit button as a vote.
        if (surveyInfo.type==3) {
        	submitButton.setText(R.string.survey_vote);
		}
        questionListView.setAdapter(questionAdapter);
        questionListView.setOnScrollListener(this);
        
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        
        progressDialog = CustomProgressDialog.createDialog(this, true, this.getResources().getString(R.string.loading));
        progressDialog.show();
        
        processNetAction(surveyManager, 16003, Integer.valueOf(surveyInfo.id));
    }
    
    @Override
	protected final void onProcessResult(ApiRequest request, ApiResponse response) {
		super.onProcessResult(request, response);
		
		// The switch is on the action code, so both the load and submit results fall through to
		// the single dismiss at the end.
		switch(request.getActionCode()) {
		case 16003:
			if(response.getResultCode() == 0) {
				List questions = (List) response.getData();
				if(questions != null && questions.size() > 0) {
					answerList.addAll(questions);
					questionAdapter.setItems(answerList);
					questionAdapter.notifyDataSetChanged();
					submitButton.setClickable(true);
					submitButton.setVisibility(View.VISIBLE);
				}
			}else {
				// Any failure other than 1000000 removes the survey from SurveyManager, toasts and
				// closes the screen.
				if(1000000 != response.getResultCode()){
					surveyManager.removeSurvey(Integer.toString(surveyInfo.id));
					this.showToastById(R.string.sutvey_over);
					finish();
				}
			}
		break;
		case 16004:
			if(response.getResultCode() == 0) {
				// On success, surveys with showResult 1 open the result screen with the same
				// SurveyInfo before this one finishes; the message toast runs on success and
				// failure alike.
				if (surveyInfo.showResult==1) {
					Intent intent = new Intent(this, SurveyResultListActivity.class);
					intent.putExtra("surveyInfo", surveyInfo);
					startActivity(intent);
				}
				finish();
			}
			this.showToast(response.getMessage());
			answerIds = "";
		break;
		}
		progressDialog.dismiss();
	}
	
	/** 
	 * 调查回答列表界面点击处理函数
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题返回键
		case R.id.LButton:
			Log.d("SurveyDetailListActivity", "返回按钮");
			finish();
			break;
		// 提交按钮：未作答的题目（未选任何项的多选题除外）阻止提交
		case R.id.survey_submit:
			Log.d("SurveyDetailListActivity", "提交按钮");
			boolean toast_flag=true;
			for (int i = 0; i < answerList.size(); i++) {
				// "-1" marks an unanswered question. It blocks submission unless the question is
				// type 3 with zero selections, in which case "-1" is still appended.
				if("-1".equals(((SurveyQuestion)answerList.get(i)).getAnswer())){
					if(!(((SurveyQuestion)answerList.get(i)).getType() == 3 && ((SurveyQuestion)answerList.get(i)).getSelectedCount() == 0)){
						this.showToast("请将所有题目填写完毕");
						toast_flag=false;
					}else{
						// The last item gets no trailing comma; for example, answers "5", "-1" (an
						// empty type 3 question) and "9" give "5,-1,9".
						if(i==answerList.size()-1){
							answerIds+=((SurveyQuestion)answerList.get(i)).getAnswer();
						}else{
							answerIds+=((SurveyQuestion)answerList.get(i)).getAnswer()+",";
						}
					}
				}else{
					if(i==answerList.size()-1){
						answerIds+=((SurveyQuestion)answerList.get(i)).getAnswer();
					}else{
						answerIds+=((SurveyQuestion)answerList.get(i)).getAnswer()+",";
					}
					
				}
			}
			// Any blocking question clears the flag so nothing is sent, although the loop still
			// runs to the end.
			if(toast_flag){
				progressDialog = CustomProgressDialog.createDialog(this, true, this.getResources().getString(R.string.creating));
      		  	progressDialog.show();
      		  	HashMap map = new HashMap();
      		  	map.put("questionId", String.valueOf(surveyInfo.id));
      		  	map.put("answers", answerIds);
      		  	processNetAction(surveyManager, 16004, map);
			}
			
			// Resetting is harmless after posting, because the map already holds a reference to
			// the immutable String built above.
			answerIds = "";
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the image loader built in onCreate.
		this.imageLoader.release();
	}
}
