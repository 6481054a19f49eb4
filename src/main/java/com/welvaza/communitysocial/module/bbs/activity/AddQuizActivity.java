/*
 * Lets a user compose and publish a community post from the QuizInfo passed in the launching
 * Intent, whose postType switches the screen between a topic, a shared link (PGC share) or a help
 * request with type, contact and a single image. Publishing runs in two steps. When images are
 * attached, onClick first sends them in an upload request (id 1004), and processResponse then
 * passes the returned image data to submitQuiz, which sends the create request (id 10015). Picked
 * photos come back through onPermissionGranted, onActivityResult, uploadImages and messageHandler
 * before they reach the EditableImageLayout. On success the activity sets result code 22361,
 * adding a HelpCardInfo for help posts, and finishes.
 */
package com.welvaza.communitysocial.module.bbs.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.framework.config.FileConfig;
import cn.raltero.framework.net.Request;
import cn.raltero.framework.net.Response;
import cn.raltero.framework.thread.ThreadPoolManager;
import cn.raltero.framework.util.AppVersionUtils;
import cn.raltero.framework.util.FileUtils;
import cn.raltero.framework.imagecache.ImageLoader;

import com.raltero.analysis.event.EventCode;
import com.raltero.permission.permission.Permission;
import com.raltero.permission.permission.PermissionGroup;
import com.raltero.view.popup.PhotoPickerPopup;
import com.welvaza.base.config.ApiConfig;
import com.welvaza.base.common.constant.ActionType;
import com.welvaza.base.common.api.UploadApi;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.ui.PreviewImageListActivity;
import com.welvaza.base.common.ui.SelectMorePhotoActivity;
import com.welvaza.base.common.ui.WebH5Activity;
import com.welvaza.base.common.view.customCreateImageLayout.EditableImageLayout;
import com.welvaza.base.common.view.customCreateImageLayout.EditableImageLayout.ImageInfo;
import com.welvaza.base.common.view.customCreateImageLayout.EditableImageLayout.ImageOptionListener;
import com.welvaza.base.common.view.customCreateImageLayout.EditableImageLayout.ImageSource;
import com.welvaza.base.common.view.customCreateImageLayout.EditableImageLayout.ImageType;
import com.welvaza.base.helper.AnalysisHelper;
import com.welvaza.base.helper.ClickGuard;
import com.welvaza.base.helper.MessageUtils;
import com.welvaza.base.type.FeedType;
import com.welvaza.base.type.PostCategory;
import com.welvaza.base.user.UserManager;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.base.BBSBaseActivity;
import com.welvaza.communitysocial.module.bbs.api.BbsCommentApi;
import com.welvaza.communitysocial.module.bbs.model.HelpCardInfo;
import com.welvaza.communitysocial.module.bbs.model.NamedValue;
import com.welvaza.communitysocial.module.bbs.model.QuizInfo;
import com.welvaza.communitysocial.module.bbs.type.BbsTab;
import com.welvaza.communitysocial.module.bbs.type.TopicType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布一个问题或答案
 * 
 */
@SuppressLint("NewApi")
public class AddQuizActivity extends BBSBaseActivity implements View.OnClickListener {
    
    /**
     * Holds the post body; onClick trims it and checks its length against limits that depend on
     * the post type.
     */
    private EditText quizDescEt; // 问题描述
    /**
     * Must be checked before onClick sends any request.
     */
    private CheckBox agreeCheckBox;//同意遵守协议
    
    /**
     * Holds the attached images; its upload path list decides whether onClick uploads first or
     * submits directly.
     */
    private EditableImageLayout imageLayout;//图片布局
    /**
     * Photo source chooser, built once in initViews and shown by showPopupMenu.
     */
    private PhotoPickerPopup popupMenu;

    
    /**
     * Set in initViews from the "send_quiz_info" extra; its postType, topicType and link fields
     * drive layout, validation, statistics and request parameters.
     */
    private QuizInfo sendQuizInfo;
    /**
     * Starts as null, and messages carrying picked images are given what = 10086 only while it is
     * still null.
     */
    private ImageView placeholderImage = null;
    
