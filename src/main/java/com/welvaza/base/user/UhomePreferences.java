/*
 * Holds app-wide flags and values in the segi_uhome_common_data preferences file: saved version
 * info, first-use and guide flags, notification and privacy switches, and assorted strings. Each
 * setter opens its own editor and commits at once. Most flag getters default to true, so a flag
 * reads as set until a setter writes false. The register and login flags are keyed by the user id
 * captured when the singleton is built, and the share packet flag by a phone string.
 */
package com.welvaza.base.user;

import android.content.Context;
import android.content.SharedPreferences;

import cn.raltero.uhome.UHomeApp;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.module.owner.model.VersionInfo;

public class UhomePreferences {
    private static UhomePreferences instance;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Read once when the singleton is created; setRegisterSuccess, isRegisterSuccess,
     * setLoginSuccess and isLoginSuccess prefix their keys with this user id.
     */
    private UserInfo userInfo = UserManager.getInstance().getUserInfo();

    public static UhomePreferences getInstance() {
        if (instance == null) {
            instance = new UhomePreferences(UHomeApp.getAppContext());
        }
        return instance;
    }

    private UhomePreferences(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("segi_uhome_common_data",
                context.MODE_PRIVATE);
    }

    /**
     * Version data is held in VersionInfo fields: id is versionId, name is versionName, phone is
     * versionMsg, address is downloadUrl, level is mustUpdate, total is clientType, tag is
     * updateNewsUrl, size is updatetype. getVersionInfo reads back the same mapping. A null info
     * writes nothing.
     */
    public void saveVersionInfo(VersionInfo info) {
        if (info != null) {
            // Each field is committed with its own editor, so the eight writes are separate.
            prefs.edit().putInt("versionId", info.id).commit();
            prefs.edit().putString("versionName", info.name).commit();
            prefs.edit().putString("versionMsg", info.phone).commit();
            prefs.edit().putString("downloadUrl", info.address).commit();
            prefs.edit().putInt("mustUpdate", info.level).commit();
            prefs.edit().putInt("clientType", info.total).commit();
            prefs.edit().putString("updateNewsUrl",info.tag).commit();
            prefs.edit().putInt("updatetype",info.size).commit();
        }
    }

    public VersionInfo getVersionInfo() {
        VersionInfo info = new VersionInfo();
        // Defaults when nothing is saved: id -1, empty strings, mustUpdate 0, clientType 1 and
        // updatetype 1.
        info.id = prefs.getInt("versionId", -1);
        info.phone = prefs.getString("versionMsg", "");
        info.name = prefs.getString("versionName", "");
        info.address = prefs.getString("downloadUrl", "");
        info.level = prefs.getInt("mustUpdate", 0);
        info.total = prefs.getInt("clientType", 1);
        info.tag = prefs.getString("updateNewsUrl","");
        info.size = prefs.getInt("updatetype",1);
        return info;
    }

    //是否显示ugc评论引导
    public boolean isUgcCommentDetailGuide(){
    	// Defaults to true until a false value is written.
    	return prefs.getBoolean("ugc_comment_detil_guide", true);
    }
    public void setUgcCommentDetailGuide(boolean isFirst){
    	prefs.edit().putBoolean("ugc_comment_detil_guide", isFirst).commit();
    }
    public boolean isUgcCommentCardGuide(){
    	return prefs.getBoolean("ugc_comment_card_guide", true);
    }
    public void setUgcCommentCardGuide(boolean isFirst){
    	// The card guide flag is kept apart from the detail guide flag, each true until written.
    	prefs.edit().putBoolean("ugc_comment_card_guide", isFirst).commit();
    }
    
    /**
     * Built once when the class loads by prefixing need_guide3 with UHomeApp.keyPrefix; set and
     * read use the same key.
     */
    private static final String guideKey = UHomeApp.keyPrefix + "need_guide3";

    //是否首次进入APP显示引导页
    public boolean isNeedGuide3() {
       // True until setNeedGuide3(false) is stored.
       return prefs.getBoolean(guideKey, true);
    }
    public void setNeedGuide3(boolean isneed) {
        prefs.edit().putBoolean(guideKey, isneed).commit();
    }

    // 保存社区活动是否是首次点击标志
    public void setFirstAct(Boolean bool) {
        // The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
        prefs.edit().putBoolean("isfirstact", bool).commit();
    }

    public Boolean isFirstAct() {
        return prefs.getBoolean("isfirstact", true);
    }

