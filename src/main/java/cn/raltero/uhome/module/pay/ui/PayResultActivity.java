/*
 * Shows a payment-success screen with three buttons. Back closes it. check_bill opens
 * OrdersDetailActivity with all the extras this screen was started with, such as the "orderID"
 * that PayMethodSelectActivity passes. continue_buy opens GroupBuyListActivity.
 */
package cn.raltero.uhome.module.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.groupbuy.ui.GroupBuyListActivity;
import cn.raltero.uhome.module.orders.ui.OrdersDetailActivity;

public class PayResultActivity extends BaseActivity implements View.OnClickListener{

    /**
     * (非 Javadoc) 
     * <p>Title: onClick</p> 
     * <p>Description: </p> 
     * @param v 
     * @see android.view.View.OnClickListener#onClick(android.view.View) 
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LButton:
                finish();
                break;
            case R.id.check_bill:
                Intent intent = new Intent(PayResultActivity.this, OrdersDetailActivity.class);
                // Copies every extra unchanged, so the detail screen sees the same keys the caller
                // used.
                intent.putExtras(this.getIntent().getExtras());
                PayResultActivity.this.startActivity(intent);
                break;
            case R.id.continue_buy:
                // Reuses the intent variable declared in the check_bill case. A switch block is
                // one scope, so the variable is visible here even though that case did not run.
                intent = new Intent(PayResultActivity.this, GroupBuyListActivity.class);
                PayResultActivity.this.startActivity(intent);
                break;
        }
        
    }

    /**
     * (非 Javadoc) 
     * <p>Title: onCreate</p> 
     * <p>Description: </p> 
     * @param savedInstanceState 
     * @see cn.weldabex.lib.ui.BaseActivity#onCreate(android.os.Bundle) 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
        //初始化
        TextView title = (TextView) this.findViewById(R.id.title);
        Button leftBtn = (Button) this.findViewById(R.id.LButton);
        Button rightBtn = (Button) this.findViewById(R.id.check_bill);
        Button continueBuyBtn = (Button) this.findViewById(R.id.continue_buy);
        // The title is always set to success; nothing on this screen reads a result from the
        // extras.
        title.setText(R.string.pay_success);
        //添加事件
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        continueBuyBtn.setOnClickListener(this);
    }
}
