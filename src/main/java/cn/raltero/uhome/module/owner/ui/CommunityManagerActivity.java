/*
 * Manages the user's communities: it lists them, adds one, deletes one in edit mode and switches
 * the current one. Every request goes through OwnerApi, and onRequestDone branches on the action
 * id. Switching is a chain: a row tap flags the row at once and sends 3018. On success, 3001
 * re-sends the stored tel and password, and a non-null OwnerInfo makes every OwnerApi listener
 * receive notice 3018. On failure, the flags are rebuilt from the session. Adding sends 3017 and,
 * on success, reloads the list with 3016. The current community is the entry whose defaultFlag is
 * 1.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.owner.adapter.CommunityAdapter2;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.module.owner.model.CommunityEntry;
import cn.raltero.uhome.module.owner.model.OwnerInfo;
import cn.raltero.uhome.notice.NoticeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 小区管理
 * 
 */
public class CommunityManagerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	CommunityAdapter2 adapter;
	/**
	 * Shared by all requests. Each response case dismisses it except a successful 3017 or 3018,
	 * which chain into 3016 or 3001, whose handlers dismiss it.
	 */
	CustomProgressDialog progressDialog;
	/**
	 * Footer row that opens the community search; it is hidden while the adapter is in edit mode.
	 */
	View addFooter;
	/**
	 * 要展示的小区列表
	 */
	ArrayList communities;

	@Override
	protected final void onRequestDone(final ApiRequest request, ApiResponse response) {
		super.onRequestDone(request, response);
		switch (request.getActionId()) {
		case 3016:
			progressDialog.dismiss();
			if (response.getResultCode() == 0) {
				communities = (ArrayList) response.getData();
				// Flags as current the entry whose id equals the session's community id. With
				// session id 12 and entries 5 and 12, entry 12 gets defaultFlag 1 and entry 5
				// keeps the flag it arrived with.
				if (communities != null && communities.size() > 0) {
					int defaultId = Integer.valueOf(
							UserSession.getInstance().getCommunityId()).intValue();
					for (CommunityEntry item : (ArrayList<CommunityEntry>) communities) {
						if (defaultId == item.communityId) {
							item.defaultFlag = 1;
						}
					}
				}

				// The first load creates the adapter with the delete listener; later reloads, such
				// as the one after adding, pass the new list to setData.
				if (adapter == null) {
					adapter = new CommunityAdapter2(this,
							communities, deleteListener);
					listView.setAdapter(adapter);
				} else {
					adapter.setData(communities);
				}

			} else {
				showMessage(response.getResultDesc());
			}

			break;
		case 3001:
			progressDialog.dismiss();
			if (response.getResultCode() == 0) {
				OwnerInfo info = (OwnerInfo) response.getData();
				if (info != null) {
					showMessage("切换小区成功");
					// Runs only when the login returns a non-null OwnerInfo; every listener
					// registered with OwnerApi then receives notice 3018.
					List<NoticeListener> workers = OwnerApi.getInstance()
							.getListeners();
					for (NoticeListener item : workers) {
						item.onNotice(3018);
					}
				}
			} else {
				showMessage("切换小区失败");
			}
			break;
		case 3019:
			progressDialog.dismiss();
			if (response.getResultCode() == 0) {
				// The request payload is the deleted community's id, sent as an Integer. Deleting
				// current id 8 from [8, 3, 5] leaves [3, 5] and flags 3 as current. This changes
				// only local flags and sends no switch request.
				int delCommId = (Integer) request.getRequestData();
				boolean delCurrent = false;
				Iterator iterator = communities.iterator();
				while (iterator.hasNext()) {
					CommunityEntry item = (CommunityEntry) iterator.next();
					if (item.communityId == delCommId) {
						if (item.defaultFlag == 1) {// 当前小区
							delCurrent = true;
						}
						iterator.remove();
						break;
					}
				}
				if (delCurrent && communities.size() > 0) {
					CommunityEntry c = (CommunityEntry) communities.get(0);
					c.defaultFlag = 1;
				}
				adapter.notifyDataSetChanged();
			} else {
				showMessage(response.getResultDesc());
			}
			break;
		case 3017:
			// The server message shows on both outcomes. On success the dialog stays open and 3016
			// reloads the list, and that handler dismisses it.
			showMessage(response.getResultDesc());
			if (response.getResultCode() == 0) {
				sendRequest(OwnerApi.getInstance(), 3016, null);
			} else {
				progressDialog.dismiss();
			}
			break;
		case 3018:
			// On failure, undoes the flag change that onItemClick made in advance by re-deriving
			// every flag from the session's community id.
			if (response.getResultCode() != 0) {
				progressDialog.dismiss();
				int currentId = Integer.valueOf(
						UserSession.getInstance().getCommunityId()).intValue();
				for (CommunityEntry item : (ArrayList<CommunityEntry>) communities) {
					item.defaultFlag = (item.communityId == currentId) ? 1 : 0;
				}
				adapter.notifyDataSetChanged();
				showMessage(response.getResultDesc());
			} else {
				// On success, the switch is followed by a 3001 request carrying the stored tel and
				// password; its handler dismisses the dialog and notifies listeners.
				HashMap loginInfo = new HashMap();
				loginInfo.put("tel",
						UserSession.getInstance().getTel());
				loginInfo.put("password", UserSession.getInstance()
						.getPassword());
				sendRequest(OwnerApi.getInstance(), 3001, loginInfo);
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results of request 2000 are handled; extra_data1 must hold an Integer, or
		// the unboxing cast fails. progressDialog is replaced here by a "creating" dialog, which
		// the 3017 and 3016 handlers later dismiss.
		if (resultCode == RESULT_OK && requestCode == 2000) {
			int buildingId = (Integer) data.getExtras().get("extra_data1");
			progressDialog = CustomProgressDialog
					.createDialog(this, false, R.string.creating);
			progressDialog.show();
			sendRequest(OwnerApi.getInstance(), 3017, buildingId);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name:
			Intent intent = new Intent("cn.raltero.uhome.action.SEARCH_COMM");
			intent.putExtra("extra_data1", 2000);
			startActivityForResult(intent, 2000);
			break;
		case R.id.RButton:
			if (adapter != null) {
				// The state is read before toggleEditing flips it. Leaving edit mode sets the
				// label back to edit and shows the footer; entering it sets ok and hides the
				// footer. Nothing happens before the first list load, because adapter is still
				// null.
				if (adapter.isEditing()) {
					((Button) v).setText(R.string.edit);
					addFooter.setVisibility(View.VISIBLE);
				} else {
					((Button) v).setText(R.string.ok);
					addFooter.setVisibility(View.GONE);
				}
				adapter.toggleEditing();
			}
			break;
		case R.id.LButton:
			finish();
			break;

		default:
			break;
		}

	}

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);

		Button backBtn = (Button) findViewById(R.id.LButton);
		backBtn.setText(R.string.my_community);
		backBtn.setOnClickListener(this);

		Button rightBtn = (Button) findViewById(R.id.RButton);
		rightBtn.setText(R.string.edit);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		listView.setPadding(
				getResources().getDimensionPixelSize(R.dimen.common_padding_2),
				getResources().getDimensionPixelSize(R.dimen.common_padding_2),
				getResources().getDimensionPixelSize(R.dimen.common_padding_2),
				0);
		listView.setOnItemClickListener(this);

		// Inflated with the list as parent but not attached, then added as a footer here, before
		// onRequestDone sets any adapter.
		addFooter = LayoutInflater.from(this).inflate(
				R.layout.owner_address_item, listView, false);
		TextView footer = (TextView) addFooter.findViewById(R.id.name);
		footer.setTextColor(getResources().getColor(R.color.green));
		footer.setText(R.string.add_community);
		footer.setOnClickListener(this);
		listView.addFooterView(addFooter);
		progressDialog = CustomProgressDialog.createDialog(this, false,
				R.string.loading);
		progressDialog.show();
		sendRequest(OwnerApi.getInstance(), 3016, null);
	}

	/**
	 * 设置默认小区
	 * 
	 * @param position
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row's position equals communities.size(), so this guard also ignores taps on
		// it.
		if (communities == null || communities.size() <= position) {
			return;
		}
		int selectedCommId = ((CommunityEntry) communities
				.get(position)).communityId;
		int defaultCommId = Integer.valueOf(
				UserSession.getInstance().getCommunityId()).intValue();
		// Tapping the current community does nothing. Otherwise the flags change before the server
		// answers, so the list shows the choice at once, and a failed 3018 restores them.
		if (defaultCommId != selectedCommId) {// 切换为默认小区
			for (int i = 0; i < communities.size(); i++) {
				if (i == position) {
					((CommunityEntry) communities.get(i)).defaultFlag = 1;
				} else {
					((CommunityEntry) communities.get(i)).defaultFlag = 0;
				}
			}
			adapter.notifyDataSetChanged();
			progressDialog.show();
			sendRequest(
					OwnerApi.getInstance(),
					3018,
					((CommunityEntry) communities
							.get(position)).communityId);
		}
	}

	/**
	 * 删除小区
	 */
	View.OnClickListener deleteListener = new DeleteClickListener(this); 
}
