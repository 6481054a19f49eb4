/*
 * Lets the user tick several entries, each AttrValueInfo's hasValue flag acting as its checkbox,
 * and returns the ticked ones as a UserValueList. The constructor loads the offered entries and
 * the already chosen values, and loadData merges the two, ticking chosen entries and appending
 * chosen ones the list lacks. Row taps, the select-all checkbox and updateSelectAllState keep the
 * flags and the checkbox in step. Submit reports the ticked entries, while the right button passes
 * their ids to the listener as a View.OnClickListener.
 */
package com.jallatro.template.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;

import com.jallatro.template.R;
import com.jallatro.template.adapter.MultiSelectAdapter;
import com.jallatro.template.callback.InputListener;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.init.AttrValueInfo;
import com.jallatro.template.model.value.UserValue;
import com.jallatro.template.model.value.UserValueList;
import com.jallatro.template.parse.ListConverter;

import cn.raltero.framework.adapter.DataAdapter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 支持多个结果返回的列表选择框
 */
public class MultiSelectDialog extends BaseListDialog<AttrValueInfo> 
{
    
    /**
     * The same listener seen as a click listener; the unchecked cast means the listener passed in
     * must be null or also implement View.OnClickListener.
     */
    private View.OnClickListener clickListener;
    private CheckBox selectAllBox;
    /**
     * Values already chosen before opening, from the template's value and from the extra list;
     * loadData uses them to decide which entries start ticked.
     */
    private ArrayList<UserValue> currItems;
    
