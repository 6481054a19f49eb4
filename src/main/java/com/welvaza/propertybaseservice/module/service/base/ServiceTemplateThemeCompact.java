/*
 * Gives a denser TemplateStyle than ServiceTemplateTheme: layout type 1, a narrower x168 title
 * column, x30 text, x9 item spacing, a gray2 title and zero divider values. Image hosts, theme,
 * secondary, button and mark colours, paddings, image spacing, gravity and the empty-data text
 * match ServiceTemplateTheme.
 */
package com.welvaza.propertybaseservice.module.service.base;

import android.content.Context;
import android.view.Gravity;

import com.welvaza.propertybaseservice.R;
import com.welvaza.base.config.ApiConfig;
import com.jallatro.template.model.launch.ActivityLauncher;
import com.jallatro.template.style.TemplateStyle;

public class ServiceTemplateThemeCompact extends TemplateStyle {

    public ServiceTemplateThemeCompact(Context context, ActivityLauncher launcher) {
        super(context, launcher);
    }

    @Override
    public int getLayoutType() {
        return 1;
    }

    @Override
    public int getBackgroundColorRes() {
        return R.color.white;
    }

    @Override
    public int getItemBackgroundColorRes() {
        return R.color.white;
    }

    /**
     * The float dimension is truncated to int, as in ServiceTemplateTheme.
     */
    @Override
    public int getTitleWidth() {
        return (int) getDimension(R.dimen.x168);
    }

    @Override
    public int getItemWidth() {
        return -1;
    }

    /**
     * Returns 0 where ServiceTemplateTheme returns a fixed x88 row height.
     */
    @Override
    public int getItemHeight() {
        return 0;
    }

    @Override
    public float getTitleTextSize() {
        return getDimension(R.dimen.x30);
    }

    @Override
    public int getTitleTextColor() {
        return getColor(R.color.gray2);
    }

    @Override
    public float getContentTextSize() {
        return getDimension(R.dimen.x30);
    }

    @Override
    public int getContentTextColor() {
        return getColor(R.color.gray1);
    }

    /**
     * Hints use grayC, where ServiceTemplateTheme uses gray4.
     */
    @Override
    public int getHintTextColor() {
        return getColor(R.color.grayC);
    }

    @Override
    public int getMarkColor() {
        return getColor(R.color.color_s2);
    }

    /**
     * Both divider colours and heights are 0 here, against more_light_gray at x20 and
     * divider_color_l at x1 in ServiceTemplateTheme.
     */
    @Override
    public int getGroupDividerColorRes() {
        return 0;
    }

    @Override
    public float getGroupDividerHeight() {
        return 0;
    }

    @Override
    public int getDividerColorRes() {
        return 0;
    }

    @Override
    public float getDividerHeight() {
        return 0;
    }

    @Override
    public float getHorizontalPadding() {
        return getDimension(R.dimen.x30);
    }

    @Override
    public float getVerticalPadding() {
        return getDimension(R.dimen.x20);
    }

    /**
     * Items sit x9 apart, where ServiceTemplateTheme uses x22.
     */
    @Override
    public float getItemSpacing() {
        return getDimension(R.dimen.x9);
    }

    @Override
    public int getThemeColor() {
        return getColor(R.color.color_theme);
    }

    @Override
    public int getSecondaryColor() {
        return getColor(R.color.color_s3);
    }

    @Override
    public int getButtonColor() {
        return getColor(R.color.color_theme);
    }

    @Override
    public int getImageSpacing() {
        return (int) getDimension(R.dimen.x20);
    }

    @Override
    public String getImageHost() {
        return ApiConfig.picUrl;
    }

    /**
     * Same thumbnail rule as ServiceTemplateTheme: ApiConfig.picUrl is read on each call and
     * "/small" is appended.
     */
    @Override
    public String getThumbnailHost() {
        return ApiConfig.picUrl + "/small";
    }

    @Override
    public String getEmptyDataTip() {
        return "初始化数据为空";
    }

    @Override
    public int getContentGravity() {
        return Gravity.LEFT | Gravity.TOP;
    }

}
