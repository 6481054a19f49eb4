/*
 * Shows the community news list in a pull-to-refresh list and opens a tapped item as a web page.
 * initViews builds the list, asks for action 17003 through processLocalAction to fill it, and
 * starts a pull-down refresh that sends action 17002 through processNetworkAction.
 * onRequestFinished routes each result by its action id. A 17002 reply may send 17001 with new ids
 * or go straight back to 17003, and a positive 17001 count also leads back to 17003. The adapter
 * is refilled only from 17003 data, or cleared when 17002 returns none. newsList holds the rows
 * last given to the adapter and is what item clicks index into.
 */
package com.welvaza.propertybaseservice.module.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.config.ApiConfig;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.module.model.ListResult;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.news.adapter.NewsAdapter;
import com.welvaza.propertybaseservice.module.news.request.NewsRequests;
import com.welvaza.propertybaseservice.module.news.model.NewsItem;

import java.util.HashMap;
import java.util.List;

/**
 * 社区新闻
 */

public class NewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * 新闻列表
     */
    private PullToRefreshListView refreshList;

    private ListView listView;

    private NewsAdapter adapter;

    /**
     * Null until a 17003 result with data arrives, and null again after a 17002 reply with no
     * data; while null, item taps do nothing.
     */
    private List<NewsItem> newsList ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.common_page_with_refreshlv);
        initViews();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the page code that initViews set, so it does not stay set after this screen is
        // gone.
        UHomeApp.pageCode = "";
    }

    /**
     * 初始化布局控件
     */
    private void initViews()
    {
        // Set on entry and cleared in onDestroy; the value is kept exactly as written.
        UHomeApp.pageCode = "100100";
        Button titleButton = (Button) findViewById(AppResources.id.LButton);
        titleButton.setOnClickListener(this);

        titleButton.setText(AppResources.string.news_title);

        refreshList = (PullToRefreshListView) findViewById(AppResources.id.refresh_list);

        // Only pull-down refresh is used: loading more by pulling up or by scrolling is turned
        // off, which is why onPullUpToRefresh is empty.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(false);

        listView = refreshList.getRefreshableView();
        listView.setSelector(AppResources.drawable.listview_selector);
        listView.setDivider(getResources().getDrawable(AppResources.color.divider_color_l));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new NewsAdapter(this);
        listView.setAdapter(adapter);

        //获取列表
        processLocalAction(NewsRequests.getInstance(),17003, null);

        // Called after the 17003 request is issued, so the list is filled first and the network
        // refresh follows.
        setupRefresh();
    }

    @Override
    protected void onRestart()
    {
        // Coming back to this screen reruns 17003 to reload the rows, for example after the detail
        // page that onItemClick opened following its 17004 action.
        super.onRestart();

        //获取列表
        processLocalAction(NewsRequests.getInstance(),17003, null);
    }

    /**
     * 刷新与加载更多监听器
     */
    private void setupRefresh()
    {
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Its reply in onRequestFinished decides whether 17001 or 17003 follows.
                processNetworkAction(NewsRequests.getInstance(),17002, null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            }
        });
        // Starts a pull-down refresh from code, so a 17002 network refresh runs each time the
        // screen is created without the user pulling.
        refreshList.doPullRefreshing(true, 50);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources.id.LButton) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        if (newsList != null && newsList.get(i) != null) {
            NewsItem item = newsList.get(i);

            // The tapped item's id is sent as action 17004 before its page opens.
            processLocalAction(NewsRequests.getInstance(),17004, item.id);

            Intent intent = new Intent(this, WebH5Activity.class);
            // The item id goes after infoId= in the detail path, and params_title carries the item
            // title to the web screen.
            intent.putExtra("params_url", ApiConfig.baseUrl + "h5/community-news-h5/?#/news/newsDetail?isHideHeader=1&infoId=" + item.id);
            intent.putExtra("params_title", item.title);
            startActivity(intent);
        }
    }

    @Override
    protected void onRequestFinished(Request request, Response result) {
        super.onRequestFinished(request, result);

        // The empty view is attached on the first finished request rather than in initViews, so it
        // is not shown before any reply has come back.
        if (listView.getEmptyView() == null) {
            listView.setEmptyView(findViewById(AppResources.id.refresh_empty));
        }

        if (result.getResultCode() == 0) {
            final int requestId = request.getActionId();
            if (requestId == 17003) {
                List<NewsItem> data = (List<NewsItem>) result.getData();
                // A null 17003 result keeps the rows already shown; an empty one empties the list.
                if (data != null) {
                    newsList = data;
                    adapter.setData(newsList);
                    adapter.notifyDataSetChanged();
                }

                refreshList.onPullUpRefreshComplete();
            } else if (requestId == 17001) {
                // The 17001 data is read as an Integer count; null or zero means nothing new, and
                // the list is left as it is.
                if (result.getData() != null && ((Integer) result.getData()).intValue() > 0) {
                    //有新增数据则重新获取列表
                    processLocalAction(NewsRequests.getInstance(),17003, null);
                }

            } else if (requestId == 17002) {
                // The pull-down state is closed before the data is checked, so the header closes
                // even when the reply carries no data.
                updateRefreshTime(refreshList);
                refreshList.onPullDownRefreshComplete();

                ListResult result1 = (ListResult) result.getData();

                if (result1 != null) {
                    // New ids come first: with new ids, 17001 is sent and its count decides
                    // whether 17003 follows; with no new ids but hasDeleted set, 17003 runs
                    // directly; with neither, nothing more is requested.
                    if (result1.newIds != null) {
                        //处理新增id
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("ids", result1.newIds);

                        processNetworkAction(NewsRequests.getInstance(),17001, params);
                    } else if (result1.newIds == null && true == result1.hasDeleted) {
                        //直接重新获取列表
                        processLocalAction(NewsRequests.getInstance(),17003, null);
                    }
                } else {
                    // A null 17002 payload clears both the shown rows and newsList.
                    newsList = null;
                    adapter.setData(newsList);
                    adapter.notifyDataSetChanged();
                }

            }
        } else if (result.getResultCode() != 1000000) {
            // Any failure code other than 1000000 closes both refresh states and shows the reply's
            // description; 1000000 gives no toast and leaves the refresh states as they are.
            refreshList.onPullUpRefreshComplete();
            refreshList.onPullDownRefreshComplete();

            showToast(result.getResultDesc());
        }
    }
}
