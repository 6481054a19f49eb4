/*
 * Asks CouponApi for the cards that fit the service described by the intent extras, lists them as
 * single-choice rows and returns the tapped card. The field cards and the adapter rows share the
 * same index, so the tapped position selects the matching card. Leaving through the left button
 * returns no result.
 */
package com.welvaza.communitybuss.module.homeservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.CouponCard;
import com.welvaza.base.common.request.CouponApi;
import com.welvaza.communitybuss.R;
import com.welvaza.communitybuss.module.homeservice.util.PriceUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择优惠券 (action COUPON): the user's cards that an order of the service (serviceProvider,
 * categorySid, serviceSid, goodsSid) can use (CouponApi 1001), the card in use (has_choosed_cardid)
 * checked. Tapping a card hands it back as card_info.
 */
public class CouponChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    /**
     * Starts empty, so until the answer arrives the list has no rows to tap.
     */
    private ArrayList<CouponCard> cards = new ArrayList<CouponCard>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs_choose_list);
        Button leftBtn = (Button) findViewById(R.id.LButton);
        leftBtn.setText(R.string.hs_choose_coupon);
        leftBtn.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // The request keys match the extra names, and a missing extra is put as a null value.
        for (String name : new String[] { "serviceProvider", "categorySid", "serviceSid", "goodsSid" }) {
            params.put(name, getIntent().getStringExtra(name));
        }
        processNetworkRequest(CouponApi.getInstance(), 1001, params);
    }

    @Override
    protected void onServiceResponse(Request request, Response response) {
        super.onServiceResponse(request, response);
        if (response.getResultCode() != 0) {
            showToast(response.getResultDesc());
            return;
        }
        // Replaces the whole list, so the row indexes built below match its indexes.
        cards = (ArrayList<CouponCard>) response.getResultData();
        ArrayList<String> rows = new ArrayList<String>();
        for (CouponCard card : cards) {
            // A card with amount 500 shows as its name followed by "  5.00元".
            rows.add(card.name + "  " + PriceUtils.formatPrice(card.amount) + "元");
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, rows));
        for (int i = 0; i < cards.size(); i++) {
            // A missing has_choosed_cardid never equals a cardId, so no row is checked.
            if (cards.get(i).cardId.equals(getIntent().getStringExtra("has_choosed_cardid"))) {
                listView.setItemChecked(i, true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("card_info", cards.get(position)));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Finishing without setResult hands back RESULT_CANCELED, so the caller keeps its current
        // card.
        finish();
    }
}
