/*
 * A bound service holding one BluetoothGatt connection for its clients. GattCallback and
 * BinderImpl both receive this service. Its broadcastUpdate methods send intents that carry either
 * no extra or one "value" extra. closeGatt runs on unbind and on destroy.
 */
package cn.raltero.uhome.module.access.ui;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Intent;
import android.os.IBinder;

public class BLEService extends Service {

  /**
   * GATT
   */
  public BluetoothGatt gatt;

  /**
   * 是否连接正常
   */
  boolean connected = false;

  /**
   * GATT回调
   */
  private BluetoothGattCallback gattCallback = new GattCallback(this);

  /**
   * 把允许绑定的组件中的方法暴露给UI使用
   */
  private final IBinder binder = new BinderImpl(this);

  /**
   * 关闭gatt
   */
  private void closeGatt() {
    // Disconnects, closes and clears the gatt whenever one is held.
    if (gatt != null) {
      gatt.disconnect();
      // close sits in its own try, so a failure there still clears the reference and the flag.
      try {
        gatt.close();
      } catch (Exception e) {
        // 忽略关闭异常
      }
      // Clearing gatt makes a second closeGatt do nothing.
      gatt = null;
      connected = false;
    }
  }

  /**
   * 发送不带数据的广播
   */
  void broadcastUpdate(String action) {
    sendBroadcast(new Intent(action));
  }

  /**
   * 发送带整型数据的广播
   */
  void broadcastUpdate(String action, int value) {
    Intent intent = new Intent(action);
    // Both value variants use the key "value", so a receiver must read the type that the action
    // implies.
    intent.putExtra("value", value);
    sendBroadcast(intent);
  }

  /**
   * 发送带字节数据的广播
   */
  void broadcastUpdate(String action, byte[] value) {
    Intent intent = new Intent(action);
    intent.putExtra("value", value);
    sendBroadcast(intent);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    closeGatt();
  }

  @Override
  public boolean onUnbind(Intent intent) {
    // The connection is dropped as soon as a client unbinds, before the superclass result is
    // returned.
    closeGatt();
    return super.onUnbind(intent);
  }
}
