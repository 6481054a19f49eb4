/*
 * Declares the navigation entry points that template screens and fields call to open other
 * screens, each given the current Activity. The launch and open overloads and the later optional
 * screens have empty default bodies, so calling one does nothing unless an implementation
 * overrides it. Every implementing class must provide the methods without bodies. Overloads differ
 * only by parameter types, so the static types of the arguments fix at compile time which one
 * runs.
 */
package com.jallatro.template.model.launch;

import android.app.Activity;

import com.jallatro.template.model.init.InitDataP;
import com.jallatro.template.model.init.InitDataQ;
import com.jallatro.template.model.init.InitDataR;
import com.jallatro.template.model.other.FileInfo;
import com.jallatro.template.model.value.AttrValueM;

import java.util.ArrayList;

public interface ActivityLauncher
{
    default void launch(Activity context, int opType)
    {
    }
    
    default void launch(Activity context, String pseudoTemplateId, int opType)
    {
    }
    
    default void launch(Activity context, String pseudoTemplateId, String instId, int opType)
    {
    }
    
    default void launch(Activity context, String pseudoTemplateId, String instId,
            String extraKey, int opType)
    {
    }
    
    /**
     * This String, boolean form is a separate overload from the String, int form and the String,
     * String form. A call picks one only by the argument types.
     */
    default void launch(Activity context, String pseudoTemplateId, boolean needCache)
    {
    }
    
    default void open(Activity context, String url)
    {
    }
    
    /**
     * Shares its shape with the InitDataQ, AttrValueM, String and Object variants. A bare null as
     * initData matches several of them and does not compile, so cast it to the intended type.
     */
    default void launch(Activity context, boolean draftEnabled, InitDataR initData, int opType)
    {
    }
    
    default void launch(Activity context, FileInfo fileInfo)
    {
    }
    default void launch(Activity context, boolean draftEnabled, InitDataQ initData, int opType)
    {
    }
    default void launch(Activity context, boolean draftEnabled, AttrValueM initData, int opType)
    {
    }
    
    default void launchDetail(Activity context, String pseudoTemplateId, String instId, int opType)
    {
    }
    
    default void launch(Activity context, boolean draftEnabled, String initData, int opType)
    {
    }
    
    default void launch(Activity context, ArrayList<String> instIds, boolean hasRemark,
            int opType)
    {
    }
    
    default void open(Activity context, String url, String title, int opType)
    {
    }
    
    default void launch(Activity context, String title, ArrayList<String> instIds,
            boolean hasRemark, int opType)
    {
    }
    
    default void launch(Activity context, String title, ArrayList<InitDataP> instIds, String remark,
            int opType)
    {
    }
    
    default void launch(Activity context, int index, int opType)
    {
    }
    
    default void launch(Activity context, String pseudoTemplateId)
    {
    }
    
    default void launch(Activity context, String pseudoTemplateId, String instId)
    {
    }
    
    /**
     * Chosen only when the static type of initData is none of InitDataR, InitDataQ, AttrValueM or
     * String.
     */
    default void launch(Activity context, boolean draftEnabled, Object initData, int opType)
    {
    }
    
    default void open(Activity context, int opType)
    {
    }
    
    default void open(Activity context, String url, boolean needCache)
    {
    }
    
    /**
     * Takes the same parameters as the matching launch overloads but has a different name, so
     * overriding one leaves the other doing nothing.
     */
    default void open(Activity context, boolean draftEnabled, InitDataR initData, int opType)
    {
    }
    
    default void open(Activity context, boolean draftEnabled, AttrValueM initData, int opType)
    {
    }

    // ---- the screens a template's fields open (ServiceTemplateNavigator)

    void openCamera(Activity activity, int requestCode);

    /**
     * Like openCamera above and every method down to selectLocationDetail, this has no default
     * body. Adding another one here forces every implementation to supply it.
     */
    void openPageForResult(Activity activity, int requestCode);

    void selectCommunity(Activity activity, String selectCommunityId, boolean allowNullCommunity);

    void selectSubCommunity(Activity activity, String selectCommunityId, boolean allowNullCommunity);

    void selectInitDataQ(Activity activity, boolean multi, InitDataQ selected, int requestCode);

    void selectInitDataR(Activity activity, boolean multi, InitDataR selected, int requestCode);

    void selectSubInitDataR(Activity activity, boolean multi, InitDataR selected, int requestCode);

    void selectLocation(Activity activity, String selectCommunityId, String selectLocation, int requestCode);

    void selectHouseByLocation(Activity activity, String selectCommunityId, String selectLocation, String selectHouse, int requestCode);

    void selectValue(Activity activity, boolean multi, Object selected, int requestCode);

    void selectAttrValue(Activity activity, boolean multi, AttrValueM selected, int requestCode);

    void selectSubAttrValue(Activity activity, boolean multi, AttrValueM selected, int requestCode);

    void selectUser(Activity activity, String selectCommunityId, ArrayList<InitDataP> users, String selectedUserId, int requestCode);

    void selectFromList(Activity activity, String communityId, ArrayList<String> selectList, boolean multiSelect, int maxSelect);

    void viewImages(Activity activity, ArrayList<String> imagePathList, boolean modeEdit, int requestCode);

    void selectPhotos(Activity activity, int maxSelection, int requestCode);

    void openWebPage(Activity activity, String title, String url);

    void selectMateriel(Activity activity, boolean containsOwn, String userId, int requestCode);

    void selectHouse(Activity activity, String communityId, int requestCode);

    void openFile(Activity activity, FileInfo info);

    void openScheme(Activity activity, String schemeUrl);

    void openLink(Activity activity, String url);

    void selectSubLocation(Activity activity, String selectCommunityId, String selectLocation, int requestCode);

    void selectLocationDetail(Activity activity, String selectCommunityId, String selectLocation, int requestCode);

    // ---- screens that fields ask for and that a launcher may leave unopened

    default void callPhone(Activity activity, String phone)
    {
    }

    /**
     * Like callPhone above, these optional screens do nothing by default. A field that calls one
     * on a launcher that doesn't override it sees nothing happen.
     */
    default void selectResource(Activity activity, String title, String resourceType, String selected, int requestCode)
    {
    }

    default void selectTime(Activity activity, String title, String resourceId, int requestCode)
    {
    }

    default void openReviewScore(Activity activity, boolean editable, Object userScore, int requestCode)
    {
    }

    default void openReviewScoreList(Activity activity, boolean editable, InitDataQ data, int requestCode)
    {
    }

    default void openUserScore(Activity activity, boolean editable, InitDataR data, int requestCode)
    {
    }

    default void openUserScoreList(Activity activity, boolean editable, InitDataR data, int requestCode)
    {
    }

    default void openSignature(Activity activity, String title, String url, int requestCode)
    {
    }

    default void openScan(Activity activity, String title, String hint, int requestCode)
    {
    }
}
