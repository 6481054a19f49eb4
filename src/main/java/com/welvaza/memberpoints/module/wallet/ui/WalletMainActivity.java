/*
 * Shows a wallet screen whose content depends on the "balancetype" intent extra. Type "3" requests
 * a record list, shows it and sums its amounts into the total, while type "5" requests balance
 * figures for the current user and fills the total, today and yesterday counts. Requests go out
 * through processNetAction with an action id, and onResponse dispatches the replies by that same
 * id. A scroll listener switches the title bar from a transparent bar with a white back button to
 * a white bar with a gray one, fading it in as the header image scrolls away.
 */
package com.welvaza.memberpoints.module.wallet.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtils;
import cn.raltero.framework.util.ScreenUtils;

import com.raltero.view.scroll.NoScrollListView;
import com.raltero.view.scroll.ObservableScrollView;
import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.user.UserManager;
import com.welvaza.base.util.NumberFormatUtils;
import com.welvaza.memberpoints.R;
import com.welvaza.memberpoints.module.wallet.adapter.WalletRecordAdapter;
import com.welvaza.memberpoints.module.wallet.api.WalletApi;
import com.welvaza.memberpoints.module.wallet.model.WalletBalance;
import com.welvaza.memberpoints.module.wallet.model.WalletRecord;

import java.util.ArrayList;

/**
 * 功能描述： 我的钱包/小象币主页
 */
