/*
 * Shows one contact's name, description and avatar, with a button to open a conversation with
 * them. onCreate reads the "contactID" extra set by ContactActivity. It binds ContactManager's
 * cached contact when present, and otherwise requests action 25002 and binds its successful
 * response. The send button is made invisible for the user's own ID, and its click builds a
 * conversation key from both IDs.
 */
package cn.raltero.uhome.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtil;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.im.manager.ContactManager;
import cn.raltero.uhome.module.im.model.ContactInfo;
import com.welvaza.base.user.UserManager;

/**
 * "联系人详细信息"界面
 * 
 */
public class ContactDetailActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * 头像图片
	 */
	private ImageView headImage;
	
	/**
	 * 昵称
	 */
	private TextView nicknameView;
	
	/**
	 * 名称
	 */
	private TextView nameView;
	
	/**
	 * 详细简介
	 */
	private TextView descView;
	
	/**
	 * 联系人ID
	 */
	private String contactId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_contact_detail);

		Button button = (Button) findViewById(R.id.LButton);
		button.setOnClickListener(this);
		button.setText(R.string.im_contact_deatil);

		headImage = (ImageView) findViewById(R.id.headImg);// 头像
		nameView = (TextView) findViewById(R.id.name1);// 名称
		nicknameView = (TextView) findViewById(R.id.name2); // 昵称
		descView = (TextView) findViewById(R.id.desc); // 详细简介

		contactId = getIntent().getExtras().getString("contactID");

		ContactInfo contact = ContactManager.getInstance().getContact(contactId);

		if(contact != null)
		{
			bindContact(contact);
		}
		else
		{
			ContactManager m = ContactManager.getInstance();
			sendRequest(
				m,
				25002,
				contactId);
		}

		Button sendMsgButton = (Button) this.findViewById(R.id.send_msg);
		sendMsgButton.setOnClickListener(this);
		// INVISIBLE keeps the button's space in the layout; the comparison is between ID strings.
		if(contactId.equals(UserManager.getInstance().getUserInfo().userId))
			sendMsgButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 把联系人信息显示到界面上
	 * @param contact
	 */
	private void bindContact(ContactInfo contact)
	{
		// Empty fields keep whatever the layout shows; the name fills both the name and nickname
		// views.
		if(!StringUtil.isEmpty(contact.getName()))
		{
			nameView.setText(contact.getName());
			nicknameView.setText(contact.getName());
		}

		if(!StringUtil.isEmpty(contact.getDescription()))
			descView.setText(contact.getDescription());
		if(!StringUtil.isEmpty(contact.getAvatarUrl()))
		{
			// A loader with the 96x96 default picture is made only when the contact has an avatar
			// address.
			imageLoader = new ImageLoader(new DisplayOptions(R.drawable.headportrait_default_96x96, 1, ImageType.OTHERS_IMG,
					false));
			imageLoader.displayImage(headImage, contact.getAvatarUrl());
		}
	}

	@Override
	public final void onResponse(ApiRequest request, ApiResponse response)
	{
		super.onResponse(request, response);

		// Non-zero result codes leave the screen as it was bound.
		switch(response.getResultCode())
		{
			case 0:
				switch(request.getActionId())
				{
					case 25002:
						Object data = response.getData();
						if(data != null)
						{
							ContactInfo contact = (ContactInfo) data;
							if(contact != null)
								bindContact(contact);
						}
					break;
				}
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.LButton :
			finish();
			break;
		case R.id.send_msg :
			Intent intent = new Intent("cn.raltero.uhome.action.CONVERSATION_DETAIL");
			String sUserId=UserManager.getInstance().getUserInfo().userId;
			int iUserId=Integer.valueOf(sUserId);
			// Both IDs are parsed so they order numerically, with the smaller first. User 42 and
			// contact 7 give "7|42|1", the same key user 7 gets when opening contact 42.
			int iContactId=Integer.valueOf(contactId);
			// Opening a conversation with oneself is skipped.
			if(iUserId==iContactId)
				return;
			if(iUserId<iContactId)
				intent.putExtra("extra_data1", iUserId+"|"+iContactId+"|1");
			else 
				intent.putExtra("extra_data1", iContactId+"|"+iUserId+"|1");
			startActivity(intent);
			break;
		}
	}
}
