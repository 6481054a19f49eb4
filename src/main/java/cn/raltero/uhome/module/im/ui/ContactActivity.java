/*
 * Shows the user's contacts grouped by sort letter in an expandable list, with a search box and a
 * letter bar. onCreate wires the views to helper listeners that receive this activity, then asks
 * ContactManager for actions 25004 and 25003. Each successful response rebuilds the letter list
 * and the letter-to-contacts map, then notifies the adapter. filterContacts searches
 * ContactManager's stored contacts, and filteredContacts backs clicks in the plain list, which
 * open ContactDetailActivity.
 */
package cn.raltero.uhome.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.common.view.MyLetterListView;
import cn.raltero.uhome.module.im.adapter.ContactFilter;
import cn.raltero.uhome.module.im.manager.ContactManager;
import cn.raltero.uhome.module.im.model.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * "联系人列表"界面
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * "联系人列表"ListView
	 */
	ListView normalList;

	/**
	 * "联系人分类列表"ListView
	 */
	ExpandableListView expandableList;

	/**
	 * 显示出字母的TextView
	 */
	TextView letterView;

	/**
	 * 联系人分组的字母列表
	 */
	List contacts = new ArrayList();

	/**
	 * 按字母分组的联系人
	 */
	HashMap groupedContacts = new HashMap();

	/**
	 * 过滤后的联系人列表
	 */
	ArrayList filteredContacts = null;

	/**
	 * 联系人过滤类
	 */
	ContactFilter contactFilter;

	/**
	 * UI layout
	 */
	RelativeLayout contactLayout;

	/**
	 * 搜索框
	 */
	private EditText searchEdit;

	/**
	 * 联系人分组列表的Adapter
	 */
	private ContactAdapter adapter;

	/**
	 * clear button
	 */
	ImageButton clearButton;

	/**
	 * search text watcher
	 */
	TextWatcher searchWatcher = new SearchTextWatcher(this);

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.im_contact_list);

		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.headportrait_default_80x80, 1, ImageType.OTHERS_IMG,
				false));
		Button button = (Button) findViewById(R.id.LButton);
		letterView = (TextView) findViewById(R.id.tvLetter);// 显示出字母
		searchEdit = (EditText) findViewById(R.id.searchEt);
		clearButton = (ImageButton) findViewById(R.id.clearBt);
		expandableList = (ExpandableListView) findViewById(R.id.expandableListView);
		normalList = (ListView) findViewById(R.id.normal_list);
		normalList.setDivider(null);
		contactLayout = (RelativeLayout) findViewById(R.id.contact_layout);
		MyLetterListView letterListView = (MyLetterListView) findViewById(R.id.letterListView);
		normalList.setEmptyView(findViewById(R.id.normal_empty));

		button.setText(R.string.contacts);
		button.setOnClickListener(this);

		clearButton.setOnClickListener(this);
		searchEdit.setHint(R.string.search_contact_hint);
		searchEdit.addTextChangedListener(searchWatcher);

		normalList.setOnItemClickListener(this);
		expandableList.setOnGroupClickListener(new GroupClickListener(ContactActivity.this));
		expandableList.setOnChildClickListener(new ChildClickListener(ContactActivity.this));
		letterListView.setLetterSelectListener(new LetterTouchListener(ContactActivity.this));
		expandableList.setOnScrollListener(this);

		adapter = new ContactAdapter(this);
		expandableList.setAdapter(adapter);

		ContactManager manager = ContactManager.getInstance();
		this.request(manager, 25004, null);
		// Both responses are handled alike, so whichever arrives last decides the groups shown.
		this.request(manager, 25003, null);
	}

	/**
	 * 打开联系人详细信息界面
	 * @param contact
	 */
	void openContactDetail(ContactInfo contact)
	{
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		intent.setClass(this, ContactDetailActivity.class);
		// ContactDetailActivity reads the ID back under this same key.
		bundle.putString("contactID", contact.getId());
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	/**
	 * 按关键字过滤所有联系人
	 * @param keyword
	 * @return 分组字母, 名称或拼音包含关键字的联系人
	 */
	static ArrayList filterContacts(String keyword)
	{
		ArrayList result = new ArrayList();
		// Searches ContactManager's stored list, not the groups built here; when that list is null
		// or empty, the result is an empty list.
		List allContacts = ContactManager.getInstance().getContacts();
		if(allContacts != null && allContacts.size() > 0)
		{
			for(Iterator i = allContacts.iterator(); i.hasNext();)
			{
				ContactInfo contact = (ContactInfo) i.next();
				// A contact is kept when its sort letter, name or pinyin contains the keyword as a
				// plain, case-sensitive substring. An empty keyword matches every contact because
				// indexOf returns 0.
				if(contact.getSortLetter().indexOf(keyword) < 0 && contact.getName().indexOf(keyword) < 0
						&& contact.getPinyin().indexOf(keyword) < 0)
					continue;
				result.add(contact);
			}
			return result;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.weldabex.lib.ui.BaseActivity#onResponse(cn.weldabex.lib.connect.ApiRequest, cn.weldabex.lib.connect.ApiResponse)
	 */
	@Override
	public final void onResponse(ApiRequest request, ApiResponse response)
	{
		super.onResponse(request, response);
		// Non-zero result codes and null data are ignored, so the groups already shown stay.
		switch(response.getResultCode())
		{
			case 0:
				switch(request.getActionId())
				{
					case 25004:
					case 25003:
						Object listObj = response.getData();
						if(listObj != null)
						{
							HashMap contactsMap = new HashMap();
							List contactList = (List) listObj;
							contacts.clear();
							for(Iterator i = contactList.iterator(); i.hasNext();)
							{
								ContactInfo contact = (ContactInfo) i.next();
								// A letter is added on its first contact, so groups keep response
								// order: letters B, A, B give groups [B, A] with two contacts
								// under B.
								if(!contacts.contains(contact.getSortLetter()))
								{
									contacts.add(contact.getSortLetter());
									contactsMap.put(contact.getSortLetter(), new ArrayList());
								}
								ArrayList list = (ArrayList) contactsMap.get(contact.getSortLetter());
								list.add(contact);
							}

							// Moves "#" to the end, turning [#, A] into [A, #].
							if(contacts.contains("#"))
							{
								contacts.remove("#");
								contacts.add("#");
							}
							// The map is replaced whole while contacts was cleared in place; the
							// adapter is told only after both are rebuilt.
							groupedContacts = contactsMap;
							adapter.notifyDataSetChanged();
						}
					break;
				}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id)
	{
		// The bound check skips clicks when no filtered list is held or the position is past its
		// end.
		if(filteredContacts != null && filteredContacts.size() > position)
			openContactDetail((ContactInfo) this.filteredContacts.get(position));
	}

	@Override
	public void onClick(View v)
	{
		// Any other click comes from the clear button and empties the search box, which also
		// reaches searchWatcher.
		if(v.getId() == R.id.LButton)
			finish();
		else
			searchEdit.setText("");
	}
}
