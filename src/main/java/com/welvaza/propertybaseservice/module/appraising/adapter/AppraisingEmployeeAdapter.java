/*
 * Shows the employees of a single appraising activity as a list whose rows each hold up to three
 * employee cells, and opens EmployeeDetail when a cell is tapped. The base adapter binds the
 * grouped rows, while the flat employee list is kept beside them. Each cell's tag maps it back to
 * an index in that flat list. A click sends the flat list and that index to EmployeeDetail, which
 * reports changes back to AppraisingListActivity through its activity result.
 */
package com.welvaza.propertybaseservice.module.appraising.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.CountFormatter;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.appraising.model.Employee;
import com.welvaza.propertybaseservice.module.appraising.ui.AppraisingListActivity;
import com.welvaza.propertybaseservice.module.appraising.ui.EmployeeDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppraisingEmployeeAdapter extends BaseListAdapter<ArrayList<Employee>> implements View.OnClickListener {

    /**
     * The flat, ungrouped employee list. Each cell's tag indexes into it, and the whole list is
     * sent to EmployeeDetail so the detail pager can page through every employee.
     */
    private List<Employee> employees;

    /**
     * employeeRows must be the same employees cut in order into consecutive groups of up to three,
     * as AppraisingListActivity.groupEmployees builds them, or the tags set in bindItem point at
     * the wrong people. The context must be an AppraisingListActivity because onClick casts it to
     * start the detail screen.
     */
    public AppraisingEmployeeAdapter(Context context ,List<Employee> employees,List<ArrayList<Employee>> employeeRows ){
        super(context, employeeRows, AppResources.layout.appraising_one_activity_item_1);
        this.employees = employees;
    }

    /**
     * Fills one row; the parameter employees is the row, which shadows the field. The branch is
     * chosen by row size, so a row of zero or more than three entries binds nothing. A null entry
     * leaves its cell showing whatever it was last bound to.
     */
    @Override
    public void bindItem(ViewHolder holder, ArrayList<Employee> employees, int position) {
        if(3 == employees.size()){
            Employee e1 = employees.get(0);
            if(null !=e1){
                // The avatar URL is ApiConfig.picUrl joined with the employee's avatar path, with
                // the default portrait as placeholder. The praise count is passed through
                // CountFormatter and then wrapped in the fixed text around it.
                ImageLoader.display(context, (ImageView) holder.getView(AppResources.id.mep_headerview1_c),ApiConfig.picUrl+e1.avatar, AppResources.drawable.headportrait_default_160x160);
                holder.setText(AppResources.id.emp_name1,e1.name);
                holder.setText(AppResources.id.emp_job1,e1.job);
                holder.setText(AppResources.id.emp_praise_num1,"获得"+CountFormatter.format(String.valueOf(e1.praiseNum))+"个赞");
            }
            Employee e2 = employees.get(1);
            if(null !=e2){
                ImageLoader.display(context, (ImageView) holder.getView(AppResources.id.mep_headerview2_c),ApiConfig.picUrl+e2.avatar, AppResources.drawable.headportrait_default_160x160);
                holder.setText(AppResources.id.emp_name2,e2.name);
                holder.setText(AppResources.id.emp_job2,e2.job);
                holder.setText(AppResources.id.emp_praise_num2,"获得"+CountFormatter.format(String.valueOf(e2.praiseNum))+"个赞");
            }
            Employee e3 = employees.get(2);
            if(null !=e3){
                ImageLoader.display(context, (ImageView) holder.getView(AppResources.id.mep_headerview3_c),ApiConfig.picUrl+e3.avatar, AppResources.drawable.headportrait_default_160x160);
                holder.setText(AppResources.id.emp_name3,e3.name);
                holder.setText(AppResources.id.emp_job3,e3.job);
                holder.setText(AppResources.id.emp_praise_num3,"获得"+CountFormatter.format(String.valueOf(e3.praiseNum))+"个赞");
            }
            holder.getView(AppResources.id.employee2).setVisibility(View.VISIBLE);
            holder.getView(AppResources.id.employee3).setVisibility(View.VISIBLE);
            // A cell's tag is its index in the flat list: row position times three plus its
            // column. For example, row 2, middle cell gives 2 * 3 + 1 = 7, the eighth employee.
            // onClick reads this tag back.
            holder.getView(AppResources.id.employee1).setTag(position * 3);
            holder.getView(AppResources.id.employee2).setTag(position * 3 + 1);
            holder.getView(AppResources.id.employee3).setTag(position * 3 + 2);
            holder.getView(AppResources.id.employee1).setOnClickListener(this);
            holder.getView(AppResources.id.employee2).setOnClickListener(this);
            holder.getView(AppResources.id.employee3).setOnClickListener(this);
        }else if( 2 == employees.size()){
            Employee e1 = employees.get(0);
            if(null !=e1){
                ImageLoader.display(context, (ImageView) holder.getView(AppResources.id.mep_headerview1_c),ApiConfig.picUrl+e1.avatar, AppResources.drawable.headportrait_default_160x160);
                holder.setText(AppResources.id.emp_name1,e1.name);
                holder.setText(AppResources.id.emp_job1,e1.job);
                holder.setText(AppResources.id.emp_praise_num1,"获得"+CountFormatter.format(String.valueOf(e1.praiseNum))+"个赞");
            }
            Employee e2 = employees.get(1);
            if(null !=e2){
                ImageLoader.display(context, (ImageView) holder.getView(AppResources.id.mep_headerview2_c),ApiConfig.picUrl+e2.avatar, AppResources.drawable.headportrait_default_160x160);
                holder.setText(AppResources.id.emp_name2,e2.name);
                holder.setText(AppResources.id.emp_job2,e2.job);
                holder.setText(AppResources.id.emp_praise_num2,"获得"+CountFormatter.format(String.valueOf(e2.praiseNum))+"个赞");
            }
            // Unused cells in a short row are made INVISIBLE rather than GONE, so the filled cells
            // keep their place in the row.
            holder.getView(AppResources.id.employee3).setVisibility(View.INVISIBLE);

            holder.getView(AppResources.id.employee1).setTag(position * 3);
            holder.getView(AppResources.id.employee2).setTag(position * 3 + 1);
            holder.getView(AppResources.id.employee1).setOnClickListener(this);
            holder.getView(AppResources.id.employee2).setOnClickListener(this);
        }else if( 1 == employees.size()) {
            Employee e1 = employees.get(0);
            if(null !=e1){
                ImageLoader.display(context, (ImageView) holder.getView(AppResources.id.mep_headerview1_c),ApiConfig.picUrl+e1.avatar, AppResources.drawable.headportrait_default_160x160);
                holder.setText(AppResources.id.emp_name1,e1.name);
                holder.setText(AppResources.id.emp_job1,e1.job);
                holder.setText(AppResources.id.emp_praise_num1,"获得"+CountFormatter.format(String.valueOf(e1.praiseNum))+"个赞");
            }
            holder.getView(AppResources.id.employee2).setVisibility(View.INVISIBLE);
            holder.getView(AppResources.id.employee3).setVisibility(View.INVISIBLE);

            holder.getView(AppResources.id.employee1).setTag(position * 3 );
            holder.getView(AppResources.id.employee1).setOnClickListener(this);
        }
    }


    /**
     * Only the three cell views open the detail screen. Request code 100 is the one
     * AppraisingListActivity.onActivityResult matches with result 200. "one_activity" set to true
     * sends the returned list to the single-activity grid instead of the activity list.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if(vid == AppResources.id.employee1
                || vid == AppResources.id.employee2
                || vid == AppResources.id.employee3) {
            Intent intent = new Intent(context, EmployeeDetail.class);
            intent.putExtra("from", "activity_list");
            intent.putExtra("emp_position", ((Integer) v.getTag()).intValue());
            intent.putExtra("empList", (Serializable) employees);
            intent.putExtra("one_activity",true);
            ((AppraisingListActivity)context).startActivityForResult(intent,100);
            ((AppraisingListActivity)context).overridePendingTransition(AppResources.anim.slide_in_from_right, AppResources.anim.slide_out_to_bottom);
        }
    }
}
