/*
 * Turns numeric request codes into user-account, address, community and captcha endpoints, sends
 * them, and maps the JSON replies into model objects. A request flows through dispatch, which
 * sends most codes over the network and handles one code locally, then through buildUrl for the
 * address. Replies come back to parseResponse, which picks a parser by the same code. Many parsers
 * also write into the shared UserInfo held by UserManager, so the cached user state changes as a
 * side effect of reading responses. One lazily built instance is shared through getInstance.
 */
package com.welvaza.base.module.owner.request;

import android.text.TextUtils;

import cn.raltero.framework.cookie.CookieHelper;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;

import com.welvaza.base.base.BaseHttpProcessor;
import com.welvaza.base.common.model.SettingsConfig;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.db.AppDatabase;
import com.welvaza.base.module.message.dao.MessageDao;
import com.welvaza.base.module.numeric.api.HouseLookupApi;
import com.welvaza.base.module.owner.model.AddressInfo;
import com.welvaza.base.module.owner.model.IdNamePair;
import com.welvaza.base.module.owner.model.IdNamePairList;
import com.welvaza.base.module.owner.model.ItemDetail;
import com.welvaza.base.module.owner.model.SortableEntry;
import com.welvaza.base.module.owner.model.SortableEntryList;
import com.welvaza.base.module.owner.model.StringPair;
import com.welvaza.base.module.owner.model.ValueItem;
import com.welvaza.base.notice.NoticeCallback;
import com.welvaza.base.user.RefreshTimeStore;
import com.welvaza.base.user.UhomePreferences;
import com.welvaza.base.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserService extends BaseHttpProcessor
{

    /**
     * Holds the single shared instance; it is created on the first getInstance call and never
     * replaced afterwards.
     */
    private static UserService userService;
    /**
     * Registered callbacks; getListeners hands out this live list itself, so changes made through
     * it show up here.
     */
    private List<NoticeCallback> listeners = new ArrayList<NoticeCallback>();

    public List<NoticeCallback> getListeners()
    {
        return listeners;
    }

    public void addListener(NoticeCallback listener)
    {
        if (listener != null)
        {
            listeners.add(listener);
        }
    }

    public void removeListener(NoticeCallback listener)
    {
        if (listener != null)
        {
            if (listeners.contains(listener))
            {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Synchronized, so two threads that call this at the same time still get one shared instance.
     */
    public static synchronized UserService getInstance()
    {
        if (userService == null)
        {
            userService = new UserService();
        }
        return userService;
    }

    @Override
    public String buildUrl(int code, Object params)
    {
        // Each known code appends a relative path to the configured base URL; an unknown code
        // falls through and returns the base URL unchanged.
        String url = ApiConfig.baseUrl;
        if (3001 == code)
        {// 登录
            url += "uhomecp-sso/v3/userApp/login";
        }
        else if (3035 == code)
        {// 获取用户信息
            url += "uhomecp-sso/v3/userApp/profile";
        }
        else if (3007 == code)
        {// 退出
            url += "uhomecp-sso/v3/userApp/logout";
        }
        else if (3002 == code)
        {// 注册获取验证码
            // Paths ending in "?" or "communityId=" end where a query string is expected, so
            // whatever goes after them is joined directly with no separator.
            url += "uhomecp-sso/v1/userApp/getVerCodeForRegister?";
        }
        else if (3031 == code)
        {// 语音验证码
            url += "uhomecp-sso/v1/userApp/voiceSMS?";
        }
        else if (3003 == code)
        {// 重置验证码
            url += "uhomecp-sso/v1/userApp/getVerCodeForReset?";
        }
        else if (3004 == code)
        {// 验证验证码
            url += "uhomecp-sso/v1/userApp/validateCaptchasByTel";
        }
        else if (3005 == code)
        {// 根据小区名获取小区
            url += "uhomecp-sso/v1/community/findCommunityByName?";
        }
        else if (3006 == code)
        {// 注册
            url += "uhomecp-sso/v1/userApp/register";
        }
        else if (3012 == code)
        {// 获取地址
            url += "uhomecp-sso/v1/userApp/info/getMyAddress";
        }
        else if (3013 == code)
        {// 删除地址
            url += "uhomecp-sso/v1/userApp/info/deleteAddress?";
        }
        else if (3014 == code)
        {// 设置默认地址
            url += "uhomecp-sso/v1/userApp/info/setDefaultAddress?";
        }
        else if (3015 == code)
        {// 添加地址
            url += "uhomecp-sso/v1/userApp/info/newAddAddress";
        }
        else if (3032 == code)
        {// 更新地址
            url += "uhomecp-sso/v1/userApp/info/updateAddAddress";
        }
        else if (3016 == code)
        {// 获取我的小区
            url += "uhomecp-sso/v1/community/findMyCommunity";
        }
        else if (3017 == code)
        {// 新增小区
            url += "uhomecp-sso/v1/community/saveRegisterCommunity?communityId=";
        }
        else if (3018 == code)
        {// 切换小区
            url += "uhomecp-sso/v1/community/switchCommunity?communityId=";
        }
        else if (3019 == code)
        {// 删除小区
            url += "uhomecp-sso/v1/community/deleteCommunity?communityId=";
        }
        else if (3010 == code)
        {// 重置密码
            url += "uhomecp-sso/v1/userApp/restPwd";
        }
        else if (3040 == code)
        {// 更换手机号
            url += "uhomecp-sso/v1/userApp/changeTelByOldTel";
        }
        else if (3020 == code)
        {// 获取收藏
            url += "cms-api/praiseAttent/findCollectList?";
        }
        else if (3008 == code)
        {// 获取用户信息
            url += "uhomecp-sso/v2/userApp/info/getUserInfo";
        }
        else if (3009 == code)
        {// 更新用户信息
            url += "uhomecp-sso/v1/userApp/info/updateUserInfo";
        }
        else if (3011 == code)
        {// 更新密码
            url += "uhomecp-app/userInfo/updatePwd.json";
        }
        else if (3033 == code)
        {// 刷新验证码
            url += "uhomecp-sso/v1/userApp/refresh";
        }
        else if (3034 == code)
        {// 小区业务配置
            // This code replaces the base URL with a full absolute address and returns early, so
            // the base URL is never prefixed here.
            url = "https://www.service-portal.example/user-service/rest-api/v1/ocm/getCommunityBizConfig?";
            return url;
        }else if (3045==code){// 城市列表
            url += "bms-api/city/queryCityList";
        }else if (3046==code){// 小区列表
            url += "bms-api/city/queryCommunityList?";
        }
        return url;
    }

    @Override
    public void dispatch(Request request)
    {
        // Codes absent from this switch, such as the unused 3007-range gaps, are neither sent nor
        // answered.
        switch (request.getCode())
        {
            case 3001:
            {// 登录，先清除 cookie，再发送请求
                // There is no break here, so a login clears stored cookies and then falls into the
                // shared branch below, which sends it like the other codes.
                CookieHelper.clear();
            }
            case 3006:// 注册
            case 3010:// 重置密码
            case 3040:// 更换手机号
            case 3011:// 更新密码
            case 3005:// 根据小区名获取小区
            case 3004:// 验证验证码
            case 3002:// 注册获取验证码
            case 3031:// 语音验证码
            case 3003:// 重置验证码
            case 3033:// 刷新验证码
            case 3034:// 小区业务配置
            case 3009:// 更新用户信息
            case 3008:// 获取用户信息
            case 3020:// 获取收藏
            case 3012:// 获取地址
            case 3017:// 新增小区
            case 3018:// 切换小区
            case 3019:// 删除小区
            case 3013:// 删除地址
            case 3014:// 设置默认地址
            case 3016:// 获取我的小区
            case 3045:// 城市列表
            case 3046:// 小区列表
            case 3035:// 获取用户信息
            case 3007:// 退出
            case 3015:// 添加地址
            case 3032:// 更新地址
            {
                sendRequest(request);
                break;
            }
            // This code never reaches the network; the user data is reset on the device and a
            // result is produced right away.
            case 3026:
            {// 清空本地用户数据
                clearUserSession(request);
                break;
            }
        }
    }

    /**
     * Builds a response with code 0 locally, so that callers see a success just as they would for
     * a server reply.
     */
    private void clearUserSession(Request request)
    {
        Response response = new Response();    
        response.setCode(0);
        UserManager manager = UserManager.getInstance();
        // The stored user is cleared first and then re-read, so the fields set next go onto
        // whatever object UserManager returns after the clear.
        manager.clear();
        UserInfo userInfo = manager.getUserInfo();
        // The values "-1" and -1 are written into the id and the type and stored back, so later
        // reads of the user get these values instead of the old login.
        userInfo.userId = "-1";
        userInfo.type = -1;
        manager.setUserInfo(userInfo);        
        // The locally made response goes through the same parseResponse path as a network reply.
        parseResponse(request, response);
    }

    @Override
    protected void parseResponse(Request request, JSONObject data, Response response)
    {
        // Codes without a case here, such as register or the captcha senders, keep the response
        // exactly as the base class built it, with no data attached.
        switch (request.getCode())
        {
            case 3001:
            {
                if (response.getCode() == 0)// 登录
                {
                    // The credentials are recorded only when the login reply carries code 0; a
                    // failed login leaves the stored password and phone number as they were.
                    updatePassword(request);
                }

                break;
            }
            case 3014:
            {// 设置默认地址
                setDefaultAddress(data, request, response);
                break;
            }
            case 3007:
            {// 退出
                clearCache(data, response);
                break;
            }
            case 3005:// 根据小区名获取小区
            case 3016:// 获取我的小区
            {
                parseCommunities(data, response);
                break;
            }
            case 3012:// 获取地址
            {
                parseAddressList(data, response);
                break;
            }
            case 3020:// 获取收藏
            {
                parseCollectList(data, response);
                break;
            }
            case 3008:// 获取用户信息
            {
                parseUserInfo(data, response);
                break;
            }
            case 3013:// 删除地址
            {
                clearDefaultAddress(request, data, response);
                break;
            }
            case 3031:// 语音验证码
            {
                // This code is listed on purpose but does nothing, so its response passes through
                // unchanged.
                break;
            }
            case 3015:// 添加地址
            case 3032:// 更新地址
            {
                parseAddAddress(request, data, response);
                break;
            }
            case 3033:
            {// 刷新验证码
                parseCaptcha(data, response);
                break;
            }
            case 3034:
            {// 小区业务配置
                parseSettings(data, response);
                break;
            }
            case 3035:// 获取用户信息
            {
                parseProfile(request, data, response);
                break;
            }
            case 3009:
            {// 更新用户信息
                enableSettings();
                break;
            }
            case 3045://获取市列表
            {
                parseCityList(request,data,response);
                break;
            }
            case 3046://获取所有小区列表
            {
               parseCommunityList(request,data,response);
                break;
            }
        }
    }

    private void parseCommunityList(Request request, JSONObject data, Response response) {
        // The optString check skips a "data" key that is present but holds an empty string, so
        // only a real payload is parsed.
        if (response.getCode()==0 && data.has("data") && !TextUtils.isEmpty(data.optString("data"))){
            IdNamePairList list=new IdNamePairList();
            // optJSONObject returns null when "data" is not an object, and in that case no data is
            // set on the response.
            JSONObject jsonObject=data.optJSONObject("data");
            if (jsonObject!=null && jsonObject.has("communityList")){
                ArrayList<IdNamePair> items=new ArrayList<>();
                JSONArray array=jsonObject.optJSONArray("communityList");
                // With an empty or missing array, list.items is never assigned, yet the list is
                // still set as the response data, so callers get an empty wrapper instead of null.
                if (array!=null && array.length()>0){
                    JSONObject obj;
                   for (int i=0;i<array.length();i++){
                       obj=array.optJSONObject(i);
                       IdNamePair idNamePair=new IdNamePair();
                       // For example, an element {"communityId":12,"communityName":"A"} becomes an
                       // IdNamePair with id 12 and name "A", kept in array order.
                       idNamePair.id=obj.optInt("communityId");
                       idNamePair.name=obj.optString("communityName");
                       items.add(idNamePair);
                   }
                    list.items=items;
                }
                response.setData(list);
            }
        }
    }

    private void parseCityList(Request request, JSONObject data, Response response) {
        // This uses the same guard as the community list: code 0 plus a non-empty "data" field,
        // which here must be an object and not an array.
        if (response.getCode()==0 && data.has("data") && !TextUtils.isEmpty(data.optString("data"))){
            SortableEntryList list=new SortableEntryList();
            JSONObject jsonObject=data.optJSONObject("data");
            SortableEntry entry;
            if (jsonObject!=null){
                if (jsonObject.has("cityList")) {
                    ArrayList<SortableEntry> entries = new ArrayList<>();
                    JSONArray array = jsonObject.optJSONArray("cityList");
                    if (array != null && array.length() > 0) {
                        JSONObject obj;
                        for (int i = 0; i < array.length(); i++) {
                            obj = array.optJSONObject(i);
                            entry=new SortableEntry();
                            entry.id = obj.optInt("regionId", 0);
                            // Each field has its own default when the key is absent: the id 0, the
                            // type 1, the count 0, and the text fields an empty string.
                            entry.type = obj.optInt("level", 1);
                            entry.name = obj.optString("name", "");
                            // The pinyin short name fills sortKey, the region code fills remark
                            // and the status number fills count, so readers of SortableEntry must
                            // use those names for these meanings.
                            entry.sortKey = obj.optString("pySname", "");
                            entry.remark = obj.optString("code", "");
                            entry.count = obj.optInt("status", 0);
                            entries.add(entry);
                        }
                        list.entries = entries;
                    }

                }
                // The list is set whenever "data" is an object, even if "cityList" is missing, in
                // which case its entries stay unassigned.
                response.setData(list);
            }
        }
    }

    private void enableSettings()
    {
        // After a user-info update succeeds on the server, this only raises a preference flag; the
        // fresh profile is fetched later by whatever reads that flag.
        UhomePreferences.getInstance().setNeedRefreshUserInfo(true);
    }

    private void parseSettings(JSONObject data, Response response)
    {
        if (response.getCode() == 0 && data.has("data") && !TextUtils.isEmpty(data.optString("data")))
        {
            // Only two string flags are read from the object; the same SettingsConfig is stored
            // globally in UserManager and also returned in the response.
            JSONObject res = data.optJSONObject("data");
            SettingsConfig settings = new SettingsConfig();
            settings.useBlackList = res.optString("useBlackList");
            settings.selfApprove = res.optString("selfApprove");
            UserManager.getInstance().setSettings(settings);
            response.setData(settings);
        }
    }

    @SuppressWarnings("unchecked")
    private void clearDefaultAddress(Request request, JSONObject data, Response response)
    {
        if (response.getCode() == 0)
        {
            // The deleted address id is read back from the request parameters, because the delete
            // reply itself is not parsed.
            HashMap<String, String> params = (HashMap<String, String>) request.getParams();
            UserManager manager = UserManager.getInstance();
            UserInfo userInfo = manager.getUserInfo();
            // Integer.valueOf throws if the "id" parameter is missing or not numeric, so callers
            // must always send a numeric id.
            int id = Integer.valueOf(params.get("id"));
            // The cached default is cleared only when the deleted id equals it; for example,
            // deleting 7 while the default is 7 resets it to 0 with an empty text, while deleting
            // 8 leaves it alone.
            if (id == userInfo.addressId)
            {
                userInfo.addressId = 0;
                userInfo.defaultAddress = "";
                manager.setUserInfo(userInfo);
            }
            // The deleted id is returned even when it was not the default, so the caller can drop
            // it from its own list.
            response.setData(id);
        }
    }

    @SuppressWarnings("unchecked")
    private void setDefaultAddress(JSONObject data, Request request, Response response)
    {
        if (response != null && response.getCode() == 0)
        {
            HashMap<String, String> params = (HashMap<String, String>) request.getParams();
            UserManager manager = UserManager.getInstance();
            UserInfo userInfo = manager.getUserInfo();
            // Both the new default id and its display text come from the request parameters, not
            // from the server reply, so the caller must send "id" and "addressInfo".
            userInfo.addressId = Integer.valueOf(params.get("id"));
            userInfo.defaultAddress = params.get("addressInfo");
            manager.setUserInfo(userInfo);
        }
    }

    private void parseUserInfo(JSONObject data, Response response)
    {
        if (response.getCode() == 0)
        {
            // The reply is replaced by its inner "data" object, and every field below is read from
            // that object.
            data = data.optJSONObject("data");
            UserManager manager = UserManager.getInstance();
            UserInfo userInfo = manager.getUserInfo();
            userInfo.icon = data.optString("icon");
            userInfo.nickName = data.optString("nickName");
            userInfo.tel = data.optString("tel");
            userInfo.desc = data.optString("userDesc");
            userInfo.type = data.optInt("userType");
            userInfo.messageCount = data.optInt("messageCount");
            userInfo.cardCount = data.optInt("cardCount");
            userInfo.orderCount = data.optInt("orderCount");
            userInfo.addressId = data.optInt("addressId");
            // This endpoint names the default address text "address", while the profile endpoint
            // uses "defaultAddress" for the same UserInfo field.
            userInfo.defaultAddress = data.optString("address");
            userInfo.levelUrl = data.optString("levelUrl");
            userInfo.level = data.optString("level");
            userInfo.growth = data.optString("growth");
            // When the flag is absent, submitAuthFlag falls back to "0" instead of an empty
            // string.
            userInfo.submitAuthFlag = data.optString("submitAuthFlag", "0");
            manager.setUserInfo(userInfo);
            if (data.has("houseList"))
            {
                JSONArray houseList = data.optJSONArray("houseList");
                // The house list is stored as raw JSON text and left for UserManager to parse
                // later.
                manager.saveHouseList(houseList.toString());
            }
            response.setData(userInfo);
        }
    }

    private void parseCollectList(JSONObject data, Response response)
    {
        if (response.getCode() == 0)
        {
            data = data.optJSONObject("data");
            if (data != null)
            {
                if (data.has("collectList"))
                {
                    JSONArray array = data.optJSONArray("collectList");
                    if (array != null && array.length() > 0)
                    {
                        ArrayList<ValueItem> list = new ArrayList<ValueItem>();
                        for (int i = 0; i < array.length(); i++)
                        {
                            ValueItem valueItem = new ValueItem();
                            JSONObject object = array.optJSONObject(i);
                            valueItem.id = object.optInt("collectId");
                            valueItem.name = object.optString("collectName");
                            valueItem.value = object.optString("collectUrl");
                            list.add(valueItem);
                        }
                        // The response gets data only when the list holds at least one item; an
                        // empty or missing collectList leaves the response data unset.
                        response.setData(list);
                    }
                }
            }
        }
    }

    private void clearCache(JSONObject data, Response response)
    {
        // Logout clears cached buildings and refresh times whatever the response code is, so local
        // caches are emptied even if the server logout fails.
        HouseLookupApi.getInstance().clearBuildings();
        RefreshTimeStore.getInstance().clearInstance();
    }

    private void parseCommunities(JSONObject data, Response response)
    {
        if (response.getCode() == 0)
        {
            // For these two codes "data" is read as a top-level array, unlike the city and
            // community list codes, where it is an object that wraps the list.
            JSONArray array = data.optJSONArray("data");
            if (array != null && array.length() > 0)
            {
                ArrayList<ItemDetail> list = new ArrayList<ItemDetail>();
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject object = array.optJSONObject(i);
                    ItemDetail detail = new ItemDetail();
                    detail.id = object.optInt("communityId");
                    detail.title = object.optString("communityName");
                    // The city name goes into content and the community name into title, so list
                    // views show the community with its city underneath.
                    detail.content = object.optString("cityName");
                    list.add(detail);
                }
                response.setData(list);
            }
        }
    }

    private void parseAddressList(JSONObject data, Response response)
    {
        if (response.getCode() == 0)
        {
            JSONArray array = data.optJSONArray("data");
            if (array != null && array.length() > 0)
            {
                ArrayList<AddressInfo> list = new ArrayList<AddressInfo>();
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject object = array.optJSONObject(i);
                    AddressInfo addressInfo = new AddressInfo();
                    addressInfo.id = object.optInt("id");
                    addressInfo.address = object.optString("userAddress");
                    addressInfo.isDefault = object.optInt("defaultType");
                    addressInfo.contactName = object.optString("contactName");
                    addressInfo.contactPhone = object.optString("contactPhone");
                    list.add(addressInfo);
                    // Every entry flagged 1 overwrites the cached default, so if the server marks
                    // two addresses as default, the later one in the array wins.
                    if (addressInfo.isDefault == 1)// 默认
                    {
                        UserManager manager = UserManager.getInstance();
                        UserInfo userInfo = manager.getUserInfo();
                        userInfo.addressId = addressInfo.id;
                        userInfo.defaultAddress = addressInfo.address;
                        manager.setUserInfo(userInfo);
                    }
                }
                // No data is set for an empty array, and the cached default is then left
                // untouched.
                response.setData(list);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void parseAddAddress(Request request, JSONObject data, Response response)
    {
        if (response.getCode() == 0)
        {
            JSONObject object = data.optJSONObject("data");
            if (object != null)
            {
                HashMap<String, String> params = (HashMap<String, String>) request.getParams();
                // An update (3032) passes through this method without setting any data; only an
                // add reads the new id.
                if (request.getCode() == 3015)// 添加地址
                {
                    // The value -1 marks a reply with no id, and in that case nothing is returned
                    // and no default is recorded.
                    int id = object.optInt("id", -1);
                    if (-1 != id)
                    {
                        response.setData(id);

                        // 填写保存的地址默认
                        if ("1".equals(params.get("isDefault")))
                        {
                            UserManager manager = UserManager.getInstance();
                            UserInfo userInfo = manager.getUserInfo();
                            userInfo.addressId = id;
                            userInfo.defaultAddress = params.get("addressInfo");
                            manager.setUserInfo(userInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * 解析并保存用户资料
     * 
     * @param request
     * @param data
     * @param response
     */
    private void parseProfile(Request request, JSONObject data, Response response)
    {
        // userInfo is assigned only inside the success branch, and it is only read there.
        UserInfo userInfo;
        if (response.getCode() == 0)
        {
            UserManager manager = UserManager.getInstance();
            userInfo = manager.getUserInfo();
            // The previous id is saved before any field is overwritten, so a change of account can
            // be detected once the new profile is in place.
            String lastUserId = userInfo.userId;
            JSONObject profile = data.optJSONObject("data");

            if (profile != null)
            {
                userInfo.userId = profile.optString("userId");
                userInfo.tel = profile.optString("tel");
                userInfo.desc = profile.optString("desc");
                userInfo.isDoor = profile.optString("isDoor");
                userInfo.nickName = profile.optString("nickname");
                userInfo.jobCommunity = profile.optString("jobCommunity");
                userInfo.communityId = profile.optString("communityId");
                userInfo.communityName = profile.optString("communityName");
                userInfo.accessToken = profile.optString("accessToken");
                userInfo.type = profile.optInt("type");
                // The server key "ico" fills the icon field here, while the other user-info
                // endpoint uses "icon".
                userInfo.icon = profile.optString("ico");
                userInfo.sign = profile.optString("sign");

                userInfo.level = profile.optString("level");
                userInfo.growth = profile.optString("growth");
                userInfo.levelUrl = profile.optString("levelUrl");
                userInfo.authType = profile.optInt("authType");
                userInfo.addressId = profile.optInt("addressId");
                userInfo.defaultAddress = profile.optString("defaultAddress");
                userInfo.houseId = profile.optInt("houseId");
                userInfo.houseName = profile.optString("houseName");
                userInfo.regionId = profile.optString("regionId");
                userInfo.region = profile.optString("region");
                userInfo.cityId = profile.optString("cityId");
                userInfo.city = profile.optString("city");
                userInfo.provinceId = profile.optString("provinceId");
                userInfo.province = profile.optString("province");
                userInfo.communityTel = profile.optString("communityTel");
                userInfo.custId = profile.optString("custId");
                // The flag comes out inverted: "OK" gives 0, and any other value, including a
                // missing key, gives 1.
                userInfo.signExpressFlag = profile.optString("isCommunitySignExpress").equals("OK") ? 0 : 1;
                userInfo.sendExpressServiceTel = profile.optString("sendExpressServiceTel");
                userInfo.submitAuthFlag = profile.optString("submitAuthFlag", "0");
                userInfo.sex = profile.optString("sex");
                userInfo.job = profile.optString("job");
                userInfo.jobName = profile.optString("jobName");
                userInfo.profileFinishFlag = profile.optString("profileFinishFlag");
                userInfo.infoStatus = profile.optString("infoStatus");
                userInfo.perfectInfoFlag = profile.optString("perfectInfoFlag");
                manager.setUserInfo(userInfo);
                // The whole profile JSON is saved next to the parsed fields, so fields not copied
                // into UserInfo can still be read later.
                manager.saveUserJson(profile.toString());
                if (profile.has("houseList"))
                {
                    JSONArray houseList = profile.optJSONArray("houseList");
                    manager.saveHouseList(houseList.toString());
                }
                // The local database is cleared on every successful profile parse, not only when
                // the account changes.
                AppDatabase.clear();
                // Messages are deleted only when the user id differs from the one cached before
                // this reply; for example, going from "-1" after a logout to a real id deletes
                // them.
                if (!userInfo.userId.equals(lastUserId))
                    MessageDao.getInstance().delete(null, null);
                RefreshTimeStore.getInstance().clearInstance();
            }
            // userInfo is always non-null here once the success branch runs, so the cached user is
            // returned even when the reply has no "data" object.
            if (userInfo != null)
                response.setData(userInfo);
        }
    }

    public UserInfo getUserProfile()
    {
        UserManager manager = UserManager.getInstance();
        // This returns the object UserManager currently holds, so the caller sees whatever the
        // parsers above last wrote into it.
        return manager.getUserInfo();
    }

    private void parseCaptcha(JSONObject data, Response response)
    {
        if (response.getCode() == 0)// 获取验证码成功
        {
            data = data.optJSONObject("data");
            if (data != null)
            {
                StringPair pair = new StringPair();
                // The image code goes into the key and the random token into the value, and each
                // is "" when missing, so callers never get null strings.
                pair.key = data.optString("imgCode", "");
                pair.value = data.optString("randomToken", "");
                response.setData(pair);
            }
        }
    }

    // 记住密码
    @SuppressWarnings("unchecked")
    private void updatePassword(Request request)
    {
        try
        {
            // The phone number and password are taken from the login request parameters, not from
            // the reply.
            UserManager manager = UserManager.getInstance();
            UserInfo userInfo = manager.getUserInfo();
            Map<String, String> params = (Map<String, String>) request.getParams();
            userInfo.password = params.get("password");
            userInfo.tel = params.get("tel");
            manager.setUserInfo(userInfo);
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public int getLoginMode(int code, Object params)
    {
        // Login, register, captcha check, password reset and change, phone change, user-info
        // update, and address add or update return mode 1; every other code, including unknown
        // ones, returns 0.
        if (3001 == code
                || 3006 == code
                || 3004 == code
                || 3010 == code
                || 3040 == code
                || 3009 == code
                || 3011 == code
                || 3015 == code
                || 3032 == code)
            return 1;
        else
            return 0;
    }
}
