/*
 * Opens the screens that template fields ask for, as an ActivityLauncher, the type the template
 * styles here take in their constructors. Six methods start an activity: camera, image viewer,
 * photo picker, web page, materiel picker through an implicit action, and house picker. The rest
 * have empty bodies, so those calls open nothing and return no result. Screens started for a
 * result report back to the calling activity's onActivityResult with the same requestCode, which
 * BaseTemplateActivityV2 uses to find the field's task.
 */
package com.welvaza.propertybaseservice.module.service.base;

import android.app.Activity;
import android.content.Intent;

import com.welvaza.base.common.ui.CameraActivity;
import cn.raltero.uhome.common.ui.ImageListViewerActivity;
import com.welvaza.base.common.ui.SelectMorePhotoActivity;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.module.numeric.ui.HouseManagerActivity;
import com.jallatro.template.model.init.InitDataP;
import com.jallatro.template.model.init.InitDataQ;
import com.jallatro.template.model.init.InitDataR;
import com.jallatro.template.model.launch.ActivityLauncher;
import com.jallatro.template.model.other.FileInfo;
import com.jallatro.template.model.value.AttrValueM;

import java.util.ArrayList;

public class ServiceTemplateNavigator implements ActivityLauncher {

    @Override
    public void openCamera(Activity activity, int requestCode) {
        // The request code is put into the intent as an extra as well as being used as the result
        // code.
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Like every empty method here, this starts nothing, so onActivityResult gets no call for this
     * requestCode.
     */
    @Override
    public void openPageForResult(Activity activity, int requestCode) {

    }

    @Override
    public void selectCommunity(Activity activity, String selectCommunityId, boolean allowNullCommunity) {
    }

    @Override
    public void selectSubCommunity(Activity activity, String selectCommunityId, boolean allowNullCommunity) {
    }

    @Override
    public void selectInitDataQ(Activity activity, boolean multi, InitDataQ selected, int requestCode) {

    }

    @Override
    public void selectInitDataR(Activity activity, boolean multi, InitDataR selected, int requestCode) {

    }

    @Override
    public void selectSubInitDataR(Activity activity, boolean multi, InitDataR selected, int requestCode) {

    }

    @Override
    public void selectLocation(Activity activity, String selectCommunityId, String selectLocation, int requestCode) {

    }

    @Override
    public void selectHouseByLocation(Activity activity, String selectCommunityId, String selectLocation, String selectHouse, int requestCode) {

    }

    @Override
    public void selectValue(Activity activity, boolean multi, Object selected, int requestCode) {

    }

    @Override
    public void selectAttrValue(Activity activity, boolean multi, AttrValueM selected, int requestCode) {
    }

    @Override
    public void selectSubAttrValue(Activity activity, boolean multi, AttrValueM selected, int requestCode) {
    }

    @Override
    public void selectUser(Activity activity, String selectCommunityId, ArrayList<InitDataP> users, String selectedUserId, int requestCode) {

    }

    @Override
    public void selectFromList(Activity activity, String communityId, ArrayList<String> selectList, boolean multiSelect, int maxSelect) {

    }

    @Override
    public void viewImages(Activity activity, ArrayList<String> imagePathList, boolean modeEdit, int requestCode) {
        // The list goes under "image_list_path", the same key BaseTemplateActivityV2 looks for in
        // returned results.
        Intent imgIntent = new Intent(activity, ImageListViewerActivity.class);
        imgIntent.putExtra("image_list_path", imagePathList);
        imgIntent.putExtra("extra_entry_code", "image_b");
        // Only edit mode asks for a result and turns on deletion. Read-only viewing uses
        // startActivity, so nothing comes back for requestCode.
        if (modeEdit) {
            imgIntent.putExtra("extra_is_delete", modeEdit);
            activity.startActivityForResult(imgIntent, requestCode);
        } else {
            activity.startActivity(imgIntent);
        }
    }

    @Override
    public void selectPhotos(Activity activity, int maxSelection, int requestCode) {
        Intent intent = new Intent(activity, SelectMorePhotoActivity.class);
        // The picker is limited to maxSelection images, and the value is passed without any check
        // here.
        intent.putExtra("max_select_iv", maxSelection);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openWebPage(Activity activity, String title, String url) {
        // The web page opens without a result, and title and url are passed unchanged.
        Intent intent = new Intent(activity, WebH5Activity.class);
        intent.putExtra("params_title", title);
        intent.putExtra("params_url", url);
        activity.startActivity(intent);
    }

    @Override
    public void selectMateriel(Activity activity, boolean containsOwn, String userId, int requestCode) {
        // Any exception while starting, such as no activity handling the action, is caught and
        // dropped, so the call then returns with no screen opened.
        try {
            // The materiel picker is found through an implicit action, so any activity that
            // declares it can answer.
            Intent intent = new Intent("cn.raltero.uhome.action.USE_MATERIEL");
            intent.putExtra("extra_data1",
                    containsOwn);
            // The user id is added only when given, while containsOwn is always sent under
            // extra_data1.
            if (userId != null) {
                intent.putExtra("extra_data2", userId);
            }
            // A result is requested whether or not containsOwn is true, so the chosen materiel
            // is always delivered back.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception exp) {
        }
    }

    @Override
    public void selectHouse(Activity activity, String communityId, int requestCode) {
        // The community id is passed under extra_data1. BaseTemplateActivityV2 reads a HouseInfo
        // back from extra_data1 for "radiohouse" tasks.
        Intent houseManageIntent = new Intent(activity, HouseManagerActivity.class);
        houseManageIntent.putExtra("extra_data1", communityId);
        activity.startActivityForResult(houseManageIntent, requestCode);
    }

    /**
     * openFile, openScheme and openLink are all empty, so calls to them open nothing.
     */
    @Override
    public void openFile(Activity activity, FileInfo info) {

    }

    @Override
    public void openScheme(Activity activity, String schemeUrl) {

    }

    @Override
    public void openLink(Activity activity, String url) {

    }

    @Override
    public void selectSubLocation(Activity activity, String selectCommunityId, String selectLocation, int requestCode) {

    }

    @Override
    public void selectLocationDetail(Activity activity, String selectCommunityId, String selectLocation, int requestCode) {

    }
}
