/*
 * Lists appraising activities with pull-down refresh and pull-up paging, and switches to an
 * employee grid when there is only one. onCreate builds the views and requests page 1.
 * handleResponse then either shows a header plus three-per-row employee grid for a lone activity,
 * or fills the activity list, adding to it for later pages. The latest PageInfo sits on the
 * refresh view's tag for the pull-up listener. The first visible row and its top offset are
 * tracked so scrolling can be restored after adapters are swapped or lists are updated from
 * EmployeeDetail results.
 */
package com.welvaza.propertybaseservice.module.appraising.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.view.refresh.PullToRefreshBase;
import com.raltero.view.refresh.PullToRefreshListView;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.appraising.adapter.AppraisingAdapter;
import com.welvaza.propertybaseservice.module.appraising.adapter.AppraisingEmployeeAdapter;
import com.welvaza.propertybaseservice.module.appraising.api.AppraisingApi;
import com.welvaza.propertybaseservice.module.appraising.model.AppraisingActivity;
import com.welvaza.propertybaseservice.module.appraising.model.AppraisingListResult;
import com.welvaza.propertybaseservice.module.appraising.model.Employee;
import com.welvaza.propertybaseservice.module.appraising.model.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppraisingListActivity extends BaseActivity implements View.OnClickListener ,AbsListView.OnScrollListener {

    /**列表结构层次*/
    private PullToRefreshListView refreshListView;

    /**活动列表*/
    private ArrayList<AppraisingActivity> activities = new ArrayList<AppraisingActivity>();

    private ListView listView;

    /**空白视图*/
    private LinearLayout emptyView;

    /**适配器*/
    private AppraisingAdapter adapter;

    /**仅有一个活动时显示的活动*/
    private AppraisingActivity selectedActivity;

    /**员工分组*/
    private ArrayList<ArrayList<Employee>> employeeRows;

    /**员工Adapter*/
    private AppraisingEmployeeAdapter employeeAdapter;

    /**HeaderView，当仅存在一个活动的时候使用*/
    private View headerView;

    /**是否当前视图中只有一个活动标记*/
    private boolean headerAdded = false;

    /**执行加载下一页方法*/
    private boolean appending = false;


    /**
     * Top offset in pixels of the first visible child, recorded each time scrolling stops.
     * Together with firstVisibleItem it restores the scroll position after the list is rebuilt.
     */
    private int scrollTop;

    /**
     * Adapter position of the first visible row, refreshed on every scroll callback.
     */
    private int firstVisibleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.appraising_list_activity);
        initViews();
        loadFirstPage();
    }

    /**
     * The header view is only inflated here; it is added later by refreshEmployeeGrid. The footer
     * is added once. The activity adapter is bound to the shared activities list before any data
     * arrives.
     */
    private void initViews() {
        Button btnBack = (Button) findViewById(AppResources.id.LButton);
        btnBack.setText(getResources().getString(AppResources.string.appraising_activity));
        btnBack.setOnClickListener(this);

        refreshListView = (PullToRefreshListView) findViewById(AppResources.id.appraising_activity_list);
        listView = refreshListView.getRefreshableView();
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(refreshListener);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(getResources().getColor(AppResources.color.transparent));
        listView.setSelector(getResources().getDrawable(AppResources.drawable.bg_title));
        listView.setOnScrollListener(this);

        headerView = LayoutInflater.from(this).inflate(AppResources.layout.appraising_one_activity_header,null);
        View footView = LayoutInflater.from(this).inflate(AppResources.layout.appraising_list_footer, null);
        listView.addFooterView(footView);

        emptyView = (LinearLayout) findViewById(AppResources.id.refresh_empty);
        emptyView.setVisibility(View.GONE);
        adapter = new AppraisingAdapter(this,activities);
        listView.setAdapter(adapter);

        showProgress(this,true,AppResources.string.loading);

    }

    private void loadFirstPage(){
        loadPage(1);
    }

    /**
     * Asks for one page of ten activities under request code 48001. The reply comes back through
     * handleResponse or handleError, which both filter on that code.
     */
    private void loadPage(int pageNo){
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageLimit", String.valueOf(10));
        request(AppraisingApi.getInstance(), 48001, params);
        showLoading();
    }

    /**
     * Acts only on code-48001 replies with response code 0 whose data is an AppraisingListResult.
     * An empty or null activity list shows the empty view. A non-empty list whose pageInfo is null
     * changes nothing on screen, though no tag is stored either.
     */
    @Override
    protected void handleResponse(Request request, Response response) {
        hideLoading();
        if(request.getCode() == 48001 && response.getCode() == 0) {

            Object obj = response.getData();

            if(obj != null && obj instanceof AppraisingListResult) {
                AppraisingListResult result = (AppraisingListResult) obj;

                if(result.pageInfo != null){
                    // Kept as the refresh view's tag so onPullUpToRefresh can tell which page was
                    // last loaded.
                    refreshListView.setTag(result.pageInfo);
                }

                if(result.activities !=null && result.activities.size()>0 && result.pageInfo !=null){
                    refreshListView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Single-activity mode applies only when page 1 holds exactly one activity. A
                    // lone activity on a later page is appended to the list instead.
                    if(1 == result.activities.size() && 1 == result.pageInfo.pageNo){

                        selectedActivity = result.activities.get(0);
                        if(selectedActivity != null){
                            refreshEmployeeGrid();
                        }
                    }else {
                        // Page 1 replaces the list and makes refreshActivityList bind a fresh
                        // adapter. Later pages are added to the end and only notify the existing
                        // adapter.
                        if(1 == result.pageInfo.pageNo){
                            activities.clear();
                            appending = false;
                        }else {
                            appending = true;
                        }
                        activities.addAll(result.activities);
                        refreshActivityList();
                    }
                }else if(result.activities ==null || result.activities.size()==0){
                    emptyView.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.GONE);
                }
            }
            // Both pull indicators are stopped after any successful list reply, whichever gesture
            // started it.
            refreshListView.onPullUpRefreshComplete();
            refreshListView.onPullDownRefreshComplete();
        }
    }

    @Override
    protected void handleError(Request request, Response response) {
        super.handleError(request, response);
        hideLoading();

        if(request.getCode() == 48001) {
            refreshListView.onPullUpRefreshComplete();
            refreshListView.onPullDownRefreshComplete();
        }
    }


    /**
     * 更新活动列表
     */
    private void refreshActivityList(){

        // The header belongs only to single-activity mode, so it is removed before the activity
        // list is shown again.
        if(headerAdded){
            listView.removeHeaderView(headerView);
            headerAdded = false;
        }

        if(adapter == null){
            adapter = new AppraisingAdapter(this,activities);
            listView.setAdapter(adapter);
        }else {
            // A fresh adapter is bound when not appending, because the list view may still hold
            // the employee adapter from single-activity mode.
            if(!appending){
                adapter = new AppraisingAdapter(this,activities);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }else {

                adapter.notifyDataSetChanged();
            }
            /**恢复滚动位置*/
            listView.setSelectionFromTop(firstVisibleItem, scrollTop + 1);
        }

    }


    /**
     * 列表仅存在一个活动时使用
     */
    private void refreshEmployeeGrid(){

        // The header is added at most once; headerAdded guards against adding it twice. The
        // activity name is filled only when it is added.
        if(selectedActivity != null){

            if(!headerAdded){
                TextView tvActivityName = (TextView) headerView.findViewById(AppResources.id.activity_name);
                tvActivityName.setText(selectedActivity.name);
                listView.addHeaderView(headerView);
                headerAdded = true;
            }

            // Rows are rebuilt from selectedActivity.employees, and a new adapter is bound in both
            // branches. This also brings in the list returned by EmployeeDetail.
            groupEmployees();
            if(employeeAdapter == null){
                employeeAdapter = new AppraisingEmployeeAdapter(this,selectedActivity.employees,employeeRows);
                listView.setAdapter(employeeAdapter);
            }else {
                employeeAdapter = new AppraisingEmployeeAdapter(this,selectedActivity.employees,employeeRows);
                listView.setAdapter(employeeAdapter);
                employeeAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Cuts selectedActivity.employees, in order, into rows of three with a shorter last row. For
     * example, 7 employees give rows [0,1,2], [3,4,5], [6]: at i = 6, i + 1 = 7 reaches the size,
     * so that row holds one entry. A null or empty list gives no rows. selectedActivity must be
     * non-null.
     */
    private void groupEmployees(){
        employeeRows = new ArrayList<ArrayList<Employee>>();
        if(selectedActivity.employees != null && selectedActivity.employees.size()>0){
            for (int i = 0; i < selectedActivity.employees.size() ; i++){
                ArrayList<Employee> employees = new ArrayList<Employee>();
                if(i%3==0){

                    if((i+1) >=selectedActivity.employees.size()){
                        employees.add(selectedActivity.employees.get(i));
                    }else if((i+2) >= selectedActivity.employees.size()){

                        employees.add(selectedActivity.employees.get(i));
                        employees.add(selectedActivity.employees.get(i+1));
                    }else {
                        employees.add(selectedActivity.employees.get(i));
                        employees.add(selectedActivity.employees.get(i+1));
                        employees.add(selectedActivity.employees.get(i+2));
                    }
                    employeeRows.add(employees);
                }

            }
        }
    }

    /**上下拉刷新监听器*/
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadPage(1);
        }

        // Loads the page after the one stored in the tag while pageNo is below pageCount; for
        // example, page 2 of 3 requests page 3. On the last page it only stops the indicator. With
        // no PageInfo stored yet, both indicators are stopped.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            Object tag = refreshListView.getTag();
            if(tag != null && tag instanceof PageInfo){
                PageInfo pageInfo = (PageInfo) tag;
                if(pageInfo.pageNo <pageInfo.pageCount){
                    int nextPageNo = pageInfo.pageNo+1;
                    loadPage(nextPageNo);
                }else {
                    refreshListView.onPullUpRefreshComplete();
                }
            }else {
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        }
    };

    @Override
    public void onClick(View v) {
             if(v.getId() == AppResources.id.LButton ){
                AppraisingListActivity.this.finish();
            }
    }

    /**
     * Result 200 for request 100 comes from EmployeeDetail's finishWithResult. "one_activity"
     * chooses whether the returned "emps" list replaces the lone activity's employees or those of
     * the activity at "activity_position", which defaults to 0. The 400/500 pair replaces an
     * activity's employees in the same way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if( 100 == requestCode && 200 == resultCode){
            if(data != null) {
                boolean isOneActivity = data.getBooleanExtra("one_activity", false);

                if (isOneActivity) {/**员工列表*/

                    ArrayList<Employee> employees = (ArrayList<Employee>)data.getSerializableExtra("emps");
                    selectedActivity.employees = employees;
                    refreshEmployeeGrid();
                } else {
                    Bundle bundle = data.getExtras();
                    int activityPosition = data.getIntExtra("activity_position", 0);
                    activities.get(activityPosition).employees = (ArrayList<Employee>) bundle.getSerializable("emps");
                    refreshActivityList();
                }
            }

        }

        if( 400 == requestCode && 500 == resultCode){/**活动列表员工*/

            if(data != null) {
                Bundle bundle = data.getExtras();
                int activityPosition = data.getIntExtra("activity_position", 0);
                activities.get(activityPosition).employees = (ArrayList<Employee>) bundle.getSerializable("emps");
                refreshActivityList();
            }

        }
        // The scroll position is restored after any result, using the values recorded before the
        // other screen opened.
        listView.setSelectionFromTop(firstVisibleItem,scrollTop);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is SCROLL_STATE_IDLE; the first child's top is only read once scrolling has
        // stopped.
        if(0==scrollState){
            ViewGroup vg = (ViewGroup) listView.getChildAt(0);
            scrollTop = vg.getTop();  // The scrollTop should be recorded when the state is idle each time
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }
}
