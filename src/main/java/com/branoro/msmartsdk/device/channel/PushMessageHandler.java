/*
 * Decodes raw push payloads into typed push messages and applies each one to the local database
 * tables, the in-memory device pool and the SDK event bus. parseMessage splits the payload's
 * message field into type, id and content, picks a message class from the type, decodes the
 * content and hands the result to dispatchMessage only when it belongs to the signed-in account.
 * dispatchMessage routes on the same type string to one handler per type. Several handlers write
 * to the DAOs captured in the constructor, some after a blocking cloud request, and a successful
 * dispatch then publishes an event built from the message. resolveMessageClass and dispatchMessage
 * must list the same type strings.
 */
package com.branoro.msmartsdk.device.channel;

import android.os.Bundle;

import com.branoro.msmartsdk.SdkConfig;
import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.access.cloud.push.ApplianceActiveMsg;
import com.branoro.msmartsdk.access.cloud.push.ApplianceAddMsg;
import com.branoro.msmartsdk.access.cloud.push.ApplianceDeleteMsg;
import com.branoro.msmartsdk.access.cloud.push.ApplianceOnlineOffMsg;
import com.branoro.msmartsdk.access.cloud.push.ApplianceOnlineOnMsg;
import com.branoro.msmartsdk.access.cloud.push.ApplianceOwnerDeleteMsg;
import com.branoro.msmartsdk.access.cloud.push.DeviceReportMsg;
import com.branoro.msmartsdk.access.cloud.push.HomeGroupDeleteMsg;
import com.branoro.msmartsdk.access.cloud.push.HomeGroupMemberAddResponseMsg;
import com.branoro.msmartsdk.access.cloud.push.HomeGroupMemberAddSendMsg;
import com.branoro.msmartsdk.access.cloud.push.HomeGroupMemberDeleteMsg;
import com.branoro.msmartsdk.access.cloud.push.HomeGroupMemberJoinResponseMsg;
import com.branoro.msmartsdk.access.cloud.push.HomeGroupMemberJoinSendMsg;
import com.branoro.msmartsdk.access.cloud.push.HomeGroupMemberQuitMsg;
import com.branoro.msmartsdk.access.cloud.push.Pro2BaseMsgPushMsg;
import com.branoro.msmartsdk.access.cloud.push.PushMessage;
import com.branoro.msmartsdk.access.cloud.push.UserAskShareMsg;
import com.branoro.msmartsdk.access.cloud.push.UserAskShareResponseMsg;
import com.branoro.msmartsdk.access.cloud.push.UserLoginMsg;
import com.branoro.msmartsdk.access.cloud.push.UserShareCancelMsg;
import com.branoro.msmartsdk.access.cloud.push.UserShareResponseMsg;
import com.branoro.msmartsdk.access.cloud.push.UserShareSendMsg;
import com.branoro.msmartsdk.access.cloud.request.CloudRequest;
import com.branoro.msmartsdk.access.cloud.api.UserApi;
import com.branoro.msmartsdk.access.cloud.model.ApplianceInfo;
import com.branoro.msmartsdk.access.cloud.model.UserInfo;
import com.branoro.msmartsdk.access.support.JsonDecoder;
import com.branoro.msmartsdk.access.dao.DatabaseManager;
import com.branoro.msmartsdk.access.dao.DeviceDao;
import com.branoro.msmartsdk.access.dao.FamilyDao;
import com.branoro.msmartsdk.access.dao.FamilyDeviceDao;
import com.branoro.msmartsdk.access.dao.UserDao;
import com.branoro.msmartsdk.access.dao.UserDeviceDao;
import com.branoro.msmartsdk.access.dao.UserFamilyDao;
import com.branoro.msmartsdk.access.dao.UserFriendDao;
import com.branoro.msmartsdk.access.device.Device;
import com.branoro.msmartsdk.access.device.Family;
import com.branoro.msmartsdk.access.device.FamilyDevice;
import com.branoro.msmartsdk.access.device.GroupMember;
import com.branoro.msmartsdk.access.device.Message2;
import com.branoro.msmartsdk.access.device.Notification;
import com.branoro.msmartsdk.common.net.http.RequestCallback;
import com.branoro.msmartsdk.common.net.http.Result;
import com.branoro.msmartsdk.common.utils.ByteUtils;
import com.branoro.msmartsdk.common.utils.Logger;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartUserManager;
import com.branoro.msmartsdk.openapi.event.MSmartEvent;