    //求助相关字段
    private TextView selectTypeView;//选择类型
    /**
     * Help-only contact name, sent as "contact" and limited to 10 characters after trimming.
     */
    private EditText nameEt;//联系人姓名
    /**
     * Help-only contact phone, sent as "contactTel" and limited to 20 characters after trimming.
     */
    private EditText contactEt;//联系人电话
    /**
     * Built in submitQuiz for help posts only, then completed with the server result in
     * processResponse and returned to the caller.
     */
    private HelpCardInfo helpCard;//返回需要的字段
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Goes through the base activity first, then inflates the layout, which initViews
        // requires.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.add_quiz);
        // Wires all views; it may finish the activity early when no QuizInfo was passed.
        initViews();
    }
    
    private void initViews() {
        // title
        View titleView = findViewById(R.id.add_quiz_title);
        // The left title button acts as back (finish) while showing the release or help title
        // text.
        Button titleLB = (Button) titleView.findViewById(R.id.LButton);
        // The right title button starts validation and publishing in onClick.
        Button titleRB = (Button) titleView.findViewById(R.id.RButton);
        titleLB.setOnClickListener(this);
        titleRB.setOnClickListener(this);
        
        titleLB.setText(R.string.release);
        
        titleRB.setVisibility(View.VISIBLE);
        titleRB.setText(R.string.ok);
        
        titleRB.setTextColor(getResources().getColor(R.color.gray1));
        
        // 显示当前所在社区
        TextView communityNameTv = (TextView) findViewById(R.id.community_name);
        String currentCommunity = UserManager.getInstance().getUserInfo().communityName;
        // TextUtils.isEmpty already covers null, so both conditions hide the community label for
        // null or "".
        if (currentCommunity == null || TextUtils.isEmpty(currentCommunity)) {
            communityNameTv.setVisibility(View.GONE);
        } else {
            communityNameTv.setVisibility(View.VISIBLE);
            communityNameTv.setText(UserManager.getInstance().getUserInfo().communityName);
        }
        
        quizDescEt = (EditText) findViewById(R.id.quiz_desc_et);
        
        Serializable data = getIntent().getSerializableExtra(
                "send_quiz_info");
        // Without a QuizInfo nothing can be published, so the screen closes at once; the return
        // skips every later binding.
        if (data == null) {
            // 数据为空
            finish();
            return;
        }
        sendQuizInfo = (QuizInfo) data;
        
        // A caller-supplied hint replaces the default prompt text.
        if(TextUtils.isEmpty(sendQuizInfo.hint)) {
            quizDescEt.setHint(R.string.please_input_quiz_desc);
        } else {
            quizDescEt.setHint(sendQuizInfo.hint);
        }
        
        popupMenu = new PhotoPickerPopup(this, popupClickListener);
        // 图片预览
        imageLayout = (EditableImageLayout) findViewById(R.id.create_iv_view);
        // The listener loads thumbnails, opens the preview and shows the picker when the add slot
        // is tapped.
        imageLayout.setOnImageViewOptionListener(imageOptionListener);
        //判断是否是话题，是否显示图片选择功能
        if(String.valueOf(PostCategory.TOPIC.value()).equals(sendQuizInfo.postType)){
            // Image topics prefill the layout from the QuizInfo image list, while text-only topics
            // hide it and give the description a fixed x380 height.
            if(TopicType.TOPIC_IMAGE.value() ==sendQuizInfo.topicType){
                //有图片则展示出来
                this.showImageList();
            }else{
                //如果是纯文本，就屏蔽显示图列
                imageLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 
                        getResources().getDimensionPixelSize(R.dimen.x380));
                quizDescEt.setLayoutParams(params);
            }
        }else if(String.valueOf(PostCategory.PGCSHARE.value()).equals(sendQuizInfo.postType) 
                && sendQuizInfo.linkTitle != null && !TextUtils.isEmpty(sendQuizInfo.linkTitle)){
            findViewById(R.id.create_iv_view).setVisibility(View.GONE);
            View pgcView = findViewById(R.id.pgc_share);
            pgcView.setVisibility(View.VISIBLE);
            pgcView.setOnClickListener(this);
            pgcView.setTag(sendQuizInfo);
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 
                    getResources().getDimensionPixelSize(R.dimen.x230));
            quizDescEt.setLayoutParams(params);
            
            ImageView picImage = (ImageView) findViewById(R.id.pgc_share_pic);
            // linkPic is a relative path that is appended to the image host; without it the
            // picture view is hidden.
            if(sendQuizInfo.linkPic != null && !TextUtils.isEmpty(sendQuizInfo.linkPic)){
                picImage.setVisibility(View.VISIBLE);
                String url = "https://pic.community.example" + sendQuizInfo.linkPic;
                ImageLoader.loadImage(this, picImage, url, R.drawable.pic_default_150x110);
            } else {
                picImage.setVisibility(View.GONE);
            }
            TextView textView = (TextView) findViewById(R.id.pgc_share_title);
            textView.setText(sendQuizInfo.linkTitle);
        } else if (String.valueOf(PostCategory.HELP.value()).equals(sendQuizInfo.postType)) {
            // 显示求助相关控件
            titleLB.setText(R.string.help_title);
            findViewById(R.id.add_help_type).setVisibility(View.VISIBLE);
            findViewById(R.id.add_help_contact).setVisibility(View.VISIBLE);
            findViewById(R.id.community_name).setVisibility(View.GONE);
            //添加图片张数为1张
            imageLayout.setMaxViewNumber(1);
        }
        
       // These views are bound for every post type, so onClick and submitQuiz can read them even
       // when their sections stay hidden.
       selectTypeView = (TextView) findViewById(R.id.select_type);
       selectTypeView.setOnClickListener(this);
       contactEt = (EditText) findViewById(R.id.contact_et);
       nameEt = (EditText) findViewById(R.id.name_et);
       
       // Tapping the regulations text opens the disclaimer page through onClick.
       agreeCheckBox = (CheckBox)findViewById(R.id.release_agree);
       TextView disclaimerView = (TextView) findViewById(R.id.release_regulations);
       disclaimerView.setOnClickListener(this);
    }
    
    private void showImageList(){
        // Nothing is shown when the list is null or empty; each entry is treated as a local file
        // path.
        if(sendQuizInfo.imageList!= null && sendQuizInfo.imageList.size()>0 ){
            ArrayList<ImageInfo> lists = new ArrayList<ImageInfo>();
            for(String url : sendQuizInfo.imageList){
                ImageInfo ii = new ImageInfo(ImageSource.LOCAL_FILE, url);
                lists.add(ii);
            }
            this.imageLayout.setImageListsAndShow(lists);
        }
    }
    
    /**
     * 请求回调
     */
    @Override
    protected void processResponse(Request request, Response response) {
        // Any loading dialog is closed first, for both request ids, whether the request worked or
        // not.
        super.processResponse(request, response);
        dismissLoadingDialog();
        int apiCode = request.getActionId();
        // Id 10015 is the create request sent by submitQuiz.
        if (apiCode == 10015) {
            // 数据加载完成
            if (response.getResultCode() == 0) {// 获取数据成功
                AppVersionUtils.hideSoftInput(this);
                // A REWARD quizTypeId is reported as a help post; otherwise topics report TOPIC
                // and every other type reports POSTFORHELP.
                if(sendQuizInfo!= null && String.valueOf(BbsTab.REWARD.value()).equals(sendQuizInfo.quizTypeId)){
                    MessageUtils.reportAction(ActionType.POSTFORHELP.value(), this);    
                } else {
                    if(sendQuizInfo != null && String.valueOf(PostCategory.TOPIC.value()).equals(sendQuizInfo.postType)){
                        MessageUtils.reportAction(ActionType.TOPIC.value(), this);    
                    } else {
                        MessageUtils.reportAction(ActionType.POSTFORHELP.value(), this);    
                    }
                }
                
                // helpCard is non-null only after submitQuiz has built it for a help post; the
                // server result data becomes its tag.
                if(helpCard != null && 
                        String.valueOf(PostCategory.HELP.value()).equals(sendQuizInfo.postType)){
                        Intent intent = getIntent();
                        helpCard.tag = String.valueOf(response.getResultData());
                        intent.putExtra("help_card", helpCard);
                        // Both branches use result code 22361, and only help posts carry the
                        // "help_card" extra.
                        setResult(22361, intent);
                } else {
                    setResult(22361);
                }
                
                finish();
                
            } else {
                // On failure the screen stays open with the server message, so the user can retry.
                showToast(response.getResultDesc());
            }
        } else if (apiCode == 1004) {
            
            // Id 1004 is the image upload sent from onClick; its result data, turned into a
            // string, becomes quizPic for the create request.
            if (response.getResultCode() == 0) {
                if (response.getResultData() != null) {
                    // The text is read again here, so edits made while the upload ran are the ones
                    // sent.
                    submitQuiz(String.valueOf(response.getResultData()),
                            quizDescEt.getText().toString().trim());
                } else {
                    showToast("图片上传失败，请重新上传");
                }
            } else {
                showToast("图片上传失败，请重新上传");
            }
        }
        
    }

    /**
     * 提交回答
     * 
     * @param quizContent 回答内容
     */
    public void submitQuiz(String imgUrl, String quizContent) {
        // 发帖子统计
        if(String.valueOf(PostCategory.TOPIC.value()).equals(sendQuizInfo.postType)){
            // A statistics event fires before the request, even if the request later fails: topics
            // log ATD_TITLE with objId and linkTitle, while share and every other type log
            // PUB_HELP with the content and a category.
            AnalysisHelper.onEvent(this, EventCode.ATD_TITLE, sendQuizInfo.objId, sendQuizInfo.linkTitle);
        }else if(String.valueOf(PostCategory.PGCSHARE.value()).equals(sendQuizInfo.postType)){
            AnalysisHelper.onEvent(this, EventCode.PUB_HELP, "", quizContent,String.valueOf(PostCategory.PGCSHARE.value()));
        }else{
            AnalysisHelper.onEvent(this, EventCode.PUB_HELP, "", quizContent,String.valueOf(PostCategory.HELP.value()));
        }
        // The dialog is not cancelable, and processResponse dismisses it when the response
        // arrives.
        createLoadingDialog(this, false, R.string.creating);
        showLoadingDialog();
        
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        // Empty optional fields are sent as "" rather than left out, and objType falls back to
        // FeedType.QUESTION.
        params.put("objId", TextUtils.isEmpty(sendQuizInfo.objId) ? "" : sendQuizInfo.objId);
        params.put("objType", TextUtils.isEmpty(sendQuizInfo.objType) ? String
                .valueOf(FeedType.QUESTION.value()) : sendQuizInfo.objType);
        params.put("quizContent", quizContent);
        params.put("userId", userInfo.userId);
        params.put("quizTypeId", TextUtils.isEmpty(sendQuizInfo.quizTypeId) ? "" : sendQuizInfo.quizTypeId); 
        params.put("linkTitle", TextUtils.isEmpty(sendQuizInfo.linkTitle) ? "" : sendQuizInfo.linkTitle);
        params.put("linkUrl", TextUtils.isEmpty(sendQuizInfo.linkUrl) ? "" : sendQuizInfo.linkUrl);
        params.put("regionId", userInfo.regionId);
        params.put("organId", userInfo.communityId);
        // For example, cityName "A" and communityName "B" give "来自A B".
        params.put("communityName", ("来自" + userInfo.cityName) + " " + userInfo.communityName);
        params.put("communityId", userInfo.communityId);
        params.put("quizRangeId", "3"); 
        params.put("quizPic", TextUtils.isEmpty(imgUrl)?"":imgUrl);
        
        // 判断如果是求助，那么传用户名和电话，和标签
        if (String.valueOf(PostCategory.HELP.value()).equals(sendQuizInfo.postType)) {
            String name = nameEt.getText().toString().trim();
            String contact = contactEt.getText().toString().trim();
            params.put("isBroadCast", "1");
            // onClick rejects help posts with no tag, so this is the label id chosen in
            // HelpTypeActivity.
            params.put("labelId",String.valueOf(selectTypeView.getTag()));
            params.put("contact", name);
            params.put("contactTel", contact);
            
            // The card is rebuilt on every submit, so it reflects the latest input when
            // processResponse returns it.
            this.helpCard = new HelpCardInfo();
            List<String> picList = imageLayout.getUploadViewPathList();
            if (picList != null && picList.size() > 0) {
                this.helpCard.imageUrl = picList.get(0);
            } else {
                this.helpCard.imageUrl = "";
            }
            this.helpCard.content = quizContent;
            this.helpCard.title = selectTypeView.getText().toString();
            this.helpCard.contactName = name;
            this.helpCard.contactPhone = contact;
        }
        // The response comes back to processResponse under id 10015.
        sendRequest(BbsCommentApi.getCreateQuizUrl(), 10015,params);
    }
    
    private void showPopupMenu() {
        // The popup is shown only when it is not already showing and the activity is not
        // finishing; the keyboard is hidden so it does not cover the popup.
        if (popupMenu != null && !popupMenu.isShowing()) {
            if (!isFinishing()) {
                AppVersionUtils.hideSoftInput(this);
                popupMenu.showAtLocation(findViewById(R.id.add_quiz_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }
    
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The popup closes before the action; each choice asks for permissions, and
            // onPermissionGranted continues from request code 106 or 107.
            popupMenu.dismiss();
            int id = v.getId();
            if (id == R.id.btn_take_photo) {
                // The camera path needs camera and storage permissions, while the album path uses
                // the storage group.
                requestPermission(106, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA);
            } else if (id == R.id.btn_album) {
                requestPermission(107, PermissionGroup.Storage.albumPermissions);
            }
        }
    };
    
    private void uploadImages(final List<String> list) {
        // Null or empty input is ignored, and a missing SD card stops with a toast before any work
        // starts.
        if (list==null) {
            return;
        }
        int size = list.size();
        if (size == 0) {
            return;
        }
        // 检测sd卡是否存在
        if (!AppVersionUtils.isSdCardAvailable()) {
            showToastRes(R.string.sdcard_no_exit);
            return;
        }
        
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Compression runs on a pool thread, so the loading dialog is shown by posting to
                // the main-thread handler instead of touching views here.
                messageHandler.sendEmptyMessage(10088);
                // 压缩上传图片
                FileUtils.compressImages(list);
                Message msg = new Message();
                if (placeholderImage == null) {
                    // When the image is not tagged 10086, what stays 0 and the handler ignores the
                    // message, so the loading dialog stays open.
                    msg.what = 10086;
                }
                msg.obj = list;
                messageHandler.sendMessage(msg);
                
            }
        };
        // The Runnable captures the caller's list, and messageHandler reads that same list after
        // compression.
        ThreadPoolManager.getExecutor().execute(run);
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 10086: 图片处理完成, 10088: 图片加载中, 10089: 加载结束
            if (msg.what == 10086) {
                Object list = msg.obj;
                // The instanceof check also rejects null, and empty entries are skipped.
                if (list != null && list instanceof List) {
                    List<String> files = (List<String>) list;
                    for (String f : files) {
                        if (TextUtils.isEmpty(f)) {
                            continue;
                        }
                        // The path is FileConfig.cacheDir plus the last path segment with its
                        // slash; for example "/x/DCIM/a.jpg" becomes cacheDir + "/a.jpg". An entry
                        // with no '/' gives index -1, and substring then throws.
                        String fpath = FileConfig.cacheDir
                                + f.substring(f.lastIndexOf("/"),
                                        f.length());
                        imageLayout.addImage(fpath, ImageSource.LOCAL_FILE);
                    }
                }
                // Once the images are added, a separate 10089 message closes the loading dialog.
                messageHandler.sendEmptyMessage(10089);
            } else if (msg.what == 10088) {
                createLoadingDialog(AddQuizActivity.this,
                        false, R.string.load_img_ing);
                showLoadingDialog();
            } else if (msg.what == 10089) {
                dismissLoadingDialog();
            }
        };
    };
    
    private ImageOptionListener imageOptionListener = new ImageOptionListener() {
        
        @Override
        public void onLoadImage(ImageView view,String uri,ImageSource imgSource) {
            // URL sources are relative paths joined to the image host, and local sources are
            // loaded as given.
            if (imgSource == ImageSource.URL) {
                ImageLoader.loadImage(AddQuizActivity.this, view,
                        "https://pic.community.example" + uri,
                        R.drawable.pic_default_260x390);
            } else {
                ImageLoader.loadImage(AddQuizActivity.this, view, uri,
                        R.drawable.pic_default_260x390);
            }
        }
        
        @Override
        public void onImageClick(int index,String uri,ImageType imgType) {
            // Opens the preview with every current image and the tapped index; the edited list
            // returns under request 10010.
            ArrayList<ImageInfo> imgList = (ArrayList<ImageInfo>)imageLayout.getImageInfos();
            // 多图预览
            Intent intent = new Intent(AddQuizActivity.this,
                    PreviewImageListActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("image_list", imgList);
            startActivityForResult(intent, 10010);
        }
        
        @Override
        public void onAddClick(int index) {
            // The add slot opens the photo source chooser.
            showPopupMenu();
        }
        
        @Override
        public void onImageDelete(int index,String uri) {
        }
    };
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.LButton) {
            finish();
        } else if (id == R.id.RButton) {
            
            // Fast repeated taps are dropped, so one publish cannot send two requests.
            if(ClickGuard.isFastDoubleClick()){
                return;  
            }
            
            // By default the body must be 5 to 140 characters; topics allow 2 to 70, and image
            // topics also need at least one image.
            int maxLetterCount = 140; // 默认最大字数
            int minLetterCount = 5;// 默认最小字数
            List<String> picList = imageLayout.getUploadViewPathList();
            String quizContent = quizDescEt.getText().toString().trim();
            //话题类型字数限制不同，图文话题必须有图片
            if(String.valueOf(PostCategory.TOPIC.value()).equals(sendQuizInfo.postType)){
                maxLetterCount = 70;
                minLetterCount = 2;
                if(TopicType.TOPIC_IMAGE.value()==sendQuizInfo.topicType){
                    //如果没有图片，就提示用户
                    if(picList.size()<=0){
                        showToastRes(R.string.topic_img_tip);
                        return;
                    }
                }
            }
            
            // The count is taken after trimming, so text made only of spaces counts as 0.
            int quizLetterCount = quizContent.length();
            
            // 判断求助是否选择类型
            if (String.valueOf(PostCategory.HELP.value()).equals(sendQuizInfo.postType)) {
                if (selectTypeView.getTag() == null) {
                    showToastRes(R.string.help_select_type);
                    return;
                }
            }
            
            // Empty and minimum-length checks are skipped whenever topicType is TOPIC_IMAGE,
            // whatever the postType; the maximum is always checked. For example, a 3-character
            // help post fails the minimum of 5.
            if(TopicType.TOPIC_IMAGE.value()!=sendQuizInfo.topicType){
                if (quizLetterCount == 0) {
                    if(String.valueOf(PostCategory.HELP.value()).equals(sendQuizInfo.postType)){
                        showToastRes(R.string.help_decs);
                    }else{
                        showToastRes(R.string.please_input_quiz_content);
                    }
                    return;
                } else if (quizLetterCount < minLetterCount) {
                    showToast(getString(R.string.add_tips_short,
                            String.valueOf(minLetterCount)));
                    return;
                }
            }
            if (quizLetterCount > maxLetterCount) {
                showToast(getString(R.string.input_tip,
                        String.valueOf(maxLetterCount)));
                return;
            }
            // 判断求助是否输入姓名，电话，字数
            if (String.valueOf(PostCategory.HELP.value()).equals(sendQuizInfo.postType)) {
                String name = nameEt.getText().toString();
                String phone = contactEt.getText().toString();
                // Only the length limits are checked, so an empty name or phone passes.
                if (name.trim().length() > 10) {
                    showToastRes(R.string.help_contact_name_tip);
                    return;
                }
                if (phone.trim().length() > 20) {
                    showToastRes(R.string.help_contact_tip);
                    return;
                }
            }
            
            if(!agreeCheckBox.isChecked()){
                showToastRes(R.string.ugc_add_agree);
                return;
            }
            
            // With two images the map is paramName=file, file0, file1 in that order, which
            // LinkedHashMap keeps; the upload response then leads to submitQuiz through
            // processResponse.
            if(picList.size()>0){
                //把list转为map
                Map<String,String> params = new LinkedHashMap<String,String>();
                params.put("paramName", "file");
                for(int i=0;i<picList.size();i++){
                    params.put("file"+i, picList.get(i));
                }
                createLoadingDialog(this, false, R.string.creating);
                showLoadingDialog();
                sendRequest(UploadApi.getUploadUrl(), 1004, params);
            }else{
                // Without images, creation starts directly with an empty image value.
                submitQuiz("",quizContent);
            }
        } else if (id == R.id.pgc_share) {
            // The share card's tag was set to the QuizInfo in initViews and opens its pictorial
            // detail.
            if(v.getTag() != null && v.getTag() instanceof QuizInfo){
                QuizInfo quizInfo = (QuizInfo) v.getTag();
                Intent intent = new Intent(this,PictorialDetailActivity.class);
                intent.putExtra("pictorial_id", quizInfo.objId);
                intent.putExtra("pictorial_name", quizInfo.linkTitle);
                startActivity(intent);
            }
        } else if (id == R.id.release_regulations) {
            // 显示协议
            Intent toWebViewIntent = new Intent(this,WebH5Activity.class);
            // The disclaimer page path is added to the configured base URL.
            toWebViewIntent.putExtra("params_url", ApiConfig.baseUrl + "community-app/protocol/disclaimer.html");
            toWebViewIntent.putExtra("params_title", getResources().getString(R.string.disclaimer_str)); 
            startActivity(toWebViewIntent);
            
        } else if (id == R.id.select_type) {
            Intent intent = new Intent(this, HelpTypeActivity.class);
            // The current label id is passed back so HelpTypeActivity can show it as selected; the
            // result returns under request 10085.
            if (selectTypeView.getTag() != null) {
                intent.putExtra("label_id", (String)selectTypeView.getTag());
            }
            startActivityForResult(intent, 10085);
        }
        
    }
     
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no Intent are ignored for every request code, including cancelled pickers.
        if (data==null) {
            return;
        }
        // The single-image picker returns one path, which goes through compression in
        // uploadImages.
        if (requestCode==1002||requestCode==1001) {
            String selectImagePath = data.getStringExtra("PICK_IMAGE_PATH");
            if (!TextUtils.isEmpty(selectImagePath)) {
                List<String>imgPathList = new ArrayList<String>();
                imgPathList.add(selectImagePath);
                uploadImages(imgPathList);
            }
        }else if (requestCode==5702) {
            // Album results skip uploadImages and go straight to the handler, which adds them
            // under cacheDir paths without compressing them here.
            if (resultCode==RESULT_OK) {
                ArrayList<String> imgList = data.getStringArrayListExtra("select_iv_list");
                android.os.Message message = new Message();
                if (placeholderImage==null) {
                    message.what = 10086;
                }
                message.obj = imgList;
                messageHandler.sendMessage(message);
            }
        }else if(requestCode == 10010){
            // The preview returns the possibly edited list, which replaces the layout contents.
            ArrayList<ImageInfo> imgList = (ArrayList<ImageInfo>) data.getSerializableExtra("image_list");
            imageLayout.setImageListsAndShow(imgList);
        }else if (requestCode == 10085 && resultCode == RESULT_OK) {
            NamedValue nv = (NamedValue) data.getSerializableExtra("extra_data1");
            if (nv != null) {
                selectTypeView.setText(nv.name);
                selectTypeView.setTextColor(getResources().getColor(R.color.gray1));
                selectTypeView.setTag(nv.id);
            }
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden on every exit path, including after a successful publish.
        AppVersionUtils.hideSoftInput(this);
        super.finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onPermissionGranted(Permission permission) {
        super.onPermissionGranted(permission);
        // Code 106 opens the camera picker, whose result comes back as request 1002.
        if (permission == null) {
            return;
        }
        if(106 == permission.requestCode) {
            Intent intent = new Intent("cn.raltero.uhome.action.SETTING_IMG");
            intent.putExtra("PICK_IMAGE_MODE", 1002);
            startActivityForResult(intent, 1002);
        } else if(107 == permission.requestCode) {
            Intent intent = new Intent(AddQuizActivity.this,
                    SelectMorePhotoActivity.class);
            // The album may only fill the free slots; for example, a maximum of 9 with 3 images
            // already present allows 6 more.
            intent.putExtra("max_select_iv", imageLayout.getMaxSize() - imageLayout.getUrlSize());
            startActivityForResult(intent,
                    5702);
        }
    }

}
