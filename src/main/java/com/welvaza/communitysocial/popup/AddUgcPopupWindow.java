/*
 * Full-screen popup that shows post types in a grid over a blurred copy of a given background
 * bitmap and hands item taps to the caller's listener. The blur runs only on API 17 and up;
 * without it the popup keeps its default background. Tapping the empty content area or the close
 * button dismisses the popup, and dismiss recycles both the passed-in bitmap and its blurred copy.
 */
package com.welvaza.communitysocial.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.helper.BitmapUtils;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.entity.UgcType;
import com.welvaza.communitysocial.module.ugc.category.UgcCategory;

import java.util.List;

public class AddUgcPopupWindow extends PopupWindow implements OnClickListener {
  private Bitmap background;
  private Bitmap blurredBackground;

  public AddUgcPopupWindow(List<UgcType> types, final Context context, Bitmap background,
      OnItemClickListener listener) {
    super();
    this.background = background;
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // If no inflater service is returned, the popup is left without content, size or listeners.
    if (inflater != null) {
      View v = inflater.inflate(CommunitySocialR.LayoutRes.add_ugc_popupwindow, null);
      setContentView(v);
      setWidth(ViewGroup.LayoutParams.FILL_PARENT);
      setHeight(ViewGroup.LayoutParams.FILL_PARENT);
      setFocusable(true);

      // Blurring uses a radius of 25 and needs API 17; a null blur result also leaves the default
      // background in place.
      if (Build.VERSION.SDK_INT >= 17) {
        blurredBackground = BitmapUtils.blurBitmap(context, background, 25);
      }

      if (blurredBackground != null) {
        setBackgroundDrawable(new BitmapDrawable(blurredBackground));
      }

      v.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // 空白区域点击后自动隐藏
          dismiss();
        }
      });

      Button close = (Button) v.findViewById(CommunitySocialR.IdRes.close);
      close.setOnClickListener(this);

      GridView typeList = (GridView) v.findViewById(CommunitySocialR.IdRes.type_list);
      TypeAdapter typeAdapter =
          new TypeAdapter(context, types, CommunitySocialR.LayoutRes.add_ugc_popupwindow_item);
      typeList.setAdapter(typeAdapter);
      typeAdapter.notifyDataSetChanged();
      // Item taps go straight to the caller's listener; the popup does not dismiss itself when an
      // item is picked.
      typeList.setOnItemClickListener(listener);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == CommunitySocialR.IdRes.close) {
      dismiss();
    }
  }

  @Override
  public void dismiss() {
    // After this, both bitmaps are recycled, so the caller must not use the background it passed
    // in and must not show this popup again.
    super.dismiss();

    if (background != null) {
      background.recycle();
    }
    if (blurredBackground != null) {
      blurredBackground.recycle();
    }
  }

  class TypeAdapter extends BaseListAdapter<UgcType> {
    private Context context;

    private TypeAdapter(Context context, List<UgcType> items, int resource) {
      super(context, items, resource);
      this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, UgcType item) {
      TextView typeTitle = (TextView) holder.getView(CommunitySocialR.IdRes.type_title);
      ImageView typeIcon = (ImageView) holder.getView(CommunitySocialR.IdRes.type_icon);

      typeTitle.setText(item.title);
      // The icon load starts only when icon is non-empty, using the 160x160 default drawable.
      if (item.icon != null && !TextUtils.isEmpty(item.icon)) {
        ImageLoader.loadImage(this.context, typeIcon, "https://pic.example" + item.icon,
            CommunitySocialR.DrawableRes.pic_default_160x160);
      }
      // typeId must be a decimal integer, because Integer.valueOf throws on null or on other text.
      // Only the HELP category shows the hot marker.
      if (UgcCategory.HELP.getValue() == Integer.valueOf(item.typeId)) {
        holder.getView(CommunitySocialR.IdRes.type_hot).setVisibility(View.VISIBLE);
      } else {
        holder.getView(CommunitySocialR.IdRes.type_hot).setVisibility(View.GONE);
      }
    }
  }
}