    public MultiSelectDialog(Context context, InputListener listener, TemplateData templateData, UserValueList userValueList) 
    {
        super(context, listener, templateData.remark, null);
        clickListener = (View.OnClickListener)listener;
        if(templateData.items != null)
        {
            try 
            {
                // If conversion throws, the stack trace is printed and data is left as it was.
                data = (ArrayList<AttrValueInfo>)ListConverter.convert((ArrayList<AttrValueInfo>)templateData.items);
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            } 
            catch (ClassNotFoundException e) 
            {
                e.printStackTrace();
            }
        }
        // The template's value and the extra userValueList share one try block, so an exception
        // from the first conversion also skips the second.
        try
        {
            if(templateData.value != null && templateData.value instanceof UserValueList)
            {
                if(((UserValueList)templateData.value).items != null)
                {
                    currItems = (ArrayList<UserValue>)ListConverter.convert(((UserValueList)templateData.value).items);
                }
            }
            if(userValueList != null && userValueList.items != null && userValueList.items.size() > 0)
            {
                // The extra values are appended after the template's, creating the list when the
                // template supplied none.
                if(currItems == null) currItems = new ArrayList<UserValue>();
                currItems.addAll(ListConverter.convert(userValueList.items));
            }
        }
        catch (IOException e) 
        {
            e.printStackTrace();
        } 
        catch (ClassNotFoundException e) 
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public int getLayoutId() 
    {
        return R.layout.template_view_handler_checkbox;
    }
    
    @Override
    protected void initViews(String tip) 
    {
        super.initViews(tip);
        Button rightButton = (Button)findView(R.id.RButton);
        rightButton.setText("更多人员");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        // The bottom layout is bound as the content view; hideBottomBar below hides it too.
        bindContentView(findView(R.id.bottom_ll));
        View submitButton = findView(R.id.submit);
        submitButton.setOnClickListener(this);
        selectAllBox = (CheckBox)findView(R.id.select_all_cb);
        selectAllBox.setOnClickListener(this);
    }
    
    @Override
    public void loadData() 
    {
        if(data != null && data.size() > 0)
        {
            if(currItems != null && currItems.size() > 0)
            {
                // All flags are cleared first, so only entries matching a chosen value end up
                // ticked.
                for (AttrValueInfo item : data) 
                {
                    item.hasValue = false;
                }
                boolean exists = false;
                for (UserValue currItem : currItems) 
                {
                    exists = false;
                    for (AttrValueInfo item : data) 
                    {
                        // Entries match chosen values by id, so every entry's attrId must be
                        // non-null.
                        if(item.attrId.equals(currItem.id))
                        {
                            item.hasValue = true;
                            exists = true;
                            break;
                        }
                    }
                    // A chosen value with no matching entry is appended as a new entry, so earlier
                    // choices stay visible even when no longer offered.
                    if(!exists)
                    {
                        data.add(new AttrValueInfo(currItem));
                    }
                }
                
                // The select-all checkbox is ticked only if every entry, appended ones included,
                // is ticked.
                updateSelectAllState();
            }
            else
            {
                for (AttrValueInfo item : data) 
                {
                    item.hasValue = false;
                }
            }
        }
        else
        {
            // With no offered entries, the list is built from the chosen values alone and
            // select-all starts ticked; with neither, the bottom bar is hidden.
            if(currItems != null && currItems.size() > 0)
            {
                data = new ArrayList<AttrValueInfo>();
                for (UserValue currItem : currItems) 
                {
                    data.add(new AttrValueInfo(currItem));
                }
                selectAllBox.setChecked(true);
            }
            else
            {
                hideBottomBar();
            }
        }
        
        setAdapter(new MultiSelectAdapter(rootView.getContext(), data, this));
    }
    
    @Override
    public void hideBottomBar() 
    {
        super.hideBottomBar();
        // Also hides the layout bound as the content view, besides what the base class hides.
        rootView.findViewById(R.id.bottom_ll).setVisibility(View.GONE);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
        // The bounds test ignores taps at positions past the end of data.
        if(data != null && data.size() > position)
        {
            AttrValueInfo item = data.get(position);
            item.hasValue = !item.hasValue;
            ((DataAdapter<AttrValueInfo>)listView.getAdapter()).notifyDataSetChanged();
            // Unticking any row always clears select-all, while ticking one needs a full scan,
            // because select-all holds only if every row is ticked.
            if(!item.hasValue)
            {
                selectAllBox.setChecked(false);
            }
            else 
            {
                updateSelectAllState();
            }
        }
    }

    @Override
    public void onClick(View view) 
    {
        if (view.getId() == R.id.submit) 
        {
            if(listener != null)
            {
                UserValueList value = null;
                // value stays null when nothing is ticked, so the listener then receives null.
                for (AttrValueInfo item : data) 
                {
                    if(item.hasValue) 
                    {
                        if(value == null)
                        {
                            value = new UserValueList();
                            value.items = new ArrayList<UserValue>();
                        }
                        value.items.add(new UserValue(item));
                    }
                }
                listener.onResult(value);
            }
            
            this.dismiss();
        }
        else if (view.getId() == R.id.RButton) 
        {
            // The ids of ticked entries are collected in list order, and the list stays null when
            // none are ticked.
            ArrayList<String> selectedPersonIds = null;
            if(data != null && data.size() > 0)
            {
                for (AttrValueInfo item : data) 
                {
                    if(item.hasValue)
                    {
                        if(selectedPersonIds == null)
                        {
                            selectedPersonIds = new ArrayList<String>();
                        }
                        selectedPersonIds.add(item.attrId);
                    }
                }
            }
            if(clickListener != null)
            {
                // The ids travel to the click listener as the button's tag, which is set only when
                // at least one entry is ticked.
                if(selectedPersonIds != null)
                {
                    view.setTag(selectedPersonIds);
                }
                clickListener.onClick(view);
            }
            this.dismiss();
        }
        else if(view.getId() == R.id.select_all_cb)
        {
            // Select-all copies the checkbox's new state to every entry, ticking or clearing them
            // all.
            if(data != null && data.size() > 0)
            {
                boolean value = selectAllBox.isChecked();
                for (AttrValueInfo item : data) 
                {
                    item.hasValue = value;
                }
                ((DataAdapter<AttrValueInfo>)listView.getAdapter()).notifyDataSetChanged();
            }
        }
        else
        {
            super.onClick(view);
        }
            
    }

    /**
     * 更新全选选中状态
     */
    public void updateSelectAllState()
    {
        // Scans for any unticked entry; an empty list leaves the box ticked.
        boolean selected = true;
        for (AttrValueInfo item : data) 
        {
            if(!item.hasValue)
            {
                selected = false;
                break;
            }
        }
        selectAllBox.setChecked(selected);
    }
    
    @Override
    public boolean isMultiSelect() 
    {
        return true;
    }
}