public class WalletMainActivity extends BaseActivity implements View.OnClickListener {
    private Button leftButton;
    private TextView totalAmount;
    private NoScrollListView listView;
    private WalletRecordAdapter walletAdapter;
    private TextView recordTitle;
    private TextView emptyText;
    /**
     * Starts as an empty list so the emptiness check in onResponse has something to test before
     * any data arrives; a successful records reply replaces it.
     */
    private ArrayList<WalletRecord> records = new ArrayList<WalletRecord>();
    private RelativeLayout titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_main);

        // Only "3" and "5" are handled below; any other value or a missing extra keeps the layout
        // defaults and sends no request.
        String balanceType = getIntent().getStringExtra("balancetype");
        titleBar = (RelativeLayout) findViewById(R.id.titleLayout);
        leftButton = (Button) findViewById(R.id.LButton);
        leftButton.setOnClickListener(this);

        listView = (NoScrollListView) findViewById(R.id.listView);
        totalAmount = (TextView) findViewById(R.id.nums);
        TextView walletTypeTotal = (TextView) findViewById(R.id.wallet_type_tatal);
        LinearLayout bgLayout = (LinearLayout) findViewById(R.id.bg);
        recordTitle = (TextView) findViewById(R.id.title);
        emptyText = (TextView) findViewById(R.id.empty_text);
        // Sizes the empty-state text to the screen height less the x385 dimension.
        emptyText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.x385)));

        Button rightButton = (Button) findViewById(R.id.RButton);
        TextView exchangeRecord = (TextView) findViewById(R.id.exchange_record);
        if ("3".equals(balanceType)) {
            // 小额现金
            rightButton.setVisibility(View.GONE);
            exchangeRecord.setVisibility(View.GONE);
            walletTypeTotal.setText(R.string.wallet_cash_nums);
            findViewById(R.id.xcb_info).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setHeaderDividersEnabled(true);
            listView.setDivider(getResources().getDrawable(R.drawable.line));
            leftButton.setText(R.string.small_change);
            // Sends action 39008 only when the network is available; with no network no reply
            // arrives, so the list and empty text stay as laid out.
            loadRecords();
            bgLayout.setBackgroundResource(R.drawable.wallet_top_redpack);
        } else if ("5".equals(balanceType)) {
            // 小象币
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.help_center);
            rightButton.setOnClickListener(this);
            if ("com.example.partnerapp".equals("com.example.mainapp")) {
                exchangeRecord.setVisibility(View.GONE);
            } else {
                exchangeRecord.setVisibility(View.VISIBLE);
                exchangeRecord.setOnClickListener(this);
            }
            findViewById(R.id.title).setVisibility(View.GONE);
            walletTypeTotal.setText(R.string.xc_money_total);
            leftButton.setText(R.string.xc_money);
            findViewById(R.id.xcb_info).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // Requires a logged-in user, since userId is read straight from getUserInfo(); the id
            // travels as the request data for action 39006.
            loadBalance(UserManager.getInstance().getUserInfo().userId);
            bgLayout.setBackgroundResource(R.drawable.wallet_top_cup);
        }

        final Drawable backSelectorDrawable = getResources().getDrawable(R.drawable.btn_back_selector);
        final Drawable backDrawable = getResources().getDrawable(R.drawable.btn_back);
        // setCompoundDrawables draws nothing for a drawable without bounds, so both back icons get
        // bounds from their minimum size once, here, before the listener swaps them.
        backSelectorDrawable.setBounds(0, 0, backSelectorDrawable.getMinimumWidth(),
                backSelectorDrawable.getMinimumHeight());
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scroll);
        scrollView.setOnScrollListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int scrollY, int oldX, int oldY, int screenHeight, int dpi) {
                // Read on every scroll event because the header height is only known after layout.
                int imgHeight = findViewById(R.id.bg).getHeight();
                // Three bands: at the very top, inside the header image, and past it.
                if (scrollY == 0) {
                    leftButton.setCompoundDrawables(backSelectorDrawable, null, null, null);
                    leftButton.setTextColor(getResources().getColor(R.color.white));
                    titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    titleBar.setAlpha(1.0f);
                } else if (scrollY < imgHeight) {
                    // Colors switch only in the first tenth of the header; with imgHeight 400,
                    // scrollY 30 is below 40 and turns the bar white with the gray back icon,
                    // while scrollY 200 only changes the alpha, to 200 / 400 = 0.5.
                    if (scrollY < imgHeight / 10) {
                        leftButton.setCompoundDrawables(backDrawable, null, null, null);
                        leftButton.setTextColor(getResources().getColor(R.color.gray1));
                        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                    titleBar.setAlpha(Math.abs((float) scrollY / imgHeight));
                } else {
                    leftButton.setCompoundDrawables(backDrawable, null, null, null);
                    leftButton.setTextColor(getResources().getColor(R.color.gray1));
                    titleBar.setBackgroundColor(getResources().getColor(R.color.white));
                    titleBar.setAlpha(1.0f);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.LButton) {
            finish();
        } else if (id == R.id.RButton) {
            // 帮助中心
            Intent intent = new Intent(this, WebH5Activity.class);
            // Help center and exchange record both open WebH5Activity with a page under
            // ApiConfig.BASE_URL passed as "params_url".
            intent.putExtra("params_url", ApiConfig.BASE_URL + "h5/bonuses-h5/index.html?router=helpCenter");
            startActivity(intent);
        } else if (id == R.id.exchange_record) {
            Intent intent = new Intent(this, WebH5Activity.class);
            intent.putExtra("params_url", ApiConfig.BASE_URL + "h5/bonuses-h5-v2/index.html#/exchangeRecord");
            startActivity(intent);
        }
    }

    @Override
    protected void onResponse(Request request, Response response) {
        super.onResponse(request, response);
        int requestCode = request.getActionId();
        // Reply to loadRecords.
        if (requestCode == 39008) {
            if (response.getResultCode() == 0) {
                Object object = response.getResultData();
                int money = 0;
                if (object != null) {
                    // Unchecked cast; the processor must put an ArrayList of WalletRecord as
                    // result data.
                    records = (ArrayList<WalletRecord>) object;
                    walletAdapter = new WalletRecordAdapter(this, records, R.layout.wallet_redbag_item);
                    listView.setAdapter(walletAdapter);
                    walletAdapter.notifyDataSetChanged();
                    for (WalletRecord record : records) {
                        // Each amount must be an integer string, or Integer.valueOf throws
                        // NumberFormatException; amounts "150" and "50" add up to 200, shown via
                        // formatMoney("200").
                        money += Integer.valueOf(record.amount);
                    }
                }
                // A successful reply with no data still shows the formatted total of 0.
                totalAmount.setText(NumberFormatUtils.formatMoney(String.valueOf(money)));
            } else {
                showToast(response.getResultDesc());
            }
            // Also runs after a failed reply, when records still holds the initial empty list or
            // earlier data, so the empty text shows.
            if (records == null || records.size() == 0) {
                recordTitle.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("暂无零钱记录");
            } else {
                recordTitle.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 39006) {
            // Reply to loadBalance; a failed reply shows no toast and leaves the fields unchanged.
            if (response.getResultCode() == 0 && response.getResultData() != null) {
                WalletBalance balance = (WalletBalance) response.getResultData();
                TextView todayCountValue = (TextView) findViewById(R.id.today_count_value);
                TextView yesterdayCountValue = (TextView) findViewById(R.id.yesterday_count_value);
                totalAmount.setText(NumberFormatUtils.formatNumber(balance.total));
                todayCountValue.setText(NumberFormatUtils.formatNumber(balance.todayCount));
                yesterdayCountValue.setText(NumberFormatUtils.formatNumber(balance.yesterdayCount));
            }
        }

    }

    @Override
    protected void onEmpty(Request request, Response response) {
        super.onEmpty(request, response);
        // The empty view is attached once; later empty replies reuse it.
        if (listView.getEmptyView() == null) {
            listView.setEmptyView(findViewById(R.id.list_empty));
        }
    }

    private void loadRecords() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The record list takes no request data, hence null.
            processNetAction(WalletApi.getInstance(), 39008, null);
        }
    }

    private void loadBalance(String userId) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            processNetAction(WalletApi.getInstance(), 39006, userId);
        }
    }

}
