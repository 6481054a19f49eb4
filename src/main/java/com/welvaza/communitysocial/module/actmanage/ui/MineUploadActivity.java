/*
 * Loads the activity's posts once and keeps only those the logged-in user wrote. It shows them
 * with CommentAdapter in the same list layout the activity list uses. No click listener is given,
 * so the rows' counts and pictures get a null listener.
 */
package com.welvaza.communitysocial.module.actmanage.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.type.FeedType;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.actmanage.adapter.CommentAdapter;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;
import com.welvaza.communitysocial.module.bbs.api.BbsCommentApi;
import com.welvaza.communitysocial.module.bbs.model.BbsComment;
import com.welvaza.communitysocial.module.bbs.model.TopicPageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的作品: the works the user sent to the activity (extra "extra_data1", its id), of the
 * activity's posts (10004) those the user wrote.
 */
public class MineUploadActivity extends BBSBaseActivity implements View.OnClickListener {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_act_manage_list);
		Button back = (Button) findViewById(R.id.LButton);
		back.setText(R.string.mine_upload_title);
		back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.content_list);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNo", "1");
		// Only one page of up to 100 posts is fetched, so the user's works beyond it are never
		// looked at.
		params.put("pageSize", "100");
		params.put("objId", getIntent().getStringExtra("extra_data1"));
		// objType is the activity-manage feed code, which together with objId selects this
		// activity's posts.
		params.put("objType", String.valueOf(FeedType.ACTIVITY_MANAGE.getCode()));
		processNetAction(BbsCommentApi.getUrl(), 10004, params);
	}

	@Override
	protected void onProcessSuccessResult(Request request, Response response) {
		super.onProcessSuccessResult(request, response);
		if (request.getActionId() == 10004 && response.getResultCode() == 0 && response.getResultData() != null) {
			String userId = UserManager.getInstance().getUserInfo().userId;
			List<BbsComment> works = new ArrayList<BbsComment>();
			for (BbsComment comment : ((TopicPageResult) response.getResultData()).list) {
				// equals is called on the logged-in id, so a post with a null userId simply does
				// not match.
				if (userId.equals(comment.userId)) {
					works.add(comment);
				}
			}
			// Built even when no post matches; the empty view set below then shows.
			listView.setAdapter(new CommentAdapter(this, works, R.layout.neighbor_quiz_item, null));
		}
		listView.setEmptyView(findViewById(R.id.refresh_empty));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
