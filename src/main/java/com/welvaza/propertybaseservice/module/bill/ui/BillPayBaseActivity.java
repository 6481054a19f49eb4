/*
 * Runs a bill payment screen for one house, which is held as the HouseInfo tag of houseText.
 * requestBillsByHouse sends request 7001 for the house's payment config. Its handler calls the
 * subclass hook onHouseSelected, which asks for the bill list (7004 or 7005). The bill response
 * refills bills and houseBills. Their checked flags drive the adapter, the select-all toggle and
 * the selected ids and totals. Each selection change goes through refreshTotals, which gets a
 * discount from request 7006 or sums the fees locally. showDiscountInfo and showTotal then cache
 * the amounts that the submit button packs into a BillPayInfo for PayMethodSelectActivity.
 */
package com.welvaza.propertybaseservice.module.bill.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.util.NetworkUtil;

import com.raltero.view.scroll.NoScrollListView;
import com.welvaza.base.common.model.BillPayInfo;
import com.welvaza.base.helper.FormatUtils;
import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.base.module.pay.api.PayApi;
import com.welvaza.base.module.pay.ui.PayMethodSelectActivity;
import com.welvaza.base.user.UserManager;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.adapter.SelectableBillAdapter;
import com.welvaza.propertybaseservice.module.bill.api.BillApi;
import com.welvaza.propertybaseservice.module.bill.model.Bill;
import com.welvaza.propertybaseservice.module.bill.model.BillCounts;
import com.welvaza.propertybaseservice.module.bill.model.BillDetail;
import com.welvaza.propertybaseservice.module.bill.model.BillEntry;
import com.welvaza.propertybaseservice.module.bill.model.BillItem;
import com.welvaza.propertybaseservice.module.bill.model.BillSection;
import com.welvaza.propertybaseservice.module.bill.payment.BillEntryType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新缴费首页
 *
 */
