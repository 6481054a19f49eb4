/*
 * A base activity that listens to the shared UHomeApp.locationClient for its whole lifetime.
 * onCreate registers and starts the client, and onDestroy unregisters and stops it. Each fix is
 * copied into public fields that subclasses read after calling super.onReceiveLocation.
 */
package cn.raltero.uhome.common.ui;

import android.os.Bundle;

import cn.weldabex.lib.net.RequestListener;
import cn.weldabex.lib.net.ResponseListener;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.ui.PageCallback;
import cn.raltero.uhome.UHomeApp;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 关键地理位置基类
 * 
 * 
 */
public class LocationBaseActivity extends BaseActivity implements RequestListener, ResponseListener, PageCallback, BDLocationListener {
	/**
	 * The coordinates stay 0 and the strings stay null until the first fix arrives.
	 */
	public double longitude = 0, latitude = 0;
	public String city;
	public String address;
	public String province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        UHomeApp.locationClient.registerLocationListener(this);   // 注册监听函数
        UHomeApp.locationClient.start();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before the stop keeps this destroyed activity from receiving further
        // fixes.
        UHomeApp.locationClient.unRegisterLocationListener(this);
        UHomeApp.locationClient.stop();
    }
    
	/**
	 * 定位回调，保存位置信息
	 * 
	 */
	public void onReceiveLocation(BDLocation location) {
		this.longitude = location.getLongitude();
		this.latitude = location.getLatitude();
		this.address = location.getAddrStr();
		this.city = location.getCity();
		this.province = location.getProvince();
	}
}
