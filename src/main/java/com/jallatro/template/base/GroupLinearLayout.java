/*
 * Builds a vertical form from a list of TemplateData entries and later reads the entered values
 * back out of it. Each entry gets a widget class chosen by its label string and, for labels not
 * matched first, by whether it is editable. setup stores the style and callback, clears the old
 * children and calls addItemViews. addItemViews walks the list in order and adds a group divider
 * whenever an entry's order value changes. In layout type 2 it also adds a thin split between
 * items of the same group. A one-shot global layout listener tells a CheckCallback when the views
 * have been laid out, and the two getUserInputDatas methods scan the children in display order,
 * turning each submittable BaseTemplateView into an AttrPair.
 */
package com.jallatro.template.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.raltero.view.util.MessageUtils;
import com.jallatro.template.callback.BaseCallback;
import com.jallatro.template.callback.CheckCallback;
import com.jallatro.template.style.TemplateStyle;
import com.jallatro.template.field.AccessWidget;
import com.jallatro.template.field.PhotoWidget;
import com.jallatro.template.field.ProblemClassWidget;
import com.jallatro.template.field.ProtocolWidget;
import com.jallatro.template.field.QuickReplyWidget;
import com.jallatro.template.field.RadioCheckboxWidget;
import com.jallatro.template.field.RadioHouseWidget;
import com.jallatro.template.field.RadioWidget;
import com.jallatro.template.field.RecordWidget;
import com.jallatro.template.field.ResourceRadioField;
import com.jallatro.template.field.ReviewScoreField;
import com.jallatro.template.field.ScanField;
import com.jallatro.template.field.ScoreField;
import com.jallatro.template.field.SignatureField;
import com.jallatro.template.field.DisplayField;
import com.jallatro.template.field.SwitchBusiTypeItem;
import com.jallatro.template.field.TextInputItem;
import com.jallatro.template.field.PhoneCallItem;
import com.jallatro.template.field.SingleLineInputItem;
import com.jallatro.template.field.PhotoPickLimitItem;
import com.jallatro.template.field.RemarkItem;
import com.jallatro.template.field.PhotoPickItem;
import com.jallatro.template.field.TypeSelectItem;
import com.jallatro.template.field.RedTextItem;
import com.jallatro.template.field.OptionSelectItem;
import com.jallatro.template.field.ListSelectItem;
import com.jallatro.template.field.DateTimeMinuteItem;
import com.jallatro.template.field.DateTimeSecondItem;
import com.jallatro.template.field.DateOnlyItem;
import com.jallatro.template.field.DeviceControlWidget;
import com.jallatro.template.field.EquipmentWidget;
import com.jallatro.template.field.EvaluateReplyWidget;
import com.jallatro.template.field.EvaluateWidget;
import com.jallatro.template.field.FeeWidget;
import com.jallatro.template.field.FileWidget;
import com.jallatro.template.field.FittingWidget;
import com.jallatro.template.field.HandlerCheckboxWidget;
import com.jallatro.template.field.HandlerRadioWidget;
import com.jallatro.template.field.HomeServicesWidget;
import com.jallatro.template.field.LabelWidget;
import com.jallatro.template.field.LeaveApplicationWidget;
import com.jallatro.template.field.PaidServiceWidget;
import com.jallatro.template.field.CheckListView;
import com.jallatro.template.field.PatrolLinkView;
import com.jallatro.template.model.AttrPair;
import com.jallatro.template.model.TemplateData;

import java.util.ArrayList;
import java.util.List;

public class GroupLinearLayout extends LinearLayout {

    /**
     * Style supplied by setup; layout type 1 drops the device_control and patrolInstId views,
     * layout type 2 adds splits inside a group, and a null value leaves the form empty.
     */
    private TemplateStyle config;

    /**
     * Last device_control or patrolInstId entry seen while building, handed to CheckCallback;
     * setup never resets it, so it keeps its value across calls.
     */
    private TemplateData pendingItem;

    /**
     * Stored for notifyCheck, which reacts only when it is a CheckCallback; any other BaseCallback
     * is kept but never called.
     */
    private BaseCallback callback;

    public boolean layoutReady = false;

    public GroupLinearLayout(Context context) {
        super(context);
    }

