/*
 * Shows a full-screen popup list. The constructor inflates the layout and sets the size and focus,
 * then initViews finds the title, the list and the content panel. Subclasses supply loadData to
 * put an adapter on the list and onItemClick to report a choice through the listener. Showing the
 * popup through showAtLocation refills the list each time.
 */
package com.jallatro.template.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallatro.template.R;
import com.jallatro.template.callback.InputListener;

import java.util.ArrayList;

/**
 * A list to choose from, over the whole screen: the layout of getLayoutId (template_view_listview
 * unless a dialog says otherwise) with the tip as its title, the list (template_dialog_list)
 * filled by loadData when it shows, and the content panel (contentLayout, or bindContentView)
 * outside of which a touch closes it. The choice goes to the listener.
 */
public abstract class BaseListDialog<T> extends PopupWindow implements AdapterView.OnItemClickListener {

    protected View rootView;

    /**
     * The caller's list, kept by reference; subclasses read its items and mark them as selected.
     */
    protected ArrayList<T> data;

    protected InputListener listener;

    private ListView listView;

    private View contentView;

    public BaseListDialog(Context context, InputListener listener, String tip, ArrayList<T> data) {
        super(context);
        this.listener = listener;
        this.data = data;
        // getLayoutId and initViews are called from here, before a subclass's constructor body
        // runs and before its fields are set, so overrides must not rely on those fields.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes input focus while it shows.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        initViews(tip);
    }

    public int getLayoutId() {
        return R.layout.template_view_listview;
    }

    /** Fills the list; called each time the dialog shows, once the subclass has its data. */
    public abstract void loadData();

    protected void initViews(String tip) {
        TextView title = (TextView) findView(R.id.template_dialog_title);
        if (title != null) {
            title.setText(tip);
        }
        // The layout must hold template_dialog_list; the title and the content panel are optional.
        listView = (ListView) findView(R.id.template_dialog_list);
        listView.setOnItemClickListener(this);
        View content = findView(R.id.contentLayout);
        if (content != null) {
            bindContentView(content);
        }
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    /** The panel that holds the dialog's content; a touch outside of it closes the dialog. */
    protected void bindContentView(View content) {
        contentView = content;
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finished touch above the panel's top edge closes the dialog. For example,
                // with the panel starting at y 400, a tap at y 150 closes it and a tap at y 600
                // does not.
                if (event.getAction() == MotionEvent.ACTION_UP && contentView != null
                        && event.getY() < contentView.getTop()) {
                    dismiss();
                }
                // Returning true consumes every touch that reaches the root view.
                return true;
            }
        });
    }

    protected void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    protected ListView getListView() {
        return listView;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Loading before the window shows puts the current data on screen each time; other ways of
        // showing the popup skip this step.
        loadData();
        super.showAtLocation(parent, gravity, x, y);
    }
}
