/*
 * Shows the server's profession list as expandable groups and saves the profession the user taps,
 * either alone or together with the sex, nickname and avatar passed in by the intent. initData
 * reads those values and the entry type, then requests the list with code 4098. A child tap or the
 * skip button sends update request 3009. When an avatar path is present it first uploads the
 * avatar with request 1001 (for a tap, only with entry type 8193), and the 1001 reply then sends
 * 3009. The 3009 reply updates and saves the shared UserInfo, sets the result and finishes, and
 * for entry type 8193 it also opens another screen.
 */
package com.welvaza.base.module.userinfomanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.R;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.api.UploadApi;
import com.welvaza.base.module.owner.request.UserService;
import com.welvaza.base.module.userinfomanager.adapter.ProfessionListAdapter;
import com.welvaza.base.module.userinfomanager.model.ProfessionGroup;
import com.welvaza.base.module.userinfomanager.model.ProfessionItem;
import com.welvaza.base.module.userinfomanager.request.ProfessionRequester;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能描述：选择职业
 */
public class ChooseProfessionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回按钮
     */
    private Button leftButton;

    /**
     * 跳过按钮
     */
    private Button rightButton;

    /**
     * 可扩展列表类
     */
    private ExpandableListView listView;

    /**
     * 可扩展列表适配器
     */
    private ProfessionListAdapter adapter;

    /**
     * 性别
     */
    private String sex;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 头像存放路径
     */
    private String avatarPath;

    /**
     * 选中的子条目职业名称
     */
    private String selectedProfessionName;

    /**
     * 选中的子条目职业id
     */
    private String selectedProfessionId;

    /**
     * 获取可扩展列表的父条目职业数据列表
     */
    private ArrayList<ProfessionGroup> professions;

    /**
     * 用户信息
     */
    private UserInfo userInfo;

    /**
     * 区分从哪个页面跳转会点击条目执行不同操作
     */
    private int fromType;

    /**
     * 用户打开页面第一次选择的条目，之后点击则选择的为点击后的条目
     */
    private int selectedGroup;

    /**
     * 头像URL
     */
    private String avatarUrl;

    /**
     * 标记用户是否点击了"跳过"
     */
    private AtomicBoolean skipRequested = new AtomicBoolean(false);

    @Override
    protected void initView() {
        setContentView(R.layout.owner_choose_profession);

        listView = (ExpandableListView) findViewById(R.id.expandableListView);
        leftButton = (Button) findViewById(R.id.LButton);
        rightButton = (Button) findViewById(R.id.RButton);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.LButton).setOnClickListener(this);
        findViewById(R.id.RButton).setOnClickListener(this);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Runs before the list expands or collapses the group; returning false leaves that
            // default toggle to the list, after which the adapter redraws the arrow from the new
            // state.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                View arrowImage = v.findViewById(R.id.img_arrow);
                if (parent.isGroupExpanded(groupPosition)) {
                    arrowImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_list_up));
                } else {
                    arrowImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_list_down));
                }
                return false;
            }
        });

        /*
         * 子项点击事件
         */
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The tag is the adapter's ChildHolder, whose views carry the child's name and id
                // as tags set in getChildView.
                ProfessionListAdapter.ChildHolder tag = (ProfessionListAdapter.ChildHolder) v.getTag();
                if (null != tag) {
                    ImageView checkBox = tag.checkMark;
                    TextView nameText = tag.nameText;

                    if (null != checkBox.getTag() && checkBox.getTag() instanceof String) {
                        selectedProfessionName = (String) checkBox.getTag();
                    }

                    if (null != nameText.getTag() && nameText.getTag() instanceof String) {
                        selectedProfessionId = (String) nameText.getTag();
                    }
                }

                // If the tapped row has no id, nothing is sent and the tap is still consumed; a
                // missing tag keeps the id from any earlier tap.
                if (selectedProfessionId != null && !TextUtils.isEmpty(selectedProfessionId)) {

                    selectedGroup = groupPosition;
                    // A tap after a skip clears the flag, so the 3009 reply writes the chosen job.
                    skipRequested.set(false);

                    // 显示请求加载进度
                    showProgressDialog(ChooseProfessionActivity.this, true, getResources().getString(R.string.creating));

                    showLoadingState();

                    Map<String, String> params = new HashMap<String, String>();

                    // Entry type 8193 sends sex, nickname and job, uploading the avatar first when
                    // a path exists; any other entry type sends only the job and the stored
                    // nickname.
                    if (fromType == 8193) {
                        /*
                         * 完善信息 上传头像接口需要先调取，成功之后在调取设置性别和职业的接口 根据头像存放路径是否为空做两种不同的操作
                         */

                        if (!TextUtils.isEmpty(avatarPath)) {
                            // 头像存放路径不为空
                            params.put("paramName", "file");
                            params.put("file", avatarPath);
                            // The job is not sent here; the 1001 reply builds the 3009 request and
                            // adds the job from selectedProfessionId.
                            sendRequest(UploadApi.getInstance(), 1001, params);
                        } else {
                            params.put("sex", sex);
                            params.put("nickname", TextUtils.isEmpty(nickname) ? userInfo.nickName : nickname);
                            params.put("job", selectedProfessionId);
                            sendRequest(UserService.getInstance(), 3009, params);
                        }

                    } else {
                        /*
                         * 修改职业
                         */
                        params.put("job", selectedProfessionId);
                        params.put("nickname", userInfo.nickName);
                        sendRequest(UserService.getInstance(), 3009, params);
                    }
                }

                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Loading starts here and is ended by hideLoadingState in onResponse when the 4098 reply
        // arrives.
        showProgressDialog(ChooseProfessionActivity.this, true, R.string.loading);
        showLoadingState();

        userInfo = UserManager.getInstance().getUserInfo();

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            sex = bundle.getString("extra_data1");
            nickname = bundle.getString("extra_data2");
            avatarPath = bundle.getString("extra_data3");
            avatarPath = TextUtils.isEmpty(avatarPath) ? "" : avatarPath;

            // Only entry type 8193 shows the skip button; 4100 and any other value leave it as the
            // layout sets it.
            fromType = bundle.getInt("extra_from");
            if (fromType == 4100) {

            } else if (fromType == 8193) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.skip);
            }
        }

        leftButton.setText(getResources().getString(R.string.choose_profession));

        sendRequest(ProfessionRequester.getInstance(), 4098, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.LButton) {
            finish();
        } else if (id == R.id.RButton) {
            // The flag tells the 3009 reply not to overwrite the stored job. No job is sent here,
            // though the 1001 reply still adds one if a profession was tapped before.
            skipRequested.set(true);
            Map<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(avatarPath)) {
                // 头像存放路径不为空
                params.put("paramName", "file");
                params.put("file", avatarPath);
                sendRequest(UploadApi.getInstance(), 1001, params);
            } else {
                params.put("sex", sex);
                params.put("nickname", TextUtils.isEmpty(nickname) ? userInfo.nickName : nickname);
                sendRequest(UserService.getInstance(), 3009, params);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onResponse(Request req, Response response) {
        super.onResponse(req, response);

        int requestId = req.getWhat();

        // Every reply ends the loading state, including failures and the 1001 reply that leads to
        // another request.
        hideLoadingState();

        if (response.getCode() == 0) {
            if (requestId == 4098) {
                // 职业列表数据
                Object data = response.getData();

                if (null != data && data instanceof ArrayList) {
                    professions = (ArrayList<ProfessionGroup>) data;

                    // The adapter is built once, on the first list reply, and gets the same
                    // UserInfo so it can mark the current profession.
                    if (null == adapter) {
                        adapter = new ProfessionListAdapter(ChooseProfessionActivity.this, listView, professions, userInfo);
                    }
                    listView.setAdapter(adapter);

                    // An empty job or "0" is treated as no profession chosen.
                    if (!TextUtils.isEmpty(userInfo.job) && !"0".equals(userInfo.job)) {
                        // 展开用户已选职业所在的分组
                        String professionId = userInfo.job;
                        // Scans every child of every group and keeps the last group whose child id
                        // matches; with no match, selectedGroup keeps its current value, which is
                        // 0 on first load. For example, a job of "12" found as the second child of
                        // group 3 expands group 3.
                        for (int groupPosition = 0; groupPosition < professions.size(); groupPosition++) {
                            ArrayList<ProfessionItem> items = professions.get(groupPosition).children;

                            for (int j = 0; j < items.size(); j++) {
                                if (items.get(j).professionId.equals(professionId)) {
                                    selectedGroup = groupPosition;
                                }
                            }
                        }

                        listView.expandGroup(selectedGroup);
                    } else {
                        // 未选择职业时定位到列表顶部
                        listView.requestFocusFromTouch();
                        // With no saved job, the list moves to its first row and no group is
                        // expanded.
                        listView.setSelection(0);
                    }
                }
            } else if (requestId == 3009) {
                // 返回给上一页面的结果
                Intent intent = new Intent();

                if (!skipRequested.get()) {
                    userInfo.job = selectedProfessionId;
                    userInfo.jobName = selectedProfessionName;
                }

                // For entry type 8193, the values from the intent become the saved profile, and
                // the URL from the 1001 reply becomes the icon when it is non-empty. Other entry
                // types return the picked name under the extra key "4100".
                if (fromType == 8193) {
                    userInfo.sex = sex;
                    userInfo.nickName = TextUtils.isEmpty(nickname) ? userInfo.nickName : nickname;
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        userInfo.icon = avatarUrl;
                    }

                    UhomePreferences.getInstance().setFlag(userInfo.userId, true);
                } else {
                    intent.putExtra("4100", selectedProfessionName);
                }

                // The group index is saved as a string, for example "2" when the profession came
                // from the third group.
                userInfo.groupIndex = String.valueOf(selectedGroup);
                UserManager.getInstance().saveUserInfo(userInfo);

                if (!skipRequested.get()) {
                    adapter.notifyDataSetChanged();
                }

                setResult(RESULT_OK, intent);

                showToast(response.getMessage());

                if (fromType == 8193) {
                    boolean isPerfectDataEntrance = UhomePreferences.getInstance().isPerfectDataEntrance();
                    // 如果是完善个人信息的入口，则跳首页
                    Intent outData = new Intent();
                    // With the UhomePreferences flag set, the user goes to the main screen's share
                    // tab. Otherwise the user goes to the current user's personal homepage, where
                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a
                    // new one.
                    if (isPerfectDataEntrance) {
                        outData.setAction("cn.raltero.uhome.action.MAIN");
                        outData.putExtra("extra_data1", "TAB_SHARE");
                    } else {
                        outData.setAction("cn.raltero.uhome.action.PERSONAL_HOMEPAGE");
                        outData.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        outData.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        outData.putExtra("extra_data1", UserManager.getInstance().getUserInfo().userId);
                    }

                    startActivity(outData);
                }

                // The screen closes after every successful 3009 reply, whichever path led to it.
                finish();
            } else if (requestId == 1001) {
                // The upload reply's data is taken as the avatar URL and kept in avatarUrl, so the
                // 3009 reply can store it as the icon.
                avatarUrl = (String) response.getData();

                // 头像上传成功之后调用修改用户信息
                Map<String, String> params = new HashMap<String, String>();
                params.put("ico", avatarUrl);
                params.put("sex", sex);
                params.put("nickname", TextUtils.isEmpty(nickname) ? userInfo.nickName : nickname);
                // The job is included only when a profession was tapped, so a skip with no earlier
                // tap sends no job.
                if (!TextUtils.isEmpty(selectedProfessionId)) {
                    params.put("job", selectedProfessionId);
                }
                sendRequest(UserService.getInstance(), 3009, params);
            }
        } else {
            showToast(response.getMessage());
        }
    }
}
