/*
 * Binds each row of a list of one activity's employees. Each row shows the avatar, loaded from
 * ApiConfig.picUrl plus the employee's avatar path with a default portrait as fallback, the name,
 * the job, and the praise count formatted by CountFormatter as 获得…个赞.
 */
package com.welvaza.propertybaseservice.module.appraising.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.CountFormatter;
import com.welvaza.propertybaseservice.module.appraising.model.Employee;

import java.util.List;

/**
 * 单个活动下的员工列表适配器
 */
public class SingleEmployeeAdapter extends BaseListAdapter<Employee> {
    private Context context;

    /**
     * The raw List goes to BaseListAdapter typed to Employee, so its elements are expected to be
     * Employee objects; each row inflates activity_one_item.
     */
    public SingleEmployeeAdapter(Context context, List list) {
        super(context, list, com.welvaza.propertybaseservice.AppResources.layout.activity_one_item);
        this.context = context;
    }

    /**
     * Uses the two-argument convert, so unlike AppraisingAdapter the row position isn't used and
     * no click handling is attached.
     */
    @Override
    public void convert(ViewHolder holder, Employee object) {
        // 头像
        ImageView headerview1 = (ImageView) holder.getView(com.welvaza.propertybaseservice.AppResources.id.mep_headerview_c);
        ImageLoader.load(context, headerview1, ApiConfig.picUrl + object.avatar, com.welvaza.propertybaseservice.AppResources.drawable.headportrait_default_160x160);

        // 姓名
        holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_name, object.name);

        // 职位
        holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_job, object.job);

        // 赞数
        holder.setText(com.welvaza.propertybaseservice.AppResources.id.emp_praise_num, "获得" + CountFormatter.format(String.valueOf(object.praiseNum)) + "个赞");
    }
}
