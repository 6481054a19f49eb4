package com.branoro.msmartsdk.user;

import com.branoro.msmartsdk.openapi.common.MSmartErrorMessage;
import com.branoro.msmartsdk.openapi.event.MSmartEvent;

/**
 * 处理SDK内部事件（登录、设备上下线、状态上报）的管理者
 */
public interface DeviceEventHandler {
    /** Null or error code 0 lets the event through; any other code refuses it. */
    MSmartErrorMessage handleEvent(MSmartEvent event);
}
