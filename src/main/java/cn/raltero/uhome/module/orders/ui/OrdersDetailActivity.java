/*
 * Shows one order in detail, chosen by the "orderID" intent extra. requestDate sends action 11007
 * through processNetAction, and the results come back in onProcessResult, which dispatches on the
 * request's action id. The first OrderInfo of the detail result sets the address and status text,
 * and its statuses decide the labels and click listeners of the two bottom buttons, each tagged
 * with the order id. Other action results (cancel, delete, return, confirm receipt, reason list,
 * pay) switch the screen to another state, close it, open a reason dialog or start the pay method
 * screen. onRestart shows the progress dialog and requests the detail again each time the screen
 * comes back.
 */
package cn.raltero.uhome.module.orders.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomAlterRadioDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.orders.api.OrderApi;
import cn.raltero.uhome.module.orders.model.OrderInfo;
import cn.raltero.uhome.module.orders.view.OrderDetailView;
import cn.raltero.uhome.module.owner.model.OwnerInfo;
import com.welvaza.base.module.pay.api.PayApi;
import com.welvaza.base.module.pay.ui.PayMethodSelectActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 功能描述： 订单详情
 */
public class OrdersDetailActivity extends BaseActivity implements
        OnClickListener {
    /**
     * 订单状态
     */
    TextView statusText;
    /**
     * 送货地址
     */
    TextView addressText;
    /**
     * 收件人
     */
    TextView nameText;
    /**
     * 联系电话
     */
    TextView phoneText;
    /**
     * 订单布局
     */
    LinearLayout orderLayout;
    /**
     * 页面底部
     */
    RelativeLayout bottomLayout;
    /**
     * 订单操作按钮
     */
    TextView leftButton;
    /**
     * 订单操作按钮
     */
    TextView rightButton;

    OrderApi orderApi;
    /**
     * Last detail result. showSuccessState and showClosedState read its first entry, so they rely
     * on an earlier successful 11007 response with at least one order.
     */
    private List orders;
    private ImageLoader imageLoader; // 图片加载器
    /**
     * Order id from the launching intent. It is sent unchanged as the parameter of every detail
     * request.
     */
    String orderId;
    /**
     * 加载进度
     */
    CustomProgressDialog progressDialog;
    /**
     * The listeners are separate classes that take this activity. They read the order id from the
     * tag of the clicked button.
     */
    OnClickListener cancelClickListener = new CancelOrderClickListener(this);

    OnClickListener returnClickListener = new ReturnOrderClickListener(this);

    OnClickListener deleteClickListener = new DeleteOrderClickListener(this);
    OnClickListener receiveClickListener = new ReceiveOrderClickListener(this);
    /**
     * Every network result posts message 1 here, and OrderDetailView also receives it.
     */
    Handler handler = new OrdersDetailHandler(this);

    OnClickListener payClickListener = new PayOrderClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_detail);
        orderApi = OrderApi.getInstance();
        // Read once in onCreate. onRestart reuses the same id.
        orderId = getIntent().getStringExtra("orderID");
        imageLoader = new ImageLoader(new DisplayOptions(
                R.drawable.pic_default_170x120, 1, ImageType.AVATAR_IMG, false));
        Button title = (Button) this.findViewById(R.id.LButton);
        statusText = (TextView) this.findViewById(R.id.order_status);
        addressText = (TextView) this.findViewById(R.id.address);
        nameText = (TextView) this.findViewById(R.id.name);
        phoneText = (TextView) this.findViewById(R.id.phone);
        orderLayout = (LinearLayout) this.findViewById(R.id.order_layout);
        bottomLayout = (RelativeLayout) this.findViewById(R.id.bottom_layout);
        leftButton = (TextView) this.findViewById(R.id.btn_left);
        rightButton = (TextView) this.findViewById(R.id.btn_right);

        title.setText(R.string.order_detail);
        title.setVisibility(View.VISIBLE);
        title.setOnClickListener(this);
        // The dialog is shown before the request so the user sees loading until the result
        // arrives.
        progressDialog = CustomProgressDialog.createDialog(this, true,
                this.getResources().getString(R.string.loading));
        progressDialog.show();
        requestDate();
    }

    private void requestDate() {
        // 11007 is the detail action. onProcessResult handles its result under the same id.
        processNetAction(orderApi, 11007, orderId);
    }

    @Override
    protected final void onProcessResult(ApiRequest request, ApiResponse response) {
        super.onProcessResult(request, response);
        // Sent before the result code is checked, so it runs for failures as well as successes.
        handler.sendEmptyMessage(1);
        if (response.getResultCode() == 0) {
            switch (request.getActionId()) {
            case 11007: // 获取订单详情
                orders = (List) response.getResultData();
                // A null or empty list leaves every view as it was.
                if (orders != null && orders.size() > 0) {
                    OwnerInfo ownerInfo = UserSession.getInstance().getOwnerInfo();
                    addressText.setText(((OrderInfo) orders.get(0)).address);
                    // Recipient name and phone come from the logged-in owner in the session, not
                    // from the order.
                    nameText.setText(ownerInfo.name);
                    phoneText.setText(ownerInfo.phone);
                    // The checks run in order: the order statuses 2, 4, 7, 9 and 11 come first,
                    // then pay status 0, then pay status 1 or 4 with delivery status 0 or 1. For
                    // example, order status 7 with pay status 0 shows "returning", not "to pay".
                    // Any other combination changes neither the status text nor the buttons.
                    if (((OrderInfo) orders.get(0)).orderStatus == 2) {
                        showSuccessState();
                    } else if (((OrderInfo) orders.get(0)).orderStatus == 4) {
                        showClosedState();
                    } else if (((OrderInfo) orders.get(0)).orderStatus == 7) {
                        statusText.setText(R.string.orders_returning);
                        bottomLayout.setVisibility(View.GONE);
                        // Padding is set to zero at the same time as the bottom button bar is
                        // hidden.
                        findViewById(R.id.order_sc).setPadding(0, 0, 0, 0);
                    } else if (((OrderInfo) orders.get(0)).orderStatus == 9) {
                        statusText.setText(R.string.orders_return_success);
                        bottomLayout.setVisibility(View.GONE);
                        findViewById(R.id.order_sc).setPadding(0, 0, 0, 0);
                    } else if (((OrderInfo) orders.get(0)).orderStatus == 11) {
                        statusText.setText(R.string.orders_return_fail);
                        bottomLayout.setVisibility(View.GONE);
                        findViewById(R.id.order_sc).setPadding(0, 0, 0, 0);
                    } else if (((OrderInfo) orders.get(0)).payStatus == 0) {
                        statusText.setText(R.string.orders_to_pay);
                        leftButton.setText(R.string.cancel_order);
                        // The tag carries the order id to the cancel listener. The pay button gets
                        // the same tag.
                        leftButton.setTag(((OrderInfo) orders.get(0)).orderId);
                        leftButton.setOnClickListener(cancelClickListener);
                        rightButton.setText(R.string.pay);
                        rightButton.setTag(((OrderInfo) orders.get(0)).orderId);
                        rightButton.setOnClickListener(payClickListener);
                    } else if ((((OrderInfo) orders.get(0)).payStatus == 1 || ((OrderInfo) orders
                            .get(0)).payStatus == 4)
                            && ((OrderInfo) orders.get(0)).deliveryStatus == 0) {
                        statusText.setText(R.string.orders_to_deliver);
                        bottomLayout.setVisibility(View.GONE);
                        findViewById(R.id.order_sc).setPadding(0, 0, 0, 0);
                    } else if ((((OrderInfo) orders.get(0)).payStatus == 1 || ((OrderInfo) orders
                            .get(0)).payStatus == 4)
                            && ((OrderInfo) orders.get(0)).deliveryStatus == 1) {
                        statusText.setText(R.string.orders_to_receive);
                        // An order in the to-receive state offers return on the left and confirm
                        // receipt on the right.
                        leftButton.setText(R.string.return_order);
                        leftButton.setTag(((OrderInfo) orders.get(0)).orderId);
                        leftButton.setOnClickListener(returnClickListener);
                        rightButton.setText(R.string.ensure_received);
                        rightButton.setTag(((OrderInfo) orders.get(0)).orderId);
                        rightButton.setOnClickListener(receiveClickListener);
                    }
                    // The description row and its divider are made visible only when the text is
                    // non-empty. Otherwise they stay as the layout defines them.
                    if (!StringUtil.isEmpty(((OrderInfo) orders.get(0)).description)) {
                        findViewById(R.id.line2).setVisibility(View.VISIBLE);
                        findViewById(R.id.desc_txt)
                                .setVisibility(View.VISIBLE);
                        TextView desc = (TextView) this.findViewById(R.id.desc);
                        desc.setVisibility(View.VISIBLE);
                        desc.setText(((OrderInfo) orders.get(0)).description);
                    }
                    if (!StringUtil.isEmpty(((OrderInfo) orders.get(0)).reply)) {
                        findViewById(R.id.order_reply_layout).setVisibility(
                                View.VISIBLE);
                        TextView replyText = (TextView) this
                                .findViewById(R.id.order_reply);
                        replyText.setText(((OrderInfo) orders.get(0)).reply);
                    }
                    // Cleared first so that a reload after onRestart replaces the order view
                    // instead of adding a second one.
                    orderLayout.removeAllViews();
                    OrderDetailView detailView = new OrderDetailView(
                            OrdersDetailActivity.this, orders,
                            5,
                            imageLoader, handler);
                    orderLayout.addView(detailView);
                }
                break;
            case 11012: // 取消订单
                // After a successful cancel the screen switches to the closed state without
                // reloading. This relies on orders from the earlier detail load.
                showClosedState();
                break;
            case 11014: // 删除订单

                // A successful delete closes the screen.
                finish();
                break;
            case 11015: // 退货
                // Shows the same result as a loaded order with status 7.
                statusText.setText(R.string.orders_returning);
                bottomLayout.setVisibility(View.GONE);
                findViewById(R.id.order_sc).setPadding(0, 0, 0, 0);
                break;
            case 11013: // 确认收货
                showSuccessState();
                // The server's result description is shown after the switch to the success state.
                showMessage(response.getResultDesc());
                break;

            case 11016: // 获取取消/退货原因
                // For this action the request data is a map whose "requestId" entry names the
                // action the reason is for. 11012 picks the cancel prompt, and any other value
                // picks the return prompt. The dialog lists the returned reasons, and its listener
                // receives the map.
                HashMap map = (HashMap) request.getData();
                CustomAlterRadioDialog
                        .createDailog(OrdersDetailActivity.this,
                                new ReasonSelectListener(this, map),
                                ((Integer) map.get("requestId"))
                                        .intValue() == 11012 ? R.string.choose_cancel_reason_tip
                                        : R.string.choose_return_reason_tip,
                                (List) response.getResultData(), true);
                break;

            case 12008: // 支付
                Intent tx = new Intent(OrdersDetailActivity.this,
                        PayMethodSelectActivity.class);
                // For this action the request data is the order id string. It is forwarded as the
                // pay screen reads an order: its business type and the id.
                tx.putExtra("extra_data1", PayApi.BusinessType.ORDERS.getCode());
                tx.putExtra("extra_data2", (String) request.getData());
                startActivity(tx);
                break;

            default:
                break;
            }
        } else {
            // Any non-zero result code shows the server's description and leaves the views
            // unchanged.
            showMessage(response.getResultDesc());
        }
    }

    /**
     * The right button becomes delete, with the order id in its tag and a black-text style. The
     * left button becomes return, with the order id in its tag. Both are made visible.
     */
    private void showSuccessState() {
        // Reads orders.get(0) for the button tags, so a detail must already be loaded.
        statusText.setText(R.string.orders_sucess);
        rightButton.setText(R.string.delete_order);
        rightButton.setTag(((OrderInfo) orders.get(0)).orderId);
        rightButton.setOnClickListener(deleteClickListener);
        rightButton
                .setBackgroundResource(R.drawable.store_orderdetail_cancel_delete_btn);
        rightButton.setTextColor(getResources().getColor(R.color.black));

        leftButton.setText(R.string.return_order);
        leftButton.setTag(((OrderInfo) orders.get(0)).orderId);
        leftButton.setOnClickListener(returnClickListener);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
    }

    /**
     * The left button becomes delete, tagged with the order id, and the right button is hidden.
     * This also needs a loaded detail.
     */
    private void showClosedState() {
        statusText.setText(R.string.orders_closed);
        leftButton.setText(R.string.delete_order);
        leftButton.setTag(((OrderInfo) orders.get(0)).orderId);
        leftButton.setOnClickListener(deleteClickListener);
        rightButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the title button is registered here. It closes the screen.
        switch (v.getId()) {
        case R.id.LButton:
            this.finish();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the loader before the base class tears down the activity.
        imageLoader.release();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A new dialog is created on each restart before the detail is requested again, so changes
        // made on other screens, such as the pay screen, show up on return.
        progressDialog = CustomProgressDialog.createDialog(this, true,
                this.getResources().getString(R.string.loading));
        progressDialog.show();
        requestDate();
    }

}