abstract public class BillPayBaseActivity extends AbstractBillActivity
        implements View.OnClickListener {

    /**
     * Top-level bills whose nested BillItem checked flags define the selection. Handlers clear and
     * refill this list before calling notifyDataSetChanged on the adapter that was built with it.
     */
    private List<Bill> bills = new ArrayList<Bill>();
    /**
     * Sections from the last bill response, each with discount entries. They are sent back in the
     * 7006 JSON, and when empty, refreshTotals skips the server and sums locally.
     */
    private List<BillSection> houseBills = new ArrayList<BillSection>();

    private SelectableBillAdapter billAdapter;
    protected Button leftButton;
    protected TextView titleView;
    private LinearLayout chooseAllLayout;
    private ImageView chooseAllIcon;
    /**
     * Intent extra "entry"; when it equals BILL_RULE, zero or failed discount results still show a
     * tip and the undiscounted totals.
     */
    private String entry;
    /**
     * The four strings below are written only by showTotal and read by the submit click. In that
     * path discountInfo ends up holding the undiscounted payable sum and lateFee holds the
     * discount rule id.
     */
    private String discountFee;
    private String lateFee;
    private String discountInfo;
    private String totalPrice;
    private Button submitButton;

    /**
     * Payment config from the last successful 7001 response; null until then, which makes both
     * status getters return 0.
     */
    private BillCounts billInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses override initViews and call super first, so the layout exists before they
        // touch their extra views.
        initViews();
    }

    protected void initViews() {
        setContentView(AppResources.layout.bill_payment_v2);
        View headerView = findViewById(AppResources.id.new_payment_header);
        Button rightButton = (Button) headerView.findViewById(AppResources.id.RButton);
        leftButton = (Button) headerView.findViewById(AppResources.id.LButton);
        submitButton = (Button) findViewById(AppResources.id.submit);
        submitButton.setText(AppResources.string.pay2);
        submitButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(AppResources.string.mooncard_history);
        rightButton.setTextColor(getResources().getColor(AppResources.color.gray1));
        houseText = (TextView) findViewById(AppResources.id.address);
        // The adapter receives the same bills list that the response and click handlers mutate, so
        // each mutation is followed by notifyDataSetChanged.
        billAdapter = new SelectableBillAdapter(BillPayBaseActivity.this, bills,
                AppResources.layout.bill_list_item);
        NoScrollListView billListView = (NoScrollListView) findViewById(AppResources.id.new_payment_bill_list);
        billListView.setCacheColorHint(getResources().getColor(AppResources.color.transparent));
        billListView.setVerticalScrollBarEnabled(false);
        billListView.setAdapter(billAdapter);
        billAdapter.notifyDataSetChanged();
        chooseAllLayout = (LinearLayout) findViewById(AppResources.id.choose_all);
        // Tag starts as true, so the first tap on select-all flips it to false and unchecks every
        // bill and item.
        chooseAllLayout.setTag(true);
        chooseAllLayout.setOnClickListener(this);
        chooseAllIcon = (ImageView) findViewById(AppResources.id.choose_all_iv);
        titleView = (TextView) findViewById(AppResources.id.bill_payment_title);
        if (getIntent() != null) {
            entry = getIntent().getStringExtra("entry");
        }
        // The progress dialog is shown here; onRequestResult hides it on every response.
        showProgress(BillPayBaseActivity.this, true, AppResources.string.loading);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.id.LButton) {// back key
            finish();
        } else if (id == AppResources.id.address_layout) {// open house select
            openHouseManager();
        } else if (id == AppResources.id.submit) {// open pay list
            // The house tag is set only after a house is chosen, so before that, submit and
            // history taps do nothing.
            if (houseText != null && houseText.getTag() != null) {
                HouseInfo houseInfo = (HouseInfo) houseText.getTag();
                BillPayInfo billPayInfo = new BillPayInfo();
                billPayInfo.houseId = String.valueOf(houseInfo.houseId);
                billPayInfo.custId = houseInfo.custId;
                billPayInfo.custType = houseInfo.custType;
                // These values come from the last showTotal call, so a selection change must have
                // reached showTotal before this click for the amounts to match the ids.
                billPayInfo.billAmount = discountInfo;
                billPayInfo.disAmount = discountFee;
                billPayInfo.payAmount = totalPrice;
                billPayInfo.disRuleIdStr = lateFee;
                billPayInfo.acctItemIds = selectedBillIds();
                // updateSubmitState also makes the button unclickable on an empty selection; this
                // check covers the click anyway.
                if (!TextUtils.isEmpty(billPayInfo.acctItemIds)) {// 选择账单不为空才跳转支付方式选择
                    Intent intent = new Intent(BillPayBaseActivity.this, PayMethodSelectActivity.class);
                    intent.putExtra("extra_data1", PayApi.BusinessType.BILLS.getCode());
                    intent.putExtra("extra_data2", billPayInfo);
                    startActivity(intent);
                }
            }
        } else if (id == AppResources.id.RButton) {// open bill records
            if (houseText != null && houseText.getTag() != null) {
                Intent intent = new Intent(this, BillRecordActivity.class);
                intent.putExtra("house_tag", (Serializable) houseText.getTag());
                startActivity(intent);
            }
        } else if (id == AppResources.id.choose_all) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof Boolean) {
                // Flips the stored state. For example, tag true becomes false: the icon turns to
                // icon_tick_nor and every bill and item is unchecked.
                Boolean state = !((Boolean) obj);
                chooseAllIcon.setImageResource(
                        state ? AppResources.drawable.icon_tick_pre : AppResources.drawable.icon_tick_nor);
                v.setTag(state);
                for (Bill b : bills) {// all select
                    b.checked = state;
                    for (BillItem item : b.items) {
                        item.checked = state;
                    }
                }
                billAdapter.notifyDataSetChanged();
                // Recomputes ids, totals and discount for the new all-on or all-off selection.
                refreshTotals();
            }
        }
    }

    @Override
    protected void onRequestResult(Request request, Response response) {
        // The superclass runs first, then loading is hidden for every business id, including ones
        // not handled below.
        super.onRequestResult(request, response);
        hideLoading();
        int bid = request.getBusinessId();
        if (bid == 7001) {// 客户绑定房屋的缴费配置信息获取
            if (response.getResultCode() == 0) {
                Object obj = response.getResultData();
                if (obj != null && obj instanceof BillCounts) {
                    billInfo = (BillCounts) obj;
                    // Select-all is offered only when the config's pageSize is 1. The fee row's
                    // gravity follows that visibility so the amounts sit right of the toggle or
                    // flush left.
                    chooseAllLayout.setVisibility(1 == billInfo.pageSize
                            ? View.VISIBLE : View.GONE);
                    LinearLayout linearLayout = (LinearLayout) findViewById(AppResources.id.payment_fee);
                    if (chooseAllLayout.getVisibility() == View.VISIBLE) {
                        linearLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    } else {
                        linearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    // The houseId was put into the request map as a string by requestBillsByHouse,
                    // so parsing it gives back the same int.
                    String bizId = (String) ((HashMap) request.getRequestData()).get("houseId");
                    int houseId = Integer.valueOf(bizId);

                    if (houseText != null && houseText.getTag() != null) {
                        Object tag = houseText.getTag();
                        if (tag != null && (tag instanceof HouseInfo)) {
                            // The subclass hook runs after every successful config load, even when
                            // the protocol screen is opened just after.
                            onHouseSelected((HouseInfo) tag);
                        }
                    }

                    // A config with startIndex 1 and endIndex 0 opens BillProtocolActivity for the
                    // house, with request code 25921.
                    if (1 == billInfo.startIndex && billInfo.endIndex == 0) {// 未同意入账
                        Intent intent = new Intent(BillPayBaseActivity.this, BillProtocolActivity.class);
                        intent.putExtra("extra_data1", houseId);
                        startActivityForResult(intent, 25921);
                    }
                } else {
                    // A successful response without a BillCounts payload closes the screen, as
                    // does a failure code below.
                    finish();
                }
            } else {
                String desc = TextUtils.isEmpty(response.getResultDesc()) ? getString(AppResources.string.get_bill_config_fail)
                        : response.getResultDesc();
                showToast(desc);
                finish();
            }
        } else if (bid == 7004 || bid == 7005) {// 查询账户账单
            if (response.getResultCode() == 0) {
                Object obj = response.getResultData();
                if (obj != null && obj instanceof BillDetail) {
                    BillDetail billDetail = (BillDetail) obj;
                    // Both lists are replaced, not merged, so the adapter and later totals reflect
                    // only the latest query.
                    bills.clear();
                    //房屋信息
                    houseBills.clear();
                    houseBills.addAll(billDetail.sections);
                    bills.addAll(billDetail.items);
                    billAdapter.notifyDataSetChanged();
                    showBills(billDetail, request.getBusinessId());
                }
            } else {
                String desc = TextUtils.isEmpty(response.getResultDesc()) ? "获取账单信息失败" : response.getResultDesc();
                showToast(desc);
                // Only the payment view is hidden on failure; the screen stays open, unlike a
                // failed config load.
                findViewById(AppResources.id.new_payment_view).setVisibility(View.GONE);
            }
        } else if (bid == 7006) {//计算优惠活动金额

            if (response.getResultCode() == 0) {
                Object obj = response.getResultData();
                if (obj != null && obj instanceof BillEntry) {
                    BillEntry billFlag = (BillEntry) obj;
                    // The discount is disFee plus disLfree. The passed total is the checked-fee
                    // sum plus that discount, and the last argument keeps the undiscounted sum for
                    // the submit data.
                    showDiscountInfo(billFlag.ruleName
                            , FormatUtils.sumAmounts(billFlag.disFee, billFlag.disLfree)
                            , FormatUtils.sumAmounts(selectedTotalFee(), FormatUtils.sumAmounts(billFlag.disFee, billFlag.disLfree))
                            , billFlag.ruleId, selectedTotalFee());
                }
            } else {
                // For other entries a failed 7006 response leaves the previous totals on screen.
                if (BillEntryType.BILL_RULE.getCode().equals(entry)) {
                    showDiscountInfo("", "0"
                            , selectedTotalFee(), "", selectedTotalFee());
                }
            }

        }
    }


    @Override
    protected void onRequestError(Request request, Response response) {
        // A 7006 network error falls back to undiscounted totals, but only for the BILL_RULE
        // entry, as in the failure branch above.
        if (request.getBusinessId() == 7006 && BillEntryType.BILL_RULE.getCode().equals(entry)) {
            showDiscountInfo("", "0"
                    , selectedTotalFee(), "", selectedTotalFee());
        }
        super.onRequestError(request, response);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // House picker result. The extra is read only on RESULT_OK, so a cancelled picker keeps
        // the current house and bills.
        if (requestCode == 4727) {
            if (resultCode == RESULT_OK) {// 选择房屋
                HouseInfo house = (HouseInfo) data.getSerializableExtra("extra_data1");
                houseText.setText(house.houseName);
                houseText.setTag(house);
                // Old bills are hidden and cleared before the new config request, so totals cannot
                // mix data from two houses.
                findViewById(AppResources.id.new_payment_view).setVisibility(View.GONE);
                findViewById(AppResources.id.new_pay_layout).setVisibility(View.GONE);
                bills.clear();
                // 房屋信息
                houseBills.clear();
                requestBillsByHouse(house.houseId);
            }
        }
    }

    protected void requestBillsByHouse(int houseId) {
        // A houseId of 0 sends nothing and shows no loading.
        if (houseId != 0) {
            showLoading();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("organId", UserManager.getInstance().getUserInfo().organId);
            hashMap.put("houseId", Integer.toString(houseId));
            // The request map holds organId and the house id as a string, which the 7001 handler
            // reads back.
            sendRequest(BillApi.getInstance(), 7001, hashMap);
        }
    }


    /**
     * Called after each successful 7001 config load with the tagged house. Implementations are
     * expected to send the bill query whose response fills the list.
     */
    abstract protected void onHouseSelected(HouseInfo houseInfo);


    private void showBills(BillDetail detail, int bId) {
        // A null or empty item list shows the no-data view instead, with a message chosen by which
        // query (7004 or 7005) produced it.
        if (detail.items != null && detail.items.size() > 0) {
            findViewById(AppResources.id.new_payment_view).setVisibility(View.VISIBLE);
            findViewById(AppResources.id.new_pay_layout).setVisibility(View.VISIBLE);
            findViewById(AppResources.id.no_payment_data_view).setVisibility(View.GONE);

            String totalPrice = detail.payable;

            TextView should_payment = (TextView) findViewById(AppResources.id.should_payment);
            should_payment.setText(FormatUtils.formatAmount(totalPrice));
            // The billing range is shown only for the rule and prepay entries when there are at
            // least two bills.
            if ((BillEntryType.BILL_RULE.getCode().equals(entry)
                    || BillEntryType.BILL_PREPAY_ENTRY.getCode().equals(entry))
                    && detail.items.size() > 1) {
                try {

                    // First and last billingCycle values are parsed as yyyyMM only to order them.
                    // If the first is later than the last, the two are swapped so the earlier
                    // month prints first.
                    String start = detail.items.get(0).billingCycle;
                    String end = detail.items.get(detail.items.size() - 1).billingCycle;
                    if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.CHINA);
                        Date startDate = format.parse(start);
                        Date endDate = format.parse(end);

                        findViewById(AppResources.id.bill_prepay_date).setVisibility(View.VISIBLE);
                        if (startDate.before(endDate)) {
                            ((TextView) findViewById(AppResources.id.bill_prepay_date))
                                    .setText(String.valueOf(FormatUtils.formatMonth(start) + "-" + FormatUtils.formatMonth(end)));
                        } else {
                            ((TextView) findViewById(AppResources.id.bill_prepay_date))
                                    .setText(String.valueOf(FormatUtils.formatMonth(end) + "-" + FormatUtils.formatMonth(start)));
                        }
                    }
                } catch (Exception e) {

                }
            }

            // Fills the discount line and totals from the detail fields passed positionally to
            // showDiscountInfo.
            showDiscountInfo(detail.periodStart, detail.houseName
                    , detail.payFlag, detail.periodEnd, detail.payable);

        } else {
            findViewById(AppResources.id.new_payment_view).setVisibility(View.GONE);
            findViewById(AppResources.id.no_payment_data_view).setVisibility(View.VISIBLE);
            TextView image = (TextView) findViewById(AppResources.id.no_bill_date_tv);
            if (7004 == bId) {
                image.setText(AppResources.string.payment_finish);
            } else if (7005 == bId) {
                image.setText(AppResources.string.no_has_arr_bill);
            }
        }
    }


    /**
     * 显示优惠信息
     *
     * @param discountInfo 优惠信息
     * @param discountFee  优惠金额
     * @param totalPrice   以前的全部价格
     * @param discountId   优惠ID
     * @param discountFee2 以前的应付价格
     */
    private void showDiscountInfo(String discountInfo, String discountFee,
                                  String totalPrice, String discountId, String discountFee2) {


        TextView has_join_act =
                ((TextView) findViewById(AppResources.id.has_join_act));


        // Empty means 0, and the sign is dropped, so "-5" is shown as a discount of 5. A
        // non-numeric string makes Float.valueOf throw.
        float fee = TextUtils.isEmpty(discountFee) ? 0 :
                Math.abs(Float.valueOf(discountFee));

        StringBuilder builder = new StringBuilder();

        // A rule name of literally "null" is treated like an empty one.
        if (!TextUtils.isEmpty(discountInfo) && !"null".equals(discountInfo)) {// 参与优惠活动
            builder.append(getString(AppResources.string.join_dis_act, discountInfo));
            if (fee > 0) {
                builder.append("，");
                builder.append(getString(AppResources.string.bill_has_dis_bill_fee,
                        FormatUtils.formatAmount(String.valueOf(fee))));
            }
        } else {

            if (fee > 0) {

                String format = getString(AppResources.string.bill_has_dis_bill_fee,
                        FormatUtils.formatAmount(String.valueOf(fee)));
                builder.append(format);
            } else if (BillEntryType.BILL_RULE.getCode().equals(entry)) {
                builder.append(getString(AppResources.string.bill_dis_fee_none_tips));
            }
        }

        if (!TextUtils.isEmpty(builder.toString())) {
            has_join_act.setVisibility(View.VISIBLE);
            has_join_act.setText(builder.toString());
        } else {
            has_join_act.setVisibility(View.GONE);
        }

        // Forwards the arguments shifted: discountId is stored as lateFee and discountFee2 as
        // discountInfo, which the submit click sends as disRuleIdStr and billAmount.
        showTotal(totalPrice, discountFee, discountId, discountFee2);

    }

    /**
     * 出现总额和统计
     */
    private void showTotal(String total, String discountFee, String totalPrice, String discountInfo) {
        ((TextView) findViewById(AppResources.id.total_price))
                .setText(String.valueOf("￥" + FormatUtils.formatAmount(total)));

        // These cached values are what the next submit click sends. The submit button state is
        // refreshed from the current selection right after.
        this.discountFee = discountFee;
        this.lateFee = totalPrice;
        this.discountInfo = discountInfo;
        this.totalPrice = total;
        updateSubmitState();
    }

    /**
     * 账单勾选变化刷新底部统计信息
     */
    public void refreshTotals() {
        // The server discount path is used only with a network and at least one house section.
        // Otherwise the local sum is shown with a zero discount.
        if (NetworkUtil.isNetworkAvailable(BillPayBaseActivity.this) && houseBills.size() > 0) {
            // Clearing every checkbox resets the discount and totals to zero without a request.
            if (TextUtils.isEmpty(selectedBillIds())) {//如果删除所有勾选账单、应付金额、优惠信息置为0
                showDiscountInfo("", "0"
                        , "0", "", "0");
            } else
                sendRequest(BillApi.getInstance(), 7006,
                        buildDisInfoJson());
        } else {
            // The undiscounted sum is passed twice: once as the shown total and once as the cached
            // pre-discount amount.
            showTotal(String.valueOf(selectedTotalFee())
                    , "0", "", String.valueOf(selectedTotalFee()));
        }

    }

    /**
     * 生成已勾选的账单ID
     *
     * @return 以"-"分隔的账单ID
     */
    private String selectedBillIds() {
        // For example, checked items with acctItemStr "A" and "B" build "A-B-", and the trailing
        // dash is then removed to give "A-B". No checked items gives "".
        StringBuffer selected = new StringBuffer();
        for (Bill bill : bills) {
            for (BillItem item : bill.items) {
                if (item.checked) {
                    selected.append(item.acctItemStr).append("-");
                }
            }
        }
        if (!TextUtils.isEmpty(selected)) {// 删除最后一个分隔符"-"
            String billIds = selected.deleteCharAt(selected.length() - 1).toString();
            return billIds;
        } else {
            return selected.toString();
        }
    }

    private String selectedTotalFee() {
        // Starts at "0" and folds each checked item's fee into the running string with
        // FormatUtils.sumAmounts, so no selection yields "0".
        String feeTotal = "0";
        for (Bill bill : bills) {
            for (BillItem item : bill.items) {
                if (item.checked) {
                    feeTotal = FormatUtils.sumAmounts(feeTotal, item.fee);
                }
            }
        }
        return feeTotal;
    }

    private String buildDisInfoJson() {
        // 计算优惠活动，取消勾选后刷新金额
        if (houseBills != null && houseBills.size() > 0) {
            try {
                // Builds {acctItemStr, disInfo:[{houseId, disFee:[{ruleId, ruleName, disFee,
                // disLfree, billList}]}]}, with one disInfo entry per section. The section title
                // is used as houseId.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("acctItemStr", selectedBillIds());
                JSONArray disInfoArr = new JSONArray();
                for (BillSection section : houseBills) {
                    JSONArray disFeeArr = new JSONArray();
                    for (BillEntry billEntry : section.items) {
                        JSONObject disFeeObj = new JSONObject();
                        disFeeObj.put("ruleId", billEntry.ruleId);
                        disFeeObj.put("ruleName", billEntry.ruleName);
                        disFeeObj.put("disFee", billEntry.disFee);
                        disFeeObj.put("disLfree", billEntry.disLfree);
                        disFeeObj.put("billList", billEntry.billList);
                        disFeeArr.put(disFeeObj);
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("houseId", section.title);//房屋编号
                    obj.put("disFee", disFeeArr);
                    disInfoArr.put(obj);
                }
                jsonObject.put("disInfo", disInfoArr);
                return jsonObject.toString();
            } catch (Exception ignored) {

            }
        }
        // Reached when there are no sections or a JSONException occurs. refreshTotals calls this
        // only when sections exist.
        return "";
    }

    /**
     * 账单勾选变化刷新全选状态.
     */
    public void updateSelectAllState() {
        // Starts true and clears on the first unchecked item. With no bills or no items it stays
        // true and the icon shows ticked.
        boolean checked = true;
        outer:
        for (Bill bill : bills) {
            for (BillItem item : bill.items) {
                if (!item.checked) {
                    checked = false;
                    break outer;
                }
            }
        }
        chooseAllIcon.setImageResource(
                (checked) ? AppResources.drawable.icon_tick_pre : AppResources.drawable.icon_tick_nor);
        // The tag is kept in step with the icon so the next select-all tap flips from the real
        // current state.
        chooseAllLayout.setTag((checked ? true : false));
    }

    /**
     * 配置缴费按钮
     */
    private void updateSubmitState() {
        // Recomputes the selection from the bill items rather than trusting cached totals, so an
        // empty selection always greys out and disables the button.
        if (TextUtils.isEmpty(selectedBillIds())) {
            submitButton.setBackgroundColor(getResources().getColor(AppResources.color.gray4));
            submitButton.setClickable(false);
        } else {
            submitButton.setBackgroundColor(getResources().getColor(AppResources.color.color_s1));
            submitButton.setClickable(true);
        }
    }

    /**
     * bill status from the payment config, 0 if not loaded
     *
     * @return billStatus
     */
    public int getBillStatus() {
        // Returns the config's pageSize, the same value that decides whether select-all is shown.
        return billInfo != null ? billInfo.pageSize : 0;
    }

    /**
     * extra bill status from the payment config, 0 if not loaded
     *
     * @return billExtraStatus
     */
    public int getBillExtraStatus() {
        // Returns the config's total field, or 0 before the config loads.
        return billInfo != null ? billInfo.total : 0;
    }

}
