/*
 * Shows one express item's details. onCreate reads the int extra "extra_data1" into a placeholder
 * ExpressDetail and sends 23006 to ExpressManager with that id. onRequestFinished then swaps in
 * the returned ExpressDetail and fills the status, receiver, sender and time views. The company
 * and order-number rows are hidden when the company name is empty. The top button is relabelled
 * with the detail string and only closes the screen.
 */
package cn.raltero.uhome.module.express.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.express.manager.ExpressManager;
import cn.raltero.uhome.module.express.model.ExpressDetail;
import cn.raltero.uhome.util.DateUtil;

public class ExpressSendDetailActivity extends BaseActivity implements
		OnClickListener {
	private TextView statusView;
	private TextView orderNumberView;
	private TextView receiverNameView;
	private TextView senderNameView;
	private TextView timeView;
	private ExpressDetail expressItem;
	private TextView companyNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_send_detail);
		Intent intent = getIntent();
		expressItem = new ExpressDetail();
		// The launching intent must carry extras; if the key is absent, getInt yields 0 and 0 is
		// what gets requested.
		expressItem.id = intent.getExtras()
				.getInt("extra_data1");
		Button btn = (Button) findViewById(R.id.LButton);
		statusView = (TextView) findViewById(R.id.status);
		orderNumberView = (TextView) findViewById(R.id.orderNumber);
		companyNameView = (TextView) findViewById(R.id.companyName);
		receiverNameView = (TextView) findViewById(R.id.receiverName);
		senderNameView = (TextView) findViewById(R.id.senderName);
		timeView = (TextView) findViewById(R.id.time);
		btn.setText(R.string.detail);
		btn.setOnClickListener(this);

		sendRequest(ExpressManager
				.getInstance(),
				23006,
				Integer.valueOf(expressItem.id));
	}

	@Override
	public void onClick(View v) {
		this.finish();
	}

	@Override
	protected final void onRequestFinished(ApiRequest request,
			ApiResponse response) {
		super.onRequestFinished(request, response);
		switch (request.getActionId()) {
		case 23006:
			// On a failed code or null data the views keep their layout defaults and no message is
			// shown.
			if (response.getResultCode() == 0 && response.getData() != null) {
				expressItem = (ExpressDetail) response.getData();
				statusView.setText(expressItem.status);
				// An empty company name hides both the order-number and company rows together with
				// their divider lines, so an order number is shown only when a company is present.
				if(StringUtil.isEmpty(expressItem.companyName)){
					findViewById(R.id.orderNumber_layout).setVisibility(View.GONE);
					findViewById(R.id.orderNumber_line).setVisibility(View.GONE);
					findViewById(R.id.companyName_layout).setVisibility(View.GONE);
					findViewById(R.id.companyName_line).setVisibility(View.GONE);
				}else{
					companyNameView.setText(expressItem.companyName);
					orderNumberView.setText(expressItem.orderNumber);
				}
				receiverNameView.setText(expressItem.receiverName);
				senderNameView.setText(expressItem.senderName);
				// The raw time field is turned into display text by DateUtil.formatTime.
				timeView.setText(DateUtil.formatTime(expressItem.time)); 
			}
			break;
			
		}

	}
}
