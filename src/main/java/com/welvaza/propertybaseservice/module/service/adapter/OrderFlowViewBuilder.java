/*
 * Builds the Android views for an order's timeline, one horizontal row per flow node, laid out as
 * a left column with time and date, a middle column with a dot on a vertical line, and a right
 * column with the node's body. buildNodeView is the entry point: it calls addTitleColumn,
 * addTimelineMarker and appendNodeBody in that order, and the order fixes the left-to-right
 * placement. Node bodies differ by node.type ("track" or "task") and by node and step codes, and
 * they turn order data into readable sentences and tags. Clickable links and photo frames report
 * taps through one shared OrderActionListener, which may be null and is read at tap time.
 */
package com.welvaza.propertybaseservice.module.service.adapter;

import static com.welvaza.propertybaseservice.AppResources.color.color_s1;
import static com.welvaza.propertybaseservice.AppResources.color.color_s3;
import static com.welvaza.propertybaseservice.AppResources.color.divider_color_l;
import static com.welvaza.propertybaseservice.AppResources.color.gray1;
import static com.welvaza.propertybaseservice.AppResources.color.gray2;
import static com.welvaza.propertybaseservice.AppResources.color.gray3;
import static com.welvaza.propertybaseservice.AppResources.color.gray5;
import static com.welvaza.propertybaseservice.AppResources.dimen.x110;
import static com.welvaza.propertybaseservice.AppResources.dimen.x126;
import static com.welvaza.propertybaseservice.AppResources.dimen.x16;
import static com.welvaza.propertybaseservice.AppResources.dimen.x2;
import static com.welvaza.propertybaseservice.AppResources.dimen.x20;
import static com.welvaza.propertybaseservice.AppResources.dimen.x22;
import static com.welvaza.propertybaseservice.AppResources.dimen.x24;
import static com.welvaza.propertybaseservice.AppResources.dimen.x28;
import static com.welvaza.propertybaseservice.AppResources.dimen.x30;
import static com.welvaza.propertybaseservice.AppResources.dimen.x35;
import static com.welvaza.propertybaseservice.AppResources.dimen.x40;
import static com.welvaza.propertybaseservice.AppResources.dimen.x48;
import static com.welvaza.propertybaseservice.AppResources.dimen.x6;
import static com.welvaza.propertybaseservice.AppResources.dimen.x8;
import static com.welvaza.propertybaseservice.AppResources.drawable.img_orderpoint_gray;
import static com.welvaza.propertybaseservice.AppResources.drawable.img_upload_badge;
import static com.welvaza.propertybaseservice.AppResources.drawable.service_icon_default;
import static com.welvaza.propertybaseservice.AppResources.drawable.shape_order_timeline_point_current;
import static com.welvaza.propertybaseservice.AppResources.drawable.shape_radius_gray;
import static com.welvaza.propertybaseservice.AppResources.drawable.shape_radius_green;
import static com.welvaza.propertybaseservice.AppResources.drawable.shape_radius_red;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.propertybaseservice.module.service.model.MaterialItem;
import com.welvaza.propertybaseservice.module.service.model.OrderDetail;
import com.welvaza.propertybaseservice.module.service.model.OrderFlowNode;
import com.welvaza.propertybaseservice.module.service.model.OrderStep;
import com.welvaza.propertybaseservice.module.service.view.TrackRecordView;
import cn.raltero.framework.imagecache.ImageLoader;
import cn.raltero.framework.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One instance serves one timeline: totalNodes must match the number of rows built so that the
 * last row can get its extra bottom padding, and the position passed in decides which row is
 * styled as current.
 */
public class OrderFlowViewBuilder {
	/**
	 * Used to create every view and to look up colors, sizes and drawables, so views built here
	 * belong to this context.
	 */
	Context context;
	/**
	 * 节点数量
	 */
	int totalNodes;
	/**
	 * Resolved once in the constructor and reused for tag text and other gray text, instead of
	 * looking the color up again for each view.
	 */
	int gray2Color;
	int gray1Color;
	/**
	 * Receives collaborator, service list, material list and photo taps; it stays null until
	 * setListener is called, and every tap handler checks for null first.
	 */
	OrderActionListener listener;

	/**
	 * Both colors are read from resources here, so the context must already be able to resolve
	 * resources when the builder is created.
	 */
	public OrderFlowViewBuilder(Context context, int totalNodes) {
		this.totalNodes = totalNodes;
		this.context = context;
		this.gray2Color = context.getResources().getColor(gray2);
		this.gray1Color = context.getResources().getColor(gray1);
	}

	public int getTotalNodes() {
		return totalNodes;
	}

	/**
	 * 跟踪 类型
	 */
	private boolean isTrackType(String type) {
		return "track".equals(type);
	}

	/**
	 * 任务 类型
	 */
	private boolean isTaskType(String type) {
		return "task".equals(type);
	}

