/*
 * Shared base of the screens that offer idle goods. onCreate sets the layout and calls initViews,
 * which each kind overrides to set typeId and find its own fields before calling up. It then binds
 * any goods passed in for editing. The send button calls validate: the kind checks its own fields,
 * then calls this validate. This one checks the title, refills params with the common fields, asks
 * fillParams for the kind's fields and posts 37002. On success, onProcessSuccessResult closes the
 * screen with RESULT_OK.
 */
package com.welvaza.communitysocial.module.idle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;
import com.welvaza.communitysocial.module.idle.api.IdleApi;
import com.welvaza.communitysocial.module.idle.model.IdleGoods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Offering idle goods: a title and a description, and the fields of the kind (second hand, to
 * rent, small business, gift) that the screens of each kind add. Opened with "idle_vo", it edits
 * those goods.
 */
public abstract class AddIdleActivity extends BBSBaseActivity implements View.OnClickListener {
	/** The kind's code (IdleType) and its name for sharing. */
	protected String typeId;
	protected String typeCode;
	/** What the offer sends; the kind's screen adds its fields in fillParams. */
	protected Map<String, String> params = new HashMap<String, String>();

	private EditText titleEdit;
	private EditText descEdit;
	/**
	 * Null when offering new goods. It is set from "idle_vo" only after initViews, so initViews
	 * must not read it.
	 */
	private IdleGoods editing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommunitySocialR.LayoutRes.idle_add_activity);
		initViews();
		// bindData fills views that initViews has already found, so this order must hold.
		editing = (IdleGoods) getIntent().getSerializableExtra("idle_vo");
		bindData(editing);
	}

	protected void initViews() {
		Button back = (Button) findViewById(CommunitySocialR.IdRes.LButton);
		back.setText(CommunitySocialR.StringRes.add_idle_title);
		back.setOnClickListener(this);
		Button send = (Button) findViewById(CommunitySocialR.IdRes.RButton);
		send.setVisibility(View.VISIBLE);
		send.setText(CommunitySocialR.StringRes.submit2);
		send.setOnClickListener(this);
		titleEdit = (EditText) findViewById(CommunitySocialR.IdRes.idle_title);
		descEdit = (EditText) findViewById(CommunitySocialR.IdRes.idle_desc);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == CommunitySocialR.IdRes.LButton) {
			finish();
		} else if (v.getId() == CommunitySocialR.IdRes.RButton) {
			// This path passes no pictures, so "images" goes out empty.
			validate(new ArrayList<String>());
		}
	}

	/** Checks what every kind needs, then sends; the kinds check their own fields first. */
	protected void validate(List<String> imgUrls) {
		String title = titleEdit.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToast(CommunitySocialR.StringRes.add_idle_title_tip);
			return;
		}
		// Cleared on each send so that the map holds only this attempt's values. goodsId is added
		// only when editing, which makes 37002 save changes instead of offering new goods.
		params.clear();
		params.put("type", typeId);
		params.put("title", title);
		params.put("description", descEdit.getText().toString().trim());
		params.put("images", TextUtils.join(",", imgUrls));
		if (editing != null) {
			params.put("goodsId", editing.goodsId);
		}
		fillParams();
		showLoadingDialog();
		// The loading dialog stays up until the 37002 result reaches onProcessSuccessResult.
		sendRequest(IdleApi.getInstance(this), 37002, params);
	}

	/** The kind's own fields. */
	protected abstract void fillParams();

	protected void bindData(IdleGoods goods) {
		if (goods != null) {
			titleEdit.setText(goods.title);
			descEdit.setText(goods.description);
		}
	}

	@Override
	protected void onProcessSuccessResult(Request request, Response response) {
		if (request.getCode() == 37002) {
			dismissLoadingDialog();
			if (response.getCode() == 0) {
				setResult(RESULT_OK);
				finish();
			} else {
				showToast(response.getMessage());
			}
		}
	}
}
