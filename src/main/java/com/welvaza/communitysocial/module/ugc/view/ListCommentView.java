/*
 * Fills a vertical list with comment rows: either up to two HTML-formatted topic comments, or
 * every child comment with tappable user names. In a child row each name is a ClickableSpan that
 * opens that user's home page. The row itself carries the caller's listener, with the comment and
 * its position stored as tags. Both methods replace the existing rows only when given a non-empty
 * list, so null or empty input leaves the current rows in place.
 */
package com.welvaza.communitysocial.module.ugc.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaza.base.common.view.TextViewFixTouchConsume;
import com.welvaza.communitysocial.R;
import com.welvaza.communitysocial.module.ugc.model.CommentEntry;
import com.welvaza.communitysocial.module.ugc.model.TopicComment;
import com.welvaza.communitysocial.module.ugc.ui.PersonalHomePageActivity;

import java.util.ArrayList;

public class ListCommentView extends LinearLayout {
    private Context context;

    public ListCommentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        this.context = context;

    }

    public ListCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.context = context;
    }

    public ListCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        this.context = context;
    }

    /**
     * 显示评论
     */
    public void showComments(ArrayList<TopicComment> mComments) {
        if (mComments != null && mComments.size() > 0) {
            removeAllViews();
            // The loop walks the whole list but only indices 0 and 1 build a row, so a list of
            // five comments shows two.
            for (int i = 0; i < mComments.size(); i++) {
                if (i < 2) {//最多显示两条评论
                    TopicComment mBbsCommentEntry = mComments.get(i);
                    TextView tvComment = new TextView(context);
                    tvComment.setMaxLines(2);
                    tvComment.setEllipsize(TextUtils.TruncateAt.END);
                    // The ugc_list_comment resource is formatted with the nickname and content and
                    // then parsed as HTML, so each comment needs a non-null user.
                    tvComment.setText(Html.fromHtml(context.getResources().getString(R.string.ugc_list_comment, mBbsCommentEntry.user.nickName, mBbsCommentEntry.content)));
                    addView(tvComment);
                }
            }
        }
    }

    public void showChildComments( ArrayList<CommentEntry> datas, int position, View.OnClickListener listener) {
        if (datas != null && datas.size() > 0) {
            removeAllViews();
            for (int i = 0; i < datas.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.chlid_comment_list_item, null);
                // These tags, keyed by view ids, let the shared listener read which comment and
                // which list position the tapped row belongs to.
                view.setTag(R.id.child_comment_list,datas.get(i));
                view.setTag(R.id.child_comment_list_item, position);
                view.setOnClickListener(listener);
                final TextViewFixTouchConsume textView = (TextViewFixTouchConsume) view.findViewById(R.id.child_comment_list_item);
                String nickName = "";
                String replayNickName = "";
                CommentEntry item = datas.get(i);
                // Missing names become "" so the length() calls below never see null. item.user
                // and item.reviewUser themselves must be non-null.
                if (item.user.nickName != null && !TextUtils.isEmpty(item.user.nickName)) {
                    nickName = item.user.nickName;
                }
                if (item.reviewUser.nickName != null && !TextUtils.isEmpty(item.reviewUser.nickName)) {
                    replayNickName = item.reviewUser.nickName;
                }
                final String uId = item.user.userId;
                final String repId = item.reviewUser.userId;
                if (replayNickName != null && !TextUtils.isEmpty(replayNickName)) {//回复他人的评论
                    // The row text is the commenter's name, the reply word, the replied-to name, a
                    // full-width colon, and then the content.
                    String content = nickName + context.getResources().getString(R.string.reply) + replayNickName + "：" + item.comment.content;
                    SpannableString spannableString = new SpannableString(content);
                    spannableString.setSpan(new NoUnderlineSpan() {
                        @Override
                        public void onClick(View widget) {
                            // An empty id opens nothing, so the name still renders but tapping it
                            // has no effect.
                            if(!TextUtils.isEmpty(uId)){
                                openPersonalHome(uId);
                            }
                        }
                    }, 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The second span starts two characters after the first name, so
                    // R.string.reply is taken to be two characters long. For example, with
                    // nickName "Ann" and the replied-to name "Bo", it covers indices 5 to 7.
                    spannableString.setSpan(new NoUnderlineSpan() {
                        @Override
                        public void onClick(View widget) {
                            if(!TextUtils.isEmpty(repId)){
                                openPersonalHome(repId);
                            }
                        }
                    }, nickName.length() + 2, nickName.length() + 2 + replayNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A movement method must be set for the ClickableSpans to receive taps.
                    textView.setMovementMethod(TextViewFixTouchConsume.MovementHelper.getInstance());
                    textView.setText(spannableString);
                } else {
                    String content = nickName + "：" + item.comment.content;
                    SpannableString spannableString = new SpannableString(content);
                    spannableString.setSpan(new NoUnderlineSpan() {
                        @Override
                        public void onClick(View widget) {
                            if(!TextUtils.isEmpty(uId)){
                                openPersonalHome(uId);
                            }
                        }
                    }, 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setMovementMethod(TextViewFixTouchConsume.MovementHelper.getInstance());
                    textView.setText(spannableString);
                }
                addView(view);
            }
        }
    }

    /**
     * This is an inner class so updateDrawState can read the outer view's context. It draws span
     * text in color_s3 without the default link underline, and each subclass supplies onClick.
     */
    abstract class NoUnderlineSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(context.getResources().getColor(R.color.color_s3));
        }
    }
    /**
     * 打开个人主页
     * @param uId
     */
    private void openPersonalHome(String uId){
        // The user id travels in the extra_data1 extra, and the activity is started from the
        // stored context.
        Intent intent = new Intent(context, PersonalHomePageActivity.class);
        intent.putExtra("extra_data1", uId);
        context.startActivity(intent);
    }
}
