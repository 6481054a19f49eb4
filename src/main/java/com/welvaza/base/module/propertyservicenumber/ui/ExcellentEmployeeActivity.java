/*
 * Loads a list of award-winning employees with action 41008 and shows the first one in a detail
 * panel. When there are two or more, it also builds a strip of items, one per employee, each
 * tagged with its position. Tapping an item restyles the old and new selection and refills the
 * panel. The selectedIndex field links unselectItem and selectItem, and the two must be called in
 * that order. An empty list, a nonzero result code or a failed request shows the empty layout
 * instead of the content.
 */
package com.welvaza.base.module.propertyservicenumber.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.DimenUtils;
import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.AppResource;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.module.propertyservicenumber.api.PropertyServiceNumberApi;
import com.welvaza.base.module.propertyservicenumber.model.ExcellentEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExcellentEmployeeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Position of the highlighted item in listLayout, where -1 means nothing is highlighted yet.
	 * Only selectItem changes it, and unselectItem reads it to find the item to restyle.
	 */
	int selectedIndex = -1;

	private ImageView photoView;
	private TextView nameView, jobView, praiseNameView, descView, indicatorView;
	private LinearLayout listLayout, propertiesLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(AppResource.Layout.act_excellent_employee);
		
		photoView = (ImageView) findViewById(AppResource.Id.photo);
		nameView = (TextView) findViewById(AppResource.Id.name);
		jobView = (TextView) findViewById(AppResource.Id.job);
		descView = (TextView) findViewById(AppResource.Id.desc);
		praiseNameView = (TextView) findViewById(AppResource.Id.praise_name);
		indicatorView = (TextView) findViewById(AppResource.Id.indicator);
		listLayout = (LinearLayout) findViewById(AppResource.Id.list_layout);
		
		propertiesLayout = (LinearLayout) findViewById(AppResource.Id.properties);
		findViewById(AppResource.Id.LB_back).setOnClickListener(this);
		
		// 请求数据
		Map<String, Object> params = new HashMap<String, Object>();
		// The introId extra from the launching intent is the only request parameter. The reply
		// comes back in onResponse under the same action id 41008.
		params.put("introId", getIntent().getStringExtra("introId"));
		processNetAction(PropertyServiceNumberApi.getInstance(), 41008, params);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResource.Id.LB_back) {
			finish();
		}
	}
	
	@Override
	protected void onResponse(Request request, Response response) {
		super.onResponse(request, response);
		// progressDialog is inherited from BaseActivity and is closed whichever action answered.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		int reqId = request.getActionId();
		if (reqId == 41008) {
			// A result code of 0 means success, and the result data is expected to be a list of
			// ExcellentEmployee. Any other code shows the empty layout.
			if (response.getResultCode() == 0) {
				
				@SuppressWarnings("unchecked")
				final ArrayList<ExcellentEmployee> employees =(ArrayList<ExcellentEmployee>) response.getResultData();
				if (employees != null && employees.size() > 0) {
					
					// 显示第一个
					showEmployee(employees.get(0), 0, employees.size());

					// The selection strip is built only for two or more employees. With a single
					// employee, only the detail panel is shown.
					if (employees.size() > 1) {
						// 填充显示列表
						findViewById(AppResource.Id.list_layout_parent).setVisibility(View.VISIBLE);
						for (int i = 0; i < employees.size(); i++) {
							View view = LayoutInflater.from(this).inflate(AppResource.Layout.item_excellent_employee, null);
							// Each item's tag is its position in employees, so the click listener
							// can tell which employee was tapped.
							view.setTag(i);
							
							// These locals point at the item's own views and shadow the fields of
							// the same names, which stay bound to the detail panel.
							ImageView photoView = (ImageView) view.findViewById(AppResource.Id.photo);
							TextView praiseNameView = (TextView) view.findViewById(AppResource.Id.praise_name);
							
							// The image address is a fixed host prefix joined to the relative
							// photoUrl. The default head drawable stands in when no image is
							// shown.
							ImageLoader.loadImage(this, photoView, "https://pic.estate.example" + employees.get(i).photoUrl, AppResource.Drawable2.headportrait_default_160x160);
							
							praiseNameView.setText(employees.get(i).prizeName);
							
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									int index = (Integer) arg0.getTag();
									// Order matters here: unselectItem reads selectedIndex before
									// selectItem overwrites it. When the tapped item is already
									// selected, both return early and the styling is left as it
									// is, but showEmployee still refreshes the panel.
									unselectItem(index);
									selectItem(index);
									showEmployee(employees.get(index), index, employees.size());
								}
							});
							
							listLayout.addView(view);
						}
						
						// 默认选中第一个
						selectItem(0);
					} else {
						findViewById(AppResource.Id.list_layout_parent).setVisibility(View.GONE);
					}
					
					// The content is shown for one or more employees. An empty list, a nonzero
					// result code and onFailure all show the empty layout instead.
					findViewById(AppResource.Id.content_layout).setVisibility(View.VISIBLE);
					findViewById(AppResource.Id.empty_layout).setVisibility(View.GONE);
					
				} else {
					findViewById(AppResource.Id.content_layout).setVisibility(View.GONE);
					findViewById(AppResource.Id.empty_layout).setVisibility(View.VISIBLE);
				}
			} else {
				findViewById(AppResource.Id.content_layout).setVisibility(View.GONE);
				findViewById(AppResource.Id.empty_layout).setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onFailure(Request request, Response response) {
		super.onFailure(request, response);
		
		findViewById(AppResource.Id.content_layout).setVisibility(View.GONE);
		findViewById(AppResource.Id.empty_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Restores the item at selectedIndex to the normal look: a gray ring, a smaller photo frame
	 * with larger top and bottom margins, and a smaller, lighter caption. The argument is only
	 * compared with selectedIndex. The method expects selectedIndex to point at an existing child,
	 * which holds once selectItem(0) has run after loading.
	 */
	public void unselectItem(int position) {
		if (position == selectedIndex) {
			return;
		}
		listLayout.getChildAt(selectedIndex).findViewById(AppResource.Id.photo_ring).setVisibility(View.VISIBLE);
		ImageView photoRingView = (ImageView) listLayout.getChildAt(selectedIndex).findViewById(AppResource.Id.photo_ring);
		photoRingView.setImageResource(AppResource.Drawable2.shape_circle_gray_20_percent);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listLayout.getChildAt(selectedIndex).findViewById(AppResource.Id.photo_layout).getLayoutParams();
		// Margins are passed in the order left, top, right, bottom.
		params.setMargins(DimenUtils.getPixelSize(this, AppResource.Dimen.x25), DimenUtils.getPixelSize(this, AppResource.Dimen.x40), DimenUtils.getPixelSize(this, AppResource.Dimen.x25), DimenUtils.getPixelSize(this, AppResource.Dimen.x40));
		params.width = DimenUtils.getPixelSize(this, AppResource.Dimen.x120);
		params.height = DimenUtils.getPixelSize(this, AppResource.Dimen.x120);
		listLayout.getChildAt(selectedIndex).findViewById(AppResource.Id.photo_layout).setLayoutParams(params);

		TextView textView = (TextView) listLayout.getChildAt(selectedIndex).findViewById(AppResource.Id.praise_name);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getPixelSize(this, AppResource.Dimen.x22));
		textView.setTextColor(getResources().getColor(AppResource.Color2.gray3));
	}

	/**
	 * Gives the item at index the highlighted look (accent ring, larger photo frame, larger and
	 * darker caption) and records it in selectedIndex. Calling it with the current index does
	 * nothing.
	 */
	public void selectItem(int index) {
		if (index == selectedIndex) {
			return;
		}
		listLayout.getChildAt(index).findViewById(AppResource.Id.photo_ring).setVisibility(View.VISIBLE);
		ImageView photoRingView = (ImageView) listLayout.getChildAt(index).findViewById(AppResource.Id.photo_ring);
		photoRingView.setImageResource(AppResource.Drawable2.shape_excellent_head);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listLayout.getChildAt(index).findViewById(AppResource.Id.photo_layout).getLayoutParams();
		params.setMargins(DimenUtils.getPixelSize(this, AppResource.Dimen.x25), DimenUtils.getPixelSize(this, AppResource.Dimen.x25), DimenUtils.getPixelSize(this, AppResource.Dimen.x25), DimenUtils.getPixelSize(this, AppResource.Dimen.x25));
		params.width = DimenUtils.getPixelSize(this, AppResource.Dimen.x150);
		params.height = DimenUtils.getPixelSize(this, AppResource.Dimen.x150);
		listLayout.getChildAt(index).findViewById(AppResource.Id.photo_layout).setLayoutParams(params);

		TextView textView = (TextView) listLayout.getChildAt(index).findViewById(AppResource.Id.praise_name);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getPixelSize(this, AppResource.Dimen.x26));
		textView.setTextColor(getResources().getColor(AppResource.Color2.gray2));
		// This is set after the styling so that the next unselectItem call restyles this item.
		selectedIndex = index;
	}
	
	@SuppressWarnings("deprecation")
	private void showEmployee(ExcellentEmployee employee , int index, int size) {
		nameView.setText(employee.name);
		jobView.setText(employee.job);
		descView.setText(employee.prizeDesc);
		praiseNameView.setText(employee.prizeName);
		
		ImageLoader.loadImage(this, photoView, "https://pic.estate.example" + employee.photoUrl, AppResource.Drawable2.headportrait_default_160x160);
		
		// The indicator is one-based: index 2 of 5 employees shows 3/5.
		indicatorView.setText((index + 1) + "/" + (size));
		
		// 动态删除所有属性
		propertiesLayout.removeAllViews();

		// 填充自定义属性
		if (employee.extras.size() > 0) {

			// Each extra becomes a column with its value above its label. Width 0 with weight 1
			// splits the row equally, so three extras take a third each.
			for (int i = 0; i < employee.extras.size(); i++) {

				LinearLayout everyFieldLayout = new LinearLayout(this);
				everyFieldLayout.setOrientation(LinearLayout.VERTICAL);
				everyFieldLayout.setGravity(Gravity.CENTER);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.weight = 1;

				everyFieldLayout.setLayoutParams(lp);

				TextView tv = new TextView(this);
				tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				tv.setTextColor(getResources().getColor(AppResource.Color2.gray1));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getPixelSize(this, AppResource.Dimen.x32));
				tv.setText(employee.extras.get(i).get("val"));
				everyFieldLayout.addView(tv);

				TextView namelabel = new TextView(this);
				LinearLayout.LayoutParams paramsem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsem.setMargins(0, DimenUtils.getPixelSize(this, AppResource.Dimen.x30), 0, 0);
				namelabel.setLayoutParams(paramsem);
				namelabel.setTextColor(getResources().getColor(AppResource.Color2.gray3));
				namelabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getPixelSize(this, AppResource.Dimen.x26));
				namelabel.setText(employee.extras.get(i).get("name"));
				everyFieldLayout.addView(namelabel);

				propertiesLayout.addView(everyFieldLayout);

				// A 1px-wide divider goes between columns but not after the last one, so n extras
				// add n columns and n - 1 dividers; for example, 3 extras give 5 children.
				if (i < employee.extras.size() - 1) {
					View split = new View(this);
					split.setLayoutParams(new LinearLayout.LayoutParams(1, DimenUtils.getPixelSize(this, AppResource.Dimen.x90)));
					split.setBackgroundColor(getResources().getColor(AppResource.Color2.divider_color_l));
					propertiesLayout.addView(split);
				}
			}
		}
	}
	
}
