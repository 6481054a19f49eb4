/*
 * Turns a code, a home-menu entry, a message-center item or a tapped notification into an Android
 * Intent and starts the matching screen. Most entry points walk a chain of string comparisons and
 * act on the first match. The home and service entry methods first compare the current user's role
 * from UserManager against a "|"-separated role list. If access is denied, they either offer a
 * confirm dialog that leads to openApproveFlow or show a toast. openNoticeTarget clears red-point
 * counters through RedPointManager before routing, and sends a group subscription through
 * subscribeGroupPush when the notice has a relatedId. The class holds no state of its own; each
 * method reads the user, settings and service-number singletons at call time.
 */
package com.welvaza.base.helper;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.raltero.view.dialog.ConfirmCallback;
import com.raltero.view.dialog.ConfirmDialog;
import com.raltero.view.util.MessageUtils;
import com.welvaza.base.AppResource;
import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.common.model.SettingsConfig;
import com.welvaza.base.common.model.UserInfo;
import cn.raltero.uhome.common.ui.ImageListViewerActivity;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.module.advert.view.OpenViewCallback;
import com.welvaza.base.module.home.model.MenuItem;
import cn.raltero.uhome.module.home.model.ServiceInfo;
import com.welvaza.base.module.message.api.MessageApi;
import com.welvaza.base.module.message.model.MessageItem;
import com.welvaza.base.module.message.ui.TextConversationActivity;
import com.welvaza.base.module.numeric.ui.ArtificialApproveActivity;
import com.welvaza.base.module.numeric.ui.HouseMemberManageActivity;
import com.welvaza.base.module.numeric.ui.ResidentApproveActivity;
import com.welvaza.base.module.shareapp.ui.RechargeActivity;
import com.welvaza.base.module.shareapp.ui.ShareAppDetailActivity;
import cn.raltero.uhome.module.suggest.ui.SuggestHistoryDetailActivity;
import com.welvaza.base.notice.store.RedPointManager;
import com.welvaza.base.notice.model.FlashBoxNotice;
import com.welvaza.base.notice.receiver.JPushReceiver;
import com.welvaza.base.notice.type.NoticeType;
import com.welvaza.base.type.FeedType;
import com.welvaza.base.type.PostCategory;
import com.welvaza.base.user.ServiceNumberStore;
import com.welvaza.base.user.UserManager;

import cn.raltero.framework.net.Request;
import cn.raltero.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Intent相关处理类
 * 
 */
public class IntentRouter {

