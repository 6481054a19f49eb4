/*
 * Bill query screen for the selected house. A radio group picks the last three months, the last
 * six months or a summary of everything, and a year picker queries one calendar year. Range
 * queries send action 7003 with start and end cycles as yyyyMM, and the summary sends action 7004.
 * onProcessResponse groups the returned bills by year and builds one expandable list per year into
 * month_bill_view. checkedId stops a repeated check from querying again, and picking another house
 * resets the screen and queries again.
 */
package com.welvaza.propertybaseservice.module.bill.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.raltero.view.calendar.numberpicker.EnumScrollType;
import com.raltero.view.calendar.numberpicker.NumberPickerDialog;
import com.raltero.view.scroll.NoScrollExpandableListView;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.base.helper.FormatUtils;
import com.welvaza.base.module.numeric.model.HouseInfo;
import com.welvaza.base.user.UserManager;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.bill.adapter.BillExpandableAdapter;
import com.welvaza.propertybaseservice.module.bill.api.BillApi;
import com.welvaza.propertybaseservice.module.bill.model.Bill;
import com.welvaza.propertybaseservice.module.bill.model.BillDetail;
import com.welvaza.propertybaseservice.module.bill.model.BillYear;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillActivity extends AbstractBillActivity implements View.OnClickListener {

    private RadioGroup billTypeGroup;
    /**
     * Id of the last radio button acted on. It starts at 0, so the first real check always
     * triggers a query.
     */
    private int checkedId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.bill_v2);
        initViews();
    }

    private void initViews() {
        ((Button) findViewById(AppResources.id.LButton)).setText(AppResources.string.bill_search_title);
        houseText = (TextView) findViewById(AppResources.id.address);

        findViewById(AppResources.id.LButton).setOnClickListener(this);
        findViewById(AppResources.id.address_layout).setOnClickListener(this);
        billTypeGroup = (RadioGroup) findViewById(AppResources.id.bill_search);
        billTypeGroup.setOnCheckedChangeListener(checkedListener);
        findViewById(AppResources.id.choose_year).setOnClickListener(this);
        findViewById(AppResources.id.go_pay).setOnClickListener(this);
        createLoadingDialog(this, true, AppResources.string.loading);
        // refreshHouse must run before the first radio button is checked, because that check fires
        // checkedListener, which returns early until the house tag is set.
        refreshHouse();
        // Checking the first button goes through checkedListener and selectPeriod, so the screen
        // loads that button's period right away.
        if (billTypeGroup.getChildCount() != 0)
            ((RadioButton) billTypeGroup.getChildAt(0)).setChecked(true); // 默认勾选第一个
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == AppResources.id.LButton) {
            finish();
        } else if (id == AppResources.id.address_layout) {
            openHouseManager();
        } else if (id == AppResources.id.go_pay) {
            // The pay button passes the current HouseInfo as house_tag. BillArrearsActivity then
            // uses that house and does not let the user switch it.
            if (houseText != null && houseText.getTag() != null) {
                Intent intent = new Intent(this, BillArrearsActivity.class);
                intent.putExtra("house_tag", (Serializable)houseText.getTag());
                startActivity(intent);
            }
        } else if (id == AppResources.id.choose_year) {
            if (houseText != null && houseText.getTag() != null) {
                // The house is captured when the dialog opens, so a year picked later still
                // queries this house.
                final HouseInfo house = (HouseInfo)houseText.getTag();
                final NumberPickerDialog.OnPickListener yearListener = new NumberPickerDialog.OnPickListener() {

                    @Override
                    public void onPicked(String aYear, String month, String day, String hour, String minute) {
                        // A picked year Y is queried from cycle Y01 through Y12.
                        requestBillsInRange(house, aYear+"01", aYear+"12");
                        ((TextView)v).setText(aYear+"年");
                        ((TextView)v).setTextColor(getResources().getColor(AppResources.color.theme));
                        // clearCheck makes the listener fire with -1. No period matches -1, so
                        // checkedId becomes -1 and choosing the earlier period again sends a new
                        // query.
                        billTypeGroup.clearCheck();
                    }
                };

                new NumberPickerDialog(this, AppResources.style.CustomDialog, EnumScrollType.YYYY, yearListener, getString(AppResources.string.bill_search_year_dialog_title), "").show();
            }
        }
    }

    /**
     * Hides the month list, pads a five-character yyyyM cycle to yyyyMM, then sends action 7003
     * with the user's community id. For a null house it does nothing.
     */
    private void requestBillsInRange(HouseInfo house, String start, String end) {
        if (house != null) {
            findViewById(AppResources.id.month_bill_view).setVisibility(View.GONE);
            // Only a string of exactly five characters is padded: a 0 goes in after the four-digit
            // year, so year plus month 5 becomes year plus 05. Six-character cycles pass through
            // unchanged.
            if (!TextUtils.isEmpty(start) && start.length() == 5) {
                start = start.substring(0, 4)+"0"+start.substring(4, 5);
            }
            if (!TextUtils.isEmpty(end) && end.length() == 5) {
                end = end.substring(0, 4)+"0"+end.substring(4, 5);
            }
            requestBillList(String.valueOf(house.houseId),house.custId,house.custType, UserManager.getInstance().getUserInfo().communityId, start, end);
        }
    }

    /**
     * Maps a radio id to a query. Three months passes 2 and six months passes 5 to
     * getYearMonthBefore for the start cycle. Both end at the current year joined with
     * String.valueOf of the current month, which may give a five-character cycle that
     * requestBillsInRange pads. Each branch resets the year label to its default text and gray
     * color. An id matching no branch, such as -1, does nothing.
     */
    private void selectPeriod(int id) {
        final HouseInfo house = (HouseInfo)houseText.getTag();
        if (id == AppResources.id.three_month) {
            requestBillsInRange(house, DateUtils.getYearMonthBefore(2),
                DateUtils.getCurrentYear() +
                    String.valueOf(DateUtils.getCurrentMonth()));
            ((TextView)findViewById(AppResources.id.choose_year)).setText(AppResources.string.bill_search_time04);
            ((TextView)findViewById(AppResources.id.choose_year)).setTextColor(getResources().getColor(AppResources.color.gray1));
        } else if (id == AppResources.id.six_month) {
            requestBillsInRange(house, DateUtils.getYearMonthBefore(5),
                DateUtils.getCurrentYear()
                    +String.valueOf(DateUtils.getCurrentMonth()));
            ((TextView)findViewById(AppResources.id.choose_year)).setText(AppResources.string.bill_search_time04);
            ((TextView)findViewById(AppResources.id.choose_year)).setTextColor(getResources().getColor(AppResources.color.gray1));
        } else if (id == AppResources.id.search_all) {
            // The "all" option asks for the summary instead of a range, so its response also
            // updates the payable amount and the pay button.
            requestSummary(house);
            ((TextView)findViewById(AppResources.id.choose_year)).setText(AppResources.string.bill_search_time04);
            ((TextView)findViewById(AppResources.id.choose_year)).setTextColor(getResources().getColor(AppResources.color.gray1));
        }
    }

    /**
     * Ignores changes until a house sits in the tag. It also ignores the id it last handled, so
     * the same button checked twice queries once.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int id) {
            if (houseText != null) {
                if (houseText.getTag() == null)
                    return;
            } else {
                return;
            }
            if (id == checkedId)
                return;
            checkedId = id;
            selectPeriod(id);
        }
    };

    /**
     * Sends action 7004 with the house's ids and the user's community id; the month list stays
     * hidden until the response arrives.
     */
    private void requestSummary(HouseInfo house) {
        showLoadingDialog();
        findViewById(AppResources.id.month_bill_view).setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("houseId", house.houseId);
            jsonObject.put("custId", house.custId);
            jsonObject.put("custType", house.custType);
            jsonObject.put("communityId", UserManager.getInstance().getUserInfo().communityId);
            sendRequest(BillApi.getInstance(), 7004, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProcessResponse(Request request, Response response) {
        super.onProcessResponse(request, response);
        // The dialog is dismissed before the action is checked, so it closes for every response
        // that reaches here.
        dismissLoadingDialog();
        int action = request.getActionId();
        // 7003: 按月查询账单, 7004: 账单汇总
        if (action == 7003) {
            if (response.getResultCode() == 0) {
                Object data = response.getResultData();
                // A null or non-list result shows the no-data view; the month list was already
                // hidden when the request was sent.
                if (data != null && data instanceof List<?>) {
                    final List<Bill> msg = (List<Bill>)data;
                    // groupByYear empties msg as it moves bills into year groups.
                    ArrayList<BillYear> billYearArr =  groupByYear(msg);
                    showBillYears(billYearArr);
                } else {
                    findViewById(AppResources.id.no_bill_data_view).setVisibility(View.VISIBLE);
                }
            } else {
                // Falls back to a fixed failure text when the server sends no message.
                showToast(TextUtils.isEmpty(response.getResultMessage()) ? "获取账单数据失败":response.getResultMessage());
            }
        } else if (action == 7004) {
            if (response.getResultCode() == 0) {
                Object data = response.getResultData();
                if (data != null && data instanceof BillDetail) {
                    final BillDetail msg = (BillDetail)data;
                    ((TextView)findViewById(AppResources.id.should_payment)).setText(FormatUtils.formatAmount(msg.payable));
                    if (Double.parseDouble(msg.payFlag) == 0) {
                        findViewById(AppResources.id.go_pay).setVisibility(View.GONE);
                    } else {
                        findViewById(AppResources.id.go_pay).setVisibility(View.VISIBLE);
                    }
                    // Summary items are grouped and shown the same way as the results of a month
                    // query.
                    showBillYears(groupByYear(msg.items));
                } else {
                    findViewById(AppResources.id.no_bill_data_view).setVisibility(View.VISIBLE);
                }
            } else {
                showToast(response.getResultMessage());
            }
        }
    }

    /**
     * Groups bills by their year field, keeping years in the order they first appear. Matched
     * bills are removed from the passed list, so it is empty when this returns. Returns null for a
     * null or empty list.
     */
    private ArrayList<BillYear> groupByYear(List<Bill> bills) {
        if (bills != null && bills.size() > 0) {
            ArrayList<BillYear> billYearArr = new ArrayList<BillYear>();
            // 创建分类数组
            List<String> year = new ArrayList<String>();
            // The first pass collects each distinct year, in the order it is first seen.
            for (Bill bill : bills) {
                if (!year.contains(bill.year)) {
                    year.add(bill.year);
                }
            }
            if (year.size() > 0) {
                for (int i = 0; i < year.size(); i++) {
                    BillYear billYear = new BillYear();
                    billYear.year = year.get(i);
                    // j advances only when nothing is removed, because remove(j) shifts the next
                    // bill into index j. For years [A, B, A] and year A: index 0 is removed,
                    // leaving [B, A]; B does not match, so j becomes 1; A is removed, leaving [B].
                    for (int j = 0; j < bills.size();) {
                        if (billYear.year.equals(bills.get(j).year)) {
                            billYear.bills.add(bills.get(j));
                            bills.remove(j);
                        } else {
                            j++;
                        }
                    }
                    billYearArr.add(billYear);
                }
            }
            return billYearArr;
        } else {
            return null;
        }
    }

    /**
     * Rebuilds month_bill_view from scratch. removeAllViews drops earlier results, then one
     * bill_v2_item is added per year, holding its title and an expandable list of that year's
     * bills. Null or empty input shows the no-data view instead.
     */
    private void showBillYears(ArrayList<BillYear> BillYearArrayList) {
        LinearLayout monthBillView = (LinearLayout) findViewById(AppResources.id.month_bill_view);
        LinearLayout noBillView = (LinearLayout) findViewById(AppResources.id.no_bill_data_view);
        if (BillYearArrayList != null && BillYearArrayList.size() > 0) {
            monthBillView.setVisibility(View.VISIBLE);
            noBillView.setVisibility(View.GONE);
            monthBillView.removeAllViews();
            for (BillYear billYear : BillYearArrayList) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(AppResources.layout.bill_v2_item, null);

                ((TextView)view.findViewById(AppResources.id.bill_year)).setText(getString(AppResources.string.bill_year_name,billYear.year));
                NoScrollExpandableListView detailList = (NoScrollExpandableListView)view.findViewById(AppResources.id.bill_year_detail);
                // Each year gets its own adapter over that year's bill list.
                BillExpandableAdapter adapter = new BillExpandableAdapter(this, billYear.bills);
                detailList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                monthBillView.addView(view);
            }
        } else {
            monthBillView.setVisibility(View.GONE);
            noBillView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the 7003 request body: the start cycle goes under billingCycle and the end cycle
     * under endCycleId.
     */
    private void requestBillList(String houseId,String cutid,String custType,String communityId,String temp1,String temp2) {
        // temp1 开始月份 temp2 截止月份
        showLoadingDialog();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("houseId", houseId);
            jsonObject.put("custId", cutid);
            jsonObject.put("custType", custType);
            jsonObject.put("billingCycle", temp1);
            jsonObject.put("communityId", communityId);
            jsonObject.put("endCycleId", temp2);
            sendRequest(BillApi.getInstance(), 7003, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4727: 选择房屋的请求码
        if (requestCode == 4727 && resultCode == RESULT_OK) {
            // With RESULT_OK the picker is expected to return the chosen HouseInfo under
            // extra_data1.
            HouseInfo house = (HouseInfo) data.getSerializableExtra("extra_data1");
            houseText.setText(house.houseName);
            houseText.setTag(house);
            ((TextView)findViewById(AppResources.id.should_payment)).setText("0");
            if (billTypeGroup.getChildCount() != 0) {
                ((RadioButton) billTypeGroup.getChildAt(0)).setChecked(true); // 选中第一个
                if (checkedId == billTypeGroup.getChildAt(0).getId()) {
                    selectPeriod(checkedId);
                }
            }
        }
    }

}
