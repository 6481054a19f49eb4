/*
 * Searches communities by name with action 3005, started from either the search button or the
 * keyboard's search key, and shows the results or an empty layout. Tapping a result returns its id
 * in extra_data1 with RESULT_OK. The intent's action depends on the mode the caller put in
 * extra_data1: 1000 and 2000 each get their own action, and any other mode closes the screen with
 * no result. The progress dialog is made once and shown for each search.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.owner.adapter.CommunityAdapter;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.module.owner.model.CommunityEntry;

import java.util.ArrayList;

public class ChooseCommunityActivity extends BaseActivity implements View.OnClickListener,
                                            AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    EditText searchEdit;
    ImageView searchButton;
    ListView listView;
    LinearLayout emptyLayout;
    CommunityAdapter adapter;
    ArrayList communities;
    CustomProgressDialog progressDialog;

    @SuppressWarnings("unchecked")
    @Override protected final void handleResponse(final ApiRequest req, final ApiResponse rsp) {
        super.handleResponse(req, rsp);
        // A failed search hides the dialog and leaves the list and the empty layout as they were.
        progressDialog.dismiss();
        if (rsp.getCode() == 0) {
            communities = (ArrayList) rsp.getData();
            // The adapter is made on the first success, and later searches only swap its data.
            if (adapter == null) {
                adapter = new CommunityAdapter(this, communities);
                listView.setAdapter(adapter);
            } else {
                adapter.setData(communities);
            }
            // Null or empty results show the empty layout.
            if (communities != null && communities.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_choose_community);
        Button leftButton = (Button) findViewById(R.id.LButton);
        searchEdit = (EditText) findViewById(R.id.search_et);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        listView = (ListView) findViewById(R.id.normal_list);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        leftButton.setText(R.string.choose_community);
        leftButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        listView.setOnItemClickListener(this);
        // Created once here and reused for every search and response.
        progressDialog = CustomProgressDialog.createDialog(this, true, R.string.loading);
    }

    //监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LButton:
                finish();
                break;
            case R.id.search_btn:
                String name = searchEdit.getText().toString();
                // Blank input is ignored without any message.
                if (!StringUtil.isEmpty(name)) {
                    progressDialog.show();
                    sendRequest(OwnerApi.getInstance(), 3005, name);
                }
                break;
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search key is handled and consumed; other editor actions return false so the
        // default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) searchEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            String name = searchEdit.getText().toString();
            // The same blank check as the button applies, so on an empty field the key only hides
            // the keyboard.
            if (!StringUtil.isEmpty(name)) {
                progressDialog.show();
                sendRequest(OwnerApi.getInstance(), 3005, name);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The caller must start this screen with extras; the mode is read from extra_data1 on
        // every tap.
        int mode = getIntent().getExtras().getInt("extra_data1");
        if (mode == 1000) {
            Intent intent = new Intent("cn.raltero.uhome.action.GOIN");
            // The list has no header, so position indexes communities directly.
            intent.putExtra("extra_data1", ((CommunityEntry) communities.get(position)).id);
            setResult(RESULT_OK, intent);
        } else if (mode == 2000) {
            Intent intent = new Intent("cn.raltero.uhome.action.COMMUNITY_LIST");
            intent.putExtra("extra_data1", ((CommunityEntry) communities.get(position)).id);
            setResult(RESULT_OK, intent);
        }
        // Any mode other than 1000 or 2000 closes with no result set, which the caller sees as
        // RESULT_CANCELED.
        finish();
    }

}