    /**
     * 根据信息编码打开相应的界面
     * 
     * @param context 上下文
     * @param bizType 业务类型(资讯，活动，贴子)
     * @param code 业务类型下的编码
     * @param param 参数
     * @param title 标题
     * @param callback 后退回调接口
     */
    public static void openByCode(Context context, int bizType, String code, String param,
            String title, OpenViewCallback callback) {
        // One Intent is filled in by whichever branch matches the code. A code that matches no
        // branch, or a branch whose param is empty, leaves it unused, so nothing starts and the
        // callback is not called.
        Intent intent = new Intent();

        // The user is read before any branch, but only the two role-gated branches below look at
        // it.
        UserInfo info = UserManager.getInstance().getUserInfo();
        // Each code test is written as "literal".equals(code), so a null code never throws here. A
        // null or empty code reaches the final branch, which opens the page given in param.
        if ("10000".equals(code)) {
            intent.setClass(context, WebH5Activity.class);
            // The URL is ApiConfig.baseUrl plus a fixed path and query. The query text is passed
            // literally; nothing is substituted in this method.
            intent.putExtra("params_url", ApiConfig.baseUrl +"lottery/lotteryForAndroid.html?userId=segi_userid");
            intent.putExtra("params_title", context.getResources().getString(AppResource.Str.sign_in_lottery));
            context.startActivity(intent);
        } else if ("10005".equals(code)) {
            // param must be a decimal integer string. Integer.valueOf throws NumberFormatException
            // for anything else, and nothing in this method catches it, so the exception reaches
            // the caller. Example: param "42" sends ID 42 as an int extra.
            if (!StringUtils.isEmpty(param)) {
                intent.setAction("cn.raltero.uhome.action.COMMUNITYBUSS_CONVENIENCE_DETAIL");
                intent.putExtra("ID", Integer.valueOf(param));
                context.startActivity(intent);
            }
        } else if ("10007".equals(code))// 广告游玩团
        {
            // Same numeric rule as above. The id travels under "extra_data1" as an Integer, while
            // the 18002 branch sends "extra_data1" as a String, so receiving screens read
            // different types under the same key name.
            if (!StringUtils.isEmpty(param)) {
                intent.setAction("cn.raltero.uhome.action.GROUPBUY_DETAIL");
                intent.putExtra("extra_data1", Integer.valueOf(param));
                context.startActivity(intent);
            }
        } else if ("10008".equals(code))// 广告活动
        {
            if (!StringUtils.isEmpty(param)) {
                intent.setAction("cn.raltero.uhome.action.ACT_DETAIL");
                intent.putExtra("extra_data1", Integer.valueOf(param));
                context.startActivity(intent);
            }// (活动详情)
        } else if ("10011".equals(code)) {
            // Roles 5 and -1 are refused; any other role value is let through. A refusal calls
            // callback.onFallback() when a callback is given, and otherwise does nothing.
            if (5 != info.role && -1 != info.role) {
                intent.setAction("cn.raltero.uhome.action.SURVEY");
                context.startActivity(intent);
            } else {
                // 小区邻居（角色：游客或者未登录）不能进入问卷
                if (callback != null) {
                    callback.onFallback();
                }
            }
        } else if ("10022".equals(code)) {
            // Same role gate as 10011, but the survey opens as a web page with param appended as
            // is after wjId. For example, param "7" gives
            // ".../surveyDetail?isHideHeader=1&wjId=7", and the caller's title is passed along.
            if (5 != info.role && -1 != info.role) {
                intent.setClass(context, WebH5Activity.class);
                // 调问卷新接口
                intent.putExtra("params_url", ApiConfig.baseUrl
                        + "h5/community-survey-h5/?#/surveyDetail?isHideHeader=1&wjId=" + param);
                intent.putExtra("params_title", title);

                context.startActivity(intent);
            } else {
                // 小区邻居（角色：游客或者未登录）不能进入问卷
                if (callback != null) {
                    callback.onFallback();
                }
            }
        } else if ("16000".equals(code)) {
            // No param or title is used; only the action is set.
            intent.setAction("cn.raltero.uhome.action.BILL");
            context.startActivity(intent);
        } else if ("15000".equals(code)) {
            // Only an empty param is skipped. The topic id is passed as a String, unlike the
            // numeric ids in the detail codes above.
            if (!StringUtils.isEmpty(param)) {
                intent.setAction("cn.raltero.uhome.action.TOPIC_DETAIL");
                intent.putExtra("topic_id", param);
                context.startActivity(intent);
            }
        } else if ("10003".equals(code)) {
            intent.setAction("cn.raltero.uhome.action.HOUSE_RENT");
            context.startActivity(intent);
        } else if ("100888".equals(code)) {
            // Opens the web activity with no extras at all.
            intent.setClass(context, WebH5Activity.class);
            context.startActivity(intent);
        } else if ("100998".equals(code)) {
            // 100998 and 100999 are handled the same way: param is used directly as the page URL,
            // with no title.
            intent.setClass(context, WebH5Activity.class);
            intent.putExtra("params_url", param);
            context.startActivity(intent);
        } else if ("100999".equals(code)) {
            intent.setClass(context, WebH5Activity.class);
            intent.putExtra("params_url", param);
            context.startActivity(intent);
        } else if ("17000".equals(code)) {
            // There is no empty check on param here, so a null or empty id is still sent.
            intent.setAction("cn.raltero.uhome.action.PICTORIAL_DETAIL");
            intent.putExtra("pictorial_id", param);
            context.startActivity(intent);
        } else if ("17001".equals(code)) {
            intent.setClass(context, WebH5Activity.class);
            // param is appended after the fragment path. For example, param "55" yields
            // ".../index.html#/commodityDetail/55".
            intent.putExtra("params_url", ApiConfig.baseUrl
                    + "h5/bonuses-h5-v2/index.html#/commodityDetail/" + param);
            context.startActivity(intent);
        } else if ("17002".equals(code)) {

            intent.setClass(context, WebH5Activity.class);
            intent.putExtra("params_url", ApiConfig.baseUrl
                    + "h5/bonuses-h5-v2/index.html#/");
            context.startActivity(intent);
        } else if ("18001".equals(code))// 我的活动线上线下列表
        {
            // Action only, no extras.
            intent.setAction("cn.raltero.uhome.action.ACT_MANAGE_LIST");
            context.startActivity(intent);
        } else if ("18002".equals(code))// 我的活动线上线下详情
        {
            intent.setAction("cn.raltero.uhome.action.ACT_MANAGE_DETAIL");
            // param is forwarded unparsed as a String under extra_data1.
            intent.putExtra("extra_data1", param);
            context.startActivity(intent);
        } else if ("18003".equals(code)) {
            intent.setAction("cn.raltero.uhome.action.SHARE_APP_MAIN");
            context.startActivity(intent);
        } else if ("18005".equals(code)) {
            // param and title pass unchanged as extra_data1 and extra_data2.
            intent.setAction("cn.raltero.uhome.action.YOUZAN_DETAIL");
            intent.putExtra("extra_data1", param);
            intent.putExtra("extra_data2", title);
            context.startActivity(intent);
        } else if ("0".equals(code) || "1".equals(code) || TextUtils.isEmpty(code)) {
            // Catch-all for "0", "1", null or empty codes: param is the URL and title the page
            // title. Because this is the last test, any other unrecognised code opens nothing.
            intent.setClass(context, WebH5Activity.class);
            intent.putExtra("params_url", param);
            intent.putExtra("params_title", title);
            context.startActivity(intent);
        }
    }

