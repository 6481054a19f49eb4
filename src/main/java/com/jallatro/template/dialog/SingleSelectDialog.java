/*
 * Lets the user pick one entry and returns it as a UserValue. The constructor copies the offered
 * entries and keeps the current value, loadData makes sure that value is listed and passes its id
 * to SingleSelectAdapter, and a row tap reports the tapped entry and closes the dialog. The right
 * button instead forwards the click to the listener as a View.OnClickListener.
 */
package com.jallatro.template.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.jallatro.template.R;
import com.jallatro.template.adapter.SingleSelectAdapter;
import com.jallatro.template.callback.InputListener;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.init.AttrValueInfo;
import com.jallatro.template.model.value.UserValue;

import java.util.ArrayList;

/**
 * 支持单个结果返回的列表对话框
 */
public class SingleSelectDialog extends BaseListDialog<AttrValueInfo> 
{
    
    private View.OnClickListener clickListener;
    private UserValue selectedItem;
    
    public SingleSelectDialog(Context context, InputListener listener, TemplateData templateData) 
    {
        super(context, listener, templateData.remark, null);
        // The unchecked cast means the listener passed in must be null or also implement
        // View.OnClickListener.
        clickListener = (View.OnClickListener)listener;
        if(templateData.items != null)
        {
            // Copying into a new ArrayList means entries appended in loadData do not change the
            // template's own list.
            data = new ArrayList<AttrValueInfo>((ArrayList<AttrValueInfo>)templateData.items);
        }
        // Only a UserValue counts as the current choice; any other value is ignored.
        selectedItem = templateData.value instanceof UserValue ? (UserValue)templateData.value : null;
    }
    
    @Override
    public int getLayoutId() 
    {
        return R.layout.template_view_listview;
    }
    
    @Override
    protected void initViews(String tip) 
    {
        super.initViews(tip);
        bindContentView(findView(R.id.contentLayout));
        Button rightButton = (Button)findView(R.id.RButton);
        rightButton.setText("更多人员");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
    }
    
    @Override
    public void loadData() 
    {
        String selectedAttrId = null;
        if(selectedItem != null)
        {
            selectedAttrId = selectedItem.id;
            boolean exists = false;
            if(data != null && data.size() > 0) 
            {
                for (AttrValueInfo item : data) 
                {
                    if(item.attrId.equals(selectedAttrId)) 
                    {
                        exists = true;
                        break;
                    }
                }
            }
            // The current value is appended as an entry when no entry has its id, so it can still
            // be shown as chosen.
            if(!exists)
            {
                if(data == null) data = new ArrayList<AttrValueInfo>();
                data.add(new AttrValueInfo(selectedItem));
            }
        }
        
        // With nothing to show, the bottom bar is hidden and no adapter is set.
        if(!(data != null && data.size() > 0))
        {
            hideBottomBar();
            return;
        }
        
        setAdapter(new SingleSelectAdapter(rootView.getContext(), data, selectedAttrId));
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
        if(listener != null && data != null)
        {
            listener.onResult(new UserValue(data.get(position)));
        }
        this.dismiss();
    }

    @Override
    public void onClick(View view) 
    {
        // The base class handles the click first; the right button then closes the dialog before
        // forwarding the click, so the forwarded call runs after dismiss.
        super.onClick(view);
        if (view.getId() == R.id.RButton) 
        {
            this.dismiss();
            if(clickListener != null)
            {
                clickListener.onClick(view);
            }
        }
    }
    
    @Override
    public boolean isMultiSelect() 
    {
        return true;
    }
}