    // 保存快递外卖是否是首次点击标志
    public void setFirstRide(Boolean bool) {
        // Same pattern as setFirstAct with its own key; null also throws on unboxing.
        prefs.edit().putBoolean("isfirstride", bool).commit();
    }

    public Boolean isFirstRide() {
        return prefs.getBoolean("isfirstride", true);
    }

    public void setLastQuizScope(int lastQuizScope) {
        prefs.edit().putInt("last_quiz_scope", lastQuizScope).commit();
    }

    public int getLastQuizScope() {
        // 3 is returned until a scope has been saved.
        return prefs.getInt("last_quiz_scope", 3);
    }

    public void setOpenDoorSound(int sound) {
        prefs.edit().putInt("set_open_door_sound", sound).commit();
    }

    public int getOpenDoorSound() {
        // 0 is returned until a value is saved; hasSetOpenDoorSound, false by default, records
        // separately whether one was set.
        return prefs.getInt("set_open_door_sound", 0);
    }

    public void setHasSetOpenDoorSound(boolean hasSet) {
        prefs.edit().putBoolean("ishas_set_open_door_sound", hasSet).commit();
    }

    public boolean hasSetOpenDoorSound() {
        return prefs.getBoolean("ishas_set_open_door_sound", false);
    }

    public void resetFlag(String tag){
    	// Generic flags: resetFlag writes false, setFlag writes either value, and isFlagSet reads
    	// true for any tag never written. Example: isFlagSet("x") is true until resetFlag("x")
    	// runs.
    	prefs.edit().putBoolean(tag, false).commit();
    }
    public boolean isFlagSet(String tag){
    	return prefs.getBoolean(tag, true);
    }
    
    public void setFirstFlashBox(boolean first) {
        prefs.edit().putBoolean("isfirst_flash_box", first).commit();
    }

    public boolean isFirstFlashBox() {
        // True until a false value is written.
        return prefs.getBoolean("isfirst_flash_box", true);
    }
    /**
     * 保存分享红包是否打开
     */
    public void setShareAppPacketOpen(String phone, boolean isOpen) {
        // Keyed by the phone string followed by isopen_shareapp_packet, so each phone has its own
        // flag, true by default.
        prefs.edit().putBoolean(phone + "isopen_shareapp_packet", isOpen).commit();
    }

    public boolean isShareAppPacketOpen(String phone) {
        // The same phone string passed to the setter must be used here to read the flag.
        return prefs.getBoolean(phone + "isopen_shareapp_packet", true);
    }

    public void setRegisterSuccess(boolean success){
    	  // Example: user u1 writes u1register_success; a different user id reads false until set.
    	  prefs.edit().putBoolean(userInfo.userId+"register_success", success).commit();
    }
  
    public boolean isRegisterSuccess(){
    	 return prefs.getBoolean(userInfo.userId+"register_success", false);
    }
    
    public void setSocialSetting(boolean isOpen) {
        // Social, private and system notice switches all default to true.
        prefs.edit().putBoolean("key_scoial_setting", isOpen).commit();
    }

    public boolean isSocialSetting() {
        return prefs.getBoolean("key_scoial_setting", true);
    }

    public void setPrivateSetting(boolean isOpen) {
        prefs.edit().putBoolean("key_private_setting", isOpen).commit();
    }
    
    public void setFirstLogin(boolean firstLogin) {
        prefs.edit().putBoolean("is_first_login", firstLogin).commit();
    }

    public boolean isFirstLogin() {
        // True until a false value is stored.
        return prefs.getBoolean("is_first_login", true);
    }
    
    public void setFlag(String flag,boolean isSet){
    	prefs.edit().putBoolean(flag, isSet).commit();
    }

    public boolean isPrivateSetting() {
        // Read from the key written by setPrivateSetting; true by default.
        return prefs.getBoolean("key_private_setting", true);
    }

    public void setSysNoticeSetting(boolean isOpen) {
        prefs.edit().putBoolean("key_sys_notice_setting", isOpen).commit();
    }

    public boolean isSysNoticeSetting() {
        return prefs.getBoolean("key_sys_notice_setting", true);
    }

    public void setLastVersionCode(int code) {
        prefs.edit().putInt("key_last_version_code", code).commit();
    }

    public int getLastVersionCode() {
        // 0 when no version code has been stored yet.
        return prefs.getInt("key_last_version_code", 0);
    }
    /**
     * 保存跳转营销活动的url参数
     */
    public void setTurnToActivity(String url) {
        prefs.edit().putString("turn_to_activity", url).commit();
    }

