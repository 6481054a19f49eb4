/*
 * Lists the users passed in the "userList" extra through a ContactFilter adapter. Tapping a user
 * opens the conversation screen by intent action, with a key built from the signed-in user's id
 * and the tapped user's id. The back button is the only view wired to onClick, which finishes the
 * activity.
 */
package cn.raltero.uhome.module.exchange.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.im.adapter.ContactFilter;
import cn.raltero.uhome.module.im.model.ContactInfo;

import java.util.ArrayList;

public class AllUserActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	
	private ListView listView; 
	private ArrayList users = null;
	private ContactFilter userAdapter;
	@Override
	public void onClick(View arg0) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);
		imageLoader = new ImageLoader(new DisplayOptions(R.drawable.headportrait_default_84x84,
				2,ImageType.OTHERS_IMG,false));
		// Expects the starting intent to carry extras; onItemClick reads the list back as
		// ContactInfo objects.
		users = (ArrayList)this.getIntent().getExtras().get("userList");
		Button lbutton = (Button)findViewById(R.id.LButton);
		listView = (ListView) findViewById(R.id.list);
		userAdapter = new ContactFilter(this, imageLoader,users);
		lbutton.setText(R.string.userlist_title);
		lbutton.setOnClickListener(this);
		listView.setDivider(null);
		listView.setAdapter(userAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Positions past the end of the list are ignored.
		if(users !=null && users.size()>position){
			ContactInfo contact = (ContactInfo)users.get(position);
			Intent intent = new Intent("cn.raltero.uhome.action.CONVERSATION_DETAIL");
			int fromUserId = Integer.valueOf(UserSession.getInstance().getUser().userId);
			int toUserId = Integer.valueOf(contact.getUserId());
			// Tapping one's own entry opens nothing. The key puts the smaller id first, so both
			// users get the same key: ids 42 and 17 give "17|42|1" whichever of them taps.
			if(fromUserId != toUserId){
				if(fromUserId < toUserId){
					intent.putExtra("extra_data1", fromUserId + "|" + toUserId +"|1");
				}else{
					intent.putExtra("extra_data1", toUserId+ "|" + fromUserId +"|1");
				}
				startActivity(intent);
			}
		}
	}

}
