/*
 * Base for dialogs that show a list in a layout chosen by the subclass. The constructor inflates
 * getLayoutId(), applies the common background, stores items, then calls initViews and loadData in
 * that order, so views found in initViews are ready when loadData runs. All three run before the
 * subclass constructor body, so subclass fields are not yet set in them.
 */
package com.welvaza.base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.welvaza.base.AppResource;

import java.util.ArrayList;

/**
 * 列表对话框基类
 *
 */
public abstract class BaseListDialog<T> extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** 主内容view **/
    public View contentView;

    /** 列表 **/
    public ListView listView;

    /** 列表数据 **/
    public ArrayList<T> items = null;

    /**
     * 
     * 构造函数
     * 
     * @param context Context
     * @param items ArrayList
     */
    public BaseListDialog(Context context, ArrayList<T> items) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(getLayoutId(), null);
        contentView.setBackgroundColor(contentView.getContext().getResources()
                .getColor(AppResource.Color2.common_bg));
        setContentView(contentView);
        this.items = items;
        initViews();
        loadData();
    }

    /**
     * 获取view
     * 
     * @param id id
     * @return View
     * @see View#findViewById(int)
     */
    public View findView(int id) {
        return contentView.findViewById(id);
    }

    public abstract void loadData();

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * Silently does nothing while listView or adapter is null.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (listView != null && adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the LButton view closes the dialog; other clicks do nothing here.
        int id = v.getId();
        if (id == AppResource.Id.LButton) {
            this.dismiss();
        }
    }

}
