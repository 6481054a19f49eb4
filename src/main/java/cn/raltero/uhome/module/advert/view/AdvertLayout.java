/*
 * Shows a strip of ImageView pages in a ViewPager with a dot indicator and advances it every 5 s.
 * setImages, setAdverts and setImageList each build a new page list and a new AdvertPagerAdapter,
 * then post to updateHandler, which attaches the adapter, binds the indicator and restarts the
 * timer. autoScrollHandler drives the timer: each message shows the next page and queues the next
 * one. Touches, page changes and window attach or detach cancel or restart it. onClick either
 * opens every server image in ImageListViewerActivity or routes the tapped AdvertItem through
 * AdvertRouter.
 */
package cn.raltero.uhome.module.advert.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.view.indicator.CirclePageIndicator;
import cn.raltero.uhome.R;
import cn.raltero.uhome.UHomeApp;
import cn.raltero.uhome.module.advert.model.AdvertItem;
import cn.raltero.uhome.common.ui.ImageListViewerActivity;
import cn.raltero.uhome.module.advert.adapter.AdvertPagerAdapter;
import cn.raltero.uhome.util.AdvertRouter;

import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.module.advert.view.AdvertClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动滚动广告条，也可用户手动滚动 
 */
public class AdvertLayout extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    ViewPager pager;	// 表示容器
    CirclePageIndicator indicator; 	// 当前指示焦点
    AdvertPagerAdapter adapter;		// 适配器
    /**
     * Static, so all AdvertLayout instances share one loader; each constructor call replaces it,
     * and whichever runs last, a constructor or initImageLoader, decides the placeholder every
     * instance uses.
     */
    private static ImageLoader imageLoader;
    private String[] imageUrls;
    private String[] titles;
    private String[] links;
    private int[] types;
    
    private LinearLayout container = null;
    private Context context = null;
    int currentPage = 0;
    ImageView defaultImage = null;      //缺省图片
    /**
     * Set to 1 by setImages and never reset, so onClick opens the image viewer for every later
     * tap, even after setAdverts.
     */
    private int serverSourced =0;       //是否为服务器的图片
    private AdvertClickListener advertClickListener;
    
    public AdvertLayout(Context context) {
      super(context);
      initView(context);
    }
    
    public AdvertLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      initView(context);
    }
    
    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader() {
    	imageLoader = new ImageLoader(new DisplayOptions(R.drawable.pic_default_720x480,1,ImageType.OTHERS_IMG,false));
    }
    
    
    private void initView(Context context) {
        this.context = context;
        container = (LinearLayout)((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.advert, null);
        addView(container);
        pager = (ViewPager) container.findViewById(R.id.pager);
        pager.requestLayout();
  		pager.setOnTouchListener(touchListener);
        
        adapter = new AdvertPagerAdapter();
        imageLoader = new ImageLoader(new DisplayOptions(R.drawable.ad_default_688x180_small,1,ImageType.OTHERS_IMG,false)); 
        // 当前指示焦点
        indicator = (CirclePageIndicator) container.findViewById(R.id.indicator);
        indicator.setCentered(true);
        indicator.setOnPageChangeListener(this);
        
        // The adapter has no pages yet, so each timer tick does nothing until a setter supplies
        // some.
        scheduleAutoScroll();
        defaultImage = (ImageView)container.findViewById(R.id.def_img); 
    }

    private Handler autoScrollHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
          showNextPage(AdvertLayout.this);
          scheduleAutoScroll();
        };
      };

    //定时器
      final void scheduleAutoScroll() {
        // Clearing first means this method leaves at most one scroll message queued.
        autoScrollHandler.removeMessages(0);
        autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
      }

      /**
       * 切换到下一页，最后一页之后回到第一页
       */
      static void showNextPage(AdvertLayout layout) {
        int count = layout.adapter.getCount();
        // With no pages, 0 < 0 is false, so the method returns without a modulo by zero; with 3
        // pages, page 2 wraps to (2 + 1) % 3 = 0.
        if (layout.currentPage < count) {
          int next = (layout.currentPage + 1) % count;
          layout.pager.setCurrentItem(next);
        }
      }
      
      /**
       * 设置广告条图片高度
       */
      public final void setHeight(int height){
		  // -1 is LayoutParams.MATCH_PARENT, so the default image fills the width, while both it
		  // and the pager take the given height.
		  defaultImage.getLayoutParams().width=-1;
		  defaultImage.getLayoutParams().height=height;
		  pager.getLayoutParams().height = height;
		  defaultImage.requestLayout();
      }

      /** 缺省图片: shown until the adverts are set. */
      public final void setDefalutImg(int res) {
		  defaultImage.setImageResource(res);
      }

      /** The width of the page dots below the adverts. */
      public final void setIndicatorWidth(int width) {
		  container.findViewById(R.id.indicator).getLayoutParams().width = width;
      }

      public final void setOnAdvertClickListener(AdvertClickListener listener) {
		  advertClickListener = listener;
      }

      /**
       * 用于显示从服务器加载到的图片，点击后显示大图列表
       */     
      @SuppressWarnings({ "unchecked", "rawtypes" })
	public final void setImages(ArrayList images) {
    	 // Set before the empty check, so even a null or empty list switches taps to the image
    	 // viewer.
    	 serverSourced =1;
         List views = new ArrayList<View>();
         if(images==null || images.size()==0){
        	 return;
         }
         // The dots are hidden for a single page, where there is nothing to switch to.
         if(images.size()==1){
        	 container.findViewById(R.id.indicator).setVisibility(View.GONE);
         }else{
        	 container.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
         }
         imageUrls =new String[images.size()] ;
         for (int i = 0; i < images.size(); i++) {
        	 if(images.get(i)!=null){
        	 // A null entry gets no page and leaves a null slot here, so imageUrls can be longer
        	 // than the page list; the full path is kept for the viewer, while the page loads the
        	 // /small variant.
        	 imageUrls[i] =ApiConfig.picUrl +(String)images.get(i);
             ImageView item = new ImageView(context);
             item.setScaleType(ScaleType.CENTER_CROP);
             views.add(item);
             // 给当前item设置点击事件
             item.setOnClickListener(this);
             imageLoader.displayImage(item, ApiConfig.picUrl + "/small" +(String)images.get(i));
        	 }
         }
         adapter = new AdvertPagerAdapter();
         adapter.setItems(views);
         // The adapter is attached only when updateHandler handles this message on its looper, not
         // inside this call.
         updateHandler.sendEmptyMessage(0);
      }
      
      
    /**
     * 用于显示带地址的广告图片。图片还有链接地址
     */
    public final void setAdverts(List adverts) {
       List views = new ArrayList<View>();
       // A null or empty list returns here and leaves the pages from the last call in place.
       if(adverts==null || adverts.size()==0){
          return;
       }
       if(adverts.size()==1){
    	   container.findViewById(R.id.indicator).setVisibility(View.GONE);
       }else{
    	   container.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
       }
       imageUrls =new String[adverts.size()] ;
       types =new int[adverts.size()] ;
       links =new String[adverts.size()] ;
       titles =new String[adverts.size()] ;
       for (int i = 0; i < adverts.size(); i++) {
	    	   ImageView item = new ImageView(context);
	    	   views.add(item);
	           //给当前item设置点击事件
	           item.setOnClickListener(this);
	           // The tag carries the AdvertItem that onClick routes by when not in server-image
	           // mode; it is kept under its own key, as the image loader tags the view too.
	           item.setTag(R.id.advert_item, adverts.get(i));
	           item.setScaleType(ScaleType.FIT_XY);
	           // Each element is cast to AdvertItem, so a list of any other type fails with
	           // ClassCastException.
	           imageLoader.displayImage(item, ApiConfig.picUrl +((AdvertItem)adverts.get(i)).getPicPath());
	           imageUrls[i] =((AdvertItem)adverts.get(i)).getUrl();
	           types[i] =((AdvertItem)adverts.get(i)).getType();
	           titles[i] =((AdvertItem)adverts.get(i)).getTitle();
	           links[i] =((AdvertItem)adverts.get(i)).getLink();
       }
              
       adapter = new AdvertPagerAdapter();
       adapter.setItems(views);
       updateHandler.sendEmptyMessage(0);
	}

    
    /**
     * 用于显示图片列表，图片没有点击事件
     */
    public final void setImageList(List images) {
       List views = new ArrayList<View>();
       if(images==null || images.size()==0){
          return;
       }
       if(images.size()==1){
    	   container.findViewById(R.id.indicator).setVisibility(View.GONE);
       }else{
    	   container.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
       }
       for (int i = 0; i < images.size(); i++) {
	           if(images.get(i)!=null){
	           	// These pages get no click listener, and imageUrls and the other arrays keep
	           	// whatever an earlier setter left in them.
	           	ImageView item = new ImageView(context);
	            item.setScaleType(ScaleType.CENTER_CROP);
	            views.add(item);
	           	imageLoader.displayImage(item, ApiConfig.picUrl +(String)images.get(i));
	           }
       }
             
       adapter = new AdvertPagerAdapter();
       adapter.setItems(views);
       updateHandler.sendEmptyMessage(0);
}
   
    
    private Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

    	  // currentPage is not reset here, so showNextPage continues from the old index and does
    	  // nothing while that index is not below the new page count.
    	  pager.setAdapter(adapter);
    	  indicator.setViewPager(pager);
          scheduleAutoScroll();
        };
      };
  

      /**
       * Down cancels the pending auto-scroll. Every other event, such as each move or up, queues
       * another 5 s message without clearing earlier ones.
       */
      OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				autoScrollHandler.removeMessages(0);
			} else {
				autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
			}
			// Returning false lets the pager still receive the touch and scroll.
			return false;
		}
      };

	@Override
	public void onPageScrollStateChanged(int arg0) {}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
	@Override
	public void onPageSelected(int page) {
		this.currentPage = page;
		// After a manual swipe or an automatic step, the next step waits a full 5 s.
		scheduleAutoScroll();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the timer that onDetachedFromWindow cancelled.
		scheduleAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending step so the handler does not keep advancing a detached view.
		autoScrollHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}
	
	  @Override
	  public void onClick(View view) {
	     if(serverSourced ==1){
	    	//显示 图片列表大图
		    ArrayList<String> listPath = new ArrayList<String>();      //定义图片路径列表
		    // Every stored URL is sent, null slots included, and the viewer always opens at index
		    // 0, whichever page was tapped.
		    for(String url :imageUrls){
		            listPath.add(url);	
		    }
		    Intent intent = new Intent(UHomeApp.getInstance(),ImageListViewerActivity.class);
		    intent.putStringArrayListExtra("image_list_path", listPath);
		    intent.putExtra("image_from_server", true);
		    // 显示第几张图片
		    intent.putExtra("image_current_index", 0);
		    // The application context is not an Activity, so the viewer must be started in a new
		    // task.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    UHomeApp.getInstance().startActivity(intent);
		
	       }else{
	    	   Object tag = view.getTag(R.id.advert_item);
	    	   if(tag!=null && tag instanceof AdvertItem){
	    		   AdvertItem item = (AdvertItem) tag;
	    		   AdvertRouter.route(context,item.getType(),item.getTitle(),item.getUrl(),item.getLink());
	    	   }
	       }
	  }

}