    public String getTurnToActivity() {
        // Returns the saved url string, or an empty string when none has been set.
        return prefs.getString("turn_to_activity", "");
    }
    /**
     * 保存信息完善入口状态用于红点提示
     * 默认值false
     */
    public void setPerfectDataEntrance(boolean isShow) {
        prefs.edit().putBoolean("perfect_data_entrance", isShow).commit();
    }

    public boolean isPerfectDataEntrance() {
        // False by default, unlike most flags here.
        return prefs.getBoolean("perfect_data_entrance", false);
    }
    /**
     * 保存二手列表标签
     */
    public void setIdleListTag(String tag) {
        prefs.edit().putString("idle_list_tag", tag).commit();
    }

    public String getIdleListTag() {
        // "2" is returned until a tag has been saved.
        return prefs.getString("idle_list_tag", "2");
    }
    /**
     * 标志是否需要更新用户信息
     */
    public void setNeedRefreshUserInfo(boolean isNeed) {
        // Defaults to false until set.
        prefs.edit().putBoolean("is_need_refresh_user_info", isNeed).commit();
    }

    public boolean isNeedRefreshUserInfo() {
        return prefs.getBoolean("is_need_refresh_user_info", false);
    }
    /**
     * 保存信息完善奖励信息
     * 默认值""
     */
    public void setInfoPerfectReward(String reward) {
        // Stored as given; empty string by default.
        prefs.edit().putString("info_perfect_reward", reward).commit();
    }

    public String getInfoPerfectReward() {
        return prefs.getString("info_perfect_reward", "");
    }
    
    
    public void setUgcTopLineObjId(String id) {
        // Id and type of the top line object are stored under separate keys; both default to empty
        // strings.
        prefs.edit().putString("ugc_top_line_obj_id", id).commit();
    }
    public String getUgcTopLineObjId() {
        return prefs.getString("ugc_top_line_obj_id", "");
    }
    public void setUgcTopLineObjType(String type) {
        prefs.edit().putString("ugc_top_line_obj_type", type).commit();
    }
    public String getUgcTopLineObjType() {
        return prefs.getString("ugc_top_line_obj_type", "");
    }


    /***
     * ugc新发布帖子是否刷新列表
     */
    public void setUgcListNeedRefresh(boolean isNeed) {
        prefs.edit().putBoolean("is_ugc_list_need_refresh", isNeed).commit();
    }

    public Boolean isUgcListNeedRefresh() {
        // Returns a boxed Boolean, false until set.
        return prefs.getBoolean("is_ugc_list_need_refresh", false);
    }

    /***
     * 保存设备id
     */
    public void setDeviceId(String deviceId) {
        // Kept as given; an empty string is returned until one is saved.
        prefs.edit().putString("key_device_id", deviceId).commit();
    }
    public String getDeviceId() {
        return prefs.getString("key_device_id", "");
    }
    
    /***
     * 标示注册时搜索不到小区
     */
    public void setRegisterSearchCommunityFail(boolean isNeed) {
        // Defaults to false until a value is written.
        prefs.edit().putBoolean("is_register_search_community_fail", isNeed).commit();
    }

    public Boolean isRegisterSearchCommunityFail() {
        return prefs.getBoolean("is_register_search_community_fail", false);
    }
    
    public void setFirstInUgc(boolean isFirst) {
        // First-entry flags for ugc and message default to true.
        prefs.edit().putBoolean("is_first_in_ugc", isFirst).commit();
    }
    public boolean isFirstInUgc() {
        return prefs.getBoolean("is_first_in_ugc", true);
    }
    public void setFirstInMessage(boolean isFirst) {
        prefs.edit().putBoolean("is_first_in_message", isFirst).commit();
    }
    public boolean isFirstInMessage() {
        return prefs.getBoolean("is_first_in_message", true);
    }
   
    public void setLoginSuccess(boolean success){
  	  prefs.edit().putBoolean(userInfo.userId+"login_success", success).commit();
    }

    public boolean isLoginSuccess(){
  	 // Keyed like isRegisterSuccess by the captured user id; false by default.
  	 return prefs.getBoolean(userInfo.userId+"login_success", false);
    }

    /***
     * 标示已选择小区
     */
    public void setCommunitySelected(boolean selected) {
        // Writes the given value under is_community_selected.
        prefs.edit().putBoolean("is_community_selected", selected).commit();
    }
}
