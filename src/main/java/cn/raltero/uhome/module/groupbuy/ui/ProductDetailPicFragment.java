/*
 * Fragment showing a product's detail pictures as a non-scrolling list. onCreate fixes the image
 * size and the loader before any view exists. onCreateView reads the URL list from the "pic"
 * argument and hands it, together with the fragment itself, to PicListAdapter.
 */
package cn.raltero.uhome.module.groupbuy.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.ui.BaseFragment;
import com.raltero.view.scroll.NoScrollListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.util.ScreenInfo;

import java.util.List;

/**
 * @ClassName: ProductDetailPicFragment
 * @Description: 团购详情（有关联）
 */
public class ProductDetailPicFragment extends BaseFragment {
    private NoScrollListView picListView;
    ImageLoader imageLoader;
    /**
     * Image width is the screen width minus padding on both sides, and height is two thirds of
     * that width. For example, 720 px with 20 px padding gives 680 by 453 after integer division.
     */
    int imageWidth;
    int imageHeight;
    private List picUrls;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageWidth = ScreenInfo.screenWidth - getResources().getDimensionPixelOffset(R.dimen.common_padding_1) * 2;
        imageHeight = imageWidth * 2 / 3;
        
        imageLoader = new ImageLoader(new DisplayOptions(R.drawable.pic_default_720x480, 2, ImageType.OTHERS_IMG, false));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_noscroll_listview, container, false);
        
        picListView = (NoScrollListView)rootView.findViewById(R.id.normal_list);
        picListView.setPadding(0 , 0, 0 , getResources().getDimensionPixelSize(R.dimen.common_padding_1));
        
        // May be null, because the detail page stores a null list here when the product has no
        // detail pictures.
        picUrls = getArguments().getStringArrayList("pic");
        picListView.setAdapter(new PicListAdapter(this, getActivity(), picUrls));
        return rootView;
    }

}
