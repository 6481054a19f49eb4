/*
 * Shows a car's monthly parking card and drives its renewal payment. On start it asks
 * MoonCardProcessor for card info (action 27004), using the car number from "extra_data1". The
 * reply fills the views and, on the first success, the list of parking places. Choosing a cycle
 * count through ChooseNumsActivity requests the fee (action 27005), and the resulting
 * PaymentSummary is kept as the total price view's tag. Choosing another place through
 * ChooseParkingActivity clears the screen and reloads card info for that place. Submit builds a
 * MoonCardPayInfo from the card info, the cycle text and the tagged summary, then opens
 * PayMethodSelectActivity.
 */
package com.welvaza.propertybaseservice.module.mooncard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import cn.weldabex.lib.ui.BaseActivity;
import com.welvaza.base.common.model.MoonCardPayInfo;
import com.welvaza.base.module.pay.api.PayApi;
import com.welvaza.base.module.pay.ui.PayMethodSelectActivity;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.mooncard.logic.MoonCardProcessor;
import com.welvaza.propertybaseservice.module.mooncard.model.MoonCardInfo;
import com.welvaza.propertybaseservice.module.mooncard.model.ParkingPlace;
import com.welvaza.propertybaseservice.module.mooncard.model.PaymentSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoonCardDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView carNumberView;
    private TextView payNumsView;
    private TextView totalPriceView;
    private TextView validityView;
    private TextView placeView;
    private TextView typeView;
    private TextView priceView;
    private TextView hasJoinActView;
    /**
     * Upper bound passed to the cycle picker, so it offers 1 through 12.
     */
    int maxCycles = 12;
    /**
     * Stays 0 until the user picks a count, which means the picker checks no row.
     */
    int selectedCycles = 0;
    private String carNo;

    /**
     * Filled only from the first successful card info reply. Its size decides whether the place
     * picker can open.
     */
    private ArrayList<ParkingPlace> parkingPlaces = new ArrayList<ParkingPlace>();

    /**
     * Latest card info from action 27004. It is set to null when that request fails, which makes
     * submit refuse.
     */
    private MoonCardInfo cardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.mooncard_detail);
        Button btnBack = (Button)findViewById(AppResources.id.LButton);
        Button btnSubmit = (Button)findViewById(AppResources.id.submit);
        carNumberView = (TextView)findViewById(AppResources.id.car_number);
        payNumsView = (TextView)findViewById(AppResources.id.pay_nums);
        totalPriceView = (TextView)findViewById(AppResources.id.total_price);
        validityView = (TextView)findViewById(AppResources.id.validity);
        placeView = (TextView)findViewById(AppResources.id.place);
        typeView = (TextView)findViewById(AppResources.id.type);
        priceView = (TextView)findViewById(AppResources.id.price);
        hasJoinActView = (TextView)findViewById(AppResources.id.has_join_act);

        btnBack.setText(AppResources.string.mooncard);
        btnBack.setOnClickListener(this);
        btnSubmit.setText(AppResources.string.pay2);
        placeView.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        payNumsView.setOnClickListener(this);

        if(getIntent().getExtras() != null){
            // The loading dialog is dismissed in onProcessUiResult after either kind of reply.
            createLoadingDialog(this, true, AppResources.string.loading);
            initData();
            carNo = getIntent().getExtras().getString("extra_data1");
            // The first load sends an empty parking sequence. A later place choice sends that
            // place's parkingSeq.
            requestCardInfo(carNo, "");
        }
    }

    private void requestCardInfo(String carNo, String parkingSeq){
        // A null or empty car number sends no request and leaves the views unfilled.
        if(!TextUtils.isEmpty(carNo)){
            Map<String, String> map = new HashMap<String, String>();
            map.put("communityParkingSeq", parkingSeq);
            map.put("carNo", carNo);
            processNetworkRequest(MoonCardProcessor.getInstance(), 27004, map);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == AppResources.id.place){
            // With one place or none there is nothing to switch to, so a message is shown instead
            // of opening the picker.
            if(parkingPlaces.size() > 1){
                Object tag = v.getTag();
                Intent intent = new Intent(this, ChooseParkingActivity.class);
                // The place view's tag holds the place chosen earlier, set in onActivityResult, so
                // the picker can check it.
                if(tag != null && tag instanceof ParkingPlace){
                    intent.putExtra("extra_data2", (ParkingPlace) tag);
                }
                intent.putParcelableArrayListExtra("extra_data1", parkingPlaces);
                startActivityForResult(intent, 6278);
            }else{
                showMessage("没有更多车场数据");
            }
        }else if (id == AppResources.id.LButton){
            finish();
        }else if(id == AppResources.id.submit){  // 缴费按钮
            // Checks run in order: card info, card type, cycle text, then fee summary. The first
            // failure shows a message and stops.
            if(cardInfo == null){
                showMessageRes(AppResources.string.please_select_mooncard_parking);
                return;
            }
            MoonCardPayInfo info = new MoonCardPayInfo();
            String payNums = payNumsView.getText().toString();
            if(TextUtils.isEmpty(cardInfo.cardType)){
                showMessage("月卡类型不能为空");
                return;
            }
            if(TextUtils.isEmpty(payNums)){
                showMessage("缴费周期不能为空");
                return;
            }
            // The tag is a PaymentSummary only after a successful 27005 reply with data. Failures
            // and replies without a summary set it to null.
            Object tagTemp = totalPriceView.getTag();
            if(tagTemp == null || !(tagTemp instanceof  PaymentSummary)){
                showMessage("缴费金额不能为空");
                return;
            }

            PaymentSummary summary = (PaymentSummary)tagTemp;
            info.paymentFee = summary.totalFee;
            info.newExpDate = summary.newExpDate;
            info.cardType = cardInfo.cardType;
            // The cycle length sent is the text shown in the pay count view, not selectedCycles
            // itself.
            info.cycleLength = payNums;
            info.parkingPayField = cardInfo.parkingPayField;

            Intent intent = new Intent(this, PayMethodSelectActivity.class);
            intent.putExtra("extra_data1", PayApi.BusinessType.MOONCARD.getCode());
            intent.putExtra("extra_data2", info);
            startActivity(intent);
        }else if (id == AppResources.id.pay_nums){
            Intent intent = new Intent(this, ChooseNumsActivity.class);
            intent.putExtra("extra_data1", getString(AppResources.string.fee_cycle));
            intent.putExtra("extra_data2", maxCycles);
            intent.putExtra("extra_data3", selectedCycles);
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            // RESULT_OK comes from ChooseNumsActivity, whose extra is the chosen count.
            selectedCycles = data.getExtras().getInt("extra_data1");
            // Without card info the count is still shown, but no fee is requested.
            if(cardInfo != null){
                requestPaymentFee(cardInfo.cardType, String.valueOf(selectedCycles), cardInfo.parkingPayField);
            }
            this.payNumsView.setText( Integer.toString(selectedCycles));
        }
        // Place picks use custom code 6279 instead of RESULT_OK, so they never enter the cycle
        // branch above.
        if(resultCode == 6279
                && requestCode == 6278){
            ParkingPlace place = data.getParcelableExtra("extra_data1");
            if(place != null){
                // Clearing first keeps the old place's values off screen while the new card info
                // loads.
                resetDetail();
                TextView placeName = (TextView)findViewById(AppResources.id.place);
                // Stored on the place view so the next picker launch can mark this place as
                // selected.
                placeName.setTag(place);
                requestCardInfo(carNo, place.parkingSeq);
            }
        }
    }
    @Override
    protected void onProcessUiResult(Request req, Response response) {
        super.onProcessUiResult(req, response);
        dismissLoadingDialog();
        int id = req.getActionId();
        if(id == 27004){
            if(response.getResultCode() == 0){
                Object model = response.getResultData();
                if(model != null && model instanceof MoonCardInfo){
                    cardInfo = (MoonCardInfo)model;
                    carNumberView.setText(cardInfo.carNo);
                    validityView.setText(cardInfo.validity);
                    placeView.setText(cardInfo.parkingName);
                    typeView.setText(cardInfo.cardTypeName);
                    priceView.setText(cardInfo.price+ "元");
                    // Only the first reply fills the list, so reloading for another place does not
                    // add duplicates.
                    if(parkingPlaces.size() == 0){
                        parkingPlaces.addAll(cardInfo.parkingPlaces);
                    }
                }
            }else{
                // Dropping the card info makes submit refuse until a later reload succeeds.
                cardInfo = null;
                resetDetail();
                showMessage(response.getResultDesc());
            }
        }else if(id == 27005){
            if(response.getResultCode() == 0){
                Object obj = response.getResultData();
                if(obj != null && obj instanceof PaymentSummary){
                    PaymentSummary payment = (PaymentSummary)obj;
                    totalPriceView.setText(getString(AppResources.string.payment_record_count,payment.totalFee));
                    totalPriceView.setTag(payment);
                    // discountFee is parsed as a float. A positive value such as "5.00" shows the
                    // discount line; otherwise the line is hidden.
                    if(Float.valueOf(payment.discountFee) > 0){
                        hasJoinActView.setVisibility(View.VISIBLE);
                        hasJoinActView.setText(getString(AppResources.string.bill_has_dis_bill_fee02, payment.discountFee));
                    }else{
                        hasJoinActView.setVisibility(View.GONE);
                    }
                }else{
                    // A successful reply without a summary is handled like a failure: the total
                    // shows 0 and the tag is cleared, so submit refuses.
                    totalPriceView.setText(getString(AppResources.string.payment_record_count,"0"));
                    totalPriceView.setTag(null);
                    hasJoinActView.setVisibility(View.GONE);
                    showMessage(response.getResultDesc());
                }
            }else{
                totalPriceView.setText(getString(AppResources.string.payment_record_count,"0"));
                totalPriceView.setTag(null);
                hasJoinActView.setVisibility(View.GONE);
                showMessage(response.getResultDesc());
            }
        }
    }

    /**
     * Action 27005 prices a card type for a cycle count. The reply is handled in
     * onProcessUiResult.
     */
    private void requestPaymentFee(String cardType, String cycle, String parkingPayField){
        Map<String, String> map = new HashMap<String, String>();
        map.put("cardtype",cardType);
        map.put("cycleLength", cycle);
        map.put("parkingPayField", parkingPayField);
        processNetworkRequest(MoonCardProcessor.getInstance(), 27005, map);
    }

    /**
     * 数据重置
     */
    private void resetDetail() {
        // Only displayed text is cleared. The total price tag and the car number view keep their
        // values.
        validityView.setText("");
        placeView.setText("");
        typeView.setText("");
        priceView.setText("");
        payNumsView.setText("");
        hasJoinActView.setText(getString(AppResources.string.has_dis_bill_fee, "0"));
        totalPriceView.setText(getString(AppResources.string.payment_record_count, "0"));
    }
}