    /**
     * 首页功能模块跳转
     * 
     * @param context 上下文
     * @param info 信息
     */
    public static void openHomeEntry(final Context context, MenuItem info) {
        // The whole routing runs inside one try. Any exception, such as a non-numeric role id or
        // an EXCHANGE action with no "#" part, ends in the cannot_use_function toast instead of
        // propagating.
        try {
            // The role is read once here and compared against every id in the list below.
            UserInfo user = UserManager.getInstance().getUserInfo();
            int currRole = user.role;
            boolean permission = true;

            // An empty userType opens the entry to every role. A non-empty one switches to
            // deny-by-default and grants access only on an exact match. Example: userType "1|3"
            // with currRole 3 splits to ["1","3"], the second id matches and permission becomes
            // true; with currRole 5 nothing matches and the denial path runs.
            if (!TextUtils.isEmpty(info.userType)) {
                // The bar is escaped because split takes a regular expression, where a bare "|"
                // would split between every character.
                String[] ids = info.userType.split("\\|");
                permission = false;
                if (ids != null) {
                    for (String id : ids) {
                        // Each id must parse as an integer. A blank piece, as in "1||3", makes
                        // Integer.valueOf("") throw, which lands in the outer catch.
                        int role = Integer.valueOf(id);
                        if (currRole == role) {
                            permission = true;
                            break;
                        }
                    }
                }
            }

            // When permission is false, none of the routes below run; only the denial handling at
            // the end does.
            if (permission) {
                // type "1" is tested first, so a web entry never reaches the action-based branches
                // below, even when its action text equals one of them.
                if ("1".equals(info.type)) {
                    if ("1".equals(info.isBrowser)) {
                        // External-browser case: info.action is parsed as the URI. resolveActivity
                        // is checked first, so the chooser appears only when some app can handle
                        // the URI; otherwise the toast is shown and the method returns.
                        Intent browserIntent = new Intent("android.intent.action.VIEW");
                        browserIntent.setData(Uri.parse(info.action));
                        if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(Intent.createChooser(browserIntent, "请选择浏览器"));
                        } else {
                            MessageUtils.showToast(UHomeApp.getAppContext(), "没有匹配的浏览器");
                            return;
                        }
                    } else {
                        // In-app web case: the action string is used as the page URL and
                        // serviceName as the title.
                        Intent intent = new Intent(context, WebH5Activity.class);
                        intent.putExtra("params_url", info.action);
                        intent.putExtra("params_title", info.serviceName);
                        intent.putExtra("params_instCode", info.instCode);
                        context.startActivity(intent);
                    }
                } else if ("rudolph.intent.openapi.ACTION".equals(info.action)) {
                    // The intent is created with MAIN and its action is then replaced by the
                    // custom action, so only that action and the fixed data URI remain. A missing
                    // handler only prints the stack trace.
                    Intent appIntent = new Intent("android.intent.action.MAIN");
                    appIntent.setData(Uri.parse("rudolph://SmartHome.Api.net:8888/startapp?id=YOUR_APP_ID"));
                    appIntent.setAction("rudolph.intent.openapi.ACTION");
                    try {
                        context.startActivity(appIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return;
                } else if ("cn.raltero.uhome.action.MIDEA".equals(info.action)) {
                    // Exceptions from this call are caught and printed here, so they never reach
                    // the outer toast.
                    try {
                        UserInfo userInfo = UserManager.getInstance().getUserInfo();
                        com.branoro.msmartsdk.h5.f.a().a(userInfo.mideaId);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    return;
                }
                // 积分兑换
                else if (!TextUtils.isEmpty(info.action) && info.action.indexOf("cn.raltero.uhome.action.EXCHANGE") >= 0) {
                    Intent intent = new Intent();
                    String[] actions = info.action.split("#");
                    String action = actions[0];
                    // Without a "#", split returns one element, this index throws
                    // ArrayIndexOutOfBoundsException and the outer catch shows the
                    // cannot_use_function toast.
                    String exchange_id = actions[1];
                    intent.setAction(action);
                    intent.putExtra("extra_data1", exchange_id);
                    intent.putExtra("params_instCode", info.instCode);
                    context.startActivity(intent);
                } else if ("cn.raltero.uhome.action.YOUZAN_DETAIL".equals(info.action)) {
                    // This action gets the menu item's youzanHomeUrl as extra_data1 and
                    // serviceName as extra_data2, plus the instCode.
                    Intent intent = new Intent(info.action);
                    intent.putExtra("extra_data1", info.youzanHomeUrl);
                    intent.putExtra("extra_data2", info.serviceName);
                    intent.putExtra("params_instCode", info.instCode);
                    context.startActivity(intent);
                } else {
                    // Default route: the action is used as an implicit intent action. If no
                    // activity handles it, startActivity throws ActivityNotFoundException and the
                    // outer catch shows the toast.
                    Intent intent = new Intent(info.action);
                    intent.putExtra("params_instCode", info.instCode);
                    context.startActivity(intent);
                }
            } else {
                // A denied user with role 5 gets a dialog whose confirm button starts
                // openApproveFlow; cancel does nothing. Every other denied role only sees the
                // no_visit_access toast.
                if (5 == currRole) {
                    // The anonymous callback captures context, which is why the parameter is
                    // declared final.
                    ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            openApproveFlow(context);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, null, context.getResources().getString(AppResource.Str.purview_tips),
                            context.getResources().getString(AppResource.Str.cancel),
                            context.getResources().getString(AppResource.Str.call_manager), true);

                    dialog.show();
                } else {
                    // Toasts use the application context from UHomeApp rather than the passed
                    // context.
                    MessageUtils.showToast(UHomeApp.getAppContext(), AppResource.Str.no_visit_access);
                }
            }
        } catch (Exception e) {
            MessageUtils.showToast(UHomeApp.getAppContext(), AppResource.Str.cannot_use_function);
        }
    }

    /**
     * 首页功能模块跳转
     * 
     * @param context 上下文
     * @param info 服务信息
     */
    @Deprecated
    public static void openServiceEntry(final Context context, ServiceInfo info) {
        // Same role gate and denial path as openHomeEntry, but over ServiceInfo, whose type is an
        // int and whose role list is userTypes.
        try {
            UserInfo user = UserManager.getInstance().getUserInfo();
            int currRole = user.role;
            boolean permission = true;

            if (!TextUtils.isEmpty(info.userTypes)) {
                String[] ids = info.userTypes.split("\\|");
                permission = false;
                if (ids != null) {
                    for (String id : ids) {
                        // Same parsing rule as in openHomeEntry: a non-numeric id ends in the
                        // cannot_use_function toast.
                        int role = Integer.valueOf(id);
                        if (currRole == role) {
                            permission = true;
                            break;
                        }
                    }
                }
            }

            if (permission) {
                // type 1 goes to the web activity with info.title as the title, before any action
                // test.
                if (info.type == 1) {
                    // H5处理方式
                    Intent intent = new Intent(context, WebH5Activity.class);
                    intent.putExtra("params_url", info.action);
                    intent.putExtra("params_title", info.title);
                    intent.putExtra("params_instCode", info.instCode);
                    context.startActivity(intent);
                } else if ("cn.raltero.uhome.action.APPOINTMENT_HOME".equals(info.action)) {
                    // 生活服务是否可预约
                    Intent intent = new Intent();
                    // When info.id is set, an idList with no comma opens the create screen for
                    // that single entry. For example, idList "9" with id "3" sends extra_data1
                    // "9", extra_data2 the title and extra_data3 the int 3. An idList containing a
                    // comma, such as "9,10", opens the list screen keyed by id instead.
                    if (!StringUtils.isEmpty(info.id)) {
                        if (info.idList.indexOf(",") == -1) {
                            // 跳转预约创建
                            intent.putExtra("extra_data1", info.idList);
                            intent.putExtra("extra_data2", info.title);
                            // id must parse as an integer; a non-numeric id throws and the outer
                            // catch shows the toast.
                            intent.putExtra("extra_data3", Integer.valueOf(info.id));
                            intent.setAction("cn.raltero.uhome.action.APPOINTMENT_CREATE");
                        } else {
                            // 跳转预约列表
                            intent.setAction("cn.raltero.uhome.action.APPOINTMENT");
                            intent.putExtra("extra_data1", Integer.valueOf(info.id));
                            intent.putExtra("extra_data2", info.title);
                        }
                    } else {
                        MessageUtils.showToast(UHomeApp.getAppContext(), AppResource.Str.cannot_use_function);
                    }

                    intent.putExtra("params_instCode", info.instCode);
                    context.startActivity(intent);
                } else if ("rudolph.intent.openapi.ACTION".equals(info.action)) {
                    Intent appIntent = new Intent("android.intent.action.MAIN");
                    appIntent.setData(Uri.parse("rudolph://SmartHome.Api.net:8888/startapp?id=YOUR_APP_ID"));
                    appIntent.setAction("rudolph.intent.openapi.ACTION");
                    try {
                        context.startActivity(appIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return;
                } else if ("cn.raltero.uhome.action.MIDEA".equals(info.action)) {
                    // Unlike the other two entry methods, a failure here is swallowed without
                    // printing anything.
                    try {
                        UserInfo userInfo = UserManager.getInstance().getUserInfo();
                        com.branoro.msmartsdk.h5.f.a().a(userInfo.mideaId);
                    } catch (Exception e1) {
                    }
                    return;
                }
                // 积分兑换
                else if (!TextUtils.isEmpty(info.action) && info.action.indexOf("cn.raltero.uhome.action.EXCHANGE") >= 0) {
                    // Same "<action>#<id>" format and split as in openHomeEntry.
                    Intent intent = new Intent();
                    String[] actions = info.action.split("#");
                    String action = actions[0];
                    String exchange_id = actions[1];
                    intent.setAction(action);
                    intent.putExtra("extra_data1", exchange_id);
                    intent.putExtra("params_instCode", info.instCode);
                    context.startActivity(intent);
                } else {
                    // 默认处理方式
                    Intent intent = new Intent(info.action);
                    intent.putExtra("params_instCode", info.instCode);
                    context.startActivity(intent);
                }
            } else {
                if (5 == currRole) {
                    ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            openApproveFlow(context);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, null, context.getResources().getString(AppResource.Str.purview_tips),
                            context.getResources().getString(AppResource.Str.cancel),
                            context.getResources().getString(AppResource.Str.call_manager), true);

                    dialog.show();
                } else {
                    MessageUtils.showToast(UHomeApp.getAppContext(), AppResource.Str.no_visit_access);
                }
            }
        } catch (Exception e) {
            MessageUtils.showToast(UHomeApp.getAppContext(), AppResource.Str.cannot_use_function);
        }
    }

    /**
     * 首页功能模块跳转
     * 
     * @param context 上下文
     * @param info 信息
     */
    public static void launchHomeEntry(final Context context, MenuItem info) {
        // Same role gate and denial handling as openHomeEntry. The routes differ: a web entry
        // always opens in-app, and the custom-action and vendor-call branches fall to the end of
        // the method instead of returning. The default route also passes serviceName as
        // "common_title".
        try {
            UserInfo user = UserManager.getInstance().getUserInfo();
            int currRole = user.role;
            boolean permission = true;

            if (!TextUtils.isEmpty(info.userType)) {
                String[] ids = info.userType.split("\\|");
                permission = false;
                if (ids != null) {
                    for (String id : ids) {
                        int role = Integer.valueOf(id);

                        if (currRole == role) {
                            permission = true;
                            break;
                        }
                    }
                }
            }

            if (permission) {
                if ("1".equals(info.type)) // H5页面
                {
                    // This variant has no isBrowser test and adds no instCode extra for web
                    // entries.
                    Intent intent = new Intent(context, WebH5Activity.class);
                    intent.putExtra("params_url", info.action);
                    intent.putExtra("params_title", info.serviceName);
                    context.startActivity(intent);
                } else if ("rudolph.intent.openapi.ACTION".equals(info.action)) {
                    Intent appIntent = new Intent("android.intent.action.MAIN");
                    appIntent.setData(Uri.parse("rudolph://SmartHome.Api.net:8888/startapp?id=YOUR_APP_ID"));
                    // info.action equals the custom action string at this point, so the intent
                    // ends up the same as in the other two methods.
                    appIntent.setAction(info.action);
                    try {
                        context.startActivity(appIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if ("cn.raltero.uhome.action.MIDEA".equals(info.action)) {
                    try {
                        UserInfo userInfo = UserManager.getInstance().getUserInfo();
                        com.branoro.msmartsdk.h5.f.a().a(userInfo.mideaId);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }// 积分兑换
                else if (!TextUtils.isEmpty(info.action) && info.action.indexOf("cn.raltero.uhome.action.EXCHANGE") >= 0) {
                    Intent intent = new Intent();
                    String[] actions = info.action.split("#");
                    String action = actions[0];
                    String exchange_id = actions[1];
                    intent.setAction(action);
                    intent.putExtra("extra_data1", exchange_id);
                    intent.putExtra("params_instCode", info.instCode);
                    context.startActivity(intent);
                } else if ("cn.raltero.uhome.action.YOUZAN_DETAIL".equals(info.action)) {
                    // Unlike openHomeEntry, this variant sends no params_instCode for this action.
                    Intent intent = new Intent(info.action);
                    intent.putExtra("extra_data1", info.youzanHomeUrl);
                    intent.putExtra("extra_data2", info.serviceName);
                    context.startActivity(intent);
                } else
                {
                    // common_title is added only on this default route.
                    Intent intent = new Intent(info.action);
                    intent.putExtra("common_title", info.serviceName);
                    intent.putExtra("params_instCode", info.instCode);
                    context.startActivity(intent);
                }
            } else {
                if (5 == currRole) {
                    ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            openApproveFlow(context);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, null, context.getResources().getString(AppResource.Str.purview_tips),
                            context.getResources().getString(AppResource.Str.cancel),
                            context.getResources().getString(AppResource.Str.call_manager), true);

                    dialog.show();
                } else {
                    MessageUtils.showToast(UHomeApp.getAppContext(), AppResource.Str.no_visit_access);
                }
            }
        } catch (Exception e) {
            MessageUtils.showToast(UHomeApp.getAppContext(), AppResource.Str.cannot_use_function);
        }
    }

    /**
     * 从消息中心跳转到响应的对象
     * 
     * @param context 上下文
     * @param messageItem 消息对象
     */
    public static void openMessageTarget(Context context, MessageItem messageItem) {
        // Routing runs in two groups. The first group of types builds its own Intent, starts it
        // and returns at once. The later types only configure the shared intent and fall through
        // to the single startActivity at the end. An empty or unlisted type starts nothing, and
        // every exception is caught and printed, so a bad id means nothing opens.
        try {
            if (!TextUtils.isEmpty(messageItem.type)) {
                Intent intent = new Intent();

                if ("300000".equals(messageItem.type)) {
                    Intent i = new Intent(context, HouseMemberManageActivity.class);

                    // For this type, id carries the house id and subType the house name.
                    i.putExtra("params_house_id", messageItem.id);
                    i.putExtra("params_user_type", messageItem.userType);
                    i.putExtra("params_house_name", messageItem.subType);

                    context.startActivity(i);
                    return;
                } else if ("500000".equals(messageItem.type)) {
                    Intent i = new Intent(context, SuggestHistoryDetailActivity.class);

                    // A non-numeric id is only logged; the screen still opens, without the "id"
                    // extra.
                    try {
                        i.putExtra("id", Integer.parseInt(messageItem.id));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    context.startActivity(i);
                    return;
                } else if ("exChangeRecord".equals(messageItem.type)) {
                    Intent i = new Intent(context, WebH5Activity.class);
                    i.putExtra("params_url", ApiConfig.baseUrl
                            + "h5/bonuses-h5-v2/index.html#/exchangeRecord");

                    context.startActivity(i);
                    return;
                } else if ("signUp".equals(messageItem.type)
                        || "downgrade".equals(messageItem.type)) {
                    Intent i = new Intent(context, WebH5Activity.class);
                    i.putExtra("params_url", ApiConfig.baseUrl
                            + "h5/bonuses-h5/index.html?router=helpCenter");
                    context.startActivity(i);
                    return;
                } else if ("shareGift".equals(messageItem.type)) {
                    Intent i = new Intent(context, RechargeActivity.class);

                    // 获取中奖ID
                    i.putExtra("winId", messageItem.subType);
                    context.startActivity(i);
                    return;
                } else if ("invitationSuccess".equals(messageItem.type)) {
                    Intent i = new Intent(context, ShareAppDetailActivity.class);
                    context.startActivity(i);
                    return;
                } else if ("50003".equals(messageItem.type)) {
                    // subType "2" opens the invitation screen. subType "3" opens the manage detail
                    // only when userType is "1" or "2". Any other combination opens nothing, and
                    // the branch returns either way.
                    if ("2".equals(messageItem.subType)) {
                        // 我的活动报名审核界面
                        Intent i = new Intent("cn.raltero.uhome.action.ACT_LINE_INVITATION");
                        i.putExtra("extra_data1", messageItem.id);
                        context.startActivity(i);
                    } else if ("3".equals(messageItem.subType)
                            && ("1".equals(messageItem.userType) || "2".equals(messageItem.userType))) {
                        // 我的活动详情界面
                        Intent i = new Intent("cn.raltero.uhome.action.ACT_MANAGE_DETAIL");
                        i.putExtra("extra_data1", messageItem.id);
                        context.startActivity(i);
                    }
                    return;
                } else if ("50004".equals(messageItem.type)) {
                    // 我的活动详情界面
                    intent.setAction("cn.raltero.uhome.action.ACT_MANAGE_DETAIL");
                    intent.putExtra("extra_data1", messageItem.id);
                } else if ("100100".equals(messageItem.type)) {
                    // 小区公告
                    intent.setClass(context, WebH5Activity.class);
                    intent.putExtra("params_url", ApiConfig.baseUrl
                            + "h5/community-news-h5/?#/news/newsDetail?isHideHeader=1&infoId="
                            + messageItem.id);
                    intent.putExtra("params_title", messageItem.title);
                } else if ("100700".equals(messageItem.type)) {
                    // 处理服务预约
                    intent.setAction("cn.raltero.uhome.action.APPOINTMENT_DETAIL");
                    intent.putExtra("extra_data1", messageItem.id);
                    // extraInfo is optional here; without it only the id is sent.
                    if (null != messageItem.extraInfo) {
                        intent.putExtra("extra_data2", messageItem.extraInfo.name);
                        intent.putExtra("extra_data3", messageItem.extraInfo.time);
                    }
                } else if ("101000".equals(messageItem.type)) {
                    // 查看物业账单
                    intent.setAction("cn.raltero.uhome.action.BILL");
                } else if ("100500".equals(messageItem.type)) {
                    // 接收快递
                    intent.setAction("cn.raltero.uhome.action.EXPRESS_RECEIVE");
                    // These numeric branches need id to parse as an integer. Otherwise the
                    // exception is caught and nothing opens.
                    intent.putExtra("extra_data1", Integer.valueOf(messageItem.id));
                } else if ("100600".equals(messageItem.type)) {
                    // 寄快递
                    intent.setAction("cn.raltero.uhome.action.EXPRESS_SEND");
                    intent.putExtra("extra_data1", Integer.valueOf(messageItem.id));

                } else if ("100200".equals(messageItem.type)) {
                    // 去活动详情
                    intent.setAction("cn.raltero.uhome.action.ACT_DETAIL");
                    intent.putExtra("extra_data1", Integer.valueOf(messageItem.id));
                } else if ("100210".equals(messageItem.type)) {
                    // 去活动详情
                    intent.setAction("cn.raltero.uhome.action.ACT_DETAIL");
                    intent.putExtra("extra_data1", Integer.valueOf(messageItem.id));
                } else if ("100300".equals(messageItem.type)) {
                    // 惊喜置换
                    intent.setAction("cn.raltero.uhome.action.OTHER_EXCHANGE");
                    intent.putExtra("extra_data1", Integer.valueOf(messageItem.id));
                } else if ("100400".equals(messageItem.type)) {
                    // 顺风车
                    intent.setAction("cn.raltero.uhome.action.OTHER_RIDE");
                    intent.putExtra("extra_data1", Integer.valueOf(messageItem.id));
                } else if ("101300".equals(messageItem.type)) {
                    // 游玩团
                    intent.setAction("cn.raltero.uhome.action.GROUPBUY_DETAIL");
                    intent.putExtra("extra_data1", Integer.valueOf(messageItem.id));
                } else if ("101800".equals(messageItem.type)
                        || "100310".equals(messageItem.type)
                        || "100410".equals(messageItem.type)
                        || "100320".equals(messageItem.type)) {
                    // 与业主进行聊天
                    intent.setClass(context, TextConversationActivity.class);
                    // These four types share the conversation screen, keyed by sourceId rather
                    // than id.
                    intent.putExtra("extra_data1", messageItem.sourceId);
                    intent.putExtra("common_title", messageItem.commonTitle);
                } else if ("100340".equals(messageItem.type)
                        || "100330".equals(messageItem.type)) {
                    // 二手交易，失物招领详情
                    intent = new Intent("cn.raltero.uhome.action.UGC_DETAIL");
                    // The shared intent was replaced by a fresh one built from the action.
                    // ugc_type is fixed at "3" for both types and passed as a String.
                    intent.putExtra("obj_id", messageItem.id);
                    intent.putExtra("ugc_type", "3");
                } else if ("102000".equals(messageItem.type)) {
                    // 邻居通知回调
                    if (messageItem.noticeType == 3) {
                        // noticeType 3 opens the neighbour-notice screen with both values
                        // converted to strings. Every other noticeType opens the UGC detail of a
                        // help question, using the enum codes as strings.
                        intent.setAction("cn.raltero.uhome.action.NEIGHBOR_NOTICE");
                        intent.putExtra("extra_data1", String.valueOf(messageItem.noticeType));
                        intent.putExtra("extra_data2", String.valueOf(messageItem.sourceId));
                    } else {
                        intent.setAction("cn.raltero.uhome.action.UGC_DETAIL");
                        intent.putExtra("ugc_type", String.valueOf(PostCategory.HELP.getCode()));
                        intent.putExtra("obj_type", String.valueOf(FeedType.QUESTION.getCode()));
                        intent.putExtra("obj_id", messageItem.id);
                    }
                } else if ("101900".equals(messageItem.type)) {
                    // 图文
                    intent.setAction("cn.raltero.uhome.action.PICTORIAL_DETAIL");
                    // This route needs extraInfo. With a null extraInfo the dereference throws,
                    // the outer catch prints it and nothing opens.
                    intent.putExtra("pictorial_id", messageItem.extraInfo.pictorialId);
                } else if ("100888".equals(messageItem.type)) {
                    // 家政模块
                    intent.setAction("cn.raltero.uhome.action.COMMUNITYBUSS_HOMESERVICE_CONVERSATION");
                    intent.putExtra("extra_data1", String.valueOf(messageItem.sourceId));
                } else if ("200000".equals(messageItem.type)) {
                    // 贴子详情界面
                    intent.setAction("cn.raltero.uhome.action.TOPIC_DETAIL");
                    intent.putExtra("topic_id", messageItem.id);
                } else if ("C_PUSH_NOTICE_PRIZE_ACTIVITY".equals(messageItem.type)
                        || "C_PUSH_NOTICE_PRIZE_TOPIC".equals(messageItem.type)
                        || "C_PUSH_NOTICE_INTEGRAL".equals(messageItem.type)) {
                    // 优惠券相关，进入中奖界面
                    intent.setAction("cn.raltero.uhome.action.WINNING_NOTICE_INFO");
                    // The message type itself is passed as extra_data1, so the one receiving
                    // screen gets which of the three types triggered it.
                    intent.putExtra("extra_data1", messageItem.type);
                    intent.putExtra("extra_data2", messageItem.id);
                } else if ("C_PUSH_TOPIC".equals(messageItem.type)) {
                    // 贴子详情界面
                    intent.setAction("cn.raltero.uhome.action.TOPIC_DETAIL");
                    intent.putExtra("topic_id", messageItem.id);
                } else if ("C_PUSH_PGC".equals(messageItem.type)) {
                    // 图文详情界面
                    intent.setAction("cn.raltero.uhome.action.PICTORIAL_DETAIL");
                    intent.putExtra("pictorial_id", messageItem.id);
                } else if ("C_PUSH_INTEGRAL".equals(messageItem.type)) {
                    // 积分首页
                    intent = new Intent(context, WebH5Activity.class);
                    intent.putExtra("params_url", ApiConfig.baseUrl
                            + "h5/bonuses-h5-v2/index.html#/");
                } else if ("C_PUSH_TYPE_WJ".equals(messageItem.type)) {
                    // 问卷详情页面
                    intent.setClass(context, WebH5Activity.class);
                    // Same survey page as the 10022 code in openByCode, but the id comes from
                    // extraInfo.surveyId, which must be present.
                    intent.putExtra("params_url", ApiConfig.baseUrl
                            + "h5/community-survey-h5/?#/surveyDetail?isHideHeader=1&wjId="
                            + messageItem.extraInfo.surveyId);
                    intent.putExtra("params_title", messageItem.title);

                } else if ("C_PUSH_YOUZAN".equals(messageItem.type)) {
                    // 有赞订单列表
                    if (messageItem.subType != null && !TextUtils.isEmpty(messageItem.subType)) {
                        // subType is appended as the last query value of the fixed order-list URL,
                        // and the title comes from the order string resource.
                        intent.setAction("cn.raltero.uhome.action.YOUZAN_DETAIL");
                        intent.putExtra(
                                "extra_data1",
                                "https://h5.youzan.com/wsctrade/order/list?type=all&kdt_id="
                                        + messageItem.subType);
                        intent.putExtra("extra_data2",
                                context.getResources().getString(AppResource.Str.order));
                    }
                } else if ("C_PUSH_INVITE_NEIGHBOR".equals(messageItem.type)) {
                    // 邀请邻居
                    intent.setAction("cn.raltero.uhome.action.SHARE_APP_MAIN");
                } else if ("C_PUSH_CUSTOM".equals(messageItem.type)) {
                    // 自定义链接
                    if (messageItem.userType != null
                            && !TextUtils.isEmpty(messageItem.userType)
                            && !"null".equals(messageItem.userType)) {
                        // userType carries the link for this type. The literal text "null" is
                        // rejected along with null and empty.
                        intent.setClass(context, WebH5Activity.class);
                        intent.putExtra("params_url", messageItem.userType);
                    }
                } else {
                    // Unlisted types return here, so the empty shared intent is never started.
                    return;
                }

                // The single start point for every branch that did not return early.
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the image viewer from the application context. imgList gives the images, position the
     * starting index, and the boolean extra marks them as server images.
     */
    public static void showImageViewer(ArrayList<String> imgList, int position) {
        Intent intent = new Intent(UHomeApp.getAppContext(), ImageListViewerActivity.class);

        intent.putStringArrayListExtra("image_list_path", imgList);
        intent.putExtra("image_from_server", true);
        intent.putExtra("image_current_index", position);

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Nothing here catches a failed start, so any exception goes to the caller.
        UHomeApp.getAppContext().startActivity(intent);
    }

    /**
     * 打开审批页面
     * 
     * @param context 上下文
     */
    public static void openApproveFlow(Context context) {
        // settings may be null. approveType "1" selects ResidentApproveActivity; null settings or
        // any other value selects ArtificialApproveActivity. Called from the role-5 denial dialogs
        // above.
        SettingsConfig settings = UserManager.getInstance().getSettingsConfig();
        Intent intent = null;

        if (settings != null && "1".equals(settings.approveType)) {
            intent = new Intent(context, ResidentApproveActivity.class);
        } else {
            intent = new Intent(context, ArtificialApproveActivity.class);
        }

        context.startActivity(intent);
    }

    /**
     * 打开消息通知跳转
     * 
     * @param context 上下文
     * @param msgID 消息ID
     * @param flashBoxNotice 点击通知，解析的bean
     */
    @SuppressLint("NewApi")
    public static void openNoticeTarget(Context context, String msgID, FlashBoxNotice flashBoxNotice) {
        try {
            // Red points are cleared before any routing. Type "100700" clears
            // "RES_PROPERTY_SERVICE" and the same code suffixed with refId, so refId "12" also
            // clears "RES_PROPERTY_SERVICE12". Every other type clears the comma-separated codes
            // that NoticeType maps it to.
            if (!TextUtils.isEmpty(flashBoxNotice.type)) {
                if ("100700".equals(flashBoxNotice.type)) {
                    RedPointManager.getInstance().clearResCode("RES_PROPERTY_SERVICE");
                    RedPointManager.getInstance().clearResCode(
                            "RES_PROPERTY_SERVICE" + flashBoxNotice.refId);
                } else {
                    String resources = NoticeType.getResourcesByKey(flashBoxNotice.type);
                    // split(",") turns a mapped string such as "A,B" into ["A","B"] for a single
                    // clearResCodes call.
                    String[] resCodes = resources.split(",");
                    RedPointManager.getInstance().clearResCodes(resCodes);
                }
            }

            Intent intent = new Intent();

            // A type whose mapped resources contain "RES_MESSAGE" anywhere in the text opens the
            // main screen on its message tab and returns here, so no group subscription is sent
            // for it. The test is a substring match on the whole mapped string.
            if (!TextUtils.isEmpty(flashBoxNotice.type)
                    && NoticeType.getResourcesByKey(flashBoxNotice.type).contains("RES_MESSAGE")) {
                // 打开首页的消息页签
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("cn.raltero.uhome.action.MAIN");
                intent.putExtra("extra_data1", "TAB_MESSAGE");
                context.startActivity(intent);
                return;
            }

            // NEW_TASK lets startActivity work when context is not an Activity. CLEAR_TOP removes
            // activities above an existing instance of the target. The final else overwrites these
            // flags with its own set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if ("100100".equals(flashBoxNotice.type)
                    || "100500".equals(flashBoxNotice.type)
                    || "100600".equals(flashBoxNotice.type)
                    || "101000".equals(flashBoxNotice.type)
                    || "C_PUSH_TYPE_WJ".equals(flashBoxNotice.type)
                    || "1".equals(flashBoxNotice.type)
                    || "C_PUSH_AUTH_NO".equals(flashBoxNotice.type)
                    || "100700".equals(flashBoxNotice.type)
                    || "300000".equals(flashBoxNotice.type)) {
                // These types all lead to the PROPERTY_PUBLIC action, but only when a
                // service-number group id is known. The stored property notice data is reset
                // first, and the extra is "groupId|communityId", for example "g1|88".
                String groupId = ServiceNumberStore.getInstance().getServiceNumbers().groupId;
                if (!TextUtils.isEmpty(groupId)) {
                    RedPointManager.getInstance().setPropertyNoticeData("");
                    intent.setAction("cn.raltero.uhome.action.PROPERTY_PUBLIC");
                    intent.putExtra("groupId",
                            groupId + "|" + UserManager.getInstance().getUserInfo().communityId);
                }
            } else if ("100200".equals(flashBoxNotice.type)) {
                intent.setAction("cn.raltero.uhome.action.ACT_DETAIL");
                // refId must be numeric on these routes. A parse failure is swallowed by the empty
                // catch and nothing opens.
                intent.putExtra("extra_data1", Integer.valueOf(flashBoxNotice.refId));
            } else if ("100210".equals(flashBoxNotice.type)) {
                intent.setAction("cn.raltero.uhome.action.ACT_DETAIL");
                intent.putExtra("extra_data1", Integer.valueOf(flashBoxNotice.refId));
            } else if ("100300".equals(flashBoxNotice.type)) {
                intent.setAction("cn.raltero.uhome.action.OTHER_EXCHANGE");
                intent.putExtra("extra_data1", Integer.valueOf(flashBoxNotice.refId));
            } else if ("100400".equals(flashBoxNotice.type)) {
                intent.setAction("cn.raltero.uhome.action.OTHER_RIDE");
                intent.putExtra("extra_data1", Integer.valueOf(flashBoxNotice.refId));
            } else if ("101300".equals(flashBoxNotice.type)) {
                intent.setAction("cn.raltero.uhome.action.GROUPBUY_DETAIL");
                intent.putExtra("extra_data1", Integer.valueOf(flashBoxNotice.refId));
            } else if ("101800".equals(flashBoxNotice.type)
                    || "100310".equals(flashBoxNotice.type)
                    || "100410".equals(flashBoxNotice.type)
                    || "100320".equals(flashBoxNotice.type)) {
                intent.setClass(context, TextConversationActivity.class);

                // The conversation is keyed by relatedId, so these notices also trigger the group
                // subscription below when relatedId is set.
                intent.putExtra("extra_data1", flashBoxNotice.relatedId);
                intent.putExtra("common_title", flashBoxNotice.commonTitle);
            } else if ("102000".equals(flashBoxNotice.type)) {
                // 邻居通知回调
                intent.setAction("cn.raltero.uhome.action.UGC_DETAIL");
                intent.putExtra("ugc_type", String.valueOf(PostCategory.HELP.getCode()));
                intent.putExtra("obj_type", String.valueOf(FeedType.QUESTION.getCode()));
                // objectId, not refId, identifies the post on the UGC and topic routes.
                intent.putExtra("obj_id", flashBoxNotice.objectId);
            } else if ("100340".equals(flashBoxNotice.type)
                    || "100330".equals(flashBoxNotice.type)) {
                // 二手交易，失物招领详情
                intent.setAction("cn.raltero.uhome.action.UGC_DETAIL");
                intent.putExtra("obj_id", flashBoxNotice.objectId);
                intent.putExtra("ugc_type", PostCategory.IDLE.getCode());
            } else if ("100888".equals(flashBoxNotice.type)) {
                intent.setAction("cn.raltero.uhome.action.COMMUNITYBUSS_HOMESERVICE_CONVERSATION");
                intent.putExtra("extra_data1", String.valueOf(flashBoxNotice.relatedId));
            } else if ("101100".equals(flashBoxNotice.type)) {
                // Action only; no id from the notice is passed.
                intent.setAction("cn.raltero.uhome.action.MOONCARD");
            } else if ("200000".equals(flashBoxNotice.type)) {
                intent.setAction("cn.raltero.uhome.action.TOPIC_DETAIL");
                intent.putExtra("topic_id", flashBoxNotice.objectId);
            } else if ("400001".equals(flashBoxNotice.type)
                    || "400002".equals(flashBoxNotice.type)) {
                // Both types share one action with no extras.
                intent.setAction("cn.raltero.uhome.action.FLASHBOX");
            } else if ("300003".equals(flashBoxNotice.type)) {
                try {
                    // Exceptions from this call are caught and printed here. msgID is used only on
                    // this route.
                    com.branoro.msmartsdk.h5.f.a().a(msgID,
                            UserManager.getInstance().getUserInfo().mideaId, 1);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if ("C_PUSH_QCH_NOTICE".equals(flashBoxNotice.type)) {
                intent.setClass(context, WebH5Activity.class);
                // The notice url gets a fixed "?parms=" JSON query appended. The tokens inside it
                // are literal text; nothing is substituted here.
                intent.putExtra("params_url", flashBoxNotice.url + "?parms="
                        + "{\"userId\":\"segi_userid\", \"communityId\":\"segi_cid\",\"houseId\": \"segi_houseId\",\"tel\":\"segi_tel\", \"nickname\": \"segi_nickname\"}");
                intent.putExtra("params_title", flashBoxNotice.title);
             // 业务类型所跳转的链接
            }else if("C_PUSH_TYPE_BUSI".equals(flashBoxNotice.type)){
            	intent.setClass(context, WebH5Activity.class);
                // Here url is a path relative to ApiConfig.baseUrl, while the previous branch uses
                // it as a complete URL.
                intent.putExtra("params_url", ApiConfig.baseUrl+flashBoxNotice.url);
                intent.putExtra("params_title", flashBoxNotice.title);
            }
            else {
                // Fallback for any other type: open the main screen, adding SINGLE_TOP so an
                // existing top instance is reused. setFlags replaces the flags set earlier.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("cn.raltero.uhome.action.MAIN");
            }

            // 信息中心和业主通知的，订阅群ID
            if (!TextUtils.isEmpty(flashBoxNotice.relatedId)) {
                // Runs for every route that reaches this point, whichever screen was chosen. It
                // comes before startActivity, so the request is sent even if starting the screen
                // then fails.
                subscribeGroupPush(flashBoxNotice);
            }

            // Any exception, including one from startActivity, is swallowed by the empty catch
            // below.
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * 点击通知订阅IM群
     * 
     * @param notice 信息中心信息
     */
    private static void subscribeGroupPush(FlashBoxNotice notice) {
        // The request carries a single parameter, groupId, taken from the notice's relatedId. The
        // only caller invokes this when that id is non-empty.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("groupId", notice.relatedId);

        // The request is tagged with the receiver class's canonical name and the numeric type
        // 50004, then handed to the MessageApi singleton. How it is sent and answered is decided
        // inside that API.
        Request request = new Request(JPushReceiver.class.getCanonicalName());
        request.setType(50004);
        request.setParams(param);

        MessageApi.getInstance().send(request);
    }
}
