/*
 * Builds the yellow-page home screen from two lists: the entries marked for common use, and the
 * distinct category names of all entries. onCreate sends requests 21001 and 21003 together.
 * onResponse moves from 21001 to 21002 when 21001 returns data, or to 21003 when it asks for
 * defaults; a successful 21002 triggers another 21003. The 21003 handler can therefore run more
 * than once, and it rebuilds both adapters each time. A tap on a common entry opens a call
 * confirmation, and a tap on a category opens PagesListActivity for that category.
 */
package cn.raltero.uhome.module.page.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import com.raltero.view.scroll.NoScrollListView;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.common.ActListResult;
import cn.raltero.uhome.module.page.adapter.PageCategoryAdapter;
import cn.raltero.uhome.module.page.adapter.PageListAdapter;
import cn.raltero.uhome.module.page.api.PageApi;
import cn.raltero.uhome.module.page.model.PageItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PagesHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** 常用 */
    private NoScrollListView commonUseList;
    /** 分类列表 */
    private NoScrollListView classifyList;
    /** 常用列表适配器 */
    private PageListAdapter commonUseAdapter;
    /** 分类适配器 */
    private PageCategoryAdapter classifyAdapter;

    /**
     * Holds the PageItems whose commonUse is 1, taken from the latest 21003 response. onItemClick
     * indexes into it by list position.
     */
    List commonUseItems;

    /**
     * Holds the distinct category names from the latest 21003 response, in HashSet iteration
     * order. It stays null until that response arrives.
     */
    private List categories;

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
        setContentView(R.layout.pages_main);
        
        Button leftBtn = (Button)this.findViewById(R.id.LButton);
        leftBtn.setText(R.string.yellow_page_title);
        leftBtn.setOnClickListener(this);
        
        commonUseList = (NoScrollListView)this.findViewById(R.id.common_use_list);
        classifyList = (NoScrollListView)this.findViewById(R.id.classify_list);
        // One-pixel footers in the line color close each list, because dividers are turned off
        // below. Each footer also takes the position equal to its list's item count, and
        // onItemClick has to skip that position.
        View footer1 = new View(PagesHomeActivity.this);
        footer1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        footer1.setBackgroundColor(this.getResources().getColor(R.color.common_line));
        View footer2 = new View(PagesHomeActivity.this);
        footer2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        footer2.setBackgroundColor(this.getResources().getColor(R.color.common_line));
        commonUseList.addFooterView(footer1);
        classifyList.addFooterView(footer2);
        //去掉分割线
        commonUseList.setDivider(null);
        classifyList.setDivider(null);
        commonUseList.setOnItemClickListener(this);
        classifyList.setOnItemClickListener(this);
        
        //加载常用和分类列表
        this.sendRequest(PageApi.getInstance(), 21001, null);
        this.sendRequest(PageApi.getInstance(), 21003, null);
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
            case 21001:
                //查询常用黄页
                ActListResult result = (ActListResult) response.getData();
                if (result != null) {
                    if (result.data != null) {
                        this.sendRequest(PageApi.getInstance(), 21002, result.data);
                        break;
                    } else if (result.data == null && result.useDefault == true){
                        this.sendRequest(PageApi.getInstance(), 21003, null);
                    }
                }
                break;
            case 21002:
                //添加常用
                if (response.getCode() == 0 && (Integer)response.getData() == 0) {
                    this.sendRequest(PageApi.getInstance(), 21003, null);
                }
                break;
            case 21003:
                //查询黄页列表
                if (response.getCode() == 0) {
                    List list = (List) response.getData();
                    // A failed or empty response keeps whatever adapters an earlier 21003 set.
                    if (list != null && list.size() > 0) {
                        commonUseItems = new ArrayList();
                        categories = new ArrayList();
                        for (Object o : list) {
                            PageItem item = (PageItem) o;
                            if (item.commonUse == 1) {
                                commonUseItems.add(item);
                            }
                            // Every item adds its category, duplicates included; the set below
                            // collapses them.
                            categories.add(item.category);
                        }
                        
                        //去掉重复数据
                        HashSet<String> hs = new HashSet<String>(categories);
                        categories.clear();
                        categories.addAll(hs);
                        // When no item has commonUse 1, the common-use header and its two
                        // separator lines are hidden, though the empty adapter is still set.
                        if (commonUseItems != null && commonUseItems.size() > 0) {
                            this.findViewById(R.id.common_use).setVisibility(View.VISIBLE);
                            this.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                            this.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                        } else {
                            this.findViewById(R.id.common_use).setVisibility(View.GONE);
                            this.findViewById(R.id.line1).setVisibility(View.GONE);
                            this.findViewById(R.id.line2).setVisibility(View.GONE);
                        }
                        commonUseAdapter = new PageListAdapter(PagesHomeActivity.this, commonUseItems);
                        commonUseList.setAdapter(commonUseAdapter);
                        classifyAdapter = new PageCategoryAdapter(PagesHomeActivity.this, categories);
                        classifyList.setAdapter(classifyAdapter);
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
        
        if (parent.getId() == R.id.common_use_list) {
            try { 
                // The footer row's position equals commonUseItems.size(), so get throws and the
                // catch returns without a dialog. The listener receives the position of the chosen
                // item.
                PageItem item = (PageItem) commonUseItems.get(position);
                String message = String.format(this.getResources().getString(R.string.verify_call), item.phone);
                this.showConfirmDialog(message, new VerifyCallListener(PagesHomeActivity.this, position));
            } catch(Exception e) {
                return;   
            }
        } else {
            // With three categories the footer sits at position 3, and this guard ignores it.
            if (position >= categories.size()) {
                return;
            }
            Intent intent = new Intent(PagesHomeActivity.this, PagesListActivity.class);
            // PagesListActivity reads this extra both as its title and as its query parameter.
            intent.putExtra("categoryName", (String) categories.get(position));
            PagesHomeActivity.this.startActivity(intent);
        }
        
        
    }

}