import org.json.JSONObject;

public class PushMessageHandler {

    /**
     * The DAO fields are filled once in the constructor from the DatabaseManager singleton and are
     * read only through the private getters at the end of the class, so the handler keeps the
     * table objects it saw at construction time.
     */
    private DeviceDao applianceStore;
    private FamilyDeviceDao applianceUserStore;
    private FamilyDao homeGroupStore;
    private UserFamilyDao groupMemberStore;
    private UserDao userStore;
    private UserDeviceDao notificationStore;
    private UserFriendDao messageStore;

    /**
     * Looks up all seven DAOs eagerly, so DatabaseManager must already be usable when a handler is
     * created.
     */
    public PushMessageHandler() {

        // Dao initialize
        applianceStore = DatabaseManager.getInstance().getConfigTable();
        applianceUserStore = DatabaseManager.getInstance().getTaskTable();
        homeGroupStore = DatabaseManager.getInstance().getParserTable();
        groupMemberStore = DatabaseManager.getInstance().getCommandTable();
        userStore = DatabaseManager.getInstance().getSessionTable();
        notificationStore = DatabaseManager.getInstance().getDeviceTable();
        messageStore = DatabaseManager.getInstance().getAccountTable();
    }

    private String getCurrentUserId() {

        // Read on every call rather than cached, so a change of signed-in account takes effect for
        // the next push without recreating the handler.
        return AppConfig.getInstance().getAccountName();
    }

    /**
     * Returns the decoded message, or null when the JSON has no message key, the message has fewer
     * than four parts, the type is unknown or parsing fails before decoding. A message for another
     * user is still returned, but no handler runs for it and no event is sent.
     */
    public PushMessage parseMessage(String raw) {

        PushMessage pushMessage = null;

        try {

            JSONObject obj = new JSONObject(raw);

            if(!obj.has("message")) {

                Logger.d("MSmartPushMsgHandler", "push content no [message] key exists!");
                return null;
            }

            // The message string is expected as type;id;content;more, for example
            // appliance/add;42;{...};x, which gives pushType appliance/add, messageId 42 and the
            // JSON content for ApplianceAddMsg.
            String message = obj.getString("message");
            // The split cuts at every semicolon, so the content part is only the text up to the
            // next semicolon and must itself contain none to stay valid JSON.
            String[] elements = message.split(";");

            // Four parts are required even though only the first three are read below.
            if(elements.length < 4) {

                return null;
            }

            String pushType = elements[0];
            String messageId = elements[1];
            String content = elements[2];
            Class resultClass = resolveMessageClass(pushType);
            if(resultClass == null) {

                return null;
            }

            // Decoding uses the class chosen from the type string, so every type accepted here
            // must also appear in dispatchMessage, or the cast there will not match.
            pushMessage = JsonDecoder.decode(new JSONObject(content), resultClass, null);

            if(pushMessage != null) {

                // The type, id and raw texts are copied onto the decoded object before dispatch,
                // because the handlers and the event payload read them from the message rather
                // than from the JSON.
                pushMessage.setType(pushType);
                pushMessage.setMessageId(messageId);
                pushMessage.setContent(content);
                pushMessage.setRawMessage(message);
                // If getUserId returns null this call throws, the catch below logs it, and the
                // decoded message is returned without being dispatched.
                if (pushMessage.getUserId().equals(getCurrentUserId())) {

                    dispatchMessage(pushType, pushMessage);
                } else {

                    Logger.d("MSmartPushMsgHandler", "PUSH USERID NOT CURRENT USER ! CURRENT:" + getCurrentUserId() + " PUSHUSERID:" + pushMessage.getUserId());
                }
            }
        } catch (Exception e) {

            Logger.d("MSmartPushMsgHandler", "json exception " + raw + " " + e.getMessage());
        }

        return pushMessage;
    }

