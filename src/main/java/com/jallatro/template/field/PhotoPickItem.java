/*
 * An add-photo action for PhotoWidget that opens the camera through the theme's action handler
 * with this row's request code. A content-length limit of 0 means unlimited. Otherwise the camera
 * opens only while the photo count is below the limit; for example, with a limit of 3 and 3
 * photos, a tap does nothing.
 */
package com.jallatro.template.field;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jallatro.template.style.TemplateStyle;
import com.jallatro.template.model.TemplateData;

public class PhotoPickItem extends PhotoWidget{

	public PhotoPickItem(Context context, TemplateStyle style, TemplateData data) {
		super(context, style, data);
	}

	@Override
	protected OnClickListener getAddPhotoClickListener() {
		return new OnClickListener() {
			public void onClick(View v) {
				if(getContentLengthLimit() == 0){
				    getTheme().getActionHandler().openCamera((Activity) getContext(), getRequestCode());
				}else{
					// 照片张数限制
					if((getContentLengthLimit() - getPhotoCount())>0){
					    getTheme().getActionHandler().openCamera((Activity) getContext(), getRequestCode());
					}
				}
			}
		};
	}

}