    public GroupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before either getter, because the children it adds are what they read; calling it
     * again discards all earlier children and replaces config and callback.
     */
    public void setup(Context context, ArrayList<TemplateData> dataList, TemplateStyle config, BaseCallback callback) {
        removeAllViews();
        this.config = config;
        this.callback = callback;
        setOrientation(LinearLayout.VERTICAL);
        if (config != null){
            setBackgroundResource(config.getBackgroundColorRes());
        }

        addItemViews(context, dataList);
    }

    private void addItemViews(Context context, ArrayList<TemplateData> dataList) {

        // A null or empty list reports false at once and registers no layout listener, so for this
        // call the callback never sees true.
        if (dataList==null || dataList.size()<=0){
            notifyCheck(false);
            return;
        }

        // Registered before the config check, so even with a null config the callback later
        // receives true for a layout that has no children.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        if (config == null){
            return;
        }

        // Sentinel meaning no group yet, so the first shown item opens a group without a divider
        // above it.
        int groupOrder = -9999;
        for (TemplateData dat : dataList) {
            BaseTemplateView tmp = null;

            // Hidden entries create no view and do not touch groupOrder, so they never cause a
            // divider.
            if (dat.hidden){
                continue;
            }

            // Stays true unless this item turns out to open a new group below.
            boolean sameGroup = true;

            // Display types are matched before the editable check, so they render the same
            // whatever editable says. A null label (widget type) throws here.
            if (dat.label.equals("label")) {
                //通用文本标签
                tmp = new LabelWidget(context, config, dat);
            } else if (dat.label.equals("statustext")) {
                //状态文本
                tmp = new DisplayField(context, config, dat);
            } else if (dat.label.equals("evaluate")) {
                //评价服务
                tmp = new EvaluateWidget(context, config, dat);

            } else if(dat.label.equals("protocol")){
                //协议内容

                tmp = new ProtocolWidget(context, config, dat);

            } else if (dat.label.equals("evaluate_reply")) {
                //回复评价

                tmp = new EvaluateReplyWidget(context, config, dat);

            } else if (dat.label.equals("equipment")) {
                //设施信息

                tmp = new EquipmentWidget(context, config, dat);

            } else if (dat.label.equals("record")) {
                //录音
                tmp = new RecordWidget(context, config, dat);

            }else if (dat.label.equals("homeservices")) {
                //家庭服务
                tmp = new HomeServicesWidget(context, config, dat);

            } else if (dat.label.equals("device_control")) {
                //设备控制

                pendingItem = dat;

                // The entry is remembered for the callback even when layout type 1 skips its view;
                // continue also bypasses the grouping step, so a skipped entry never opens a group
                // or adds a divider. If several such entries appear, the last one is kept.
                if (1 == config.getLayoutType()) {
                    continue;
                }

                tmp = new DeviceControlWidget(context, config, dat);
            } else if (dat.label.equals("patrolInstId")) {
                //巡查任务信息
                pendingItem = dat;

                // Same rule as device_control: remembered first, then dropped from the layout in
                // type 1.
                if (1 == config.getLayoutType()) {
                    continue;
                }
                tmp = new PatrolLinkView(context, config, dat);
            } else if (dat.label.equals("resource_radio")) {
                //房源
                tmp = new ResourceRadioField(context, config, dat);

            } else if (dat.label.equals("file")) {
                //上传文件
                tmp = new FileWidget(context, config, dat);

            } else if (dat.label.equals("fitting")) {
                //配件
                tmp = new FittingWidget(context, config, dat);

            } else if (dat.label.equals("phone")) {
                //电话
                tmp = new PhoneCallItem(context, config, dat);

            } else if (dat.label.equals("access")) {
                //门禁

                tmp = new AccessWidget(context, config, dat);

            } else if (dat.label.equals("color_label")) {
                //彩色文本标签
                tmp = new RedTextItem(context, config, dat);

            } else if (dat.label.equals("patrolInstList")){
                tmp = new CheckListView(context, config, dat);
            } else if (dat.editable) {  //输入框
                // An editable entry whose label matches none of these branches leaves tmp null, so
                // no view is added and groupOrder does not move.
                if (dat.label.equals("text")) {
                    //普通单行文本输入框
                    tmp = new SingleLineInputItem(context, config, dat);

                } else if (dat.label.equals("textarea")) {
                    //多行文本输入框
                    tmp = new TextInputItem(context, config, dat);

                } else if (dat.label.equals("date")) {
                    //日期选择器
                    tmp = new DateOnlyItem(context, config, dat);

                } else if (dat.label.equals("datetime")) {
                    //日期时间选择器
                    tmp = new DateTimeSecondItem(context, config, dat);

                } else if (dat.label.equals("datetime_nosecond")) {
                    //日期时间选择器(精确到分钟)
                    tmp = new DateTimeMinuteItem(context, config, dat);

                } else if (dat.label.equals("radio") || dat.label.equals("enum")) {
                    //单选框
                    tmp = new RadioWidget(context, config, dat);

                } else if (dat.label.equals("checkbox")) {
                    //多选框
                    tmp = new TypeSelectItem(context, config, dat);

                } else if (dat.label.equals("photo")) {
                    //照片上传
                    tmp = new PhotoWidget(context, config, dat);

                } else if (dat.label.equals("camera")) {
                    //拍照
                    tmp = new PhotoPickItem(context, config, dat);

                } else if (dat.label.equals("album")) {
                    //相册
                    tmp = new PhotoPickLimitItem(context, config, dat);

                } else if (dat.label.equals("scan")) {
                    //二维码
                    tmp = new ScanField(context, config, dat);

                } else if (dat.label.equals("quick_reply")) {
                    //快捷回复
                    tmp = new QuickReplyWidget(context, config, dat);

                } else if (dat.label.equals("bad_reply")) {
                    //不满意件反馈
                    tmp = new RemarkItem(context, config, dat);

                } else if (dat.label.equals("signature")) {
                    //签名
                    tmp = new SignatureField(context, config, dat);

                } else if (dat.label.equals("fee")) {
                    //费用
                    tmp = new FeeWidget(context, config, dat);

                } else if (dat.label.equals("handler_radio")) {
                    //处理人(单选)
                    tmp = new HandlerRadioWidget(context, config, dat);

                } else if (dat.label.equals("handler_checkbox")) {
                    //处理人(多选)
                    tmp = new HandlerCheckboxWidget(context, config, dat);

                } else if (dat.label.equals("community_area")) {
                    //片区
                    tmp = new OptionSelectItem(context, config, dat);

                } else if (dat.label.equals("community_location")) {
                    //位置
                    tmp = new ListSelectItem(context, config, dat);

                } else if (dat.label.equals("problem_class")) {
                    //问题分类
                    tmp = new ProblemClassWidget(context, config, dat);

                } else if (dat.label.equals("leave_application")) {
                    //请假申请
                    tmp = new LeaveApplicationWidget(context, config, dat);

                } else if (dat.label.equals("radiohouse")) {
                    //房屋单选
                    tmp = new RadioHouseWidget(context, config, dat);

                } else if (dat.label.equals("radio_checkbox")) {
                    //组合多选框(单选+多选)
                    tmp = new RadioCheckboxWidget(context, config, dat);

                } else if (dat.label.equals("switch_busi_type")) {
                    //切换业务类型
                    tmp = new SwitchBusiTypeItem(context, config, dat);

                } else if (dat.label.equals("paidService")) {
                    tmp = new PaidServiceWidget(context, config, dat);
                } else if (dat.label.equals("scoreService")){
                    tmp = new ScoreField(context, config, dat);
                } else if (dat.label.equals("reviewScoreService")){
                    tmp = new ReviewScoreField(context, config, dat);
                }
            } else {//展示字段
                // Read-only image-like labels show through PhotoWidget, and every other unmatched
                // read-only label falls back to LabelWidget, so this branch always yields a view.
                if (dat.label.equals("photo") || dat.label.equals("camera") ||
                        dat.label.equals("album") || dat.label.equals("signature")) {
                    tmp = new PhotoWidget(context, config, dat);
                } else {
                    tmp = new LabelWidget(context, config, dat);
                }
            }

            // Example in layout type 2 with orders 1, 1, 2: the first item opens group 1 with no
            // divider, the second shares order 1 so a split goes above it, and the third changes
            // order so a group divider goes above it and no split. A null tmp cannot open a group.
            if (groupOrder != dat.order && tmp != null) {
                if (groupOrder != -9999){
                    addDivider();
                }

                groupOrder = dat.order;
                sameGroup = false;
            }
            // Safe to reach with a null tmp; addItemView returns without adding anything.
            addItemView(tmp, sameGroup);
        }
    }


    /**
     * Full-width strip between groups, sized and coloured from config; only reached from the loop,
     * which has already required a non-null config.
     */
    private void addDivider() {

        LayoutParams p_divide = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int)config.getGroupDividerHeight());

        View devide = new View(getContext());
        devide.setLayoutParams(p_divide);
        devide.setBackgroundResource(config.getGroupDividerColorRes());
        addView(devide);
    }



    /**
     * Appends the widget, preceded in layout type 2 by a divider-height split when it continues
     * the current group; a null view or a null config adds nothing.
     */
    private void addItemView(BaseTemplateView itemView, boolean sameGroup) {

        if (itemView == null){
            return;
        }

        if (config == null){
            return;
        }

        if (2 == config.getLayoutType() && sameGroup) {

            LayoutParams p_split = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int)config.getDividerHeight()
            );
            p_split.setMargins(0, 0, 0, 0);

            View split = new View(getContext());
            split.setLayoutParams(p_split);
            split.setBackgroundResource(config.getDividerColorRes());
            addView(split);
        }


        addView(itemView);
    }

    /**
     * The argument shadows the public field of the same name; pendingItem may be null when no
     * device_control or patrolInstId entry has been seen.
     */
    private void notifyCheck(boolean layoutReady) {
        if (callback != null && callback instanceof CheckCallback) {
            ((CheckCallback) callback).onCheckChanged(layoutReady, pendingItem);
        }
    }

    /**
     * Detaches itself on the first global layout, so onCheckChanged(true) fires once for each
     * registration.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // The removal method was renamed in API 16, so older devices need the deprecated name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }

            notifyCheck(true);

        }

    };

    /**
     * 点击提交动作需要用户输入数据的表单字段
     */
    public List<AttrPair> getUserInputDatasByCheck() {
        // Returns null, dropping every pair gathered so far, as soon as one submittable view gives
        // a null checked value or an empty attrInstId.
        List<AttrPair> retList = new ArrayList<>();
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            // Dividers and splits are plain Views, so this test skips them and only form widgets
            // are read.
            if (view instanceof BaseTemplateView) {
                BaseTemplateView c = (BaseTemplateView) view;

                //该控件对应的表单数据能参与提交动作
                if (c.isSubmittable()) {
                    AttrPair p = new AttrPair();
                    p.attrInstId = c.getAttrInstId();
                    p.value = c.getInputDataOfCheck();
                    // Checked before attrInstId, so a view failing both stops here and the
                    // attrInstId message is not shown.
                    if (p.value == null) {
                        return null;
                    }

                    if (TextUtils.isEmpty(p.attrInstId)) {
                        MessageUtils.show(getContext(), "不存在attrInstId");
                        return null;
                    }

                    p.attrCode = c.getAttrCode();
                    String widgetType = c.getWidgetType();
                    p.widgetType = widgetType;

                    // fileType codes are 1 for photo, album and camera, 2 for record, 3 for file
                    // and 0 otherwise; for example, camera gives 1. The constant-first equals
                    // sends a null widgetType to 0.
                    if ("photo".equals(widgetType) || "album".equals(widgetType) || "camera".equals(widgetType)) {
                        p.fileType = 1;
                    } else if ("record".equals(widgetType)) {
                        p.fileType = 2;
                    } else if ("file".equals(widgetType)) {
                        p.fileType = 3;
                    } else {
                        p.fileType = 0;
                    }

                    retList.add(p);
                }
            }
        }

        return retList;
    }

    /**
     * 无需校验数据的提交动作
     */
    public List<AttrPair> getUserInputDatasNotCheck() {
        // Unlike the checked variant this never returns null: the save value is stored even when
        // null, and an empty attrInstId is kept without a message.
        List<AttrPair> retList = new ArrayList<>();
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            if (view instanceof BaseTemplateView) {
                BaseTemplateView c = (BaseTemplateView) view;

                //该控件对应的表单数据能参与提交动作
                if (c.isSubmittable()) {
                    AttrPair p = new AttrPair();

                    p.attrInstId = c.getAttrInstId();
                    p.attrCode = c.getAttrCode();
                    p.value = c.getInputDataForSave();

                    String widgetType = c.getWidgetType();
                    p.widgetType = widgetType;

                    // Same fileType mapping as the checked variant, with a null widgetType giving
                    // 0.
                    if ("photo".equals(widgetType) || "album".equals(widgetType) || "camera".equals(widgetType)) {
                        p.fileType = 1;
                    } else if ("record".equals(widgetType)) {
                        p.fileType = 2;
                    } else if ("file".equals(widgetType)) {
                        p.fileType = 3;
                    } else {
                        p.fileType = 0;
                    }

                    retList.add(p);
                }
            }
        }

        return retList;
    }

}