    /**
     * Runs the handler for the type and reports its result. Every handler in this class returns
     * true, so each known type that reaches this switch leads to an event dispatch unless the
     * handler throws first.
     */
    private boolean dispatchMessage(String type, PushMessage message) {

        boolean success = false;

        switch (type) {

            case "appliance/status/report":
                // Both status reports and vital data reports use handleDeviceReport, which makes
                // no local change. Their effect comes only from the events sent after the switch.
                success = handleDeviceReport((DeviceReportMsg) message);
                break;

            case "appliance/active":
                success = this.handleApplianceActive((ApplianceActiveMsg) message);
                break;

            case "appliance/add":
                success = this.handleApplianceAdd((ApplianceAddMsg) message);
                break;

            case "appliance/delete":
                success = this.handleApplianceDelete((ApplianceDeleteMsg) message);
                break;

            case "appliance/online/status/on":
                success = this.handleOnlineStatusOn((ApplianceOnlineOnMsg) message);
                break;

            case "appliance/online/status/off":
                success = this.handleOnlineStatusOff((ApplianceOnlineOffMsg) message);
                break;

            case "appliance/vital/data/report":
                success = handleDeviceReport((DeviceReportMsg) message);
                break;

            case "appliance/user/ask/share":
                success = this.handleUserAskShare((UserAskShareMsg)message);
                break;

            case "appliance/user/ask/share/response":
                success = this.handleUserAskShareResponse((UserAskShareResponseMsg)message);
                break;

            case "appliance/owner/delete":
                success = this.handleApplianceOwnerDelete((ApplianceOwnerDeleteMsg)message);
                break;

            case "appliance/user/share/send":
                success = this.handleUserShareSend((UserShareSendMsg)message);
                break;

            case "appliance/user/share/response":
                success = this.handleUserShareResponse((UserShareResponseMsg)message);
                break;

            case "appliance/user/share/cancel":
                success = this.handleUserShareCancel((UserShareCancelMsg)message);
                break;

            case "homegroup/member/add/send":
                success = this.handleHomeGroupMemberAddSend((HomeGroupMemberAddSendMsg)message);
                break;

            case "homegroup/member/add/response":
                success = this.handleHomeGroupMemberAddResponse((HomeGroupMemberAddResponseMsg)message);
                break;

            case "homegroup/delete":
                success = this.handleHomeGroupDelete((HomeGroupDeleteMsg)message);
                break;

            case "homegroup/member/delete":
                success = this.handleHomeGroupMemberDelete((HomeGroupMemberDeleteMsg)message);
                break;

            case "homegroup/member/join/send":
                success = this.handleHomeGroupMemberJoinSend((HomeGroupMemberJoinSendMsg)message);
                break;

            case "homegroup/member/join/response":
                success = this.handleHomeGroupMemberJoinResponse((HomeGroupMemberJoinResponseMsg)message);
                break;

            case "homegroup/member/quit":
                success = this.handleHomeGroupMemberQuit((HomeGroupMemberQuitMsg)message);
                break;

            case "pro2base/msg/push":
                success = this.handlePro2BaseMsgPush((Pro2BaseMsgPushMsg)message);
                break;

            case "user/login":
                success = this.handleUserLogin((UserLoginMsg)message);
                break;

            default:
                // Not reached through parseMessage, which returns early for any type that
                // resolveMessageClass does not know.
                Logger.d("MSmartPushMsgHandler", "no result class by push type:"+type);
                break;
        }

        if(success) {

            // The message is cast to DeviceReportMsg here, so event type 24582 must only come from
            // a DeviceReportMsg or the cast throws. The extra 4099 event carries the report bytes
            // and the receive time and is sent with routeEvent before the general dispatchEvent
            // below.
            if(24582 == message.getEventType()) {

                //添加到event通知
                Bundle bundle = new Bundle();
                bundle.putByteArray("byte_array", ByteUtils.toBytes(((DeviceReportMsg)message).getData()));
                bundle.putLong("time", System.currentTimeMillis());
                MSmartEvent event = new MSmartEvent(4099, "设备状态更新", bundle);
                EventDispatcher.getInstance().routeEvent(event);
            }

            // The general event uses the message's own type, name and data, so every dispatched
            // message produces exactly one such event, plus the extra one above for event type
            // 24582.
            EventDispatcher.getInstance().dispatchEvent(new MSmartEvent(message.getEventType(), message.getEventName(), message.buildEventData(message)));
        }

        return success;
    }

