/*
 * Shows the employees of one appraising activity in a grid, opens a detail screen for the tapped
 * employee, and hands the list back to the caller. The list is the shared state. It is replaced
 * from the launching intent's AppraisingActivity, replaced again when the detail screen returns
 * result 200 for request 100, and sent back under "emps" with result code 500. Returning happens
 * from both the left button and the back key, and the activity position is returned along with the
 * list.
 */
package com.welvaza.propertybaseservice.module.appraising.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.appraising.adapter.SingleEmployeeAdapter;
import com.welvaza.propertybaseservice.module.appraising.model.AppraisingActivity;
import com.welvaza.propertybaseservice.module.appraising.model.Employee;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评价考评活动里面的人员列表
 */
public class EmployeeListActivity extends BaseActivity implements View.OnClickListener {

    private GridView employeeGrid;
    private Button backButton;
    private SingleEmployeeAdapter adapter;
    /**
     * Starts as an empty list, so if the intent carries no activity info, leaving the screen
     * returns an empty list and the grid never gets an adapter.
     */
    private List<Employee> employees = new ArrayList<Employee>();
    /**
     * Read from "activity_position" with a default of 0 and echoed back unchanged in the result
     * intent.
     */
    private int activityPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.employee_list_activity);
        // Must run before handleIntent, which writes to backButton and the grid; reversing the
        // order would dereference null fields.
        initViews();
        
        handleIntent();
        
    }

    private void initViews() {
        
        backButton = (Button) findViewById(AppResources.id.LButton);
        backButton.setOnClickListener(this);
        
        employeeGrid = (GridView)findViewById(AppResources.id.employee_grid);
        employeeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                    // Passes the whole list plus the tapped index under request code 100.
                    // onActivityResult only takes a result for this code when the result code is
                    // 200.
                    Intent intent = new Intent(EmployeeListActivity.this, EmployeeDetail.class);
                    intent.putExtra("from", "employee_list");
                    intent.putExtra("emp_position", position);
                    // The cast only succeeds if the list object is Serializable, as the initial
                    // ArrayList is.
                    intent.putExtra("empList", (Serializable)employees);
                    startActivityForResult(intent,100);
                    overridePendingTransition(AppResources.anim.slide_in_from_right, AppResources.anim.slide_out_to_bottom);
            }
        });
        
    }
    
    private void handleIntent() {
        final Intent intent = getIntent();
        // Without an AppraisingActivity under "activityInfo" nothing is loaded, and the button
        // keeps its layout text.
        if (null != intent && intent.getSerializableExtra("activityInfo") != null && intent.getSerializableExtra("activityInfo") instanceof AppraisingActivity) {
            AppraisingActivity info =(AppraisingActivity) intent.getSerializableExtra("activityInfo");
            backButton.setText(info.name);
            
            employees = info.employees;
            activityPosition = intent.getIntExtra("activity_position", 0);
            
            refreshAdapter();

        }
    }

    public void onClick(View view) {
        int id = view.getId();
        
        if (id == AppResources.id.LButton) {
            returnResult();
        }
        
    }
    
    @Override
    public void onBackPressed() {
        // Does not call super, so the back key also goes through returnResult and the list is
        // always returned instead of a plain cancel.
        returnResult();
    }
    
    private void returnResult() {
        
        Intent intent = new Intent(EmployeeListActivity.this, AppraisingListActivity.class);
        intent.putExtra("emps", (Serializable)employees);
        intent.putExtra("activity_position", activityPosition);
        // The caller receives 500 as the result code, not RESULT_OK.
        setResult(500, intent);
        finish();
    }
    
    private void refreshAdapter() {
        // A new adapter is built in both branches so that it wraps the current employees
        // reference, which handleIntent and onActivityResult replace rather than mutate.
        if (null == adapter) {
            adapter = new SingleEmployeeAdapter(this, employees);
            employeeGrid.setAdapter(adapter);
        } else {
            adapter = new SingleEmployeeAdapter(this, employees);
            employeeGrid.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100 == requestCode && 200 == resultCode) {
            if (data != null) {
                // Replaces the list with the one the detail screen returned under "emps"; when
                // data is non-null, getExtras is assumed to be non-null.
                employees = (ArrayList<Employee>)data.getExtras().getSerializable("emps");
                refreshAdapter();
            }
        }
        
    }
    
    
    
}
