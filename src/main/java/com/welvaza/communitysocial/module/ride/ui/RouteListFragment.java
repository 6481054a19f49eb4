/*
 * Shows a pull-to-refresh list of ride items that two drop-down tabs filter, loading data through
 * RideApi with processNetAction. onCreateView inflates the layout and then calls initViews,
 * initTabData and initTabListeners in that order, because the later two use the ViewRight tabs
 * that initViews creates. initViews also wires the adapter and the refresh listener and starts the
 * first pull refresh. Every request takes its parameters from buildRequestParams, which reads the
 * careFilter and dayFilter fields that the tab listeners set. Responses arrive in
 * onRequestFinished, which replaces, appends to or merges into the shared rideList that the
 * adapter and onItemClick both use.
 */
package com.welvaza.communitysocial.module.ride.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.uhome.common.view.expandtab.ExpandTabView;
import cn.raltero.uhome.common.view.expandtab.ViewRight;
import com.welvaza.base.user.RefreshTimeStore;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.ride.adapter.RideListAdapter;
import com.welvaza.communitysocial.module.ride.api.RideApi;
import com.welvaza.communitysocial.module.ride.model.RideItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RouteListFragment extends BaseFragment implements View.OnKeyListener, AdapterView.OnItemClickListener
{

    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private View rootView;
    private RideListAdapter rideAdapter;
    /**
     * Shared row data: the adapter is built on this list, onRequestFinished replaces or grows it,
     * and onItemClick indexes into it by list position.
     */
    private List<RideItem> rideList = new ArrayList<RideItem>();
    private ExpandTabView expandTabView;
    private ViewRight typeRight;
    private ViewRight timeRight;
    /**
     * Tab contents in the same order as the titles added in initViews: index 0 is the type tab and
     * index 1 is the time tab.
     */
    private ArrayList<View> tabViews = new ArrayList<View>();

    /**
     * Code from the type tab, sent as isHaveCare; it stays empty until the user picks an entry.
     */
    private String careFilter = "";
    /**
     * Code from the time tab, sent as days; it stays empty until the user picks an entry.
     */
    private String dayFilter = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: initTabData and initTabListeners call methods on typeRight and timeRight,
     * which stay null until initViews creates them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(CommunitySocialR.LayoutRes.route_list, container, false);
        initViews();
        initTabData();
        initTabListeners();
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    private void initViews()
    {
        expandTabView = (ExpandTabView) rootView.findViewById(CommunitySocialR.IdRes.expandtab_view);
        
        typeRight = new ViewRight(this.getActivity());
        timeRight = new ViewRight(this.getActivity());

        tabViews.add(typeRight);
        tabViews.add(timeRight);

        // init value
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add(getResources().getString(CommunitySocialR.StringRes.type));
        mTextArray.add(getResources().getString(CommunitySocialR.StringRes.time));

        // Titles and tab views are paired by index, so both lists must keep the same order.
        expandTabView.setTabs(mTextArray, tabViews);

        // 刷新列表
        pullRefreshList = (PullToRefreshListView) rootView.findViewById(CommunitySocialR.IdRes.refresh_list);
        // Pull-up loading is on and scroll loading is off, so older items only load when the user
        // pulls up at the bottom.
        pullRefreshList.setPullLoadEnabled(true);
        pullRefreshList.setScrollLoadEnabled(false);
        listView = pullRefreshList.getRefreshableView();
        listView.setCacheColorHint(getResources().getColor(CommunitySocialR.ColorRes.transparent));
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(CommunitySocialR.DrawableRes.listview_selector);
        listView.setDivider(getResources().getDrawable(CommunitySocialR.ColorRes.divider_color_l));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(rootView.findViewById(CommunitySocialR.IdRes.refresh_empty));
        // The adapter gets the same list object that onRequestFinished later changes in place for
        // the 6009 and 6010 responses.
        rideAdapter = new RideListAdapter(getActivity(), rideList);
        listView.setAdapter(rideAdapter);
        listView.setOnItemClickListener(this);
        // Runs last because it starts a refresh, and that refresh needs the adapter and the list
        // view already in place.
        initRefreshList();
    }

    private void initRefreshList()
    {
        // Both stored times are cleared, so the next pull-down finds no refresh time and asks for
        // the whole list with 6001 rather than only newer items.
        RefreshTimeStore.getInstance().setRouteLastRefresh("");
        RefreshTimeStore.getInstance().setRouteLastScroll("");
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // An empty stored refresh time means there is nothing to compare against yet, so
                // the whole list is fetched; otherwise only items after that time are requested.
                if ("".equals(RefreshTimeStore.getInstance().getRouteLastRefresh()))
                {
                    processNetAction(RideApi.getInstance(), 6001, buildRequestParams("", ""));
                }
                else
                {
                    processNetAction(RideApi.getInstance(), 6010, buildRequestParams(RefreshTimeStore.getInstance().getRouteLastRefresh() , ""));
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-up always sends the stored scroll time as moreTime, to fetch items older
                // than those already shown.
                processNetAction(RideApi.getInstance(), 6009, buildRequestParams("", RefreshTimeStore.getInstance().getRouteLastScroll()));
            }
        });
        setLastUpdateTime(pullRefreshList);
        // Starts the first load from code, without waiting for the user to pull.
        pullRefreshList.doPullRefreshing(true, 300);
    }

    private void initTabData()
    {
        // Labels and codes are paired by index, so the third label sends an empty isHaveCare
        // value.
        ArrayList<String> contentStrs = new ArrayList<String>();
        ArrayList<String> contentValues = new ArrayList<String>();
        contentStrs.add("找车主");
        contentStrs.add("找乘客");
        contentStrs.add("所有");
        contentValues.add("1");
        contentValues.add("2");
        contentValues.add("");
        typeRight.setData(this.getActivity(), contentStrs,contentValues);

        // Day labels are paired with the codes 1, 3, 7 and 30; the last entry sends an empty days
        // value.
        ArrayList<String> data1Values = new ArrayList<String>();
        ArrayList<String> data1Strs = new ArrayList<String>();
        data1Strs.add("当天");
        data1Strs.add("三天内");
        data1Strs.add("一周内");
        data1Strs.add("一月内");
        data1Strs.add("所有");
        data1Values.add("1");
        data1Values.add("3");
        data1Values.add("7");
        data1Values.add("30");
        data1Values.add("");
        timeRight.setData(this.getActivity(), data1Strs,data1Values);
    }

    /**
     * Builds the parameter map for every ride request. With lastRefreshTime "100" and
     * lastScrollTime "50", only issueTime=100 is added. With both empty, neither time key is sent.
     */
    private HashMap<String, String> buildRequestParams(String lastRefreshTime, String lastScrollTime)
    {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("isHaveCare", careFilter);
        requestParams.put("days", dayFilter);

        requestParams.put("isAttend", "0");
        
        requestParams.put("communityId", UserManager.getInstance().getUserInfo().communityId);
        
        // Page size is fixed at 15 for the first load, for newer items and for older items alike.
        requestParams.put("pagination.pageSize", "15");

        // The refresh time takes precedence over the scroll time, so at most one of issueTime and
        // moreTime is ever set.
        if (!TextUtils.isEmpty(lastRefreshTime))
        {
            requestParams.put("issueTime", lastRefreshTime);
        }
        else if (!TextUtils.isEmpty(lastScrollTime))
        {
            requestParams.put("moreTime", lastScrollTime);
        }
        return requestParams;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    // 6001: whole list, 6009: older items, 6010: newer items
    @SuppressWarnings("unchecked")
    @Override
    protected void onRequestFinished(Request request, Response response)
    {
        super.onRequestFinished(request, response);
        int requestId = request.getActionId();
        // 6001 replaces the list with the response data when the result code is 0; a response
        // without data gives an empty list.
        if (requestId == 6001)
        {
            if (response.getResultCode() == 0)
            {
                List<RideItem> items = (List<RideItem>) response.getResultData();
                rideList = items != null ? items : new ArrayList<RideItem>();
                rideAdapter.setData(rideList);
                rideAdapter.notifyDataSetChanged();
            }
        }
        else if (requestId == 6009)
        {
            // Older items go at the end of the list. A failing result code or an empty page leaves
            // the list unchanged.
            if (response.getResultCode() == 0)
            {
                List<RideItem> items = (List<RideItem>) response.getResultData();
                if (items != null && items.size() > 0)
                {
                    rideList.addAll(items);
                    rideAdapter.setData(rideList);
                    rideAdapter.notifyDataSetChanged();
                }
            }
        }
        else if (requestId == 6010)
        {
            if (response.getResultCode() == 0)
            {
                // The update time is stored only on a successful newer-items response.
                setLastUpdateTime(pullRefreshList);
                List<RideItem> items = (List<RideItem>) response.getResultData();
                if (items != null && items.size() > 0)
                {
                    // Each new item goes to the top, in response order, so for a response [A, B]
                    // the list starts B, A. An item whose id is already in the list is first
                    // removed from its old place and then reinserted at the top, so it never
                    // appears twice.
                    for(RideItem item:items)
                    {
                        boolean isSame = false;
                        for(RideItem saveItem:rideList)
                        {
                            if (saveItem.getId() == item.getId())
                            {
                                isSame = true;
                                rideList.remove(saveItem);
                                rideList.add(0,item);
                                // The break is required: the list was just changed, and continuing
                                // the same iteration over it would break the loop.
                                break;
                            }
                        }
                        if(!isSame)
                        {
                            rideList.add(0,item);
                        }
                    }
                    rideAdapter.notifyDataSetChanged();
                }
            }
        }
        // Both completion calls run after every response, whatever its id or result code, so
        // neither refresh indicator stays spinning after a failure.
        pullRefreshList.onPullDownRefreshComplete();
        pullRefreshList.onPullUpRefreshComplete();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The guard skips clicks when the list is empty, for example a click on the empty view.
        if (rideList != null && rideList.size() > 0)
        {
            RideItem item = rideList.get(position);
            // The read status is set only on the local item object, and before the next screen
            // starts.
            item.setReadStatus(1);
            // The target activity is found by this action string and receives the item id as
            // extra_data1.
            Intent intent = new Intent("cn.raltero.uhome.action.OTHER_RIDE");
            intent.putExtra("extra_data1", item.getId());
            startActivity(intent);
        }
    }

    private void initTabListeners()
    {
        typeRight.setOnSelectListener(new ViewRight.OnSelectListener()
        {

            @Override
            public void getValue(String text, String code, int position)
            {
                updateTabTitle(typeRight, text);
                careFilter = code;
                // Any new type choice reloads the whole list from the start with both current
                // filters, so the time filter picked earlier still applies.
                processNetAction(RideApi.getInstance(), 6001, buildRequestParams("", ""));
            }
        });
        timeRight.setOnSelectListener(new ViewRight.OnSelectListener()
        {

            @Override
            public void getValue(String text, String code, int position)
            {
                updateTabTitle(timeRight, text);
                dayFilter = code;
                processNetAction(RideApi.getInstance(), 6001, buildRequestParams("", ""));
            }
        });
    }

    private void updateTabTitle(View tab, String stateText)
    {
        // The drop-down is closed before the title changes, so the pick also dismisses the panel.
        expandTabView.close();

        // 更新展开栏标题
        int position = expandTabView.selectPosition;
        // A negative selected position means no tab is open, and then no title changes.
        if (position >= 0)
        {
            // Returns early when the chosen label already matches the title, which skips a
            // redundant setTitle.
            if (expandTabView.getTitle(position).equals(stateText))
                return;
            expandTabView.setTitle(stateText, position);
        }
    }

    /**
     * Public so the host can close an open drop-down from outside.
     */
    public void collapseTabs()
    {

        // collapse
        expandTabView.close();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            expandTabView.close();
        }
        // Returns false even for the back key, so the event is not consumed and the normal back
        // handling still runs after the drop-down closes.
        return false;
    }

 
}
