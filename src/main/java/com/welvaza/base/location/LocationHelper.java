/*
 * Wraps one location client, configured at construction with a cached default option set, and
 * offers listener registration, option replacement and guarded start and stop. start and stop take
 * the instance's lock and check isStarted, so a repeated call does nothing. setOption stops a
 * running client before applying new options.
 */
package com.welvaza.base.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位帮助类
 */
public class LocationHelper {

  private LocationClient client = null;
  private LocationClientOption defaultOption, option;
  /**
   * Per-instance monitor shared by the constructor, start and stop.
   */
  private Object lock = new Object();

  public LocationHelper(Context context) {
    synchronized (lock) {
      if (client == null) {
        client = new LocationClient(context);// 声明LocationClient类
        client.setLocOption(getDefaultOption());
      }
    }
  }

  /**
   * 添加定位监听
   */
  public boolean addListener(BDLocationListener listener) {
    // Returns true only when a non-null listener was registered; null is ignored and gives false.
    if (listener != null) {
      client.registerLocationListener(listener);
      return true;
    }
    return false;
  }

  /**
   * 移除定位监听
   */
  public void removeListener(BDLocationListener listener) {
    if (listener != null) {
      client.unRegisterLocationListener(listener);
    }
  }

  /**
   * 设置定位可选项
   */
  public boolean setOption(LocationClientOption option) {
    if (option != null) {
      // The client is stopped before the new option is applied and is not restarted here, so
      // callers must call start again to resume updates.
      if (client.isStarted()) {
        client.stop();
      }
      this.option = option;
      client.setLocOption(option);
    }
    return false;
  }

  /**
   * 默认发起定位使用选项
   * 
   * @return LocationClientOption
   */
  public LocationClientOption getDefaultOption() {
    // Built once and cached; every call returns the same object, so changes a caller makes to it
    // affect later uses.
    if (defaultOption == null) {
      defaultOption = new LocationClientOption();
      defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
      defaultOption.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
      // 5000 ms between requests, so updates repeat every five seconds instead of a single fix.
      defaultOption.setScanSpan(5000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
      defaultOption.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
      defaultOption.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
      defaultOption.setNeedDeviceDirect(false);// 可选，设置是否需要设备方向结果
      defaultOption.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
      defaultOption.setIgnoreKillProcess(true);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
      defaultOption.setIsNeedLocationPoiList(true);// 可选，设置是否需要POI列表
      defaultOption.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
      defaultOption.setOpenGps(true);// 可选，默认false,设置是否使用gps
      defaultOption.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要

    }
    return defaultOption;
  }

  /**
   * 启动定位
   */
  public void start() {
    synchronized (lock) {
      if (client != null && !client.isStarted()) {
        client.start();
      }
    }
  }

  /**
   * 停止定位
   */
  public void stop() {
    synchronized (lock) {
      if (client != null && client.isStarted()) {
        client.stop();
      }
    }

  }
}
