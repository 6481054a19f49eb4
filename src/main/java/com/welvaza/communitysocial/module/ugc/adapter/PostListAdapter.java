/*
 * Binds one row for each CommentWithUser: the author's avatar, name and sex icon, the comment
 * text, a like button showing count and state, the time, the community name and up to three child
 * comments with an expand link. A single click listener from the caller goes on the user area, the
 * content, the like button and the expand link. Each of these views gets a tag, the UserInfo or
 * the whole CommentWithUser, so the listener can tell which row and which object was tapped.
 * attentionStatus is fixed at construction and decides for every row whether the like button is
 * shown.
 */
package com.welvaza.communitysocial.module.ugc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.common.model.UserInfo;
import com.welvaza.base.common.type.SexType;
import com.welvaza.base.helper.CountFormatter;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.base.type.PostCategory;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.ugc.model.CommentEntry;
import com.welvaza.communitysocial.module.ugc.model.CommentInfo;
import com.welvaza.communitysocial.module.ugc.model.CommentWithUser;
import com.welvaza.communitysocial.module.ugc.view.ListCommentView;

import java.util.ArrayList;
import java.util.List;

public class PostListAdapter extends BaseListAdapter<CommentWithUser> {
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Compared against the IDLE post category code; a match hides the like button on all rows.
     */
    private  String attentionStatus;
    public PostListAdapter(Context context,
                           List<CommentWithUser> data, String attentionStatus, int itemResourceId, View.OnClickListener clickListener) {
        super(context, data, itemResourceId);
        this.context = context;
        this.clickListener = clickListener;
        this.attentionStatus = attentionStatus;
    }

    @Override
    public void convert(ViewHolder holder, CommentWithUser commentWithUser, int position) {
        UserInfo userinfo = commentWithUser.user;
        CommentInfo comment = commentWithUser.comment;

        RelativeLayout userLayout = (RelativeLayout) holder.getView(CommunitySocialR.IdRes.user_lay);
        ImageView userIcon = (ImageView) holder.getView(CommunitySocialR.IdRes.join_user_icon);
        ImageView sexImage = (ImageView) holder.getView(CommunitySocialR.IdRes.join_user_sex);
        TextView userNameText = (TextView) holder.getView(CommunitySocialR.IdRes.join_user_name);
        // The size is set in raw pixels from a dimension resource, so the text follows that
        // resource and not the XML layout's size.
        userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(CommunitySocialR.DimenRes.x26));
        
        TextView attionButton = (TextView) holder.getView(CommunitySocialR.IdRes.attion_btn);
        TextView timeText = (TextView)holder.getView(CommunitySocialR.IdRes.time_tv);
        TextView communityNameText = (TextView)holder.getView(CommunitySocialR.IdRes.community_name);
        holder.getView(CommunitySocialR.IdRes.join_user_status).setVisibility(View.GONE);
        holder.getView(CommunitySocialR.IdRes.join_user_level).setVisibility(View.GONE);
        // The user area carries the UserInfo, while the content and the like button carry the
        // whole CommentWithUser, so the shared listener gets a different tag type from each view.
        userLayout.setTag(userinfo);
        userLayout.setOnClickListener(clickListener);
        // The avatar URL is a fixed prefix joined directly to userinfo.icon; a default portrait
        // drawable is shown until the image loads or if it fails.
        ImageLoader.loadImage(context, userIcon, "https://media.example/small" + userinfo.icon, CommunitySocialR.DrawableRes.headportrait_default_80x80);
        userNameText.setText(userinfo.nickName);
        // An empty or missing sex hides the icon, and so does any code other than the man and
        // woman codes.
        if (userinfo.sex != null && !TextUtils.isEmpty(userinfo.sex)) {
            sexImage.setVisibility(View.VISIBLE);
            if (SexType.SEX_MAN.getCode().equals(userinfo.sex)) {
                sexImage.setImageResource(CommunitySocialR.DrawableRes.icon_man);
            } else if(SexType.SEX_WOMAN.getCode().equals(userinfo.sex)){
                sexImage.setImageResource(CommunitySocialR.DrawableRes.icon_woman);
            }else{
                sexImage.setVisibility(View.GONE);
            }
        } else {
            sexImage.setVisibility(View.GONE);
        }

