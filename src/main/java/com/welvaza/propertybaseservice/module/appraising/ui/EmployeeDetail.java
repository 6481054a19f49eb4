/*
 * Shows a list of employees as swipeable pages and lets the user praise one. Intent extras supply
 * the list, the starting page and where to report back. A praise click sends request 48003; on
 * success the employee's count and status are changed locally and the pager is rebuilt on the same
 * page. Closing or pressing back returns the possibly changed list with result 200 to the screen
 * named by "from", along with the activity position it was opened with.
 */
package com.welvaza.propertybaseservice.module.appraising.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.appraising.adapter.EmployeeDetailAdapter;
import com.welvaza.propertybaseservice.module.appraising.api.AppraisingApi;
import com.welvaza.propertybaseservice.module.appraising.model.Employee;
import com.welvaza.propertybaseservice.module.appraising.manager.EmployeeTransFormer1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EmployeeDetail extends BaseActivity implements ViewPager.OnPageChangeListener ,View.OnClickListener,EmployeeDetailAdapter.OnPrizeClickListener{

    private ViewPager pager;//ViewPager

    private EmployeeDetailAdapter adapter;//适配器

    private ArrayList<Employee> employees;

    private Employee currentEmployee;

    private int currentPage;

    private String fromPage;

    private int activityPosition;

    private RelativeLayout background;

    private boolean oneActivity = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.employee_detail_activity);
        initViews();
        readIntent();
    }

    private void initViews(){
       ImageView close = (ImageView) findViewById(AppResources.id.close);
       close.setOnClickListener(this);

       pager = (ViewPager) findViewById(AppResources.id.emp_detail_vp);

       // Three pages are kept alive on each side, and EmployeeTransFormer1 scales and fades them
       // by their distance from the current page.
       pager.setOffscreenPageLimit(3);
       pager.setPageTransformer(true, new EmployeeTransFormer1(pager));
       pager.addOnPageChangeListener(this);

       background = (RelativeLayout) findViewById(AppResources.id.emp_detail_bg);

    }


    /**
     * The local currentPage shadows the field; the field is only set by onPageSelected. When
     * "empList" is missing, employees stays null and the adapter is built with null.
     */
    private void readIntent(){
        Intent intent = getIntent();
        int currentPage = 0 ;
        if(intent != null) {
            fromPage = intent.getStringExtra("from");

            oneActivity = intent.getBooleanExtra("one_activity",false);
            activityPosition = intent.getIntExtra("activity_position",0);

            currentPage = intent.getIntExtra("emp_position", 0);
            if(intent.getSerializableExtra("empList")!=null) {
                employees = (ArrayList<Employee> )intent.getSerializableExtra("empList");
            }
        }
        refreshAdapter();

        pager.setCurrentItem(currentPage);
    }

    /**
     * Each call binds a new adapter. Replacing a ViewPager's adapter returns it to the first page,
     * so the page recorded by onPageSelected is selected again afterward.
     */
    private void refreshAdapter(){
        if(adapter == null){

            adapter = new EmployeeDetailAdapter(this, employees);
            pager.setAdapter(adapter);
            adapter.setPrizeListener(this);
        }else {
            adapter =new EmployeeDetailAdapter(this, employees);
            pager.setAdapter(adapter);
            pager.setCurrentItem(getCurrentPage());
            adapter.setPrizeListener(this);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == AppResources.id.close){
            finishWithResult();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * "activity_list" reports to AppraisingListActivity, including the one_activity flag that
     * chooses its grid or list branch. "employee_list" reports without that flag. Any other "from"
     * value finishes without setting a result.
     */
    private void finishWithResult(){
        if ("activity_list".equals(fromPage)) {
            Intent intent = new Intent(this, AppraisingListActivity.class);
            intent.putExtra("emps", employees);
            intent.putExtra("activity_position",activityPosition);
            intent.putExtra("one_activity", oneActivity);
            setResult(200, intent);
        } else if ("employee_list".equals(fromPage)) {
            Intent intent = new Intent(this, EmployeeListActivity.class);
            intent.putExtra("emps", employees);
            intent.putExtra("activity_position",activityPosition);
            setResult(200, intent);
        }
        finish();
    }

    /**
     * The employee is remembered so handleResponse can update it when the reply arrives. Only
     * excellentEmpeeId is sent with request 48003.
     */
    @Override
    public void onPrizeClick(Employee employee) {
        currentEmployee =  employee;
        Map<String, String> params = new HashMap<String, String>();
        params.put("excellentEmpeeId", String.valueOf(employee.excellentEmpeeId));
        request(AppraisingApi.getInstance(), 48003, params);

    }

    @Override
    protected void handleResponse(Request request, Response response) {

        // Only 48003 replies are handled. Success changes the object passed to onPrizeClick in
        // place and redraws the pager; any other response code only shows the failure toast.
        if(request.getCode() == 48003){
            if(response.getCode()==0 ){
                if(currentEmployee != null){

                    // This is a local update only. The count rises by one and praiseStatus 0 marks
                    // the employee as praised in the list sent back on finish.
                    currentEmployee.praiseNum++;
                    currentEmployee.praiseStatus =0;
                    refreshAdapter();
                    showToast(AppResources.string.prize_suc);
                }
            }else {
                showToast(AppResources.string.prize_fai);
            }

        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public void onPageSelected(int position) {
        currentPage = position;

    }

    public void onPageScrollStateChanged(int state) {

    }

    public int getCurrentPage(){
        return currentPage;
    }

}
