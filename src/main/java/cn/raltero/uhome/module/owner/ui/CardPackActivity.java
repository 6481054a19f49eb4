/*
 * Shows the user's cards from action 3025, whose query string is built from three intent extras.
 * When the screen is opened with a serviceProvider, tapping a card returns that card and the
 * provider to the caller with RESULT_OK. Without a provider, taps do nothing and the screen only
 * lists cards. The left button closes it.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.orders.ui.FirmOrderActivity;
import cn.raltero.uhome.module.owner.adapter.CardPackAdapter;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.weldabex.lib.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class CardPackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    ListView listView;
    CardPackAdapter adapter;
    ArrayList cards;
    private String serviceProvider;

    @SuppressWarnings("unchecked")
    @Override protected final void handleResponse(final ApiRequest req, final ApiResponse rsp) {
        super.handleResponse(req, rsp);
        if (rsp.getCode() == 0) {
            cards = (ArrayList) rsp.getData();
            // Every successful response builds a new adapter; a failed one leaves the list on its
            // empty view.
            adapter = new CardPackAdapter(this, cards, loader);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_page_with_lv);
        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(null);
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        Button leftButton = (Button) findViewById(R.id.LButton);
        leftButton.setText(R.string.card_pack);
        leftButton.setOnClickListener(this);
        listView.setEmptyView(findViewById(R.id.list_empty));
        listView.setOnItemClickListener(this);
        // The loader is set before the request is sent, so the adapter made in handleResponse
        // receives it.
        loader =
                new ImageLoader(new DisplayOptions(R.drawable.pic_default_60x60, 1, ImageType.AVATAR_IMG,
                        false));

        Intent intent = getIntent();
        serviceProvider = intent.getStringExtra("serviceProvider");
        String offerCatalog = intent.getStringExtra("offerCatalog");
        String offerType = intent.getStringExtra("offerType");
        // Missing extras become the text null here: provider abc with no other extras gives
        // serviceProvider=abc&offerCatalog=null&offerType=null.
        String data =
                "serviceProvider=" + serviceProvider + "&offerCatalog=" + offerCatalog + "&offerType="
                        + offerType;
        // With no provider, all three values are sent blank, even when a catalog or type was
        // passed.
        if (StringUtil.isEmpty(serviceProvider)) {
            data = "serviceProvider=&offerCatalog=&offerType=";
        }
        sendRequest(OwnerApi.getInstance(), 3025, data);
    }

    //监听事件
    @Override
    public void onClick(View v) {
        // Only the left button uses this listener, so any click closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a provider the screen is for viewing only.
        if (!StringUtil.isEmpty(serviceProvider)) {
            Intent intent = new Intent(this, FirmOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("card_info",
                    (Serializable) view.getTag(R.id.business_logo));
            bundle.putString("serviceProvider", serviceProvider);
            intent.putExtras(bundle);
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

}
