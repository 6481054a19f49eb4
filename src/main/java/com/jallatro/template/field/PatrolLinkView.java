/*
 * Shows a linked patrol record as a tappable value row and tracks, through an integer tag on that
 * row, whether the linked record is empty, filled or pending. Tapping opens the record's id
 * through the theme's link handler when one exists. In editable mode the row starts empty and the
 * view registers itself with CallbackRegistry; request results then arrive in onFailure, which
 * moves the tag between states, and isAsync and validate read that tag.
 */
package com.jallatro.template.field;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltero.view.util.MessageUtils;
import com.jallatro.template.R;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.value.JsonValue;
import com.jallatro.template.model.value.ResultValue;
import com.jallatro.template.callback.request.CallbackRegistry;
import com.jallatro.template.callback.request.RequestTask;
import com.jallatro.template.style.TemplateStyle;

public class PatrolLinkView extends BaseTemplateView implements RequestTask
{
	private TextView linkView;
	/**
	 * States kept as the linkView tag: empty until a result arrives, filled once a result settles
	 * it, pending while code 1 comes without its flag.
	 */
	private final int STATE_EMPTY = 0;
	private final int STATE_FILLED = 1;
	private final int STATE_PENDING = 2;
	public PatrolLinkView(Context context, TemplateStyle style, TemplateData data)
	{
		super(context, style, data);
	}
	
	@Override
	public void buildView(Context context, TemplateStyle style, TemplateData data)
	{
		createTitleView();
		linkView = addValueView(data.value != null && data.value instanceof ResultValue ? ((ResultValue)data.value).title : "", R.drawable.arrow_btn);
		linkView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Nothing opens unless a theme with a link handler exists and the value is a
				// ResultValue; the context is cast to Activity for the handler.
				if(getTheme() != null && getTheme().getLinkHandler() != null && getViewData().value != null
						&& getViewData().value instanceof ResultValue){
					getTheme().getLinkHandler().openLink((Activity)getContext(), ((ResultValue)getViewData().value).id);
				}
			}
		});
		// Read-only views leave the tag null, so isAsync returns false for them.
		if(isEditable()){
			linkView.setTag(STATE_EMPTY);
			CallbackRegistry.register(this);
		}
	}

	@Override
	protected String validate(String value)
	{
		// An empty value is blocked only when the state has left empty and the field is required,
		// showing the field's prompt and returning null.
		if(TextUtils.isEmpty(value) && ((Integer)linkView.getTag()) != STATE_EMPTY && isRequired()){
			MessageUtils.showMessage(getContext(), getMarkedWords());
			return null;
		}
		return value;
	}

	@Override
	public String getInputDataForSave()
	{
		return getViewData().value != null && getViewData().value instanceof ResultValue ? ((JsonValue)getViewData().value).toJson() : "";
	}

	@Override
	public boolean isAsync()
	{
		// True only for a required field whose state is still empty or pending; for example code 1
		// without the flag leaves it pending, so the field stays asynchronous.
		return isRequired() && linkView.getTag() != null && (((Integer)linkView.getTag()) == STATE_EMPTY || STATE_PENDING == ((Integer)linkView.getTag()));
	}

	@Override
	public void onSuccess(int requestCode, JsonValue value)
	{
	}

	@Override
	public void onFailure(int requestCode, JsonValue value)
	{
		if(requestCode == getRequestCode() && value != null && value instanceof ResultValue){
			ResultValue result = (ResultValue)value;
			int code = result.code;
			// Code 1 sets filled or pending by the flag, any code other than 1 or -1 sets filled,
			// and -1 returns with the state and stored value untouched.
			if(1 == code){
				if(result.flag)
					linkView.setTag(STATE_FILLED);
				else linkView.setTag(STATE_PENDING);
			} else if(-1 != code){
				linkView.setTag(STATE_FILLED);
			} else if(-1 == code){
				return;
			}
			// The result's code and message are copied onto the stored value, which is cast to
			// ResultValue.
			if(getViewData().value != null){
				((ResultValue)getViewData().value).code = code;
				((ResultValue)getViewData().value).message = result.message;
			}
		}
	}

	@Override
	public Object getRequestData()
	{
		// The payload is the linked record's id, or an empty string when no ResultValue is held.
		return getViewData() != null && getViewData().value != null && getViewData().value instanceof ResultValue ? ((ResultValue)getViewData().value).id : "";
	}

	@Override
	public String getRequestType()
	{
		return "patrolInstId";
	}

	@Override
	public TemplateData getTemplateData()
	{
		return getViewData();
	}

}