    /**
     * Maps a push type string to the class JsonDecoder fills. The two report types share
     * DeviceReportMsg. A null return makes parseMessage stop before decoding.
     */
    private Class resolveMessageClass(String type) {

        switch (type) {

            case "appliance/status/report":
                return DeviceReportMsg.class;

            case "appliance/active":
                return ApplianceActiveMsg.class;

            case "appliance/add":
                return ApplianceAddMsg.class;

            case "appliance/delete":
                return ApplianceDeleteMsg.class;

            case "appliance/online/status/on":
                return ApplianceOnlineOnMsg.class;

            case "appliance/online/status/off":
                return ApplianceOnlineOffMsg.class;

            case "appliance/vital/data/report":
                return DeviceReportMsg.class;

            case "appliance/user/ask/share":
                return UserAskShareMsg.class;

            case "appliance/user/ask/share/response":
                return UserAskShareResponseMsg.class;

            case "appliance/owner/delete":
                return ApplianceOwnerDeleteMsg.class;

            case "appliance/user/share/send":
                return UserShareSendMsg.class;

            case "appliance/user/share/response":
                return UserShareResponseMsg.class;

            case "appliance/user/share/cancel":
                return UserShareCancelMsg.class;

            case "homegroup/member/add/send":
                return HomeGroupMemberAddSendMsg.class;

            case "homegroup/member/add/response":
                return HomeGroupMemberAddResponseMsg.class;

            case "homegroup/delete":
                return HomeGroupDeleteMsg.class;

            case "homegroup/member/delete":
                return HomeGroupMemberDeleteMsg.class;

            case "homegroup/member/join/send":
                return HomeGroupMemberJoinSendMsg.class;

            case "homegroup/member/join/response":
                return HomeGroupMemberJoinResponseMsg.class;

            case "homegroup/member/quit":
                return HomeGroupMemberQuitMsg.class;

            case "pro2base/msg/push":
                return Pro2BaseMsgPushMsg.class;

            case "user/login":
                return UserLoginMsg.class;

            default:
                Logger.d("MSmartPushMsgHandler", "no result class by push type:"+type);
                return null;
        }
    }

    /**
     * The device must already be stored locally under the message's appliance id. If it is
     * missing, the push is only logged and still counts as handled.
     */
    private boolean handleApplianceActive(ApplianceActiveMsg msg) {

        Device device = getApplianceStore().queryById(msg.getApplianceId());

        if(device != null) {

            // In local mode the device's family link moves from the old family to the new one and
            // is marked activated. If a link to the new family already exists, it is only updated
            // when it is not yet activated, so no duplicate row is inserted.
            if(SdkConfig.isLocalMode) { //本地模式下

                FamilyDevice userAppliance = new FamilyDevice(msg.getOldFamilyId(), device.getSn());
                getApplianceUserStore().deleteByDevice(userAppliance);
                userAppliance = getApplianceUserStore().findByFamilyAndDeviceSn(msg.getFamilyId(), device.getSn());
                if(userAppliance != null) {

                    if(!userAppliance.isActivated()) {

                        userAppliance.setActivated(true);
                        getApplianceUserStore().update(userAppliance);
                    }
                } else {

                    userAppliance = new FamilyDevice(msg.getFamilyId(), device.getSn());
                    userAppliance.setActivated(true);
                    getApplianceUserStore().insert(userAppliance);
                }
            } else {

                // Outside local mode, the row keyed by this user and serial number is removed from
                // the store held in notificationStore, and then the device row itself is deleted
                // by serial number.
                Notification notification = new Notification(msg.getUserId(), device.getSn());
                getNotificationStore().delete(notification);

                getApplianceStore().deleteBySn(device.getSn());
            }
        } else {

            Logger.d("MSmartPushMsgHandler", "appliance "+msg.getApplianceId()+" not exists local!");
        }

        return true;
    }

