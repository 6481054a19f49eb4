package cn.raltero.uhome;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.weldabex.lib.util.StringUtil;
import cn.raltero.uhome.util.ScreenInfo;
import cn.raltero.uhome.util.StorageUtil;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.LocationClient;
import com.branoro.msmartsdk.h5.H5Manager;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

public class UHomeApp extends FrontiaApplication
{
	// 百度定位对象 
	public static LocationClient locationClient = null;
	
	// 当前移动设备的deviceId
	public static String deviceId;
	
	// 当前移动设备的物理地址
	public static String macAddress;

	public static int launchCount = 0;
	
	public static int retryCount = 0;

	// The new generation's names for the app's version, read from the package at start
	public static String version = "";
	public static String versionCode = "";
	public static String versionName = "";

	// Where the user is, for the statistics; keyPrefix starts per-user preference keys
	public static String chatType = "";
	public static String currentModuleCode = "";
	public static String currentPageCode = "";
	public static String pageCode = "";
	public static String keyPrefix = "";
	
	// 当前应用程序实例
	private static UHomeApp instance;

	/**
	 * The constructor sets instance, so this normally returns the one the platform created.
	 */
	public static UHomeApp getInstance()
	{
		if (instance == null)
		{
			instance = new UHomeApp();
		}
		return instance;
	}

	public UHomeApp()
	{
		instance = this;
	}

	public static Context getAppContext()
	{
		return instance;
	}

	public static Context getContext()
	{
		return instance;
	}

	/** The client's name that the server's requests carry. */
	public static String getSource()
	{
		return "uhome_android";
	}

	public static String getMacAddress2()
	{
		// The MAC address is looked up once and cached in the static field. This needs instance to
		// be set first.
		if (StringUtil.isEmpty(macAddress))
		{
			WifiManager wifi = (WifiManager) instance.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		}
		
		return macAddress;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		// 百度定位
		locationClient = new LocationClient(getInstance());
		// High accuracy, gcj02 coordinates and address lookup, with a 10000 ms (10 s) interval
		// between continuous fixes. The client is configured here but not started.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("gcj02");// 返回的定位结果坐标系
		option.setScanSpan(10000);// 连续定位时定位间隔
		option.setIsNeedAddress(true);// 需要地址返回
		
		locationClient.setLocOption(option);
		
		deviceId = StorageUtil.getDeviceId(this);
		try
		{
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = versionName = info.versionName;
			versionCode = String.valueOf(info.versionCode);
		}
		catch (Exception e)
		{
			// the package is always there
		}
		ScreenInfo.init(instance);
		// 智能家居：the smart-device cloud's keys aren't had; its stand-in needs none
		H5Manager.getInstance().init(this, "", "", "");
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		// Stop and drop the client so its static field no longer holds it.
		locationClient.stop(); //结束 百度定位
		locationClient = null;
	}
}
