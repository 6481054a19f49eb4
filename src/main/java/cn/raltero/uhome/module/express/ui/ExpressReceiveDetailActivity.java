/*
 * Shows one received parcel. onCreate puts the id from extra_data1 into a placeholder
 * ExpressDetail and sends action 23003. onProcessResult replaces that placeholder with the
 * server's detail and fills the text views. The right button opens ExpressQRCodeActivity with the
 * detail's qrContent, and the send button opens the messaging app with the parcel's fields as the
 * message body. Both buttons read whatever detail object is current when they are clicked.
 */
package cn.raltero.uhome.module.express.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.util.DateUtil;
import cn.raltero.uhome.module.express.manager.ExpressManager;
import cn.raltero.uhome.module.express.model.ExpressDetail;

/**
 * 收件详情页面
 */
public class ExpressReceiveDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Holds only the id until a successful 23003 result replaces it.
	 */
	private ExpressDetail expressDetail;
	private TextView statusText,orderNumberText,imeiText,boxNumText,companyText,receiverText,telText,addressText,timeText;
	private Button sendButton;
	
	@Override
	protected final void onProcessResult(ApiRequest request, ApiResponse response) {
		super.onProcessResult(request, response);
		switch (request.getActionId()) {
		case 23003:
			// Views are filled only when the code is 0 and data is present; otherwise they keep
			// their layout text.
			if (response.getResultCode() == 0 && response.getResultData() != null) {
				expressDetail = (ExpressDetail) response.getResultData();
				statusText.setText(expressDetail.status);
				// The box row and its divider are hidden together when there is no box number, and
				// shown again when there is one.
				if (StringUtil.isEmpty(expressDetail.boxNum)){//箱号为空则隐藏
					findViewById(R.id.box_layout).setVisibility(View.GONE);
					findViewById(R.id.box_line).setVisibility(View.GONE);
				}else{
					findViewById(R.id.box_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.box_line).setVisibility(View.VISIBLE);
					boxNumText.setText(expressDetail.boxNum);
				}
				orderNumberText.setText(expressDetail.orderNumber);
				imeiText.setText(expressDetail.imei);
				companyText.setText(expressDetail.companyName);
				receiverText.setText(expressDetail.receiverName);
				telText.setText(expressDetail.telNum);
				addressText.setText(expressDetail.address);
				timeText.setText(DateUtil.formatDateTime(expressDetail.time));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			this.finish();
			break;
		case R.id.RButton:
			Intent intent = new Intent(ExpressReceiveDetailActivity.this,ExpressQRCodeActivity.class);
			intent.putExtra("content", expressDetail.qrContent);
			startActivity(intent);
			break;
		case R.id.express_detail_send:
			// The body joins receiver name, phone, imei and address, then adds the box number only
			// when it is non-empty.
			StringBuilder sb = new StringBuilder();
			sb.append("").append(expressDetail.receiverName)
			.append("").append(expressDetail.telNum)
			.append("").append(expressDetail.imei)
			.append("").append(expressDetail.address);
			if (!StringUtil.isEmpty(expressDetail.boxNum)){
				sb.append("").append(expressDetail.boxNum);
			}
			// smsto: with no number leaves the recipient for the user to pick in the messaging
			// app.
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", sb.toString());
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_receive_detail);
		Intent intent = getIntent();
		expressDetail = new ExpressDetail();
		// The id must be present in the extras; it is the only field set before the request.
		expressDetail.id = intent.getExtras().getInt("extra_data1");
		
		Button LButton = (Button) findViewById(R.id.LButton);
		Button RButton = (Button) findViewById(R.id.RButton);
		
		statusText = (TextView) findViewById(R.id.status);
		orderNumberText = (TextView) findViewById(R.id.orderNumber);
		imeiText = (TextView) findViewById(R.id.imeiNum);
		boxNumText = (TextView) findViewById(R.id.boxNum);
		companyText = (TextView) findViewById(R.id.companyName);
		receiverText = (TextView) findViewById(R.id.receiverName);
		telText = (TextView) findViewById(R.id.telNum);
		addressText = (TextView) findViewById(R.id.address);
		timeText = (TextView) findViewById(R.id.time);
		sendButton = (Button) findViewById(R.id.express_detail_send);
		
		LButton.setText(R.string.detail);
		RButton.setText(R.string.qrcode);
		LButton.setOnClickListener(this);
		RButton.setVisibility(View.VISIBLE);
		RButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);//分享短信
		
		// The result comes back through onProcessResult under the same action id.
		processNetAction(ExpressManager.getInstance(), 23003,expressDetail.id);//获取详情
	}
}
