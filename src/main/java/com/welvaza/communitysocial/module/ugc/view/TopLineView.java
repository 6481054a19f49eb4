/*
 * Shows a rotating strip of neighborhood headlines for the user's city, and opens the neighborhood
 * tab when one is tapped. loadTopLines asks the server for the list and falls back to a cached
 * request when the network is down, when the live request returns a non-zero code, or when it
 * errors. Both replies go through onRequestResult into topLines and then showTopLines, which
 * rebuilds the ViewFlipper pages. The inflated header is attached to this layout only after a
 * non-empty list arrives, so until then the view has no children.
 */
package com.welvaza.communitysocial.module.ugc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtil;

import com.raltero.analysis.event.EventCode;
import com.welvaza.base.base.BaseNetRequestLinearLayout;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.module.home.model.MenuItem;
import com.welvaza.base.user.BottomMenuStore;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.UserManager;
import com.welvaza.base.widget.IconImageSpan;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.ugc.api.UgcApi;
import com.welvaza.communitysocial.module.ugc.category.TopLineCategory;
import com.welvaza.communitysocial.module.ugc.model.NeighborhoodItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopLineView extends BaseNetRequestLinearLayout implements View.OnClickListener {

	private Context context;
	/**
	 * Inflated once in initView and reused; showTopLines re-attaches it after each load that
	 * returns a non-empty list.
	 */
	private View headerView;
	private ViewFlipper flipper;
	
	/**
	 * Replaced by the list from each response that carries one; each item view holds its element
	 * as a tag for onClick.
	 */
	private List<NeighborhoodItem> topLines = new ArrayList<NeighborhoodItem>();
	
	/**
	 * Becomes the header's bottom margin in initView; the AttributeSet constructor leaves it at 0.
	 */
	private int bottomMargin = 0;
	
	public TopLineView(Context context, int bottomMarginVal) {
		super(context);
		this.context = context;
		// Must be assigned before initView, which copies it into the header's layout params.
		this.bottomMargin = bottomMarginVal;
		initView();
		this.loadTopLines();
		this.setTag("20004");
	}
	
	/**
	 * This constructor neither loads headlines nor sets a tag, so nothing appears until
	 * loadTopLines is called and a result arrives.
	 */
	public TopLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
	
	public void loadTopLines(){
		// When offline, the live request is skipped and the cached request is used instead.
		if(!NetworkUtil.isNetworkAvailable(this.context))
	    {
	    	this.loadCachedTopLines();
	    	return;
	    }

    	Map<String, String> params=new HashMap<String, String>();
    	// Both the live and the cached requests are keyed by the signed-in user's city.
    	params.put("cityId", UserManager.getInstance().getUserInfo().cityId);
    	
    	this.sendRequest(UgcApi.getInstance(), 46001, params);
	}
	
	private void loadCachedTopLines() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cityId", UserManager.getInstance().getUserInfo().cityId);
		// 获取缓存
		this.sendCacheRequest(UgcApi.getInstance(), 46010, params);
	}
	
	private void initView(){
		// Inflated without a parent, so its layout params are set by hand below.
		this.headerView=LayoutInflater.from(context).inflate(CommunitySocialR.layout.bbs_header_view, null);
		LinearLayout.LayoutParams headLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	headLP.setMargins(0, 0, 0, this.bottomMargin);
    	
		this.headerView.setLayoutParams(headLP);
		flipper=(ViewFlipper)this.headerView.findViewById(CommunitySocialR.id.bbs_header_view);
	}
	
	@Override
	protected void onRequestResult(Request request, Response response) {
		super.onRequestResult(request, response);
		int requestId = request.getRequestId();
		//请求头条
		if(requestId == 46001){
			// Only a result code of 0 with a List payload redraws; a 0 code with any other payload
			// leaves the current pages as they are.
			if(response.getResultCode() == 0){
				Object obj = response.getData();
				if(obj != null && obj instanceof List<?>){
					topLines.clear();
					topLines = (List<NeighborhoodItem>)obj;		
					showTopLines();
				}
			}else{
				//请求失败,调用缓存接口
				this.loadCachedTopLines();
			}			
		} else if (requestId == 46010) {
			// A failed cached request triggers nothing further, so the fallback chain stops here
			// and any earlier pages stay on screen.
			if (response.getResultCode() == 0) {
				Object obj = response.getData();
				if(obj != null && obj instanceof List<?>){
					topLines.clear();
					topLines = (List<NeighborhoodItem>)obj;		
					showTopLines();
				}
			}
		}
		
	}

	private void showTopLines(){
		// An empty or null list leaves the old pages and the attached header untouched.
		if(topLines != null && topLines.size() >0){
			flipper.removeAllViews();
			for (int index = 0; index < topLines.size(); index++) {
				NeighborhoodItem topLine = topLines.get(index);
				ImageView header = (ImageView) this.headerView.findViewById(CommunitySocialR.id.header);
				header.setImageDrawable(context.getResources().getDrawable(CommunitySocialR.drawable.pic_news));
                
				// One item view per headline; its plain title is set first and replaced below for
				// the four categories that get an icon.
				View view = LayoutInflater.from(context).inflate(CommunitySocialR.layout.bbs_header_view_item, null);			
				TextView	tv = (TextView) view.findViewById(CommunitySocialR.id.bbs_text);
				tv.setText(topLine.title);
				if (TopLineCategory.SECOND_HAND.getCode()==topLine.category ||  TopLineCategory.GIFT.getCode()==topLine.category || TopLineCategory.RENT.getCode() == topLine.category || TopLineCategory.HELP.getCode() == topLine.category) {
					// The category code is prefixed so the span can cover it. For example, if
					// category were 12 and the title "Sofa", the text is "12 Sofa", and the span
					// over indexes 0 to 2 shows the icon followed by " Sofa".
					String idlePager = topLine.category + " "+ topLine.title;

					SpannableString filterWord = new SpannableString(idlePager);

					// 设置分类图标
					Drawable drawable;
					if (TopLineCategory.SECOND_HAND.getCode()==topLine.category) {
						drawable = getResources().getDrawable(CommunitySocialR.drawable.tab_ershou);
					} else if (TopLineCategory.GIFT.getCode() == topLine.category) {
						drawable = getResources().getDrawable(CommunitySocialR.drawable.tab_zengsong);
					} else if (TopLineCategory.RENT.getCode() == topLine.category){
						drawable = getResources().getDrawable(CommunitySocialR.drawable.tab_zujie);
					} else {
						drawable = getResources().getDrawable(CommunitySocialR.drawable.tab_qiuzhu);
					}
					// The span draws the drawable at its bounds, so these must be set first; width
					// and height come from two dimension resources.
					drawable.setBounds(0, 0, getResources().getDimensionPixelSize(CommunitySocialR.dimen.x57), getResources().getDimensionPixelSize(CommunitySocialR.dimen.x29));
					IconImageSpan imageSpan = new IconImageSpan(drawable);

					// 用图标替换分类文字
					filterWord.setSpan(imageSpan, 0, String.valueOf(topLine.category).length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					tv.setText(filterWord);
				}

				view.setTag(topLine);
				view.setOnClickListener(this);	
				flipper.addView(view);
			}
			// Flipping starts only for two or more pages; a single page is stopped so it stays
			// still.
			if (topLines.size() > 1) {
				flipper.startFlipping();
			}else {
				flipper.stopFlipping();
			}
			// Clearing first means the header is attached only once across repeated loads.
			this.removeAllViews();
			this.addView(headerView);
		}
	}
	
	@Override
	public void onClick(View v) {
        if(v!=null&&v.getTag()!=null&&v.getTag() instanceof NeighborhoodItem)
        {
            // The event is logged on every headline tap, even when no menu entry matches and
            // nothing opens.
            AnalysisHelper.trackEvent(context, EventCode.SHR_PT_NB);
            
            NeighborhoodItem topline = (NeighborhoodItem)v.getTag();
            // Nothing happens unless the bottom menu has an entry whose action is "TAB_UGC". The
            // headline id and type are saved, and the list is flagged for refresh, before the main
            // activity starts.
            ArrayList<MenuItem> list = BottomMenuStore.getInstance().getMenus();
			if (list != null && list.size() > 0) {
				for (MenuItem item : list) {
					if ("TAB_UGC".equals(item.action)) {
						//SET OBJID AND OBJTYPE
		            	UhomePreferences.getInstance().setUgcTopLineObjId(topline.objId);
		            	UhomePreferences.getInstance().setUgcTopLineObjType(topline.objType);
		            	UhomePreferences.getInstance().setUgcListNeedRefresh(true);
		            	// 启动邻里页面
						Intent intent = new Intent();
						intent.setAction("cn.raltero.uhome.action.MAIN");
						intent.putExtra("extra_data1",
								"TAB_UGC");
						context.startActivity(intent);
					}
				}

			}
			
        }
	}
	
	/**
	 * 停止轮播
	 */
	public void pauseFlipping() {
		// This only stops the flipper; it starts again on the next showTopLines that has more than
		// one page.
		if (flipper != null && flipper.isFlipping()) {
			flipper.stopFlipping();
		}
	}
	
	@Override
	protected void onRequestError(Request request, Response response) {
		// Only the live headline request is redirected to the cache; errors for any other request,
		// including the cached one, go to the base class.
		int requestId = request.getRequestId();
		// 头条请求失败时改用缓存接口
		if (requestId == 46001) {
			this.loadCachedTopLines();
		} else {
			super.onRequestError(request, response);
		}
	}
}
