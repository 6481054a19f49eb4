/*
 * Shows the yellow-page entries of one category. onCreate reads the "categoryName" extra, uses it
 * as the back button's text and sends request 21003 with it. onResponse stores the returned list
 * in items and attaches an adapter only when the list is non-empty; otherwise the list_empty view
 * stays shown. A tap on an entry formats its phone number into a call confirmation and passes the
 * position to ClassifyCallListener.
 */
package cn.raltero.uhome.module.page.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.page.adapter.PageListAdapter;
import cn.raltero.uhome.module.page.api.PageApi;
import cn.raltero.uhome.module.page.model.PageItem;

import java.util.List;

public class PagesListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**  列表*/
    private ListView listView;
    private PageListAdapter itemAdapter;

    /**
     * Replaced on every successful 21003 response, even by null or an empty list. onItemClick
     * reads from it by position.
     */
    List items;

    /**
     * (非 Javadoc) 
     * <p>Title: onCreate</p> 
     * <p>Description: </p> 
     * @param savedInstanceState 
     * @see android.app.Activity#onCreate(android.os.Bundle) 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_page_with_lv);
        
        // The activity must be started with extras that hold the category. Without a bundle, the
        // getString call below throws a NullPointerException.
        Bundle bundle = this.getIntent().getExtras();
        final String categoryName = bundle.getString("categoryName");
        
        Button leftBtn = (Button)this.findViewById(R.id.LButton);
        leftBtn.setText(categoryName);
        leftBtn.setOnClickListener(this);
        
        listView = (ListView)this.findViewById(R.id.list);
        View footer = new View(PagesListActivity.this);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        footer.setBackgroundColor(this.getResources().getColor(R.color.common_line));
        listView.setPadding(0, 0, 0, 0);
        // A one-pixel footer in the line color takes the place of the dividers removed below.
        listView.addFooterView(footer);
        //去掉分割线
        listView.setDivider(null);
        // The ListView shows this view while it has no adapter or an empty one, so a failed or
        // empty response leaves it visible.
        listView.setEmptyView(this.findViewById(R.id.list_empty));
        listView.setOnItemClickListener(this);
        this.findViewById(R.id.bg).setBackgroundColor(this.getResources().getColor(R.color.white));
        
        this.sendRequest(PageApi.getInstance(), 21003, categoryName);
    }

    /**
     * (非 Javadoc) 
     * <p>Title: onResponse</p> 
     * <p>Description: </p> 
     * @param request
     * @param response 
     * @see cn.weldabex.lib.ui.BaseActivity#onResponse(cn.weldabex.lib.net.ApiRequest, cn.weldabex.lib.net.ApiResponse) 
     */
    @Override
    protected final void onResponse(ApiRequest request, ApiResponse response) {
        
        super.onResponse(request, response);
        switch (request.getRequestId()) {
            case 21003:
                //查询分类黄页
                if (response.getCode() == 0) {
                    items = (List) response.getData();
                    if (items != null && items.size() > 0) {
                        itemAdapter = new PageListAdapter(PagesListActivity.this, items);
                        listView.setAdapter(itemAdapter);
                    }
                }
                break;
        }
    }
    
    /**
     * (非 Javadoc) 
     * <p>Title: onClick</p> 
     * <p>Description: 返回</p> 
     * @param v 
     * @see android.view.View.OnClickListener#onClick(android.view.View) 
     */
    @Override
    public void onClick(View v) {
        
        finish();
    }

    /**
     * (非 Javadoc) 
     * <p>Title: onItemClick</p> 
     * <p>Description: </p> 
     * @param parent
     * @param view
     * @param position
     * @param id 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View,
     *      int, long) 
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        try {
            // The footer row's position equals items.size(), and items is null before a response
            // arrives, so get can throw; the empty catch ignores such taps.
            PageItem item = (PageItem) items.get(position);
            String message = String.format(this.getResources().getString(R.string.verify_call), item.phone);
            this.showConfirmDialog(message, new ClassifyCallListener(PagesListActivity.this, position));
        } catch(Exception e) {
          
        }
    }
     
}
