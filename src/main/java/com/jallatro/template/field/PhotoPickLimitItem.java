/*
 * An add-photo action for PhotoWidget that opens multi-photo selection through the theme's action
 * handler, passing the request code and how many more photos may be picked.
 */
package com.jallatro.template.field;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jallatro.template.style.TemplateStyle;
import com.jallatro.template.model.TemplateData;

public class PhotoPickLimitItem extends PhotoWidget{

	public PhotoPickLimitItem(Context context, TemplateStyle style, TemplateData data) {
		super(context, style, data);
	}
	@Override
	protected OnClickListener getAddPhotoClickListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				if(getContentLengthLimit() == 0){
				    getTheme().getActionHandler().selectPhotos((Activity) getContext(), 100, getRequestCode());
				}else{
					// 照片张数限制
					int count =  getContentLengthLimit() - getPhotoCount();
					// The remaining quota becomes the selection maximum: a limit of 5 with 2
					// photos allows 3. A limit of 0 asks for up to 100, and a full quota does
					// nothing.
					if(count>0){
						getTheme().getActionHandler().selectPhotos((Activity) getContext(), count, getRequestCode());
					}
				}
			}
		};
	}
}
