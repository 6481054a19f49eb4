/*
 * Shows the sub-services of one category as a list and opens the appointment form for a tapped
 * row. The category id and title come from the starting intent, and onCreate sends 19003 with the
 * id. Each successful reply replaces the items and sets a new adapter on the list; failed replies
 * change nothing.
 */
package cn.raltero.uhome.module.appointment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.appointment.logic.AppointmentEventBus;
import cn.raltero.uhome.module.appointment.model.AppointmentItem;

import java.util.ArrayList;

public class AppointmentSubListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener 
{
	private String title;
    private int categoryId;
    
    ListView listView;
    ArrayList items;
    
    @Override
	protected final void onRequestFinished(ApiRequest request, ApiResponse response)
	{
		super.onRequestFinished(request, response);		
		if (response.getResultCode() == 0)
		{
			// Rows come from this list, so onItemClick reads the same entries the adapter shows.
			items = (ArrayList) response.getResultData();
			AppointmentSubAdapter adapter = new AppointmentSubAdapter(this, this, items);
			listView.setAdapter(adapter);
		}
	}
    
    @Override
	public void onClick(View v) { finish(); }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);
		
		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.service_icon_default, 
	            1, 
	            ImageType.AVATAR_IMG, 
	            false));
		
		// 获取到跳转进来的过来的信息
        if (getIntent().getExtras() != null)
        {
            Bundle bundle = getIntent().getExtras();
            this.categoryId = bundle.getInt("extra_data1");
            this.title      = bundle.getString("extra_data2");
        }
        else
        {
            this.title = "";
            this.categoryId = 0;
        }
        
        Button leftBut = (Button) findViewById(R.id.LButton);
        // The back button shows the category title and closes the screen through onClick.
        leftBut.setText(title);
        leftBut.setOnClickListener(this);
        
        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        
        sendRequest(AppointmentEventBus.getInstance(), 
          19003,
          Integer.valueOf(categoryId));
	}
	
	@Override
	public void onItemClick(AdapterView parent, View arg1, int position, long id) 
	{
		// typeIds must hold one plain integer here, since Integer.valueOf throws on any other
		// text, such as a comma list.
		AppointmentItem item = (AppointmentItem) items.get(position);
		Intent intent = new Intent(this, AppointmentCreateActivity.class);
		intent.putExtra("extra_data1", Integer.valueOf(item.typeIds));
		intent.putExtra("extra_data2", item.name);
		intent.putExtra("extra_data3", Integer.valueOf(item.id));
		// Started without a request code, so no result returns to this screen.
		startActivity(intent);
	}
}