    private boolean handleApplianceAdd(ApplianceAddMsg msg) {

        // Passing a null callback to execute makes the request run inline and return its Result,
        // so this handler blocks the calling thread until the cloud answers.
        Result result = new CloudRequest().getApplianceInfo(msg.getApplianceId()).execute((RequestCallback) null);

        if(result.getResponse().isSuccess()) {

            ApplianceInfo applianceDto = (ApplianceInfo)result.getResponse().getData();

            if(applianceDto != null) {

                Device device = new Device();
                device.setSn(applianceDto.getDevice().getSn());
                device.setId(msg.getApplianceId());
                // The device row is built from the cloud answer, with the id taken from the push
                // and the protocol version fixed to "0". handleUserAskShareResponse builds the
                // same fields, so a change here should be made there too.
                device.setName(applianceDto.name);
                device.setSsid(applianceDto.getDevice().getSsid());
                device.setType(applianceDto.type);
                device.setProtocolVersion("0");
                device.setSubtype(applianceDto.subtype);
                device.setWanOnline(applianceDto.isWanOnline());
                device.setLanOnline(applianceDto.lanOnline);

                getApplianceStore().save(device);

                FamilyDevice familyDevice = new FamilyDevice();
                // Only an activeState of exactly "1" marks the link as activated. A null
                // activeState would throw here, before the link or the pool entry is written.
                familyDevice.setActivated(applianceDto.activeState.equals("1"));
                familyDevice.setFamilyId(msg.getFamilyId());
                familyDevice.setDeviceSn(applianceDto.getDevice().getSn());

                // replace is used for the family link, so a repeated add push for the same family
                // and device overwrites the earlier link.
                getApplianceUserStore().replace(familyDevice);

                // The device joins the pool only after both rows are written, so pool entries made
                // here always have a stored row.
                DevicePoolManager.getInstance().addDevice(device);
            }
        } else {

            Logger.d("MSmartPushMsgHandler", "getApplianceInfo error:"+result.getResponse().getErrorCode()+" "+result.getResponse().getErrorMessage());
        }

        return true;
    }

    private boolean handleApplianceDelete(ApplianceDeleteMsg msg) {

        Device device = getApplianceStore().queryById(msg.getApplianceId());

        if(device != null) {

            // Only the link between this family and the device is removed by value, then the
            // device row and its pool entry keyed by serial number.
            FamilyDevice userAppliance = new FamilyDevice(msg.getFamilyId(), device.getSn());
            getApplianceUserStore().deleteByDevice(userAppliance);
            getApplianceStore().delete(device);

            DevicePoolManager.getInstance().removeDeviceBySn(device.getSn());
        } else {

            Logger.d("MSmartPushMsgHandler", "appliance "+msg.getApplianceId()+" not exists local!");
        }

        return true;
    }

    private boolean handleOnlineStatusOn(ApplianceOnlineOnMsg msg) {

        Device device = getApplianceStore().queryById(msg.getApplianceId());

        if(device != null) {

            // The row is updated before the device goes back into the pool, so the pool receives
            // the object with wanOnline already set to true.
            device.setWanOnline(true);
            getApplianceStore().update(device);
            DevicePoolManager.getInstance().addDevice(device);
        } else {

            Logger.d("MSmartPushMsgHandler", "appliance "+msg.getApplianceId()+" not exists local!");
        }

        return true;
    }

    private boolean handleOnlineStatusOff(ApplianceOnlineOffMsg msg) {

        Device device = getApplianceStore().queryById(msg.getApplianceId());

        if(device != null) {

            device.setWanOnline(false);
            getApplianceStore().update(device);
        }

        // Runs whether or not the device is stored, so a pooled device with no row is still
        // dropped from the pool by id.
        DevicePoolManager.getInstance().removeDeviceById(msg.getApplianceId());

        return true;
    }

