/*
 * Renders an inspection checklist field: each InspectDetail from the template data becomes a row
 * whose normal or abnormal state can be toggled and which, when abnormal, carries a remark typed
 * into the row's text box. bindView sets the field's background and size and hands off to
 * buildView, which builds the title and, for a non-empty list, a non-scrolling list backed by the
 * inner adapter. The adapter edits the same InspectDetail objects held in checkItems, so validate
 * and getInputDataForSave read the toggles and remarks straight from that list. As a RequestTask
 * it reports itself as not asynchronous and stores a matching successful response as the field's
 * value.
 */
package com.jallatro.template.field;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltero.view.other.ExpandableTextView;
import com.raltero.view.scroll.NoScrollListView;
import com.raltero.view.util.MessageUtils;
import com.jallatro.template.R;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.init.InspectDetail;
import com.jallatro.template.model.value.JsonValue;
import com.jallatro.template.callback.request.RequestTask;
import com.jallatro.template.style.TemplateStyle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckListView extends BaseTemplateView implements RequestTask
{
	/**
	 * Adapter over the checklist rows; it is also the click listener for every row's toggle icon,
	 * which flips the item's enabled flag in place.
	 */
	class CheckItemAdapter extends BaseAdapter implements View.OnClickListener
	{
		protected List<InspectDetail> items;
		protected Context context;
		/**
		 * Per-position booleans shared by all rows and passed with the row position to each row's
		 * expandable criteria text; it starts empty and lives as long as the adapter.
		 */
		protected SparseBooleanArray checkedStates;

		@Override
		public Object getItem(int position)
		{
			return getItemAt(position);
		}

		public CheckItemAdapter(Context context, List<InspectDetail> items)
		{
			this.context = context;
			this.items = items;
			this.checkedStates = new SparseBooleanArray();
		}

		@Override
		public int getCount()
		{
			return items == null ? 0 : items.size();
		}

		public InspectDetail getItemAt(int position)
		{
			// Null when no list was given; otherwise a position outside the list fails in
			// List.get.
			return items == null ? null : items.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2)
		{
			// A new row layout is inflated on every call and convertView is not reused, so each
			// returned row carries exactly one text watcher and one set of listeners.
			convertView = View.inflate(context, R.layout.template_view_check_item, null);
			InspectDetail item = getItemAt(position);
			((TextView)convertView.findViewById(R.id.name)).setText(item.spotDetailName);
			((ExpandableTextView)convertView.findViewById(R.id.expand_tv)).setContent(item.inspectCriteria, checkedStates, position);
			ImageView img = ((ImageView)convertView.findViewById(R.id.switch_btn));
			TextView tv = ((TextView)convertView.findViewById(R.id.status_tv));
			// The item is stored as the tag so onClick can find which InspectDetail to flip
			// without a position lookup.
			img.setTag(item);
			img.setImageResource(item.enabled ? R.drawable.btn_xungeng_nor : R.drawable.btn_xungeng_abnor);
			EditText record = ((EditText)convertView.findViewById(R.id.record));
			// Editable mode shows the clickable toggle icon and hides the status text; read-only
			// mode does the reverse, showing one of two fixed labels colored with the theme color
			// for enabled items and red otherwise, and locks the remark box.
			if(CheckListView.this.isEditable()){
				img.setOnClickListener(this);
				img.setVisibility(View.VISIBLE);
				tv.setVisibility(View.GONE);
				tv.setText("");
				record.setEnabled(true);
			} else {
				img.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
				tv.setText(item.enabled ? "正常" : "异常");
				tv.setTextColor(item.enabled ? getResources().getColor(R.color.theme) : getResources().getColor(R.color.red));
				record.setEnabled(false);
			}
			// The remark box shows only for items that are not enabled, so an item toggled back to
			// enabled keeps its remark but hides it.
			record.setVisibility(item.enabled ? View.GONE : View.VISIBLE);
			record.setTag(item);
			// The stored remark is filled in before the watcher is attached, so this initial
			// setText does not write back to the item.
			record.setText(item.remark);
			record.addTextChangedListener(new TextWatcher()
			{
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
				{
					// Each edit copies the full current text into the remark of the checkItems
					// entry at this row's position, the same object the adapter shows, so
					// validation and saving see it with no separate sync.
					checkItems.get(position).remark = "" + arg0;
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
				{
				}
				
				@Override
				public void afterTextChanged(Editable arg0)
				{
				}
			});
			return convertView;
		}

		@Override
		public void onClick(View v)
		{
			if(v.getId() == R.id.switch_btn){
				InspectDetail item = (InspectDetail)v.getTag();
				item.enabled = !item.enabled;
				// Redrawing re-inflates the rows, so the icon, status label and remark box
				// visibility follow the new flag.
				notifyDataSetChanged();
			}
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
	}
	private ArrayList<InspectDetail> checkItems;
	private CheckItemAdapter itemAdapter;
	private NoScrollListView listView;

	public CheckListView(Context context, TemplateStyle style, TemplateData data)
	{
		super(context, style, data);
	}

	@Override
	public void bindView(Context context, TemplateStyle style, TemplateData data)
	{
		// Without data or style nothing is set up, so the field stays an empty view and checkItems
		// stays null.
		if(data == null || style == null) return;
		setBackgroundResource(style.getBackgroundColorRes());
		setMinimumHeight(context.getResources().getDimensionPixelOffset(R.dimen.x88));
		setPadding(0, 0, 0, 0);
		buildView(context, style, data);
	}

	@Override
	public void buildView(Context context, TemplateStyle style, TemplateData data)
	{
		setOrientation(LinearLayoutCompat.VERTICAL);
		TextView titleView = createTitleView();
		listView = new NoScrollListView(context);
		listView.setVerticalScrollBarEnabled(false);
		titleView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.x30), context.getResources().getDimensionPixelOffset(R.dimen.x22)
										, 0, context.getResources().getDimensionPixelOffset(R.dimen.x22));
		// Only an ArrayList of items is accepted; any other type, or null, leaves the field with
		// just a title and checkItems null.
		if(data.items != null && data.items instanceof ArrayList)
		{
			View line = new View(context);
			line.setBackgroundColor(context.getResources().getColor(R.color.common_line));
			line.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, 1));
			addView(line);
			// The list is kept by reference, so toggles and remarks made in the rows change the
			// template data's own items.
			this.checkItems = (ArrayList<InspectDetail>)data.items;
			// An empty list keeps the separator line but adds no list view.
			if(checkItems.size() > 0){
				this.itemAdapter = new CheckItemAdapter(context, checkItems);
				listView.setDivider(getResources().getDrawable(R.color.common_line));
				listView.setDividerHeight(1);
				listView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.x30), 0, context.getResources().getDimensionPixelOffset(R.dimen.x30) ,0);
				listView.setAdapter(itemAdapter);
				addView(listView);
			}
		}
	}

	@Override
	protected String validate(String value)
	{
		// Only required fields are checked; the first item that is not enabled and has an empty
		// remark shows a message naming that item and returns null, so later items are not
		// checked.
		if(isRequired() && checkItems != null){
			for(InspectDetail detail : checkItems){
				if(!detail.enabled && TextUtils.isEmpty(detail.remark)){
					MessageUtils.showMessage(getContext(), "请输入问题记录" + detail.spotDetailName);
					return null;
				}
			}
		}
		return value;
	}
	
	@Override
	public String getInputDataForSave()
	{
		JSONArray jsonArray = new JSONArray();
		// No items gives an empty JSON array string.
		if (checkItems == null || checkItems.size() <= 0) return jsonArray.toString();
		if (checkItems != null && checkItems.size() > 0)
		{
			for (int i = 0; i < checkItems.size(); i++)
			{
				InspectDetail inspectDetail = checkItems.get(i);
				JSONObject json = new JSONObject();
				try
				{
					json.put("spotDetailId", inspectDetail.spotDetailId);
					// An enabled item saves only its spotDetailId and status "0"; any other saves
					// status "1" plus its remark as message, and a null remark leaves the message
					// key out.
					json.put("status", inspectDetail.enabled ? "0" : "1");
					if(!inspectDetail.enabled){
						json.put("message", inspectDetail.remark);
					}
					jsonArray.put(json);
				}
				catch (JSONException e)
				{
					// A failing put drops only that item from the array; the loop goes on with the
					// next one.
					e.printStackTrace();
				}
			}
		}
		return jsonArray.toString();
	}

	@Override
	public boolean isAsync()
	{
		// Reports the field as not asynchronous in every case.
		return false;
	}

	@Override
	public void onSuccess(int requestCode, JsonValue value)
	{
		// Responses for other request codes are ignored; a matching one replaces the field's
		// value.
		if(requestCode == getRequestCode()){
			getViewData().value = value;
		}
	}

	@Override
	public void onFailure(int requestCode, JsonValue value)
	{
		
	}

	@Override
	public Object getRequestData()
	{
		// No payload is supplied for the request.
		return null;
	}

	@Override
	public String getRequestType()
	{
		return "reviewScoreService";
	}

	@Override
	public TemplateData getTemplateData()
	{
		return getViewData();
	}
}
