/*
 * Runs the payment flow: it loads the available payment methods, creates a platform order for the
 * method the user taps, then fetches the pay request and hands it to the matching payer. onCreate
 * sends 12004, and its success sends 12005, whose list fills payMethods for the adapter. A tap
 * sends 12001 or 12002, whose success sends 12003. onResponse then starts PayRequestTask for
 * method "2" or PayStatusTask for "3", or opens PayHtmlActivity for any other method. Code -1
 * replies to 12003 and failed replies to 12005 are retried through handler after 1000 ms; both
 * share retryCount with a limit of 20.
 */
package cn.raltero.uhome.module.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.image.DisplayOptions;
import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserSession;
import cn.raltero.uhome.module.pay.api.PayApi;
import cn.raltero.uhome.module.pay.model.PayMethodItem;
import cn.raltero.uhome.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayMethodSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**  渠道列表*/
    private ListView listView;
    /**
     * Filled from the 12005 response. methodAdapter is told to refresh after each assignment, and
     * onItemClick reads the tapped entry from this list.
     */
    ArrayList payMethods = null;
    /** 在线支付请求码 */
    String payInfo;
    /** 重试次数   */
    private int retryCount;
    /** 订单id */
    private String orderId;
    
    /**
     * Released and set to null in onDestroy.
     */
    ImageLoader imageLoader;
    /** 等待框 */
    private CustomProgressDialog progressDialog;
    
    /**
     * Set from the tapped method. It decides which branch the 12003 handler takes, and whether
     * onResume checks the WeChat result.
     */
    private String payMethod;
    /**
     * Starts as the tapped method's forwardUrl plus "?payMethod=" and the method code. The default
     * 12003 branch appends the session token and the response data before opening the page.
     */
    private String redirectUrl;
    
    /**
     * When the extras carry acctItemIds, orderId is never read from them. Whether this field is
     * empty chooses between 12004 with 2 or 1, and between 12002 or 12001.
     */
    private String acctItemIds;
    
    Handler handler = new PayMethodHandler(this);
    BaseAdapter methodAdapter = new PayMethodAdapter(this);
    
    /**
     * Posted one second after each code -1 reply to 12003, as long as retryCount stays under 20.
     */
    Runnable pollOrderTask = new PayPollOrderTask(this);
    /**
     * Posted one second after each failed 12005 reply, under the same limit. retryCount is reset
     * to 0 when 12004 or 12001/12002 succeeds, so each phase gets its own 20 tries.
     */
    Runnable pollMethodsTask = new PayPollMethodsTask(this);
    
    /**
     * Used on every failure path. It dismisses the current progress dialog, then shows the
     * message.
     */
    private void dismissAndShowError(String message) {
        progressDialog.dismiss();
        this.showMessage(message);
    }
    
    /**
     * 跳转到支付结果界面
     */
    final void openPayResult() {
        // orderId is set only when the screen was opened without acctItemIds.
        if (!StringUtil.isEmpty(orderId)) {
            Intent intent = new Intent(PayMethodSelectActivity.this, PayResultActivity.class);
            intent.putExtra("orderID", orderId);
            PayMethodSelectActivity.this.startActivity(intent);
        }
    }
        
    /**
     * (非 Javadoc) 
     * <p>Title: onResponse</p> 
     * <p>Description: </p> 
     * @param request
     * @param response 
     * @see cn.weldabex.lib.ui.BaseActivity#onResponse(cn.weldabex.lib.net.ApiRequest, cn.weldabex.lib.net.ApiResponse) 
     */
    @Override
    protected final void onResponse(ApiRequest request, ApiResponse response) {
        
        switch (request.getRequestId()) {
            case 12001:
            case 12002:
                //创建平台订单
                if(response.getCode() == 0) {

                    // For method "4", a successful order creation ends the flow: the server
                    // message is shown and the screen closes without requesting 12003.
                    if ("4".equals(payMethod)) {
                        dismissAndShowError(response.getMessage());
                        finish();
                        break;
                    }
                    //接口返回成功
                    payInfo = (String)response.getData();
                    this.sendRequest(PayApi.getInstance(), 12003, payInfo);
                    retryCount = 0;
                 } else {
                     //接口返回失败
                     dismissAndShowError(response.getMessage());
                 }
                break;
            case 12003:
                if (response.getCode() == 0) {
                    if (response.getData() != null) {
                        // retryCount reaches 20 only at the poll limit or in onDestroy, so a reply
                        // that arrives after the screen is destroyed starts no payment.
                        if (retryCount < 20) {
                            progressDialog.dismiss();
                            if ("2".equals(payMethod)) {
                                new PayRequestTask(this, response).start();
                            } else if ("3".equals(payMethod)) {
                                //微信
                                new PayStatusTask(this, response).start();
                            } else {
                                // Example: forwardUrl F and method 1 give F?payMethod=1&token=T&D,
                                // where T is the session token and D is the response data.
                                redirectUrl = redirectUrl + "&token=" + UserSession.getInstance().getToken() + "&" + response.getData();
                                //打开h5页面
                                Intent intent = new Intent(this, PayHtmlActivity.class);
                                intent.putExtra("url", redirectUrl);
                                this.startActivity(intent);
                                finish();
                            }
                        }
                    } else {
                        progressDialog.dismiss();
                    }
                 } else if (response.getCode() == -1) {
                     //轮询状态，等待响应
                     retryCount ++;
                     // Trace: each -1 reply adds one, so replies 1 to 19 each post another poll
                     // and the 20th shows the error. That allows at most 19 re-polls, about a
                     // second apart.
                     if (retryCount < 20) {
                         handler.postDelayed(pollOrderTask, 1000);
                     } else {
                         dismissAndShowError(response.getMessage());
                     }
                 } else {
                     progressDialog.dismiss();
                     //接口返回失败
                     dismissAndShowError(response.getMessage());
                 }
                 break;
            case 12004:
                if (response.getCode() == 0) {
                    payInfo = (String)response.getData();
                    this.sendRequest(PayApi.getInstance(), 12005, payInfo);
                    retryCount = 0;
                } else {
                    dismissAndShowError(response.getMessage());
                }
                break;
            case 12005:
                if (response.getCode() == 0) {
                    progressDialog.dismiss();
                    if (response.getData() != null) {
                        // The list is replaced only when data is non-null; a successful reply with
                        // no data keeps the previous list.
                        payMethods = (ArrayList)response.getData();
                        //加载列表
                        methodAdapter.notifyDataSetChanged();
                    }
                 } else {
                     //接口返回失败
                     retryCount++;
                     // Here any non-zero code counts as not ready, unlike 12003, where only -1 is
                     // retried.
                     if (retryCount < 20) {
                         handler.postDelayed(pollMethodsTask, 1000);
                     } else {
                         //接口返回失败
                         dismissAndShowError(response.getMessage());
                         finish();
                     }
                 }
                 break;
            default:
                break;
        }
    }
    
    /**
     * (非 Javadoc) 
     * <p>Title: onClick</p> 
     * <p>Description: 返回</p> 
     * @param v 
     * @see android.view.View.OnClickListener#onClick(android.view.View) 
     */
    @Override
    public void onClick(View v) {
        
        finish();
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
        setContentView(R.layout.common_page_with_lv);
        
        this.findViewById(R.id.bg).setBackgroundResource(R.color.more_light_gray);
        progressDialog = CustomProgressDialog.createDialog(this, false, this.getResources().getString(R.string.loading));
        imageLoader = new ImageLoader(new DisplayOptions(R.drawable.card_default,
                1, ImageType.AVATAR_IMG, false));
        
        Button leftBtn = (Button)this.findViewById(R.id.LButton);
        leftBtn.setText(R.string.pay_method);
        leftBtn.setOnClickListener(this);
        ((ImageView) this.findViewById(R.id.empty_img)).setImageResource(R.drawable.unhappy_image);
        TextView emptytxt = (TextView) this.findViewById(R.id.emptytxt);
        emptytxt.setTextColor(this.getResources().getColor(R.color.light_gray));
        emptytxt.setText(R.string.empty_paymethod_msg);
        listView = (ListView)this.findViewById(R.id.list);
        listView.setEmptyView(this.findViewById(R.id.list_empty));
        //去掉分割线
        listView.setDivider(null);
        listView.setPadding(0, 0, 0, 0);
        listView.setAdapter(methodAdapter);
        listView.setOnItemClickListener(this);
        
        // If the extras are missing, getString throws inside the try, both ids stay null, and the
        // request below takes the branch that sends 2.
        Bundle bundle = this.getIntent().getExtras();
        try {
            acctItemIds = bundle.getString("acctItemIds");
            if (acctItemIds == null) {
                orderId = bundle.getString("orderId");
            }
        } catch (Exception e) {
            
        }
        this.progressDialog.show();
        
        if (StringUtil.isEmpty(acctItemIds)) {
            // 2 is sent when no acctItemIds were passed and 1 otherwise. The same test chooses
            // 12002 or 12001 when a method is tapped.
            this.sendRequest(PayApi.getInstance(), 12004, 2);
        } else {
            this.sendRequest(PayApi.getInstance(), 12004, 1);
        }
    }

    /**
     * (非 Javadoc) 
     * <p>Title: onDestroy</p> 
     * <p>Description: </p>  
     * @see cn.weldabex.lib.ui.BaseActivity#onDestroy() 
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting retryCount to 20 stops the 12003 and 12005 handlers from posting more poll tasks
        // or starting payers for replies that arrive after this point.
        progressDialog.dismiss();
        imageLoader.release();
        imageLoader = null;
        //取消线程执行
        retryCount = 20;
    }

    /**
     * (非 Javadoc) 
     * <p>Title: onItemClick</p> 
     * <p>Description: </p> 
     * @param parent
     * @param view
     * @param position
     * @param id 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View,
     *      int, long) 
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Also ignores taps made before the method list has loaded.
        if (payMethods == null || payMethods.size() <= position) {
            return;
        }
        // The new dialog replaces the loading one, so later dismiss calls act on this one.
        progressDialog = CustomProgressDialog.createDialog(this, false, this.getResources().getString(R.string.creating));
        progressDialog.show();
        
        payMethod = ((PayMethodItem)payMethods.get(position)).payMethod;
        redirectUrl = ((PayMethodItem)payMethods.get(position)).forwardUrl + "?" + "payMethod=" + ((PayMethodItem)payMethods.get(position)).payMethod;
       
        Map<String, Object> reqMap = new HashMap<String, Object>();
        // Both ids go into the map, and one of them is usually null, because onCreate reads
        // orderId only when acctItemIds is absent.
        reqMap.put("acctItemIds", acctItemIds);
        reqMap.put("orderId", orderId);
        reqMap.put("payMethod", ((PayMethodItem)payMethods.get(position)).payMethod);
        reqMap.put("payeeId", ((PayMethodItem)payMethods.get(position)).payeeId);
        reqMap.put("forwardUrl", ((PayMethodItem)payMethods.get(position)).forwardUrl);
        //创建平台订单
        if (StringUtil.isEmpty(acctItemIds)) {
            sendRequest(PayApi.getInstance(), 12002, reqMap);
        } else {
            sendRequest(PayApi.getInstance(), 12001, reqMap);
        }
       
    }

    /**
     * (非 Javadoc) 
     * <p>Title: onResume</p> 
     * <p>Description: </p>  
     * @see android.app.Activity#onResume() 
     */
    @Override
    protected void onResume() {
        
        super.onResume();
        // Runs each time the screen comes back to the front, for example after the WeChat step. It
        // acts only when method "3" was chosen and WXPayEntryActivity recorded the success message
        // id. openPayResult does nothing when orderId is empty, so the acctItemIds flow just
        // closes.
        if (payMethod != null && payMethod.equals("3") && WXPayEntryActivity.resultMessageId == R.string.errcode_success) {
            openPayResult();
            finish();
        }
    }

}
