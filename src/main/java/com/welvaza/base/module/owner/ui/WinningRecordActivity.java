/*
 * Paged list of the user's prize records. initData builds the page-1 parameters at 15 records per
 * page and sends action 3036. onResponse either builds the adapter from the first result or
 * appends a later page to the shared records list. A pull-down drops the adapter so the next
 * response replaces the list. A pull-up reads hasNextPage and nextPage from the last loaded record
 * to request the following page. Both the response and failure paths stop the refresh animations
 * and show the empty view when nothing has loaded. Tapping an item opens its details by winnerId.
 */
package com.welvaza.base.module.owner.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtil;

import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.module.owner.adapter.PrizeAdapter;
import com.welvaza.base.module.owner.model.PrizeInfo;
import com.welvaza.base.module.owner.request.WinnerRecordApi;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * \file WinningRecordActivity.java
 * \brief 中奖记录列表界面
 */


public class WinningRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView refreshListView; // 存放列表的控件
    private ListView listView; // 列表控件
    private PrizeAdapter recordAdapter; // 中奖记录列表对应的adpater
    /**
     * Always asks for page 1; it is reused for every pull-down.
     */
    private JSONObject requestParams; // 请求参数
    /**
     * Null until the first successful response with data; the adapter is given this list.
     */
    private ArrayList<PrizeInfo> records; // 记录列表容器
    private Button backButton; // 返回按钮
    private View emptyView; // 列表为空时的显示控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        this.setContentView(AppResource.Layout.common_page_with_refreshlv);
        backButton = (Button) findViewById(AppResource.Id.LButton);
        emptyView = findViewById(AppResource.Id.refresh_empty);

        refreshListView = (PullToRefreshListView) findViewById(AppResource.Id.refresh_list);
        // Only pull gestures load data; loading on reaching the end of the list by scrolling is
        // off.
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);

        listView = refreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(this.getResources().getColor(AppResource.Color2.divider_color_l)));
        listView.setDividerHeight((int) (getResources().getDimension(AppResource.Dimension.x1)));
        listView.setCacheColorHint(getResources().getColor(AppResource.Color2.transparent));
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        backButton.setText(AppResource.Str.winning_title);
        this.createLoadingDialog(this, true, AppResource.Str.loading);
        showLoadingDialog();
        requestParams = new JSONObject();
        try {
            requestParams.put("userId", UserManager.getInstance().getUserInfo().userId);
            requestParams.put("pageNo", 1);
            requestParams.put("pageLimit", 15);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(WinnerRecordApi.getInstance(), 3036, requestParams.toString());
    }

    @Override
    public void onClick(View arg0) {
        // Only the back button is given this listener, so any click here finishes the screen.
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The position is checked against the list size, so a tap outside the loaded records is
        // ignored.
        if (records != null && records.size() > arg2) {
            PrizeInfo prizeInfo = records.get(arg2);
            Intent intent = new Intent(this, WinningRecordDetailsActivity.class);
            intent.putExtra("extra_data1", prizeInfo.winnerId);
            startActivity(intent);
        }
    }

    @Override
    protected void onResponse(Request request, Response response) {
        super.onResponse(request, response);
        dismissLoadingDialog();
        if (response.getResultCode() == 0) {
            if (request.getActionId() == 3036) {
                if (response.getResultData() != null) {
                    emptyView.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                    // The adapter is null on the first load and after a pull-down, so the new page
                    // replaces records. Otherwise the page is appended, for example 15 records
                    // plus a second page of 15 gives 30 before setData.
                    if (recordAdapter == null) {
                        records = (ArrayList<PrizeInfo>) response.getResultData();
                        recordAdapter = new PrizeAdapter(this, records, AppResource.Layout.owner_winning_record_item);
                        listView.setAdapter(recordAdapter);
                    } else {
                        ArrayList<PrizeInfo> tmp = (ArrayList<PrizeInfo>) response.getResultData();
                        records.addAll(tmp);
                        recordAdapter.setData(records);
                    }
                }
            }
        } else {
            showToast(response.getResultDesc());
        }
        // Both animations are ended because the same action serves pull-down and pull-up.
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        // The empty view appears only when no records have ever loaded and the list has no empty
        // view set; an earlier list stays visible after a failed refresh.
        if (listView.getEmptyView() == null && records == null) {
            refreshListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRequestFailed(Request request, Response response) {
        super.onRequestFailed(request, response);
        if (request.getActionId() == 3036) {
            // Same rule as a failed result code: empty view only when nothing has loaded.
            if (listView.getEmptyView() == null && records == null) {
                refreshListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only the adapter is dropped; the old records stay shown until the response replaces
        // them.
        recordAdapter = null;
        sendRequest(WinnerRecordApi.getInstance(), 3036, requestParams.toString());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Paging depends on the last record, so an empty list or a null last entry sends no
            // request.
            if (records != null && !records.isEmpty() && records.get(records.size() - 1) != null) {
                PrizeInfo lastInfo = records.get(records.size() - 1);
                // Example: a last record with hasNextPage true and nextPage 3 requests pageNo 3
                // with the same limit of 15.
                if (lastInfo.hasNextPage) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("userId", UserManager.getInstance().getUserInfo().userId);
                        params.put("pageNo", lastInfo.nextPage);
                        params.put("pageLimit", 15);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendRequest(WinnerRecordApi.getInstance(), 3036, params.toString());
                } else {
                    // No request is sent here, so the animations are stopped directly.
                    showToast(getString(AppResource.Str.winning_have_no_enough_record));
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                }
            } else {
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        } else {
            // Without a network nothing is sent, and the pull is ended right away.
            showToast(getString(AppResource.Str.not_net_please_setting));
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        }
    }
}
