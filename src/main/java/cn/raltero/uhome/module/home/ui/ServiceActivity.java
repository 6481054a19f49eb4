/*
 * Shows the service tab: two grids of ServiceInfo entries and an advert strip. onResume requests
 * the service list (10001) and the adverts (2001) only while they are empty. onResponse splits the
 * service list between the grids and fills the adverts. Notice 3018 clears everything and requests
 * both again. Taps open either a web page or an activity by action string. Users with status 5 are
 * blocked from some actions, and opening two of the actions clears their red dots.
 */
package cn.raltero.uhome.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.scroll.NoScrollGridView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.ui.AdvertWebActivity;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.db.RedDotStore;
import cn.raltero.uhome.module.advert.logic.AdvertManager;
import cn.raltero.uhome.module.advert.view.AdvertLayout;
import cn.raltero.uhome.module.appointment.logic.AppointmentEventBus;
import cn.raltero.uhome.module.home.adapter.OtherServiceAdapter;
import cn.raltero.uhome.module.home.adapter.PropertyServiceAdapter;
import cn.raltero.uhome.module.home.logic.HomeApi;
import cn.raltero.uhome.module.home.model.ServiceInfo;
import cn.raltero.uhome.module.news.logic.NewsEventBus;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.notice.NoticeListener;

