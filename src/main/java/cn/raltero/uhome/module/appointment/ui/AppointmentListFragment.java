/*
 * Shows the service catalogue as a grid padded to rows of three and opens the matching screen when
 * a cell is tapped. Data comes from a chain of requests on the shared appointment event bus.
 * onCreateView asks for 19001, whose result may trigger 19002 or 19010; a zero count from 19002
 * also triggers 19010, and 19010 delivers the items that fill the grid. onResume asks for 19010
 * again. Each reply lands in onRequestFinished, which switches on the action id, and a non-zero
 * result code shows the response text as a toast instead.
 */
package cn.raltero.uhome.module.appointment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.adapter.AppointmentAdapter;
import cn.raltero.uhome.module.appointment.logic.AppointmentEventBus;
import cn.raltero.uhome.module.appointment.model.AppointmentItem;
import cn.raltero.uhome.module.common.ActListResult;
import cn.raltero.uhome.module.survey.ui.SurveyHomePageActivity;

import java.util.ArrayList;

public class AppointmentListFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	private ArrayList items;
	private AppointmentAdapter adapter;
	private ImageLoader imageLoader;
	
	private View rootView;
	private GridView gridView;
	
	private AppointmentEventBus manager;
	
	@Override
	protected final void onRequestFinished(ApiRequest request, ApiResponse response)
	{
		super.onRequestFinished(request, response);
		
		if (response.getResultCode() == 0)
		{
			ActListResult result;
			switch (request.getActionId())
			{
				case 19001:
					result = (ActListResult) response.getResultData();
					// 无数据
					if (result == null) return;
					
					// 请求数据
					if (result.list != null)
					{
						sendRequest(this.manager, 
						  19002, 
						  result.list);
					}
					else if (result.list == null && result.showEmpty)
					{
						sendRequest(this.manager, 
						  19010, 
						  null);
					}
					break;
				case 19002:
					int count = (response.getResultCode() == 0) ? ((Integer) response.getResultData()).intValue() : 0;
					if (response.getResultCode() == 0 && count == 0)
					{
						sendRequest(this.manager, 
						  19010, 
						  null);
					}
					break;
				case 19010:
					// Replaces the items. A null result shows the empty view and is still handed
					// to the adapter.
					items = (ArrayList) response.getResultData();
					if (items != null)
					{
						// 补齐空项，使列表项数为3的倍数
						int spareCount;
						// Pads with blank items until the size is a multiple of three. With 7
						// items, 7 % 3 = 1; one added item makes 8 % 3 = 2, and a second makes 9 %
						// 3 = 0, so the grid ends with 9 cells.
						if (items.size() % 3 != 0)
						{
							spareCount = items.size() % 3;
							while(spareCount % 3 != 0)
							{
								AppointmentItem item = new AppointmentItem(); 
								items.add(item);
								spareCount = items.size() % 3;
							}
						}
						rootView.findViewById(R.id.normal_empty).setVisibility(View.GONE);
					}
					else
					{
						rootView.findViewById(R.id.normal_empty).setVisibility(View.VISIBLE);
					}
					// The first reply creates and attaches the adapter; later replies, such as the
					// one from each onResume, only swap its items.
					if (adapter == null)
					{
						adapter = new AppointmentAdapter(getActivity(), this.imageLoader, items);
						gridView.setAdapter(adapter);
					}
					else
					{
						adapter.updateItems(items);
					}
					break;
			}
		}
		else
			showToast(response.getResultDesc());
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// 加载图片加载类
		this.imageLoader = new ImageLoader(new DisplayOptions(R.drawable.service_icon_default, 
                                                              1, 
                                                              ImageType.AVATAR_IMG, 
                                                              false));
		this.manager = AppointmentEventBus.getInstance();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.appointment_list, container, false);
		gridView = (GridView) rootView.findViewById(R.id.moduleGrid);
		gridView.setOnItemClickListener(this);
		
		sendRequest(this.manager, 19001, null);
		return rootView;
	}
	@Override
	public void onItemClick(AdapterView parent, final View view, int position, long id) 
	{
		if (items != null && items.size() > position)
		{
			AppointmentItem item = (AppointmentItem) items.get(position);
			// Entries with no key or an id of -1 do nothing. Others first report the tap with
			// 19012 and their id.
			if (item.key == null || -1 == item.id) return;
			sendRequest(this.manager, 
              19012,
              Integer.valueOf(item.id));
			
			Intent actIntent = new Intent();
			if ("COMMUNITY_INVESTIGATION_TEMP".equals(((AppointmentItem) items.get(position)).key))
			{
				actIntent.setClass(this.getActivity(), SurveyHomePageActivity.class);
				startActivity(actIntent);
			}
			else if (!StringUtil.isEmpty(item.typeIds))
			{
				// A single type id, with no comma, is parsed and opens the create form directly
				// for request code 100. A comma-separated list opens the sub-list screen, with the
				// item's id as the category.
				if (item.typeIds.indexOf(",") == -1)
				{
					actIntent.putExtra("extra_data1", Integer.valueOf(item.typeIds));
					actIntent.putExtra("extra_data2", item.name);
					actIntent.putExtra("extra_data3", Integer.valueOf(item.id));
					actIntent.setClass(this.getActivity(), AppointmentCreateActivity.class);
					startActivityForResult(actIntent, 100);
				}
				else
				{
					actIntent.setClass(this.getActivity(), AppointmentSubListActivity.class);
					actIntent.putExtra("extra_data1", item.id);
					actIntent.putExtra("extra_data2", item.name);
					startActivity(actIntent);
				}
			}
			else
			{
				showToast("不存在该功能");
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		sendRequest(this.manager, 
          19010, 
          null);
	}
}
