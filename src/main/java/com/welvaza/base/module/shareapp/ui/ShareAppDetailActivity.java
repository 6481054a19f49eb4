/*
 * Screen listing the neighbours the user invited. onCreate binds an adapter to the invited list,
 * sets the empty view and starts action 43003. handleResponse replaces the list's contents with
 * the lines ShareAppRequests parsed and refreshes the adapter.
 */
package com.welvaza.base.module.shareapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.weldabex.lib.ui.BaseActivity;

import com.welvaza.base.AppResource;
import com.welvaza.base.module.shareapp.request.ShareAppRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请详情: the neighbours the user invited to the app.
 */
public class ShareAppDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The adapter's backing list is filled in place and never replaced, because the adapter keeps
     * a reference to this very list.
     */
    private final List<String> invited = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.share_app_detail);
        Button back = (Button) findViewById(AppResource.Id.LButton);
        back.setText(AppResource.Str.invite_detail);
        back.setOnClickListener(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, invited);
        ListView list = (ListView) findViewById(AppResource.Id.list);
        // The empty view shows until lines arrive, and stays when the server sends none.
        list.setEmptyView(findViewById(AppResource.Id.empty));
        list.setAdapter(adapter);
        // The request starts only after the adapter is set, so a quick answer always finds the
        // list ready.
        processNetAction(ShareAppRequests.getInstance(), 43003, null);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void handleResponse(Request request, Response response) {
        if (response.getResultCode() != 0) {
            showToast(response.getResultDesc());
        } else if (response.getResultData() != null) {
            invited.clear();
            // The cast relies on ShareAppRequests storing a list of strings as the result of
            // action 43003.
            invited.addAll((List<String>) response.getResultData());
            adapter.notifyDataSetChanged();
        }
    }
}