    private boolean handleUserAskShareResponse(UserAskShareResponseMsg msg) {

        //如果是分享
        if(msg.isAccepted()) {

            Result result = new CloudRequest().getApplianceInfo(msg.getApplianceId()).execute((RequestCallback) null);
            if(result.getResponse().isSuccess()) {

                ApplianceInfo applianceDto = (ApplianceInfo)result.getResponse().getData();

                if(applianceDto != null) {

                    Device device = new Device();
                    device.setSn(applianceDto.getDevice().getSn());
                    device.setId(msg.getApplianceId());
                    device.setName(applianceDto.name);
                    device.setSsid(applianceDto.getDevice().getSsid());
                    device.setType(applianceDto.type);
                    device.setProtocolVersion("0");
                    device.setSubtype(applianceDto.subtype);
                    device.setWanOnline(applianceDto.isWanOnline());
                    device.setLanOnline(applianceDto.lanOnline);

                    getApplianceStore().save(device);

                    Notification notification = new Notification();
                    notification.setDeviceSn(applianceDto.getDevice().getSn());
                    // The notification time is the push time turned into a decimal string, and
                    // type "1004" is the same value used for the share notification in
                    // handleUserShareResponse.
                    notification.setTime(String.valueOf(msg.getTime()));
                    notification.setName(applianceDto.name);
                    notification.setUnread(true);
                    notification.setType("1004");

                    getNotificationStore().save(notification);

                    // As in handleApplianceAdd, the device enters the pool only after its row and
                    // notification are saved.
                    DevicePoolManager.getInstance().addDevice(device);
                }
            } else {

                Logger.d("MSmartPushMsgHandler", "getApplianceInfo error:"+result.getResponse().getErrorCode()+" "+result.getResponse().getErrorMessage());
            }
        }

        return true;
    }

    private boolean handleUserAskShare(UserAskShareMsg msg) {

        return true;
    }

    private boolean handleDeviceReport(DeviceReportMsg msg) {

        return true;
    }

    /**
     * The existence check looks the device up by the message's appliance id, but both deletes use
     * the serial number carried in the message, so the two must refer to the same appliance.
     */
    private boolean handleApplianceOwnerDelete(ApplianceOwnerDeleteMsg msg) {

        Device device = getApplianceStore().queryById(msg.getApplianceId());

        if(device != null) {

            getApplianceStore().deleteBySn(msg.getSn());
            getNotificationStore().deleteBySn(msg.getSn());
        } else {

            Logger.d("MSmartPushMsgHandler", "appliance "+msg.getApplianceId()+" not exists local!");
        }

        return true;
    }

    private boolean handleUserShareSend(UserShareSendMsg msg) {

        return true;
    }

    private boolean handleUserShareResponse(UserShareResponseMsg msg) {

        if(msg.isAccepted()) {

            // getUserInfo runs as a blocking call. If it fails or returns no data, the accepted
            // share writes nothing locally.
            Result<UserInfo> result = new UserApi().getUserInfo().execute((RequestCallback) null);
            if(result.getResponse().isSuccess()) {

                UserInfo user = result.getResponse().getData();
                if(user != null) {

                    // insert is used here while handleHomeGroupMemberAddResponse uses save for the
                    // same user table, so a repeated accept relies on how insert treats an
                    // existing user.
                    getUserStore().insert(user.getUser());

                    // Both the message row and the notification row are keyed by the push's
                    // message id turned into a string, linking the two records to the same push.
                    Message2 message = new Message2("" + msg.getMessageId(), msg.getUserId());
                    message.setNickname(user.nickname);
                    getMessageStore().save(message);

                    // Reads from getConfigTable directly, which is the same table applianceStore
                    // was taken from in the constructor.
                    Device device = DatabaseManager.getInstance().getConfigTable().queryById(msg.getApplianceId());

                    if(device != null) {

                        Notification notification = new Notification("" + msg.getMessageId(), device.getSn());
                        notification.setName(device.getName());
                        notification.setType("1004");
                        getNotificationStore().save(notification);
                    }
                }
            }
        }

        return true;
    }

    private boolean handleUserShareCancel(UserShareCancelMsg msg) {

        //检测当前设备
        Device device = getApplianceStore().queryById(msg.getApplianceId());

        if(device != null) {

            // queryOwnerBySn uses the serial number from the message. With no owner row, every row
            // for the device's serial number and the device itself are deleted. With one, only the
            // single row for this notification id is removed.
            Notification notification = getNotificationStore().queryOwnerBySn(msg.getSn());

            if(notification == null) {

                getNotificationStore().deleteBySn(device.getSn());
                getApplianceStore().deleteBySn(device.getSn());
            } else {

                getNotificationStore().delete(new Notification(msg.getNotificationId(), device.getSn()));
            }
        } else {

            Logger.d("MSmartPushMsgHandler", "appliance "+msg.getApplianceId()+" not exists local!");
        }

        return true;
    }

