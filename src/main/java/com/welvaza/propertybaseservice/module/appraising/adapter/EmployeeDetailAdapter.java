/*
 * Fills one page per employee in a paged detail view. Each page shows the avatar, name, job, an
 * award name with an underline sized to it, the award description, a praise button, and up to
 * three name/value pairs from extInfo. The praise button carries its Employee as a tag; onClick
 * forwards it to the OnPrizeClickListener set through setPrizeListener, and does nothing if none
 * is set. getItemPosition reports every page as changed whenever data exists, so a refresh
 * rebuilds the pages and picks up new praise states.
 */
package com.welvaza.propertybaseservice.module.appraising.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.adapter.CommonPageAdapter;
import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.helper.CountFormatter;
import com.welvaza.propertybaseservice.module.appraising.model.Employee;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description: 员工详情列表适配器
 */
public class EmployeeDetailAdapter extends CommonPageAdapter<Employee> implements View.OnClickListener {
    /**
     * Receiver for praise taps; it stays null until setPrizeListener is called.
     */
    private OnPrizeClickListener prizeListener;
    /**
     * Used by the image loader and for reading the dimension resources in alignPrizeUnderline.
     */
    private Context context;

    /**
     * 初始化适配器
     */
    public EmployeeDetailAdapter(Context context, List<Employee> list) {
        super(context, list, com.welvaza.propertybaseservice.AppResources.layout.employee_detail_item);
        this.context = context;
    }

    /**
     * Binds one page view to one Employee; the page index is kept as the view's own tag.
     */
    @Override
    public void convert(View convertView, Employee data, int position) {
        convertView.setTag(position);

        ImageView headerView = (ImageView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.emp_headerview_c);
        ImageLoader.load(context, headerView, ApiConfig.picUrl + data.avatar, com.welvaza.propertybaseservice.AppResources.drawable.headportrait_default_160x160);

        ((TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.emp_name)).setText(data.name);
        ((TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.emp_job)).setText(data.job);

        ((TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.emp_prize_name)).setText(data.prizeName);
        ((TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.emp_prize_name)).bringToFront();

        // The underline is sized after the award name's text is set, because its width comes from
        // measuring that text. The earlier bringToFront keeps the name drawn above the line.
        alignPrizeUnderline(convertView);

        ((TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.emp_prize_desc)).setText(data.prizeDesc);

        TextView prizeButton = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.prize_btn);

        // The formatted count is used both for the label and for the zero test below.
        String praiseNum = CountFormatter.format(String.valueOf(data.praiseNum));
        // praiseStatus 0 shows the already-praised label 已赞 with the count. Status 1 shows 赞,
        // adding the count only when the formatted count isn't "0". Any other status leaves the
        // button text as a previous bind left it.
        if (data.praiseStatus == 0) {
            prizeButton.setText("已赞(" + praiseNum + ")");
        } else if (1 == data.praiseStatus) {
            if ("0".equals(praiseNum)) {
                prizeButton.setText("赞");
            } else {
                prizeButton.setText("赞(" + praiseNum + ")");
            }
        }
        // The Employee is attached so onClick can pass the tapped page's employee to the listener
        // without needing its position.
        prizeButton.setTag(data);
        prizeButton.setOnClickListener(this);

        // ext info
        if (data.extInfo != null && data.extInfo.size() > 0) {
            // extInfo is read through flat keys name0/val0, name1/val1 and name2/val2, and its
            // size picks the row: 2 entries show one pair, 4 show two and 6 show three. All three
            // rows are hidden first, so any other size shows none. A null or empty map leaves the
            // rows untouched.
            LinkedHashMap<String, String> ja = data.extInfo;
            LinearLayout three = (LinearLayout) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext_three);
            LinearLayout two = (LinearLayout) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext_two);
            LinearLayout one = (LinearLayout) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext_one);
            three.setVisibility(View.GONE);
            two.setVisibility(View.GONE);
            one.setVisibility(View.GONE);
            if (2 == data.extInfo.size()) {// one
                TextView tv_val = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext1_val1);
                TextView tv_name = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext1_name1);
                one.setVisibility(View.VISIBLE);
                tv_val.setText(ja.get("val0"));
                tv_name.setText(ja.get("name0"));
            } else if (4 == data.extInfo.size()) {// two
                TextView tv_val1 = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext2_val1);
                TextView tv_name1 = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext2_name1);
                View line1 = convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext2_line1);
                TextView tv_val2 = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext2_val2);
                TextView tv_name2 = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext2_name2);
                two.setVisibility(View.VISIBLE);
                tv_val1.setText(ja.get("val0"));
                tv_name1.setText(ja.get("name0"));
                // The divider between the two pairs exists only in the two-pair row.
                line1.setVisibility(View.VISIBLE);
                tv_val2.setText(ja.get("val1"));
                tv_name2.setText(ja.get("name1"));
            } else if (6 == data.extInfo.size()) {// three
                TextView tv_val1 = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext_val1);
                TextView tv_name1 = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext_name1);
                TextView tv_val2 = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext_val2);
                TextView tv_name2 = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext_name2);
                TextView tv_val3 = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext_val3);
                TextView tv_name3 = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.ext_name3);
                three.setVisibility(View.VISIBLE);
                tv_val1.setText(ja.get("val0"));
                tv_name1.setText(ja.get("name0"));
                tv_val2.setText(ja.get("val1"));
                tv_name2.setText(ja.get("name1"));
                tv_val3.setText(ja.get("val2"));
                tv_name3.setText(ja.get("name2"));
            }

        }

    }

    /**
     * Whenever the adapter holds pages, every page object is reported as POSITION_NONE, so a
     * ViewPager drops and re-creates the pages on notifyDataSetChanged. With no data it defers to
     * the superclass.
     */
    @Override
    public int getItemPosition(Object object) {
        if (getCount() > 0) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * 按奖项名称的宽度设置底部横线，并与奖项名称底部对齐
     */
    private void alignPrizeUnderline(View convertView) {
        TextView prizeName = (TextView) convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.emp_prize_name);
        prizeName.measure(0, 0);
        int marginDistance = prizeName.getMeasuredWidth();
        int lineHeight = context.getResources().getDimensionPixelOffset(com.welvaza.propertybaseservice.AppResources.dimen.x14);
        View prizeLineBottom = convertView.findViewById(com.welvaza.propertybaseservice.AppResources.id.emp_prize_name_bot);
        // The line is as wide as the name and x14 tall, aligned to the name's bottom. These new
        // params replace any the layout file set.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(marginDistance, lineHeight);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, com.welvaza.propertybaseservice.AppResources.id.emp_prize_name);
        params.setMargins(0, 0, 0, context.getResources().getDimensionPixelOffset(com.welvaza.propertybaseservice.AppResources.dimen.x4)); //底部上移 x4
        prizeLineBottom.setLayoutParams(params);
        prizeLineBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the praise button is handled; taps are ignored when no listener is set or the tag
        // isn't an Employee.
        if (v.getId() == com.welvaza.propertybaseservice.AppResources.id.prize_btn) {
            if (prizeListener != null) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof Employee) {
                    Employee emp = (Employee) tag;
                    prizeListener.onPrizeClick(emp);
                }
            }
        }
    }

    public void setPrizeListener(OnPrizeClickListener prizeListener) {
        this.prizeListener = prizeListener;
    }

    /**
     * Callback for praise-button taps, receiving the Employee bound to that page.
     */
    public interface OnPrizeClickListener {
        public void onPrizeClick(Employee emp);
    }
}