        // Visibility is set in both branches, so a reused row view never keeps the state of an
        // earlier row.
        if (String.valueOf(PostCategory.IDLE.getCode()).equals(attentionStatus)) {
            holder.getView(CommunitySocialR.IdRes.attion_btn).setVisibility(View.GONE);
        } else {
            holder.getView(CommunitySocialR.IdRes.attion_btn).setVisibility(View.VISIBLE);
        }

        TextView contentText =  (TextView) holder.getView(CommunitySocialR.IdRes.content);
        contentText.setText(commentWithUser.comment.content);
        contentText.setTag(commentWithUser);
        contentText.setOnClickListener(clickListener);
        attionButton.setTag(commentWithUser);
        attionButton.setOnClickListener(clickListener);

        
        // A count of zero shows no number at all, not "0".
        if (comment.praiseCount != 0) {
            attionButton.setText(String.valueOf(comment.praiseCount));
        } else {
            attionButton.setText("");
        }

        // Any status other than "0" selects the pressed like icon.
        if (!comment.praiseStatus.equals("0")) {
            Drawable attomImg = context.getResources().getDrawable(CommunitySocialR.DrawableRes.btn_list_zan_pre);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // first or the icon would not show at its size.
            attomImg.setBounds(0, 0, attomImg.getMinimumWidth(), attomImg.getMinimumHeight());
            attionButton.setCompoundDrawables(attomImg, null, null, null);
        } else {
            Drawable attomImg = context.getResources().getDrawable(CommunitySocialR.DrawableRes.btn_list_zan_nor);
            attomImg.setBounds(0, 0, attomImg.getMinimumWidth(), attomImg.getMinimumHeight());
            attionButton.setCompoundDrawables(attomImg, null, null, null);
        }

        
        if(commentWithUser.comment.createTime == null || TextUtils.isEmpty(commentWithUser.comment.createTime))
        {
            timeText.setVisibility(View.GONE);
        }
        else
        {
            timeText.setVisibility(View.VISIBLE);
            // createTime is parsed as a whole number and multiplied by 1000 before formatting, for
            // example "1500" becomes 1500000. A non-numeric value makes parseLong throw.
            String time = DateUtils.getTimeAgo(Long.valueOf(Long.parseLong(commentWithUser.comment.createTime) * 1000L));
            timeText.setText(time);
        }
        
        if(commentWithUser.comment.communityName == null || TextUtils.isEmpty(commentWithUser.comment.communityName))
        {
            communityNameText.setVisibility(View.GONE);
        }
        else
        {
            communityNameText.setVisibility(View.VISIBLE);
            // The community name goes through CountFormatter.format before display, not as raw
            // text.
            communityNameText.setText(CountFormatter.format(commentWithUser.comment.communityName));
        }
        LinearLayout ugcCommentLay = (LinearLayout) holder.getView(CommunitySocialR.IdRes.ugc_comment_lay);
        TextView openMoreCommentText = (TextView) holder.getView(CommunitySocialR.IdRes.open_more_comment_tv); 
        // The listener is attached on every bind, but the tag is set only when the link is shown.
        openMoreCommentText.setOnClickListener(clickListener);
        
        ArrayList<CommentEntry> childCommentList = commentWithUser.comment.childComments;
        if (childCommentList == null || childCommentList.size() <= 0) {
            ugcCommentLay.setVisibility(View.GONE);
        } else {
            ugcCommentLay.setVisibility(View.VISIBLE);
            ListCommentView commentView = (ListCommentView) holder.getView(CommunitySocialR.IdRes.comment_list);
            // The child views are built first; the loop below then hides the ones beyond the third
            // by index.
            commentView.showChildComments(childCommentList, position, clickListener);
            // only the first three child comments are shown until the list is expanded
            if(childCommentList.size() > 3 && "0".equals(commentWithUser.comment.status))
            {
                // Takes commentView to hold one child view per comment in list order. With 5
                // comments, children 3 and 4 are hidden. Any status other than "0", null
                // included, shows every child comment.
                for(int childFor =3;childFor<childCommentList.size();childFor++)
                {  
                    View view = commentView.getChildAt(childFor);
                    view.setVisibility(View.GONE);
                }
                
                // The tag identifies which post to expand when the link is tapped.
                openMoreCommentText.setTag(commentWithUser);
                openMoreCommentText.setVisibility(View.VISIBLE);
            }
            else
            {
                // The link is hidden when there are three or fewer children or when the status is
                // not "0", because then every child is already visible.
                openMoreCommentText.setVisibility(View.GONE);
            }
        }
    }
}
