/*
 * Binds one AnswerModel per row of a reply list: an identity badge from authType, author and
 * community names, a relative time, the praise count or a fallback word, the content, a praise
 * state icon and color, the avatar and a level icon. The praise view gets the listener passed to
 * the constructor and carries its answer as a tag, so the listener can tell which reply was
 * tapped. A reply aimed at another user is built from a format string and passed through
 * Html.fromHtml, while a plain reply is set as text.
 */
package com.welvaza.communitysocial.module.bbs.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raltero.framework.imagecache.ImageLoader;

import com.raltero.view.imageview.CircleImageView;
import com.welvaza.base.common.adapter.BaseListAdapter;
import com.welvaza.base.common.adapter.ViewHolder;
import com.welvaza.base.common.type.AuthType;
import com.welvaza.base.helper.CountFormatter;
import com.welvaza.base.helper.DateUtils;
import com.welvaza.communitysocial.CommunitySocialR;
import com.welvaza.communitysocial.module.bbs.model.AnswerModel;

import java.util.List;

/**
 * Function: 我的回复内容显示
 */
public class ReplyAdapter extends BaseListAdapter<AnswerModel> {

    private View.OnClickListener clickListener;
    private Context context;

    /**
     * Constructor
     *
     * @param context  上下文
     * @param listData 数据源
     * @param layoutId item布局
     * @param listener 点赞点击监听
     */
    public ReplyAdapter(Context context, List<AnswerModel> listData, int layoutId, View.OnClickListener listener) {
        super(context, listData, layoutId);
        this.clickListener = listener;
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, AnswerModel answer) {

        // 身份标签
        ImageView statusView = (ImageView) holder
                .getView(CommunitySocialR.IdRes.join_user_status);
        // Default authority hides the badge, and each of the other three types sets its own label
        // drawable and shows it.
        if (AuthType.AUTH_DEFAULT.value() == answer.authType) {
            statusView.setVisibility(View.GONE);
        } else if (AuthType.AUTH_USER.value() == answer.authType) {
            statusView.setImageResource(CommunitySocialR.DrawableRes.label_household);
            statusView.setVisibility(View.VISIBLE);
        } else if (AuthType.AUTH_SERVICE.value() == answer.authType) {
            statusView.setImageResource(CommunitySocialR.DrawableRes.label_servicer);
            statusView.setVisibility(View.VISIBLE);
        } else if (AuthType.AUTH_OFFIC.value() == answer.authType) {
            statusView.setImageResource(CommunitySocialR.DrawableRes.label_official);
            statusView.setVisibility(View.VISIBLE);
        }

		/* 作者 */
        holder.setText(CommunitySocialR.IdRes.join_user_name, answer.userName);
        // The community name goes through CountFormatter.format before it is displayed.
        holder.setText(CommunitySocialR.IdRes.join_user_community_name,
                CountFormatter.format(answer.communityName));

        // An empty time skips the field. A non-empty time must parse as a long, because
        // Long.parseLong throws NumberFormatException otherwise.
        if (!TextUtils.isEmpty(answer.time)) {
            holder.setText(CommunitySocialR.IdRes.join_time, DateUtils.getTimeAgo(Long.parseLong(answer.time)));
        }

        // 点赞数，为0时显示默认文字
        if (answer.praiseCount != 0) {
            holder.setText(CommunitySocialR.IdRes.praise_total, String.valueOf(answer.praiseCount));
        } else {
            holder.setText(CommunitySocialR.IdRes.praise_total,
                    context.getResources().getString(CommunitySocialR.StringRes.praise_only));
        }

        // With no replyName the content is shown as it is. Otherwise review_content is filled with
        // replyName and then content as its two format arguments, and the result is parsed as
        // HTML, so markup in that string styles the output.
        if (TextUtils.isEmpty(answer.replyName)) {
            holder.setText(CommunitySocialR.IdRes.comment_content, answer.content);
        } else {
            String content = context.getResources().getString(CommunitySocialR.StringRes.review_content,
                    answer.replyName,
                    answer.content);
            ((TextView) holder.getView(CommunitySocialR.IdRes.comment_content)).setText(Html.fromHtml(content));
        }

        // The listener and the tag go on the same view, so the listener reads the AnswerModel from
        // the tag of the view that was tapped.
        holder.getView(CommunitySocialR.IdRes.praise_total).setOnClickListener(clickListener);
        holder.getView(CommunitySocialR.IdRes.praise_total).setTag(answer);
        // 是否点赞
        if (answer.praiseStatus > 0) {
            ((TextView) holder.getView(CommunitySocialR.IdRes.praise_total)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(CommunitySocialR.DrawableRes.praise_icon_pre), null, null, null);
            ((TextView) holder.getView(CommunitySocialR.IdRes.praise_total)).setTextColor(context.getResources().getColor(CommunitySocialR.ColorRes.color_theme));
        } else {
            ((TextView) holder.getView(CommunitySocialR.IdRes.praise_total)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(CommunitySocialR.DrawableRes.praise_icon), null, null, null);
            ((TextView) holder.getView(CommunitySocialR.IdRes.praise_total)).setTextColor(context.getResources().getColor(CommunitySocialR.ColorRes.gray3));
        }

        // 用户头像
        CircleImageView userIcon = (CircleImageView) holder
                .getView(CommunitySocialR.IdRes.join_user_icon);
        // Without an icon path the default portrait is set directly instead of requesting an
        // image.
        if (!TextUtils.isEmpty(answer.icon)) {
            ImageLoader.displayIcon(context, userIcon,
                    "https://pic.community.example/small" + answer.icon, CommunitySocialR.DrawableRes.headportrait_default_80x80
            );
        } else {
            userIcon.setImageResource(CommunitySocialR.DrawableRes.headportrait_default_80x80);
        }

        // 等级
        ImageView levelView = (ImageView) holder
                .getView(CommunitySocialR.IdRes.join_user_level);
        // Loads only when userLevel exists and has a non-empty levelIcon, which guards against a
        // null userLevel.
        if (answer.userLevel != null && !TextUtils.isEmpty(answer.userLevel.levelIcon)) {
            ImageLoader.displayImage(context, levelView,
                    "https://pic.community.example/small" + answer.userLevel.levelIcon, 0);
        }

    }
}