	/**
	 * 构造一项节点view
	 */
	public View buildNodeView(OrderFlowNode node, int i) {
		// Position 0 counts as the current node: it gets the highlighted timeline dot and, for
		// track nodes, the green status tag. The row fills the parent's width and wraps its
		// content in height.
		LinearLayout nodeView = new LinearLayout(context);
		nodeView.setOrientation(LinearLayout.HORIZONTAL);
		nodeView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		addTitleColumn(nodeView, node, i);

		addTimelineMarker(nodeView, node, i);

		appendNodeBody(nodeView, node, i);

		return nodeView;
	}

	/**
	 * Fills a vertical column with the status tag and then the body for the node's type, adds the
	 * column to nodeView and returns nodeView. The return value is not used by buildNodeView.
	 */
	private LinearLayout appendNodeBody(LinearLayout nodeView,
			OrderFlowNode node, int position) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		// Only the last row (position totalNodes - 1) gets bottom padding x40, which leaves space
		// below the end of the timeline; the other rows have right padding x30 only.
		if (position == (getTotalNodes() - 1)) {
			linearLayout.setPadding(0, 0,
					DimenUtils.getPixelSize(context, x30),
					DimenUtils.getPixelSize(context, x40));
		} else {
			linearLayout.setPadding(0, 0,
					DimenUtils.getPixelSize(context, x30), 0);
		}

		addStatusTag(linearLayout, node, position);

		// A track node shows, in order, its status sentence, an optional opinion, then records,
		// collaborators, paid services and materials with their total, then an optional divider.
		if (isTrackType(node.type)) {
			TextView trackInfo = new TextView(context);
			setStatusText(trackInfo, node.step);
			linearLayout.addView(trackInfo);

			addOpinionText(linearLayout, node.step);

			// An end node stops after the status sentence and opinion: records, collaborators and
			// fees are never shown for it. The column is attached and the divider added here
			// because the shared code at the end of the method is skipped.
			if ("NODE_DS_OVER".equals(node.code)) {
				nodeView.addView(linearLayout);
				if (node.showDivider == 1) {
					// 分割线
					addDivider(linearLayout);
				}
				return nodeView;
			}

			// The container is attached only if addRecordItems put something into it; that method
			// skips every item with empty content, so a step whose records all lack content adds
			// no empty space.
			if (node.step.records.size() > 0) {
				// 跟踪记录
				LinearLayout taskContainer = new LinearLayout(context);
				taskContainer.setOrientation(LinearLayout.VERTICAL);

				addRecordItems(taskContainer, node.step.records);
				if (taskContainer.getChildCount() > 0) {
					linearLayout.addView(taskContainer);
				}
			}
			if (node.step.collaborators.size() > 0) {
				// 协同

				LinearLayout collaboratorInfo = new LinearLayout(context);
				collaboratorInfo.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				collaboratorInfo.setOrientation(LinearLayout.VERTICAL);

				TextView cooperationTip = createTagView(context, "协同");
				collaboratorInfo.addView(cooperationTip);

				TextView cooperationInfo = new TextView(context);
				cooperationInfo.setTextColor(gray1Color);
				// The first handler's name is used when there is one; otherwise the sentence
				// starts with a space and has no name.
				if (node.step.handlers.size() > 0) {
					cooperationInfo.setText(node.step.handlers.get(0).name + " 申请了协同人");
				} else {
					cooperationInfo.setText(" 申请了协同人");
				}
				cooperationInfo
						.setTextSize(0,
								context.getResources().getDimensionPixelSize(
										x28));
				collaboratorInfo.addView(cooperationInfo);
				// getLayoutParams is read only after addView, because LinearLayout gives a child
				// with no params a default LinearLayout.LayoutParams when the child is added;
				// before that the cast would have nothing to work on.
				LinearLayout.LayoutParams cooperationInfoParams = (LinearLayout.LayoutParams) cooperationInfo
						.getLayoutParams();
				cooperationInfoParams.topMargin = DimenUtils.getPixelSize(
						context, x16);

				addCollaboratorViews(collaboratorInfo, node.step.collaborators);
				linearLayout.addView(collaboratorInfo);
			}

			// The total line is added once when either list is non-empty. For example, a step with
			// materials but no services shows the material tag, its text and its link, then the
			// total.
			if (node.step.services.size() > 0 || node.step.materials.size() > 0) {
				if (node.step.services.size() > 0) {
					// 有偿服务
					TextView paidServiceTip = createTagView(context, "有偿");
					linearLayout.addView(paidServiceTip);

					TextView paidServiceInfo = new TextView(context);
					paidServiceInfo.setText("物业员工确认了有偿服务");
					linearLayout.addView(paidServiceInfo);

					TextView serviceList = new TextView(context);
					setServiceListLink(serviceList, node);
					linearLayout.addView(serviceList);

					LinearLayout.LayoutParams serviceListParams = (LinearLayout.LayoutParams) serviceList
							.getLayoutParams();
					serviceListParams.topMargin = DimenUtils.getPixelSize(
							context, x16);

				}
				if (node.step.materials.size() > 0) {
					// 物料
					TextView materialTip = createTagView(context, "物料");
					linearLayout.addView(materialTip);

					TextView materialInfo = new TextView(context);
					materialInfo.setText("物业员工确认了物料");
					linearLayout.addView(materialInfo);

					TextView materialList = new TextView(context);
					setMaterialListLink(materialList, node);
					linearLayout.addView(materialList);

					LinearLayout.LayoutParams materialListParams = (LinearLayout.LayoutParams) materialList
							.getLayoutParams();
					materialListParams.topMargin = DimenUtils.getPixelSize(
							context, x16);

				}

				// setTotalAmountText reads node.step.totalFee as a count of fen and shows it in
				// yuan with two decimals.
				TextView totalTextView = new TextView(context);
				setTotalAmountText(totalTextView, node);
				linearLayout.addView(totalTextView);
				LinearLayout.LayoutParams totalTextViewParams = (LinearLayout.LayoutParams) totalTextView
						.getLayoutParams();
				totalTextViewParams.topMargin = DimenUtils.getPixelSize(
						context, x16);
			}

			// The divider goes at the bottom of the body column, so it spans only the right column
			// and not the time column or timeline.
			if (node.showDivider == 1) {
				// 分割线
				addDivider(linearLayout);
			}
		} else if (isTaskType(node.type)) {

			addActionDetails(linearLayout, node);

		}
		nodeView.addView(linearLayout);