import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, NoticeListener {

	PropertyServiceAdapter propertyAdapter;
	OtherServiceAdapter otherAdapter;

	/**
	 * Created in onCreate before any request is sent, and then only cleared and refilled, so the
	 * adapters keep pointing at the same lists.
	 */
	ArrayList propertyServices = null;
	ArrayList otherServices = null;

	NoScrollGridView propertyGrid;
	NoScrollGridView otherGrid;
	private AdvertLayout advertLayout;

	private List advertList;
	Handler handler = new ServiceHandler(this);

	@Override
	protected final void initData() {

	}

	/**
	 * The adapter is created on first use and bound to the grid. Later calls only hand it the
	 * refreshed list.
	 */
	private void updatePropertyAdapter() {
		if (propertyAdapter == null) {
			propertyAdapter = new PropertyServiceAdapter(this,
					propertyServices, defaultImageLoader);
			propertyGrid.setAdapter(propertyAdapter);
		} else {
			propertyAdapter.updateData(propertyServices);
		}
	}

	private void updateOtherAdapter() {
		if (otherAdapter == null) {
			otherAdapter = new OtherServiceAdapter(this, otherServices, defaultImageLoader);
			otherGrid.setAdapter(otherAdapter);
		} else {
			otherAdapter.updateData(otherServices);
		}
	}

	@Override
	protected final void onResponse(final ApiRequest request, ApiResponse response) {
		super.onResponse(request, response);
		if (response.getResultCode() == 0) {
			if (10001 == request.getActionId()) {

				ArrayList al = (ArrayList) response.getData();
				// Both lists are cleared before refilling, so an empty or null reply leaves both
				// grids empty.
				propertyServices.clear();
				otherServices.clear();
				if (al != null && al.size() > 0) {
					// the first two entries are property services
					for (int i = 0; i < al.size(); i++) {
						// Positions 0 and 1 go to the property grid and the rest to the other
						// grid. For example, five entries give 2 and 3.
						if (i == 0 || i == 1) {
							propertyServices.add((ServiceInfo) al.get(i));
						} else {
							otherServices.add((ServiceInfo) al.get(i));
						}
					}
				}
				updatePropertyAdapter();
				updateOtherAdapter();
			} else if (2001 == request.getActionId()) {
				if (response.getData() != null) {
					// Adverts are appended and are only cleared by notice 3018. This is why
					// onResume asks for them only while the list is empty.
					advertList.addAll((List) response.getData());
					if (advertList != null && advertList.size() > 0) {
						advertLayout.setVisibility(View.VISIBLE);
						advertLayout.setAdverts(advertList);
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader is assigned before either adapter is created, since both adapters receive it.
		defaultImageLoader = new ImageLoader(new DisplayOptions(
				R.drawable.service_icon_default, 1, ImageType.AVATAR_IMG, false));
		propertyServices = new ArrayList();
		otherServices = new ArrayList();
		advertList = new ArrayList();
		setContentView(R.layout.home_service);

		propertyGrid = (NoScrollGridView) findViewById(R.id.property_service);
		otherGrid = (NoScrollGridView) findViewById(R.id.other_service);
		advertLayout = (AdvertLayout) findViewById(R.id.advert);
		propertyGrid.setOnItemClickListener(this);
		otherGrid.setOnItemClickListener(this);
		NewsEventBus.getInstance().register(this);
		AppointmentEventBus.getInstance().register(this);
		OwnerApi.getInstance().register(this);
	}

	@Override
	public final void onNoticeReceived(int noticeId) {
		switch (noticeId) {
		case 3018:
			// Clearing the lists and refreshing the adapters empties the grids at once, before the
			// new replies arrive.
			advertList.clear();
			propertyServices.clear();
			otherServices.clear();
			updatePropertyAdapter();
			updateOtherAdapter();
			sendRequest(HomeApi.getInstance(), 10001, "7|10017");

			sendRequest(AdvertManager.getInstance(), 2001, AdvertManager.getInstance().values[3]);
			break;
		case 100100:
		case 100700:
			// Both notices become handler message 0.
			handler.sendEmptyMessage(0);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NewsEventBus.getInstance().unregister(this);
		AppointmentEventBus.getInstance().unregister(this);
		OwnerApi.getInstance().unregister(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try {

			ServiceInfo item;
			if (parent.getId() == R.id.property_service) {
				// The grid's id picks which list the position indexes.
				item = (ServiceInfo) propertyServices.get(position);
			} else {
				item = (ServiceInfo) otherServices.get(position);
			}
			if (item.action.indexOf("http://") != -1) {
				Intent intent = new Intent(this, AdvertWebActivity.class);
				intent.putExtra("url", item.action);
				intent.putExtra("title", item.title);
				startActivity(intent);
			} else {
				// status 5: registration not completed
				if (UserSession.getInstance().getStatus() == 5) {
					// For status 5 these six actions only show a toast. Other actions still open
					// normally.
					if ("cn.raltero.uhome.action.VISITOR_ACCESS".equals(item.action)
							|| "cn.raltero.uhome.action.BILL".equals(item.action)
							|| "cn.raltero.uhome.action.APPOINTMENT".equals(item.action)
							|| "cn.raltero.uhome.action.NEW".equals(item.action)
							|| "cn.raltero.uhome.action.EXPRESS".equals(item.action)
							|| "cn.raltero.uhome.action.SURVEY".equals(item.action)) {
						showToastRes(R.string.incomplete_tips);
						return;
					}
				} else {
					// Opening appointments or news clears that dot in RedDotStore and then sends
					// handler message 0.
					if ("cn.raltero.uhome.action.APPOINTMENT".equals(item.action)) {
						RedDotStore.getInstance().setAppointmentDot(0);
						handler.sendEmptyMessage(0);
					} else if ("cn.raltero.uhome.action.NEW".equals(item.action)) {
						RedDotStore.getInstance().setNewDot(0);
						handler.sendEmptyMessage(0);
					}
				}
				startActivity(new Intent(item.action));
			}
		} catch (Exception e) {
			// Any exception, including an action that no activity handles, is reported as a toast
			// instead of crashing.
			showToast("无法进入该功能");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service list is requested only when both grids are empty, so returning to the tab
		// does not reload it.
		if (propertyServices.size() == 0 && otherServices.size() == 0) {
			sendRequest(HomeApi.getInstance(), 10001, "7|10017");
		}

		if (advertList.size() == 0) {
			sendRequest(AdvertManager.getInstance(), 2001, AdvertManager.getInstance().values[3]);
		}
	}
}
