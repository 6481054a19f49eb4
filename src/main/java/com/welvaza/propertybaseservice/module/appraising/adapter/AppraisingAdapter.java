/*
 * Binds each appraising-activity row of a list: the activity name and up to three employee cards,
 * each with avatar, name, job and a formatted praise count taken from the activity's employees
 * list. convert also stores data on the clickable views as view tags, and the adapter itself is
 * their click listener. onClick reads those tags back to open either the employee list for the
 * activity (request code 400) or the employee detail screen (request code 100). Both launches cast
 * the context to AppraisingListActivity, so the adapter must be built with that activity as its
 * context.
 */
package com.welvaza.propertybaseservice.module.appraising.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.CountFormatter;
import com.welvaza.propertybaseservice.module.appraising.model.AppraisingActivity;
import com.welvaza.propertybaseservice.module.appraising.model.Employee;
import com.welvaza.propertybaseservice.module.appraising.ui.AppraisingListActivity;
import com.welvaza.propertybaseservice.module.appraising.ui.EmployeeDetail;
import com.welvaza.propertybaseservice.module.appraising.ui.EmployeeListActivity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 评优简易列表适配器
 */
public class AppraisingAdapter extends BaseListAdapter<AppraisingActivity> implements View.OnClickListener {

    /**
     * Context handed to the image loader and used to start screens; onClick casts it to
     * AppraisingListActivity.
     */
    private Context context;

    /**
     * The raw List goes to BaseListAdapter, which is typed to AppraisingActivity, so callers are
     * expected to pass AppraisingActivity elements; each row inflates appraising_activity_item.
     */
    public AppraisingAdapter(Context context, List list) {
        super(context, list, com.welvaza.propertybaseservice.AppResources.layout.appraising_activity_item);
        this.context = context;
    }