		return nodeView;
	}

	/**
	 * 添加 状态标签
	 */
	private void addStatusTag(LinearLayout parent, OrderFlowNode node, int i) {
		// The tag starts gray from createTagView; the branches below recolor it by node type and
		// state.
		TextView statusTag = createTagView(context, node.name);
		parent.addView(statusTag);
		if (isTrackType(node.type)) {
			// For track nodes the tag is green with white text (-1 is white as an ARGB int) on the
			// first row or when the step is the deal step; every other track node is gray.
			if (i == 0 || "NODE_DS_DEAL".equals(node.step.code)) {
				statusTag.setTextColor(-1);
				statusTag.setBackgroundResource(shape_radius_green);
			} else {
				statusTag.setTextColor(context.getResources().getColor(gray2));
				statusTag.setBackgroundResource(shape_radius_gray);
			}

		} else if (isTaskType(node.type)) {

			// Urgent and supervise actions are shown with a red tag; other task actions use
			// Color.GRAY text on the gray shape.
			if ("ACTION_URGENT".equals(node.code) || "ACTION_SUP".equals(node.code)) {
				statusTag.setTextColor(-1);
				statusTag.setBackgroundResource(shape_radius_red);
			} else {
				statusTag.setTextColor(Color.GRAY);
				statusTag.setBackgroundResource(shape_radius_gray);
			}

		} else {
			statusTag.setTextColor(context.getResources().getColor(gray2));
			statusTag.setBackgroundResource(shape_radius_gray);
		}
	}

	/**
	 * Draws a 1-pixel-high line in gray5 across the full width of the column, placed x40 below the
	 * view above it.
	 */
	private void addDivider(LinearLayout linearLayout) {
		// 分割线
		View divider = new View(context);
		LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		dividerLayoutParams.setMargins(0, DimenUtils.getPixelSize(
				context, x40), 0, 0);
		divider.setLayoutParams(dividerLayoutParams);
		divider.setBackgroundColor(context.getResources().getColor(gray5));
		linearLayout.addView(divider);
	}

	/**
	 * 添加 时间轴节点
	 */
	private void addTimelineMarker(LinearLayout nodeView, OrderFlowNode node,
			int i) {
		// 时间轴
		LinearLayout timelineContainer = new LinearLayout(context);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				DimenUtils.getPixelSize(context, x20),
				ViewGroup.LayoutParams.MATCH_PARENT);
		llp.setMargins(DimenUtils.getPixelSize(context, x20), 0,
				DimenUtils.getPixelSize(context, x20), 0);
		timelineContainer.setLayoutParams(llp);
		timelineContainer.setOrientation(LinearLayout.VERTICAL);
		timelineContainer.setGravity(Gravity.CENTER_HORIZONTAL);

		// The top segment has a fixed height x48, which places the dot at about the height of the
		// status tag in the body column.
		View topLine = new View(context);
		topLine.setLayoutParams(new LinearLayout.LayoutParams(
				DimenUtils.getPixelSize(context, x2),
				DimenUtils.getPixelSize(context, x48)));
		topLine.setBackgroundColor(context.getResources().getColor(
				divider_color_l));
		timelineContainer.addView(topLine);
		// The lower line is created here but added after the dot, so the column reads top segment,
		// dot, then a line that fills the remaining height down to the next row.
		View divider = new View(context);
		divider.setLayoutParams(new LinearLayout.LayoutParams(
				DimenUtils.getPixelSize(context, x2),
				ViewGroup.LayoutParams.MATCH_PARENT));
		divider.setBackgroundColor(context.getResources().getColor(
				divider_color_l));

		ImageView pointImageview = new ImageView(context);
		pointImageview.setLayoutParams(new LinearLayout.LayoutParams(
				DimenUtils.getPixelSize(context, x20),
				DimenUtils.getPixelSize(context, x20)));

		// Only the first row gets the current-point shape; all the others use the gray point
		// image.
		if (i == 0) {
			pointImageview
					.setImageDrawable(context.getResources().getDrawable(
							shape_order_timeline_point_current));
		} else {
			pointImageview.setImageDrawable(context.getResources()
					.getDrawable(img_orderpoint_gray));
		}
		timelineContainer.addView(pointImageview);
		timelineContainer.addView(divider);
		nodeView.addView(timelineContainer);
	}

	/**
	 * 添加 左第一列布局(时间日期列)
	 */
	private void addTitleColumn(LinearLayout nodeView, OrderFlowNode node, int i) {
		// 左侧日期时间列
		LinearLayout titleContainer = new LinearLayout(context);
		titleContainer.setGravity(Gravity.RIGHT);
		titleContainer.setLayoutParams(new LinearLayout.LayoutParams(
				DimenUtils.getPixelSize(context, x110),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		titleContainer.setOrientation(LinearLayout.VERTICAL);

		TextView statusTextView = new TextView(context);
		statusTextView.setText(node.time);

		TextView dateTextView = new TextView(context);
		dateTextView.setText(node.date);
		dateTextView.setTextSize(0,
				DimenUtils.getPixelSize(context, x20));
		dateTextView.setTextColor(context.getResources().getColor(gray3));

		LinearLayout.LayoutParams layoutParams2;
		// Track nodes show the time larger (x30, gray1) with top margin x35; task nodes show it
		// smaller (x20, gray3) in a box x30 high with top margin x40, centered vertically. Other
		// types keep the TextView's default size and color.
		if (this.isTrackType(node.type)) {
			statusTextView.setTextSize(0, DimenUtils.getPixelSize(
					context, x30));
			statusTextView.setTextColor(context.getResources().getColor(gray1));
			layoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.setMargins(0, DimenUtils.getPixelSize(
					context, x35), 0, 0);
			statusTextView.setLayoutParams(layoutParams2);
		} else if (this.isTaskType(node.type)) {
			statusTextView.setTextSize(0, DimenUtils.getPixelSize(
					context, x20));
			statusTextView.setTextColor(context.getResources().getColor(gray3));

			layoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtils.getPixelSize(
							context, x30));
			layoutParams2.setMargins(0, DimenUtils.getPixelSize(
					context, x40), 0, 0);
			statusTextView.setLayoutParams(layoutParams2);
			statusTextView.setGravity(Gravity.CENTER_VERTICAL);
		}
		// layoutParams2 is reused here for the date, and the params already given to
		// statusTextView are not affected because a new object is created.
		layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dateTextView.setLayoutParams(layoutParams2);

		titleContainer.addView(statusTextView);
		titleContainer.addView(dateTextView);
		nodeView.addView(titleContainer);
	}

	/**
	 * 状态标签
	 */
	private TextView createTagView(Context parentContext, String text) {
		TextView trackTypeTextView = new TextView(parentContext);
		trackTypeTextView.setText(text);
		trackTypeTextView.setBackgroundResource(shape_radius_gray);
		trackTypeTextView.setTextColor(gray2Color);
		trackTypeTextView.setTextSize(0, parentContext.getResources()
				.getDimensionPixelSize(x22));
		trackTypeTextView
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						DimenUtils.getPixelSize(parentContext,
								x30)));
		trackTypeTextView
				.setPadding(
						DimenUtils.getPixelSize(parentContext,
								x8),
						0,
						DimenUtils.getPixelSize(parentContext,
								x8), 0);
		LinearLayout.LayoutParams trackTypeTextViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		trackTypeTextViewParams.setMargins(0, DimenUtils.getPixelSize(parentContext,
				x40), 0, DimenUtils.getPixelSize(parentContext,
				x20));
		trackTypeTextView.setLayoutParams(trackTypeTextViewParams);
		return trackTypeTextView;
	}

	/**
	 * 添加节点操作详细
	 */
	private void addActionDetails(LinearLayout linearLayout, OrderFlowNode node) {
		TextView contentTextView = new TextView(context);
		contentTextView.setTextSize(0, context.getResources()
				.getDimensionPixelSize(x28));
		contentTextView.setTextColor(gray1Color);
		if (node.code.equals("ACTION_SUP")) {
			// 督办
			contentTextView.setText(node.supervise.handlerName + " 督办了工单");
			linearLayout.addView(contentTextView);

			TextView grade = new TextView(context);
			grade.setTextColor(gray1Color);
			grade.setTextSize(0, context.getResources().getDimensionPixelSize(
					x28));
			grade.setText("督办级别：" + node.supervise.level);
			linearLayout.addView(grade);
			LinearLayout.LayoutParams gradeParams = (LinearLayout.LayoutParams) grade
					.getLayoutParams();
			gradeParams.topMargin = DimenUtils.getPixelSize(
					context, x16);

			TextView opOpinion = new TextView(context);
			opOpinion.setTextColor(gray1Color);
			opOpinion.setTextSize(0, context.getResources().getDimensionPixelSize(
					x28));
			opOpinion.setText("督办意见：" + node.supervise.opinion);
			linearLayout.addView(opOpinion);
			LinearLayout.LayoutParams opOpinionParams = (LinearLayout.LayoutParams) opOpinion
					.getLayoutParams();
			opOpinionParams.topMargin = DimenUtils.getPixelSize(
					context, x16);
		} else if (node.code.equals("ACTION_FORWARD")) {
			// 转单
			contentTextView.setText(node.forward.handlerName + " 转单，进入接单环节");
			linearLayout.addView(contentTextView);

			TextView opOpinion = new TextView(context);
			opOpinion.setTextColor(gray1Color);
			opOpinion.setTextSize(0, context.getResources().getDimensionPixelSize(
					x28));
			opOpinion.setText("转单原因：" + node.forward.reason);
			linearLayout.addView(opOpinion);
			LinearLayout.LayoutParams opOpinionParams = (LinearLayout.LayoutParams) opOpinion
					.getLayoutParams();
			opOpinionParams.topMargin = DimenUtils.getPixelSize(
					context, x16);
		} else if (node.code.equals("ACTION_HANG")) {
			// 挂起
			contentTextView.setText(node.hang.handlerName + " 挂起了工单，进入挂起环节。");
			linearLayout.addView(contentTextView);

			TextView opOpinion = new TextView(context);
			opOpinion.setTextColor(gray1Color);
			opOpinion.setTextSize(0, context.getResources().getDimensionPixelSize(
					x28));
			// The hang line shows the unhang time (remindTime) first, then the reason, each as its
			// own line.
			opOpinion.setText("解挂时间：" + node.hang.remindTime);
			linearLayout.addView(opOpinion);
			LinearLayout.LayoutParams opOpinionParams = (LinearLayout.LayoutParams) opOpinion
					.getLayoutParams();
			opOpinionParams.topMargin = DimenUtils.getPixelSize(
					context, x16);

			TextView reason = new TextView(context);
			reason.setTextColor(gray1Color);
			reason.setTextSize(0, context.getResources().getDimensionPixelSize(
					x28));
			reason.setText("挂起原因：" + node.hang.reason);
			linearLayout.addView(reason);
			LinearLayout.LayoutParams reasonParams = (LinearLayout.LayoutParams) reason
					.getLayoutParams();
			reasonParams.topMargin = DimenUtils.getPixelSize(
					context, x16);
		} else if (node.code.equals("ACTION_COMMENT")) {
			// 追记
			contentTextView.setText(node.comment.handlerName + " 追记了工单");
			linearLayout.addView(contentTextView);

			TextView remark = new TextView(context);
			remark.setTextColor(gray1Color);
			remark.setTextSize(0, context.getResources().getDimensionPixelSize(
					x28));
			remark.setText("追记内容：" + node.comment.remark);
			linearLayout.addView(remark);
			LinearLayout.LayoutParams remarkParams = (LinearLayout.LayoutParams) remark
					.getLayoutParams();
			remarkParams.topMargin = DimenUtils.getPixelSize(
					context, x16);
		} else if (node.code.equals("ACTION_URGENT")) {
			// 加急
			contentTextView.setText(node.urgent.handlerName + " 加急了工单");
			linearLayout.addView(contentTextView);

			TextView reason = new TextView(context);
			reason.setTextColor(gray1Color);
			reason.setTextSize(0, context.getResources().getDimensionPixelSize(
					x28));
			reason.setText("加急内容：" + node.urgent.content);
			linearLayout.addView(reason);
			LinearLayout.LayoutParams reasonParams = (LinearLayout.LayoutParams) reason
					.getLayoutParams();
			reasonParams.topMargin = DimenUtils.getPixelSize(
					context, x16);
		}

		// showDivider must be exactly 1; any other value means no divider under this action.
		if (node.showDivider == 1) {
			// 分割线
			addDivider(linearLayout);
		}
	}

	private void addCollaboratorViews(LinearLayout collaboratorInfo,
			final List<OrderStep.Collaborator> collaborators) {

		// Each collaborator gets its own line with a link at its end, and every line has top
		// margin x16.
		for (int i = 0; i < collaborators.size(); i++) { // 协同人
			// The loop index is copied into a final local so that each click handler reports its
			// own collaborator rather than the last one.
			final int index = i;
			TextView everyCollaborator = new TextView(context);
			everyCollaborator.setTextColor(gray1Color);
			everyCollaborator.setTextSize(
					0,
					context.getResources().getDimensionPixelSize(
							x28));
			String text = "协同人：" + collaborators.get(i).name + "，协同信息";
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLUE);

			// The span covers the last four characters, the fixed suffix 协同信息. For example, with
			// name N the text is 协同人：N，协同信息 (10 characters), so both spans cover indices 6 to 10.
			ssb.setSpan(fcs, text.length() - 4, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new ColoredClickableSpan() {

				@Override
				public void onClick(View widget) {
					if (null != listener) {
						listener.onCollaboratorClick(collaborators.get(index));
					}
				}
			}, text.length() - 4, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			everyCollaborator.setText(ssb);
			// LinkMovementMethod is what sends touches to the ClickableSpan; without it the link
			// would be colored but would not react to taps.
			everyCollaborator.setMovementMethod(LinkMovementMethod.getInstance());

			collaboratorInfo.addView(everyCollaborator);

			LinearLayout.LayoutParams everyCollaboratorParams = (LinearLayout.LayoutParams) everyCollaborator
					.getLayoutParams();
			everyCollaboratorParams.topMargin = DimenUtils.getPixelSize(
					context, x16);
		}
	}

	/**
	 * Builds one status sentence from step.code and step.state. End codes are checked first,
	 * whatever the state; after that state "0" gives an in-progress sentence and state "1" a done
	 * sentence. With any other state on a non-end step no text is set, and the view stays empty.
	 */
	private void setStatusText(TextView trackInfo, OrderStep step) {
		trackInfo.setTextColor(gray1Color);
		trackInfo.setTextSize(0, context.getResources().getDimensionPixelSize(
				x28));
		trackInfo.setLineSpacing(DimenUtils.getPixelSize(context,
				x6), 1.f);

		StringBuffer sb = new StringBuffer();
		if (step.code.equals("NODE_DS_OVER") || step.code.equals("NODE_DS_CANCEL")
				|| step.code.equals("NODE_DS_CLOSE")) {
			sb.append("工单结束");
			// 是否结束
			if ("1".equals(step.over)) {
				if (this.hasOperatorName(step.handlers)) {
					sb.append("\n");
					sb.append(step.handlers.get(0).name);
					sb.append("终止了工单");
				}
			}

			trackInfo.setText(sb.toString());
		} else if ("0".equals(step.state)) {
			if (step.code.equals("NODE_DS_SUBMIT")) {
				sb.append("客户已提交了服务申请");
			} else if (step.code.equals("NODE_DS_DISPATCH")) {
				sb.append("物业正在派单中");
			} else if (step.code.equals("NODE_DS_TAKE")) {
				sb.append("物业员工正在接单中");
			} else if (step.code.equals("NODE_DS_DEAL")) {
				sb.append("物业员工正在处理中");
			} else if (step.code.equals("NODE_DS_EVLUATE")) {
				sb.append("客户正在评价中");
			} else if (step.code.equals("NODE_DS_PAY")) {
				sb.append("客户正在支付中");
			} else {
				// Codes not listed fall back to the server-supplied statusName plus 中, e.g.
				// statusName 回访 gives 回访中.
				sb.append(step.statusName + "中");
			}

			trackInfo.setText(sb.toString());
		} else if ("1".equals(step.state)) { // 判断是否完成环节,0:未完成 1：已完成
			if (step.code.equals("NODE_DS_SUBMIT")) {
				sb.append("客户已提交了服务申请");
			} else if (step.code.equals("NODE_DS_DISPATCH")) {
				sb.append("物业已派单");
			} else if (step.code.equals("NODE_DS_TAKE")) {
				sb.append("物业员工已接单");
			} else if (step.code.equals("NODE_DS_DEAL")) {
				sb.append("物业员工已处理");
			} else if (step.code.equals("NODE_DS_PAY")) {
				sb.append("客户已支付");
			} else if (step.code.equals("NODE_DS_EVLUATE")) {

				// evaluateState "2" means the rating time ran out; a star value other than "0"
				// then shows the system's default rating. For example, star "5" gives 客户
				// 超时未评价，系统默认评价为5星。
				if ("2".equals(step.evaluateState)) {
					// 评价过期
					sb.append("客户 超时未评价");
					if (!"0".equals(step.star)) { // 0:无星级，无需显示系统默认评价
						sb.append("，系统默认评价为");
						sb.append(step.star);
						sb.append("星。");
					}

				} else { // 客户评价了
					// For a normal rating with handler name N, statusName 评价 and star "4", the
					// text is N已评价，评价4星。 Without a handler name it starts with 已.
					if (this.hasOperatorName(step.handlers)) {
						sb.append(step.handlers.get(0).name); // 被评价人名称
					}
					sb.append("已");
					sb.append(step.statusName);
					sb.append("，");
					sb.append(step.statusName);
					sb.append(step.star);
					sb.append("星。");
				}

			} else if (step.code.equals("NODE_DS_CHECK")
					|| step.code.equals("NODE_DS_RECALL")) {
				if (this.hasOperatorName(step.handlers)) {
					sb.append(step.handlers.get(0).name);
					sb.append(" ");
					sb.append(step.statusName);
					sb.append("，");
				}
				if ("NODE_DS_RECALL".equals(step.code)) {
					if (!"2".equals(step.evaluateState) && !"0".equals(step.star)) {
						sb.append("经过回访协商，评价修改为");
						sb.append(step.star);
						sb.append("星。");
					}
				}
				sb.append(step.statusName);
				if ("1".equals(step.passed)) {
					sb.append("通过。");
				} else {
					sb.append("不通过。");
				}
			} else {
				// Any other finished code reads handler name, a space, 已, statusName and a full
				// stop, e.g. N 已回访。
				if (this.hasOperatorName(step.handlers)) {
					sb.append(step.handlers.get(0).name);
					sb.append(" ");
				}
				sb.append("已");
				sb.append(step.statusName);
				sb.append("。");
			}

			trackInfo.setText(sb.toString());
		}
	}

	/**
	 * True only when the list exists, is non-empty and its first handler has a non-empty name;
	 * every caller uses this check before reading handlers.get(0).name.
	 */
	private boolean hasOperatorName(ArrayList<OrderStep.Handler2> handler) {

		return handler != null && handler.size() > 0
				&& !TextUtils.isEmpty(handler.get(0).name);
	}

	/**
	 * Adds a line only when step.opinion is non-empty. The label is statusName followed by 意见, so
	 * the wording follows the step, e.g. 评价意见：… for a rating step.
	 */
	private void addOpinionText(LinearLayout linearLayout, OrderStep step) {
		/*意见*/
		if (!TextUtils.isEmpty(step.opinion)) {
			TextView evaluateOpinion = new TextView(context);
			evaluateOpinion.setTextColor(gray1Color);
			evaluateOpinion.setTextSize(0, context.getResources()
                    .getDimensionPixelSize(x28));
			evaluateOpinion.setText(step.statusName + "意见：" + step.opinion);
			linearLayout.addView(evaluateOpinion);
			LinearLayout.LayoutParams evaluateOpinionParams = (LinearLayout.LayoutParams) evaluateOpinion
                    .getLayoutParams();
			evaluateOpinionParams.topMargin = DimenUtils.getPixelSize(context, x16);
		}
	}

	/**
	 * Can be called before or after the views are built, because every click handler reads the
	 * listener field when the tap happens, not when the view is made.
	 */
	public void setListener(OrderActionListener listener) {
		this.listener = listener;
	}

	public interface OrderActionListener {
		void onCollaboratorClick(OrderStep.Collaborator collaborator);

		/**
		 * Called from the material link with an empty status, the step title and the step's
		 * material list.
		 */
		void onMaterialListClick(String status, String title,
								 ArrayList<MaterialItem> datas);

		void onServiceListClick(ArrayList<OrderDetail> datas);

		void onPhotoClick(JSONArray photoURLs);
	}

	/**
	 * 会话
	 */
	private void addRecordItems(LinearLayout linearLayout,
			List<OrderStep.RecordItem> recordItems) {

		for (OrderStep.RecordItem item : recordItems) {
			if (!TextUtils.isEmpty(item.content)) {
				// text：文字形式
				// photo：照片形式
				// record：录音形式
				if (item.type.equals("text")) {
					TextView txt = new TextView(context);
					txt.setTextColor(gray1Color);
					txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							DimenUtils.getPixelSize(
									context, x28));
					txt.setText(item.name + "：" + item.content);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, DimenUtils.getPixelSize(context, x24), 0, 0);
					txt.setLayoutParams(lp);
					linearLayout.addView(txt);
				}
				if (item.type.equals("photo")) {
					LinearLayout photoLayout = new LinearLayout(context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, DimenUtils.getPixelSize(context, x24), 0, 0);
					photoLayout.setLayoutParams(lp);
					photoLayout.setOrientation(LinearLayout.HORIZONTAL);
					// 会话——照片
					TextView hsphototip = new TextView(context);
					hsphototip.setTextColor(gray1Color);
					hsphototip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							DimenUtils.getPixelSize(context, x28));
					hsphototip.setText(item.name + "：");
					photoLayout.addView(hsphototip);

					FrameLayout frameLayout = new FrameLayout(context);
					frameLayout.setBackgroundColor(context.getResources()
							.getColor(color_s1));
					frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
							DimenUtils.getPixelSize(context, x126),
							DimenUtils.getPixelSize(context, x126)));
					frameLayout.setBackgroundColor(Color.TRANSPARENT);

					photoLayout.addView(frameLayout);

					ImageView orderImage = new ImageView(context);
					FrameLayout.LayoutParams part3Image = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
					frameLayout.addView(orderImage, part3Image);
					try {
						// Photo content is expected to be a JSON array of paths; the first path is
						// shown, and the whole array is passed to onPhotoClick so the listener can
						// show every photo.
						final JSONArray photos = new JSONArray(item.content);
						// The count badge, white text on the badge image in the frame's
						// bottom-right corner, appears only for two or more photos; one photo
						// shows no badge.
						if (photos.length() > 1) {
							// 多张照片时显示数量角标
							TextView badge = new TextView(context);
							badge.setGravity(Gravity.CENTER);
							badge.setTextColor(Color.WHITE);
							badge.setBackgroundResource(img_upload_badge);
							badge.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									DimenUtils.getPixelSize(
											context, x24));
							FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
									DimenUtils.getPixelSize(
											context, x40),
									DimenUtils.getPixelSize(context,
											x40));
							flp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
							frameLayout.addView(badge, flp);
							badge.setText(Integer.toString(photos.length()));
						}

						// optString(0) gives an empty string when the array is empty, so the
						// loader then gets the fixed prefix with nothing after it and shows
						// service_icon_default in its place.
						String imgurl = photos.optString(0);
						ImageLoader.displayImage(
								context,
								orderImage,
								"https://pic.example" + imgurl,
								service_icon_default);
						frameLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (null != listener) {
									listener.onPhotoClick(photos);
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}

					linearLayout.addView(photoLayout);

				}
				// TrackRecordView gets the whole record item through setRecord and draws the audio
				// row itself.
				if (item.type.equals("record")) {
					// 录音
					TrackRecordView trackRecordView = new TrackRecordView(
							context);
					trackRecordView.setOrientation(LinearLayout.HORIZONTAL);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, DimenUtils.getPixelSize(context, x24), 0, 0);
					trackRecordView.setLayoutParams(lp);
					trackRecordView.setRecord(item);
					linearLayout.addView(trackRecordView);
				}
			}
		}
	}

	/**
	 * 价格统计
	 */
	private void setTotalAmountText(TextView linearLayout, OrderFlowNode node) {
		linearLayout.setTextColor(gray1Color);
		linearLayout.setTextSize(0, context.getResources()
				.getDimensionPixelSize(x28));
		double totalFee = 0;
		if (!TextUtils.isEmpty(node.step.totalFee)) {
			try {
				// 金额以分为单位
				totalFee = (Double.parseDouble(node.step.totalFee)) / 100;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		linearLayout.setText("总计：" + (String.format("%.2f", totalFee)) + "元");
	}

	/**
	 * 服务清单
	 */
	private void setServiceListLink(TextView linearLayout,
			final OrderFlowNode node) {
		linearLayout.setTextColor(gray1Color);
		linearLayout.setTextSize(0, context.getResources()
				.getDimensionPixelSize(x28));
		SpannableStringBuilder serviceLink = new SpannableStringBuilder(
				"服务清单");
		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLUE);
		// The string has four characters, so length - 4 is 0 and the color and click spans cover
		// all of it.
		serviceLink.setSpan(fcs, serviceLink.length() - 4, serviceLink.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		serviceLink.setSpan(new ColoredClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (null != listener) {
					listener.onServiceListClick(node.step.services);
				}

			}
		}, serviceLink.length() - 4, serviceLink.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		linearLayout.setText(serviceLink);
		linearLayout.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 物料清单
	 */
	private void setMaterialListLink(TextView linearLayout,
			final OrderFlowNode node) {
		linearLayout.setTextColor(gray1Color);
		linearLayout.setTextSize(0, context.getResources()
				.getDimensionPixelSize(x28));
		SpannableStringBuilder serviceLink = new SpannableStringBuilder(
				"物料清单");
		ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLUE);
		serviceLink.setSpan(fcs, serviceLink.length() - 4, serviceLink.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		serviceLink.setSpan(new ColoredClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (null != listener) {
					listener.onMaterialListClick("", node.step.title, node.step.materials);
				}
			}
		}, serviceLink.length() - 4, serviceLink.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		linearLayout.setText(serviceLink);
		linearLayout.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Every link in this class uses this span, which draws its text in color_s3 with no underline.
	 * It is an inner class, not static, because it needs the builder's context to look up the
	 * color.
	 */
	public abstract class ColoredClickableSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// The color set here replaces the one the base class gives links, and it is drawn over
			// the blue ForegroundColorSpan covering the same characters.
			ds.setColor(context.getResources().getColor(color_s3));
			ds.setUnderlineText(false);
		}
	}

}