    private boolean handleHomeGroupMemberAddSend(HomeGroupMemberAddSendMsg msg) {

        return true;
    }

    private boolean handleHomeGroupMemberAddResponse(HomeGroupMemberAddResponseMsg msg) {

        // Declined invitations change nothing. On acceptance the user profile and a membership row
        // for memberId and familyId are saved only if the blocking user lookup succeeds.
        if(msg.isAccepted()) {

            Result<UserInfo> result = new UserApi().getUserInfo().execute((RequestCallback) null);
            if(result.getResponse().isSuccess()) {

                UserInfo userInfo = result.getResponse().getData();

                if(userInfo != null) {

                    getUserStore().save(userInfo.getUser());

                    GroupMember groupMember = new GroupMember();
                    groupMember.setUserId(msg.getMemberId());
                    groupMember.setFamilyId(msg.getFamilyId());
                    getGroupMemberStore().save(groupMember);
                }
            }
        }

        return true;
    }

    private boolean handleHomeGroupDelete(HomeGroupDeleteMsg msg) {

        // Device links and members are removed before the family row, so no link or membership row
        // is left pointing at a deleted family.
        getApplianceUserStore().deleteByFamilyId(msg.getFamilyId());
        getGroupMemberStore().deleteByFamilyId(msg.getFamilyId());
        getHomeGroupStore().delete(new Family(msg.getFamilyId()));

        return true;
    }

    private boolean handleHomeGroupMemberDelete(HomeGroupMemberDeleteMsg msg) {

        // The row to delete is matched by member id and family id. handleHomeGroupMemberQuit
        // removes a membership the same way.
        GroupMember groupMember = new GroupMember();
        groupMember.setUserId(msg.getMemberId());
        groupMember.setFamilyId(msg.getFamilyId());
        getGroupMemberStore().delete(groupMember);

        return true;
    }

    private boolean handleHomeGroupMemberJoinSend(HomeGroupMemberJoinSendMsg msg) {

        return true;
    }

    private boolean handleHomeGroupMemberJoinResponse(HomeGroupMemberJoinResponseMsg msg) {

        if(msg.isAccepted()) {

            GroupMember groupMember = new GroupMember();
            groupMember.setUserId(msg.getMemberId());
            groupMember.setFamilyId(msg.getFamilyId());
            // A member who joins by request is saved with type "1002". The add-response path above
            // leaves the type unset.
            groupMember.setType("1002");

            getGroupMemberStore().save(groupMember);
        }

        return true;
    }

    private boolean handleHomeGroupMemberQuit(HomeGroupMemberQuitMsg msg) {

        GroupMember groupMember = new GroupMember();
        groupMember.setUserId(msg.getMemberId());
        groupMember.setFamilyId(msg.getFamilyId());
        getGroupMemberStore().delete(groupMember);

        return true;
    }

    private boolean handlePro2BaseMsgPush(Pro2BaseMsgPushMsg msg) {

        msg.getTopic().split("/");
        return true;
    }

    private boolean handleUserLogin(UserLoginMsg msg) {

        // The user manager is looked up by name at call time. If none is registered, or it is not
        // an MSmartUserManager, the push is still reported as handled without a logout.
        Object manager = MSmartSDK.getInstance().getSDKManager("user_manager");
        if(manager != null && manager instanceof MSmartUserManager) {

            ((MSmartUserManager)manager).logout();
        }
        return true;
    }

    /**
     * Each getter returns the DAO set in the constructor and never replaces it, so every handler
     * works on the same table objects for the handler's lifetime.
     */
    private DeviceDao getApplianceStore() {

        return applianceStore;
    }

    private FamilyDeviceDao getApplianceUserStore() {

        return applianceUserStore;
    }

    private FamilyDao getHomeGroupStore() {

        return homeGroupStore;
    }

    private UserFamilyDao getGroupMemberStore() {

        return groupMemberStore;
    }

    private UserDao getUserStore() {

        return userStore;
    }

    private UserDeviceDao getNotificationStore() {

        return notificationStore;
    }

    private UserFriendDao getMessageStore() {

        return messageStore;
    }
}