    /**
     * Called for each row with its activity and index. Rows can be reused, so each employee-count
     * branch sets the visibility of the second and third cards to match the number of employees
     * shown.
     */
    @Override
    public void convert(ViewHolder holder, AppraisingActivity object, int position) {
        holder.setText(com.welvaza.propertybaseservice.AppResources.id.activity_name, object.name);


        // A null or empty employees list hides the whole employee strip. Otherwise the strip is
        // shown and the count picks one of three fillings.
        if (object.employees != null && object.employees.size() > 0) {
            holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee_list).setVisibility(View.VISIBLE);
            // With three or more employees only the first three are shown. For example, a list of
            // 5 fills cards 1 to 3, but the full list of 5 is still attached to the cards for the
            // click.
            if (object.employees.size() >= 3) {
                // For each card, the int praise count is turned into a string and run through
                // CountFormatter, then wrapped as 获得…个赞 ("received … likes").
                Employee emp = object.employees.get(0);
                // A null entry skips that card, so its views keep whatever they showed before,
                // which on a reused row may be another activity's employee.
                if (emp != null) {
                    // 头像
                    ImageView headerview1 = (ImageView) holder.getView(com.welvaza.propertybaseservice.AppResources.id.mep_headerview1_c);
                    // The avatar URL is ApiConfig.picUrl with the employee's avatar path appended,
                    // and the default head portrait is the fallback drawable.
                    ImageLoader.load(context, headerview1, ApiConfig.picUrl + emp.avatar, com.welvaza.propertybaseservice.AppResources.drawable.headportrait_default_160x160);

                    // 姓名
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_name1, emp.name);

                    // 职位
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_job1, emp.job);

                    // 赞数
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_praise_num1, "获得" + CountFormatter.format(String.valueOf(emp.praiseNum)) + "个赞");
                }

                // The second card is bound the same way from the element at index 1, reusing emp.
                emp = object.employees.get(1);
                if (emp != null) {
                    // 头像
                    ImageView headerview2 = (ImageView) holder.getView(com.welvaza.propertybaseservice.AppResources.id.mep_headerview2_c);
                    ImageLoader.load(context, headerview2, ApiConfig.picUrl + emp.avatar, com.welvaza.propertybaseservice.AppResources.drawable.headportrait_default_160x160);

                    // 姓名
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_name2, emp.name);

                    // 职位
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_job2, emp.job);

                    // 赞数
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_praise_num2, "获得" + CountFormatter.format(String.valueOf(emp.praiseNum)) + "个赞");
                }

                // The third card comes from index 2.
                emp = object.employees.get(2);
                if (emp != null) {
                    // 头像
                    ImageView headerview3 = (ImageView) holder.getView(com.welvaza.propertybaseservice.AppResources.id.mep_headerview3_c);
                    ImageLoader.load(context, headerview3, ApiConfig.picUrl + emp.avatar, com.welvaza.propertybaseservice.AppResources.drawable.headportrait_default_160x160);

                    // 姓名
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_name3, emp.name);

                    // 职位
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_job3, emp.job);

                    // 赞数
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_praise_num3, "获得" + CountFormatter.format(String.valueOf(emp.praiseNum)) + "个赞");
                }

                // Cards two and three are made visible, so a reused row that earlier showed fewer
                // employees shows all three again.
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee2).setVisibility(View.VISIBLE);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee2).setVisibility(View.VISIBLE);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee3).setVisibility(View.VISIBLE);


                // Each card carries the whole employees list under first_tag and the row position
                // under second_tag. onClick uses which card was tapped to pick the index into that
                // list.
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee1).setTag(com.welvaza.propertybaseservice.AppResources.id.first_tag, object.employees);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee2).setTag(com.welvaza.propertybaseservice.AppResources.id.first_tag, object.employees);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee3).setTag(com.welvaza.propertybaseservice.AppResources.id.first_tag, object.employees);

                // position is this activity's index in the list.
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee1).setTag(com.welvaza.propertybaseservice.AppResources.id.second_tag, position);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee2).setTag(com.welvaza.propertybaseservice.AppResources.id.second_tag, position);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee3).setTag(com.welvaza.propertybaseservice.AppResources.id.second_tag, position);

                // The adapter is the listener for all cards; onClick tells them apart by view id.
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee1).setOnClickListener(this);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee2).setOnClickListener(this);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee3).setOnClickListener(this);

            } else if (object.employees.size() == 2) {
                // With exactly two employees, only cards one and two are filled.
                Employee emp = object.employees.get(0);
                if (emp != null) {
                    // 头像
                    ImageView headerview1 = (ImageView) holder.getView(com.welvaza.propertybaseservice.AppResources.id.mep_headerview1_c);
                    ImageLoader.load(context, headerview1, ApiConfig.picUrl + emp.avatar, com.welvaza.propertybaseservice.AppResources.drawable.headportrait_default_160x160);

                    // 姓名
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_name1, emp.name);

                    // 职位
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_job1, emp.job);

                    // 赞数
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_praise_num1, "获得" + CountFormatter.format(String.valueOf(emp.praiseNum)) + "个赞");
                }

                emp = object.employees.get(1);
                if (emp != null) {
                    // 头像
                    ImageView headerview2 = (ImageView) holder.getView(com.welvaza.propertybaseservice.AppResources.id.mep_headerview2_c);
                    ImageLoader.load(context, headerview2, ApiConfig.picUrl + emp.avatar, com.welvaza.propertybaseservice.AppResources.drawable.headportrait_default_160x160);

                    // 姓名
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_name2, emp.name);

                    // 职位
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_job2, emp.job);

                    // 赞数
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_praise_num2, "获得" + CountFormatter.format(String.valueOf(emp.praiseNum)) + "个赞");
                }

                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee2).setVisibility(View.VISIBLE);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee2).setVisibility(View.VISIBLE);
                // The third card is INVISIBLE rather than GONE, so it keeps its space and the
                // first two cards stay in their three-card positions.
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee3).setVisibility(View.INVISIBLE);

                // Only the first two cards get tags and the listener in this case.
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee1).setTag(com.welvaza.propertybaseservice.AppResources.id.first_tag, object.employees);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee2).setTag(com.welvaza.propertybaseservice.AppResources.id.first_tag, object.employees);

                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee1).setTag(com.welvaza.propertybaseservice.AppResources.id.second_tag, position);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee2).setTag(com.welvaza.propertybaseservice.AppResources.id.second_tag, position);

                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee1).setOnClickListener(this);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee2).setOnClickListener(this);

            } else if (object.employees.size() == 1) {
                // With a single employee, only the first card is filled.
                Employee emp = object.employees.get(0);
                if (emp != null) {
                    // 头像
                    ImageView headerview1 = (ImageView) holder.getView(com.welvaza.propertybaseservice.AppResources.id.mep_headerview1_c);
                    ImageLoader.load(context, headerview1, ApiConfig.picUrl + emp.avatar, com.welvaza.propertybaseservice.AppResources.drawable.headportrait_default_160x160);

                    // 姓名
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_name1, emp.name);

                    // 职位
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_job1, emp.job);

                    // 赞数
                    holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_praise_num1, "获得" + CountFormatter.format(String.valueOf(emp.praiseNum)) + "个赞");
                }

                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee2).setVisibility(View.VISIBLE);
                // The second and third cards end up INVISIBLE, so the single card keeps its place
                // in the row.
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee2).setVisibility(View.INVISIBLE);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee3).setVisibility(View.INVISIBLE);

                // Only card one gets the list, the position and the listener.
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee1).setTag(com.welvaza.propertybaseservice.AppResources.id.first_tag, object.employees);
                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee1).setTag(com.welvaza.propertybaseservice.AppResources.id.second_tag, position);

                holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee1).setOnClickListener(this);
            }
        } else {
            // GONE collapses the strip so it takes no space in the row.
            holder.getView(com.welvaza.propertybaseservice.AppResources.id.employee_list).setVisibility(View.GONE);
        }

        // The title area uses the two tag keys the other way round from the cards: first_tag holds
        // the row position and second_tag holds the AppraisingActivity itself.
        RelativeLayout appraisingActivityTitle = (RelativeLayout) holder.getView(com.welvaza.propertybaseservice.AppResources.id.appraising_activity_title);
        appraisingActivityTitle.setTag(com.welvaza.propertybaseservice.AppResources.id.first_tag, position);
        appraisingActivityTitle.setTag(com.welvaza.propertybaseservice.AppResources.id.second_tag, object);
        appraisingActivityTitle.setOnClickListener(this);
    }

    /**
     * Handles taps on the title area and on the employee cards, relying entirely on the tags set
     * in convert.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // For a title tap, the second_tag value is checked to be an AppraisingActivity before the
        // employee list screen starts. That screen gets the position and the activity as extras,
        // with request code 400 so the calling activity can tell this result apart.
        if (id == com.welvaza.propertybaseservice.AppResources.id.appraising_activity_title) {
            if (v.getTag(com.welvaza.propertybaseservice.AppResources.id.second_tag) != null) {
                if (v.getTag(com.welvaza.propertybaseservice.AppResources.id.second_tag) instanceof AppraisingActivity) {
                    Intent intent = new Intent(context, EmployeeListActivity.class);
                    intent.putExtra("activity_position", (int) v.getTag(com.welvaza.propertybaseservice.AppResources.id.first_tag));
                    intent.putExtra("activityInfo", (AppraisingActivity) v.getTag(com.welvaza.propertybaseservice.AppResources.id.second_tag));
                    ((AppraisingListActivity) context).startActivityForResult(intent, 400);
                }
            }

            // Returns here so a title tap never falls into the card handling below.
            return;
        }

        // For a card tap, the slot id maps to index 0, 1 or 2 in the employees list, matching the
        // order in which convert filled the cards.
        if (id == com.welvaza.propertybaseservice.AppResources.id.employee1 || id == com.welvaza.propertybaseservice.AppResources.id.employee2 || id == com.welvaza.propertybaseservice.AppResources.id.employee3) {
            int emp_position = 0;
            if (id == com.welvaza.propertybaseservice.AppResources.id.employee1) {
                emp_position = 0;
            } else if (id == com.welvaza.propertybaseservice.AppResources.id.employee2) {
                emp_position = 1;
            } else {
                emp_position = 2;
            }
            // The detail screen receives the row position, the tapped index, the full employee
            // list and markers saying it came from the activity list rather than from a single
            // activity. It starts with request code 100 and a slide-in-from-right,
            // slide-out-to-bottom transition.
            Intent intent = new Intent(context, EmployeeDetail.class);
            // setTag boxed the position into an Integer, and the (int) cast unboxes it.
            intent.putExtra("activity_position", (int) v.getTag(com.welvaza.propertybaseservice.AppResources.id.second_tag));
            intent.putExtra("emp_position", emp_position);
            // The list stored under first_tag has to be Serializable, or this cast throws.
            intent.putExtra("empList", (Serializable) v.getTag(com.welvaza.propertybaseservice.AppResources.id.first_tag));
            intent.putExtra("from", "activity_list");
            intent.putExtra("one_activity", false);
            ((AppraisingListActivity) context).startActivityForResult(intent, 100);
            ((AppraisingListActivity) context).overridePendingTransition(com.welvaza.propertybaseservice.AppResources.anim.slide_in_from_right, com.welvaza.propertybaseservice.AppResources.anim.slide_out_to_bottom);
        }
    }
}
