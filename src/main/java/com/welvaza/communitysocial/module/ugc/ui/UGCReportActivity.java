/*
 * Lets the user pick one reason and report a piece of content. The content comes in as a UgcReport
 * in the "extra_data1" intent extra. onCreate requests the reason list (action 46014, type
 * reportReasonType), and the reply becomes the list's data. Tapping a row stores its position in
 * the list's tag and marks only that reason as visible. The submit button then reads the tag,
 * builds a JSON body from the report info and the chosen reason, and sends action 46015. On
 * success the screen returns result code 22355 and closes.
 */
package com.welvaza.communitysocial.module.ugc.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.view.popup.TextAdapter;
import com.welvaza.base.module.dictionary.DictionaryItem;
import com.welvaza.communitysocial.api.CommunitySocialApi;
import com.welvaza.communitysocial.CommunitySocialR.IdRes;
import com.welvaza.communitysocial.CommunitySocialR.LayoutRes;
import com.welvaza.communitysocial.CommunitySocialR.StringRes;
import com.welvaza.communitysocial.module.ugc.model.UgcReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报
 */
public class UGCReportActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Starts empty and is replaced by the server's list when the 46014 reply arrives. The adapter
	 * is created at that point.
	 */
	private ArrayList<DictionaryItem> reasons = new ArrayList<DictionaryItem>();
	
	private TextAdapter adapter;

	private ListView reportList;
	
	/**
	 * Stays null when the extra is missing. Submitting then sends nothing, even after a reason is
	 * chosen.
	 */
	private UgcReport reportInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.ugc_report_activity);
		
		initViews();
		
		loadReportReasons();
	}

	private void loadReportReasons()
	{
		createLoadingDialog(this, true, getResources().getString(StringRes.loading));
		showLoadingDialog();
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("type", "reportReasonType");
		processNetworkRequest(CommunitySocialApi.getInstance(), 46014, param);
	}

	private void initViews()
	{
		Button button = (Button)findViewById(IdRes.LButton);
		button.setText(StringRes.ugc_report);
		button.setOnClickListener(this);
		
		// The right-hand button is made visible and used as the submit button.
		button = (Button)findViewById(IdRes.RButton);
		button.setVisibility(View.VISIBLE);
		button.setText(StringRes.submit2);
		button.setOnClickListener(this);
		
		reportList = (ListView)findViewById(IdRes.ugc_report_list);
		reportList.setOnItemClickListener(itemSelectListener);
		
		Object object = getIntent().getSerializableExtra("extra_data1");
		if (object != null)
		{
			reportInfo = (UgcReport) object;
		}
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		
		if (id == IdRes.LButton)
		{
			finish();
		}
		else if (id == IdRes.RButton)
		{
			int position = 0;
			Object object = reportList.getTag();
			// The tag is only set once the user taps a reason. Until then, submitting shows a
			// prompt toast and stops.
			if (object == null || !(object instanceof Integer))
			{
				showToastRes(StringRes.ugc_report_title);
				return;
			}
			
			position = (Integer) object;
			// The stored position indexes into the reasons list that the adapter is currently
			// showing.
			DictionaryItem item = reasons.get(position);
			
			if (reportInfo != null && item != null)
			{
				try
				{
					// This dialog is created as non-cancelable, while the one used for loading
					// reasons is cancelable.
					createLoadingDialogWithRes(this, false, StringRes.creating);
					showLoadingDialog();
					
					JSONObject param = new JSONObject();
					param.put("informantId", reportInfo.userId);
					param.put("informantNickname", reportInfo.userName);
					param.put("byReportedId", reportInfo.reportedUserId);
					param.put("byReportedNickname", reportInfo.reportedUserName);
					param.put("byReportedContId", reportInfo.objId);
					param.put("byReportedContTypeCode", reportInfo.objType);
					param.put("byReportedContDetails", reportInfo.title);
					param.put("byReportedContImages", reportInfo.images);
					param.put("reportReasonCode", item.code);
					param.put("reportReasonName", item.name);
					
					// The body is sent as a JSON string rather than the string map used for the
					// reasons request.
					processNetworkRequest(CommunitySocialApi.getInstance(), 46015, param.toString());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	private OnItemClickListener itemSelectListener = new OnItemClickListener() 
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId)
		{
			reportList.setTag(position);
			
			// Single selection: every reason's visibility is set to GONE first, then only the
			// tapped one is set to VISIBLE, and the adapter redraws from those fields.
			for (int i = 0; i < reasons.size(); i++)
			{
				reasons.get(i).visibility = View.GONE;
			}
			
			reasons.get(position).visibility = View.VISIBLE;
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onProcessSuccessResult(Request req, Response resp)
	{
		super.onProcessSuccessResult(req, resp);
		dismissLoadingDialog();
		
		int reqId = req.getActionId();
		if (reqId == 46014)
		{
			if (resp.getResultCode() == 0)
			{
				Object object = resp.getResultData();
				
				if (object != null && object instanceof List)
				{
					// The reply list replaces the field, so the selection listener and the submit
					// handler read the new list.
					reasons = (ArrayList<DictionaryItem>) object;
					adapter = new TextAdapter(this, reasons, LayoutRes.view_single_item, false);
					reportList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				showToast(resp.getResultDesc());
			}
		}
		else if (reqId == 46015)
		{
			if (resp.getResultCode() == 0)
			{
				showToastRes(StringRes.ugc_report_success);
				// Result code 22355 tells the calling activity that the report was accepted.
				setResult(22355);
				finish();
			}
			else
			{
				showToast(resp.getResultDesc());
			}
		}
	}
	
	@Override
	protected void onProcessErrorResult(Request req, Response resp)
	{
		super.onProcessErrorResult(req, resp);
		// On a network error only the dialog is closed. The selection stays, so the user can
		// submit again.
		dismissLoadingDialog();
	}
}
