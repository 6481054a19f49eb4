/*
 * Base for form field views built from an AppointmentFormItem, each reporting its value as a query
 * fragment through getParamString.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;

public abstract class BaseLinearLayout extends LinearLayout
{
	public AppointmentFormItem model; 
	
	public static int       itemHeight;
	
	
	public BaseLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BaseLinearLayout(Context context, AppointmentFormItem model)
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		
		this.model = model;
		itemHeight = context.getResources().getDimensionPixelSize(R.dimen.common_view_h1);
		
		// Runs during this constructor, before subclass field initializers, so subclasses should
		// not initialize fields they set here.
		buildContent(context, model);
	}
	
	public abstract void   buildContent(Context context, AppointmentFormItem model);
	public abstract String getParamString(); 
}
