/*
 * Drives the share home screen, which shows an update dialog, a grid of services and adverts in
 * top, bottom and popup places. onCreate registers with OwnerApi for notices and, when online,
 * asks CommonManager for action 1003; onDestroy removes that registration. Each onResume sets up
 * the open-door button and calls requestAds. requestAds fetches adverts (2001) and services (10001
 * online, 10018 offline) only while the matching lists are empty, and otherwise posts messages to
 * ShareHandler. onResponse routes results by action id, and notice 3018 empties every list so that
 * requestAds fetches again.
 */
package cn.raltero.uhome.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.manager.CommonManager;
import cn.raltero.uhome.common.view.AdvertDialog;
import cn.raltero.uhome.common.view.AutoModuleLinearlayout;
import cn.raltero.uhome.common.view.advert.DoorAdvertView;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.access.ui.AccessControlActivity;
import cn.raltero.uhome.module.advert.manager.AdvertManager;
import cn.raltero.uhome.module.advert.model.AdvertItem;
import cn.raltero.uhome.module.advert.view.AdvertLayout;
import cn.raltero.uhome.module.home.cache.HomeCache;
import cn.raltero.uhome.module.home.manager.HomeApi;
import cn.raltero.uhome.module.home.ui.ShareHandler;
import cn.raltero.uhome.module.home.ui.VersionUpdateListener;
import cn.raltero.uhome.module.home.view.ShareView;
import cn.raltero.uhome.module.owner.manager.OwnerApi;
import cn.raltero.uhome.module.owner.model.VersionInfo;
import cn.raltero.uhome.notice.NoticeListener;
import cn.raltero.framework.util.NetworkUtil;
import cn.raltero.uhome.util.StorageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * "共享"Activity
 * 
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener, NoticeListener
{
	ShareView shareView;

	/**
	 * 最新版本信息
	 */
	VersionInfo versionInfo;

	/**
	 * 服务列表
	 */
	ArrayList serviceList = new ArrayList();

	/**
	 * 广告布局
	 */
	private AdvertLayout topAdvert;
	
	/**
	 * 底部广告布局
	 */
	private AutoModuleLinearlayout bottomAdvert;
	
	/**
	 * 广告条view
	 */
	private View adView;
	
	/**
	 * 广告条View DataList
	 */
	private ArrayList topAdList = new ArrayList();
	
	/**
	 * 底部广告DataList
	 */
	private ArrayList bottomAdList = new ArrayList();
	
	/**
	 * 所有广告DataList
	 */
	private ArrayList allAdList = new ArrayList();
	
	/**
	 * Set when close_ad is tapped; while it is true, showAds keeps the top banner hidden. Only
	 * notice 3018 resets it.
	 */
	private boolean adClosed;
	
	/**
	 * requestAds and the 10018 response post empty messages 1002 and 1003 here when data is
	 * already held, instead of calling the views directly.
	 */
	Handler handler = new ShareHandler(this);
	
	/**
	 * Last advert list from a successful 2001 response; showAds splits it into the three advert
	 * lists.
	 */
	ArrayList adList = new ArrayList();

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share);

		// This loader is also handed to AdvertDialog and to the bottom advert layout in showAds.
		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.pic_default_720x360, 1, ImageType.OTHERS_IMG, false));

		shareView = ((ShareView) findViewById(R.id.dy_content));

		topAdvert = (AdvertLayout) findViewById(R.id.top_advert);
		
		adView = findViewById(R.id.ad_view);
		
		findViewById(R.id.close_ad).setOnClickListener(this);
		
		bottomAdvert = (AutoModuleLinearlayout) findViewById(R.id.bottom_advert);

		OwnerApi.getInstance().addNoticeListener(this);
		// The version check runs only here, so an offline start skips it for this activity's whole
		// life.
		if(NetworkUtil.isNetworkAvailable(this))
		{
			this.request(CommonManager.getInstance(), 1003, null);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		OwnerApi.getInstance().removeNoticeListener(this);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.weldabex.lib.ui.BaseActivity#onResponse(cn.weldabex.lib.connect.ApiRequest,
	 *      cn.weldabex.lib.connect.ApiResponse)
	 */
	@Override
	protected final void onResponse(ApiRequest request, ApiResponse response)
	{
		super.onResponse(request, response);
		Object data;
		{
			switch(request.getActionId())
			{
				default:
					break;
				case 1003:
					if(response.getResultCode() == 0)
					{
						versionInfo = (VersionInfo) response.getData();
						// A dialog appears only when the server's versionCode is above the
						// installed one: 12 against 11 shows it, 11 against 11 does not.
						if((versionInfo != null) && (versionInfo.versionCode > StorageUtil.getVersionCode(this)))
						{
							// updateType 0 gives a cancel button and passes true; any other type
							// passes empty cancel text and false.
							if(versionInfo.updateType == 0)
							{
								showDialog(versionInfo.title, versionInfo.content, this.getResources().getString(R.string.cancel),
										this.getResources().getString(R.string.version_update), new VersionUpdateListener(
												this), true);
							}
							else
							{
								showDialog(versionInfo.title, versionInfo.content, "", this.getResources().getString(
										R.string.version_update), new VersionUpdateListener(this), false);
							}
						}
					}
					break;

				case 10001:
					if(response.getResultCode() == 0)
					{
						data = response.getData();
						if((data != null) && ((data instanceof List)))
						{
							// Cleared before the size check, so an empty list empties serviceList
							// but leaves the rows ShareView already shows.
							serviceList.clear();
							List list = (List) data;
							if (list.size() > 0)
							{
								this.serviceList.addAll(list);
								if (this.shareView != null)
									this.shareView.showServices(this.serviceList);
							}
							try
							{
								// The cache is emptied and refilled only with a non-empty list; a
								// failure here is logged and does not undo the screen update.
								HomeCache.getInstance().clear();
								if(list.size() > 0)
									HomeCache.getInstance().saveServices(list);
							}
							catch(Exception e)
							{
								Logger.error("ShareActivity", e.getMessage());
							}
						}
					}
					else
					{
						// A failed 10001 falls back to 10018, the same request requestAds makes
						// when offline.
						this.request(HomeApi.getInstance(), 10018, null);
					}
					break;
				case 10018:
					data = response.getData();
					if((data != null) && ((data instanceof List)))
					{
						List list = (List)data;
						this.serviceList.clear();
						if (list != null)
							this.serviceList.addAll(list);
						// Unlike 10001, this response's result code is not checked, and the
						// display goes through the handler with message 1002.
						this.handler.sendEmptyMessage(1002);
					}
					break;
				// A failed advert request hides the banner; a success replaces adList and hands it
				// to showAds.
				case 2001:
					if(response.getResultCode() == 0)
					{
						data = response.getData();
						if((data != null) && ((data instanceof List)))
						{
							List list = (List) data;
							adList.clear();
							adList.addAll(list);
							this.showAds(adList);
						}
					}
					else if(adView != null) 
						adView.setVisibility(View.GONE);
					break;
			}
		}
	}
	
	/**
	 * 展示广告
	 * @param result 广告列表
	 */
	private void showAds(List result)
	{
		// All three lists are rebuilt from each response, so earlier adverts do not linger.
		this.topAdList.clear();
		this.bottomAdList.clear();
		this.allAdList.clear();
		
		for (Iterator i = result.iterator(); i.hasNext();)
		{
			AdvertItem item = (AdvertItem)i.next();
			
			// Location "0" items with showType 0 or 5 go to allAdList. When their popupState is 0,
			// they pop up as an AdvertDialog (type 0) or as a DoorAdvertView by the open-door
			// button (type 5). showType 1 goes to the top banner. Location "1" goes to the bottom
			// list, and all other items are dropped.
			if ("0".equals(item.getLocation()))
			{
				if ((item.getShowType() == 0) || (item.getShowType() == 5))
				{
					this.allAdList.add(item);
					if (item.getPopupState() == 0)
					{
						if (item.getShowType() == 0)
						{
							new AdvertDialog(this, item, imageLoader).show();
						}
						else
						{
							new DoorAdvertView(this, item, this.findViewById(R.id.open_door));
						}
					}
				}
				else if (item.getShowType() == 1)
				{
					this.topAdList.add(item);
				}
			}
			else
			{
				if (!"1".equals(item.getLocation()))
					continue;
				this.bottomAdList.add(item);
			}
		}
		
		// The banner shows only when there is at least one top advert and the user has not closed
		// it.
		if ((this.topAdList.size() > 0) && !this.adClosed)
		{
			this.adView.setVisibility(View.VISIBLE);
			this.topAdvert.setAdverts(this.topAdList);
		}
		else
		{
			this.adView.setVisibility(View.GONE);
		}
		this.bottomAdvert.setItems(this.bottomAdList, this.imageLoader);
	}

	/**
	 * 请求广告和服务列表, 已有数据时直接刷新
	 */
	private void requestAds()
	{
		// Empty lists mean adverts were never loaded or were reset. A request is made only when
		// user status is not -1 and the network is up; otherwise the banner is hidden.
		if ((this.allAdList.size() == 0) && (this.topAdList.size() == 0) && (this.bottomAdList.size() == 0))
		{
			if (UserSession.getInstance().getUserStatus() != -1 && NetworkUtil.isNetworkAvailable(this))
			{
				AdvertManager ma = AdvertManager.getInstance();
				Integer types = Integer.valueOf(AdvertManager.ADVERT_TYPES[0]);
				request(ma, 2001, types);
			}
			else 
			{
				this.adView.setVisibility(View.GONE);
			}
		}
		else
		{
			this.handler.sendEmptyMessage(1003);
		}

		// Services load once per reset: online with argument "6|10016", offline from 10018.
		// Services already held go through the handler instead.
		if (this.serviceList.size() == 0)
		{
			if (NetworkUtil.isNetworkAvailable(this))
			{
				this.request(HomeApi.getInstance(), 10001, "6|10016");
			}
			else
			{
				this.request(HomeApi.getInstance(), 10018, null);
			}
		}
		else
		{
			this.handler.sendEmptyMessage(1002);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.raltero.uhome.notice.NoticeListener#onNotice(int)
	 */
	@Override
	public final void onNotice(int noticeId)
	{
		switch(noticeId)
		{
			case 3018:
				this.serviceList.clear();
				this.allAdList.clear();
				this.bottomAdList.clear();
				this.topAdList.clear();
				this.adList.clear();
				adClosed = false; 
				adView.setVisibility(View.GONE);
				this.requestAds();
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.weldabex.lib.ui.BaseActivity#onInitialize()
	 */
	@Override
	protected final void onInitialize()
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// The open-door button shows only when the access flag is "Y" and user status is not 5;
		// its click listener is attached only then.
		if(UserSession.getInstance().getAccessFlag().equals("Y") && UserSession.getInstance().getUserStatus() != 5)
		{
			findViewById(R.id.open_door).setVisibility(View.VISIBLE);
			findViewById(R.id.open_door).setOnClickListener(this);
		}
		else
			findViewById(R.id.open_door).setVisibility(View.GONE);
		requestAds();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.open_door:
				startActivity(new Intent(this, AccessControlActivity.class));
				break;
			// Hiding the banner here and setting adClosed keeps it hidden across later showAds
			// calls until notice 3018.
			case R.id.close_ad:
				if (adView != null)
					 adView.setVisibility(View.GONE);
				adClosed = true;
				break;
			default:
				break;
		}
	}

}
