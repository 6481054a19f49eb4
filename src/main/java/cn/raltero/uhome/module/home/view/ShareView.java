/*
 * Turns a list of ServiceInfo items into rows of images. showServices clears the view and walks
 * the list, either starting a new row container or filling the last one, according to each item's
 * columnCount. Each item gets a width equal to this view's width divided by that count. Each
 * item's tag holds its action string, which onClick uses as an Intent action after a network
 * check. onClick casts its context to ShareActivity, so this view has to be hosted in that
 * activity.
 */
package cn.raltero.uhome.module.home.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageType;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.home.model.ServiceInfo;
import cn.raltero.uhome.module.home.ui.ShareActivity;
import cn.raltero.framework.util.NetworkUtil;
import cn.raltero.uhome.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 服务列表视图, 按每行的数量把服务图片排成行
 */
public class ShareView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Assigned by both constructors; showServices
	 * and onClick both read it.
	 */
	private Context context;
	/**
	 * 2 dp converted to pixels at the screen's density; at density 3.0 this is 6 px.
	 */
	private int itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F,
			getResources().getDisplayMetrics());
	private ImageLoader imageLoader = new ImageLoader(new DisplayOptions(R.drawable.pic_default_688x320, 1, ImageType.OTHERS_IMG, false));

	/**
	 * 构造方法
	 */
	public ShareView(Context context)
	{
		super(context);
		this.context = context;
	}
	
	/**
	 * 构造方法
	 */
	public ShareView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 展示服务列表
	 * @param services
	 */
	public final void showServices(ArrayList services)
	{
		if ((this == null) || (services == null))
		{
			return;
		}
		
		removeAllViews();

		for (Iterator i = services.iterator(); i.hasNext();)
		{
			ServiceInfo info = (ServiceInfo) i.next();

			int childCount = getChildCount();

			String itemCount = null;
			String endCount = null;
			String tag = null;
			ImageView imageView = null;
			RelativeLayout layout = null;
			RelativeLayout.LayoutParams params = null;
			LinearLayout llayout = null;

			if (info.columnCount == 0)
			{
				itemCount = "";
			}
			else
			{
				itemCount = String.valueOf(info.columnCount);
			}

			// A new row starts when there is none, when the last row is tagged with another count,
			// when the item is single-column, or when the last row already holds columnCount
			// items. For counts 2, 2, 2, the first item opens a row, the second joins it and the
			// third opens another.
			if ((childCount == 0) || !itemCount.equals(((LinearLayout) getChildAt(childCount - 1)).getTag()) || itemCount.equals("1")
					|| (((LinearLayout) getChildAt(childCount - 1)).getChildCount() == info.columnCount))
			{
				llayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dynamic_image_container,
						null);
				llayout.setTag(itemCount);
				if (info.columnCount == 0)
				{
					endCount = String.valueOf(1);
				}
				else
				{
					endCount = String.valueOf(info.columnCount);
				}
				// endCount maps 0 to 1 to avoid dividing by zero; at a width of 720 px, a
				// two-column item gets 360 px.
				tag = String.valueOf(getWidth() / Integer.parseInt(endCount));

				// Only counts 1 and 2 produce an item view; any other count leaves an empty row.
				if (info.columnCount == 1)
				{
					layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.row_one_service,
							null);
					imageView = (ImageView) layout.findViewById(R.id.row_one_service_iv);
					layout.setTag(info.action);
					layout.setOnClickListener(this);
					layout.setPadding(0, itemPadding, 0, itemPadding);
				}
				else if (info.columnCount == 2)
				{
					layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.row_two_service,
							null);
					imageView = (ImageView) layout.findViewById(R.id.row_two_service_iv);
					
					layout.setTag(info.action);
					layout.setOnClickListener(this);
					// The first of a pair pads its right edge and the second pads its left, giving
					// two paddings between them.
					layout.setPadding(0, itemPadding, itemPadding, itemPadding);
				}
				
				if (layout != null)
				{
					params = new RelativeLayout.LayoutParams(Integer.parseInt(tag), -2);
					layout.setLayoutParams(params);
					// The image address is a fixed prefix followed by the service's imageUrl.
					String imgUrl = new StringBuilder(String.valueOf("http://images.example")).append(info.imageUrl)
							.toString();
					imageLoader.displayImage(imageView, imgUrl);
					llayout.addView(layout);
				}
				
				if (this != null)
				{
					addView(llayout);
				}
			}
			else
			{
				// Only a second two-column item is added here; other counts that reach this branch
				// add nothing.
				int lastIndex = getChildCount() - 1;
				llayout = (LinearLayout) getChildAt(lastIndex);
				if (info.columnCount == 0)
				{
					endCount = String.valueOf(1);
				}
				else
				{
					endCount = String.valueOf(info.columnCount);
				}
				tag = String.valueOf(getWidth() / Integer.parseInt(endCount));

				if (info.columnCount == 2)
				{
					layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.row_two_service,
							null);
					imageView = (ImageView) layout.findViewById(R.id.row_two_service_iv);
					
					layout.setTag(info.action);
					layout.setOnClickListener(this);
				}
				
				if (layout != null)
				{
					params = new RelativeLayout.LayoutParams(Integer.parseInt(tag), -2);
					layout.setLayoutParams(params);
					layout.setPadding(itemPadding, itemPadding, 0, itemPadding);
					
					String imgUrl = new StringBuilder(String.valueOf("http://images.example")).append(info.imageUrl)
							.toString();
					imageLoader.displayImage(imageView, imgUrl);
					llayout.addView(layout);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
			switch(v.getId()) 
			{
			default:
				if (NetworkUtil.isNetworkAvailable((ShareActivity) context)) 
				{
					Object action = v.getTag();
					if(action != null)
					{
						try
						{
							// Any failure to start an activity for this action, such as no
							// matching activity, shows a toast instead of propagating.
							Intent intent = new Intent((String) action);
							this.context.startActivity(intent);
						}
						catch(Exception e)
						{
							ToastUtil.show(context, "无法进入该功能");
						}
					}
				} 
				else 
				{
					ToastUtil.show(context, R.string.not_net_please_setting);
				}
				break;
			}
	}
}
