/*
 * Displays a read-only field: a grey title, then the field's image paths loaded from the
 * configured picture host in rows of three square thumbnails, framed by divider lines.
 * buildContent sizes the thumbnails from the screen width and attaches the header and an empty
 * vertical container. Only then does it call loadPhotos to fill that container. Each thumbnail
 * carries its full URL as a tag and a click listener given this view.
 */
package cn.raltero.uhome.module.appointment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.model.AppointmentFormItem;
import cn.raltero.uhome.util.ScreenInfo;

import com.welvaza.base.config.ApiConfig;

public class CustomPhotoReadView extends BaseLinearLayout
{
	private ImageLoader                  imageLoader;
	 
	private LinearLayout.LayoutParams    fullParams;
	private LinearLayout.LayoutParams    photoParams;
	private LinearLayout                 photoContainer;
	
	public CustomPhotoReadView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CustomPhotoReadView(Context context, AppointmentFormItem model)
	{
		super(context, model);
	}
	
	private void loadPhotos()
	{
		LinearLayout height = null;
		// Values are treated as an array of path strings. With none, no loader is made and the
		// container stays empty.
		if (((String[])model.values) != null && ((String[])model.values).length > 0)
		{
			this.imageLoader = new ImageLoader(new DisplayOptions(R.drawable.service_icon_default, 
																   1, 
																   ImageType.AVATAR_IMG, 
																   false));
			int index = 0;
			for (String url : ((String[])model.values))
			{
				index ++;
				// 每行三张图片
				if (index % 3 == 1)
				{
					height = new LinearLayout(this.getContext());
					height.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					height.setOrientation(LinearLayout.HORIZONTAL);
					height.setGravity(Gravity.LEFT);
					height.setBackgroundResource(R.color.white);
					
					photoContainer.addView(height);
				}
				ImageView imageView = new ImageView(this.getContext());
				imageView.setPadding(8, 8, 8, 8);
				imageView.setLayoutParams(photoParams);
				imageView.setTag(R.id.photo_url, ApiConfig.picUrl + url);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				this.imageLoader.displayImage(imageView, ApiConfig.picUrl + url);
				imageView.setOnClickListener(new PhotoClickListener(this));
				height.addView(imageView);
			}
		}
	}
	
	@Override
	public final String getParamString() { return ""; }
	
	@Override
	public final void buildContent(Context context, AppointmentFormItem model)
	{
		// Without a model or values no views are added at all, not even the title.
		if (model == null || this.model.values == null) return;
		ScreenInfo.init(context);
		// Screen width less 32, split in three with integer division: a width of 1080 gives 1048 /
		// 3 = 349 per side.
		int imageWidth = (ScreenInfo.width - 32) / 3;
		fullParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		photoParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
		// Margins of 4 px on each side, plus the 8 px inner padding set in loadPhotos.
		photoParams.leftMargin = 4;
		photoParams.rightMargin = 4;
		photoParams.topMargin = 4;
		photoParams.bottomMargin = 4;
		
		int padding = context.getResources().getDimensionPixelSize(R.dimen.common_padding_2);
		
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		textView.setBackgroundResource(R.color.more_light_gray);
		textView.setText(model.title);
		textView.setPadding(padding, padding / 3, 0, padding / 3);
		textView.setTextColor(context.getResources().getColor(R.color.light_gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.common_txt_9));
        this.addView(textView);
        
        View topLine = new View(context);
        topLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        topLine.setBackgroundResource(R.color.common_line);
        this.addView(topLine);
        
        photoContainer = new LinearLayout(context);
        photoContainer.setLayoutParams(fullParams);
        photoContainer.setOrientation(LinearLayout.VERTICAL);
        photoContainer.setBackgroundResource(R.color.white);
		
		this.addView(photoContainer);
		
		// 创建bottom线
        View bottomLine = new View(context);
        bottomLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        bottomLine.setBackgroundResource(R.color.common_line);
        addView(bottomLine);
		
		// Must follow the container's creation, since loadPhotos adds its rows to photoContainer.
		this.loadPhotos();
	}
}
