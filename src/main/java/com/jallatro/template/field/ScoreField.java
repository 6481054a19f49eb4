/*
 * Shows a user score row that opens a scoring page through the page navigator and takes the edited
 * scores back in onSuccess. The items are read as an InitDataR and the value as a UserScoreValue.
 * On each tap, dealFlag values from the initial user scores are copied onto the matching entries
 * of the value, and the value's list then replaces the InitDataR list. One or no user score opens
 * a single-user page, and more open a list page. Save serializes the UserScoreValue to JSON.
 */
package com.jallatro.template.field;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltero.view.util.MessageUtils;
import com.jallatro.template.AppResources;
import com.jallatro.template.base.BaseTemplateView;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.model.init.InitDataR;
import com.jallatro.template.model.score.UserScoreItem;
import com.jallatro.template.model.value.DisplayableValue;
import com.jallatro.template.model.value.JsonValue;
import com.jallatro.template.model.value.UserScoreValue;
import com.jallatro.template.callback.request.FailedRequestTask;
import com.jallatro.template.callback.request.CallbackRegistry;
import com.jallatro.template.style.TemplateStyle;

/**
 * 评选样式
 */
public class ScoreField extends BaseTemplateView implements FailedRequestTask {

    private TextView scoreView;
    /**
     * Set in buildView and used in onSuccess to resolve the red text color.
     */
    private Context context;

    public ScoreField(Context context, TemplateStyle style, TemplateData data) {
        super(context, style, data);
    }

    @Override
    public void buildView(Context context, TemplateStyle style, TemplateData data) {
        this.context = context;
        DisplayableValue temp = null;
        if (getTemplateData().value != null && getTemplateData().value instanceof DisplayableValue) {
            temp = (DisplayableValue) getTemplateData().value;
        }

        LinearLayout itemLayout = createItemLayout(this, 0, getTheme().getItemBackgroundColorRes(), 0, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        itemLayout.setPadding(0, 0, 0, 0);
        addTitleView(itemLayout);

        scoreView = createValueView(itemLayout, getMarkedWords(), temp == null ? "" : temp.toDisplayText(), isEditable() ? AppResources.DrawableRes.arrow_btn : 0);
        scoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getTheme() == null || getTheme().getPageNavigator() == null) {
                    return;
                }
                InitDataR init;
                // Merging runs only when both a UserScoreValue and items exist.
                if (getViewData().value != null && getViewData().value instanceof UserScoreValue && getViewData().items != null) {
                    UserScoreValue scoreValue = (UserScoreValue) getViewData().value;
                    init = (InitDataR) getViewData().items;
                    if (scoreValue.userScores != null && scoreValue.userScores.size() > 0 && init.userScores != null && init.userScores.size() > 0) {
                        for (UserScoreItem initUserScore : init.userScores) {
                            for (UserScoreItem valueUserScore : scoreValue.userScores) {
                                // Entries match by userId, and the last matching initial entry's
                                // dealFlag wins. For example, initial user A with dealFlag 1 and
                                // value user A with dealFlag 0 leaves value A at 1.
                                if (initUserScore.userId.equals(valueUserScore.userId)) {
                                    if (initUserScore.dealFlag != valueUserScore.dealFlag) {
                                        valueUserScore.dealFlag = initUserScore.dealFlag;
                                    }
                                }
                            }
                        }
                    }
                    // Runs even when either list was empty or null, so a null list in the value
                    // replaces the initial list.
                    init.userScores = scoreValue.userScores;
                }

                if (getViewData().items != null) {
                    init = (InitDataR) getViewData().items;
                    // A list of size 0 or 1 opens the single-user page; a null list or two or more
                    // entries open the list page.
                    if (init.userScores != null && init.userScores.size() <= 1) {
                        getTheme().getPageNavigator()
                                .openUserScore((Activity) getContext(), isEditable(), (InitDataR) getViewData().items, getRequestCode());
                    } else {
                        getTheme().getPageNavigator()
                                .openUserScoreList((Activity) getContext(), isEditable(), (InitDataR) getViewData().items, getRequestCode());
                    }
                }
            }
        });
        if (temp != null) {
            scoreView.setTextColor(context.getResources().getColor(AppResources.ColorRes.red));
        }

        if (isEditable()) {
            // Registered only when editable, though the row stays clickable so read-only users can
            // still open the score pages.
            CallbackRegistry.register(this);
        }
    }

    @Override
    protected String validate(String value) {
        if (isRequired()) {
            // When the field is required, a value that is not a UserScoreValue counts as missing.
            UserScoreValue v = getViewData().value instanceof UserScoreValue
                    ? (UserScoreValue) getViewData().value : null;
            if (v == null) {
                MessageUtils.show(getContext(), getMarkedWords());
                return null;
            } else {
                // Each entry is checked by dealClass: class 1 needs a totalItem above 0, and class
                // 2 needs it only when dealFlag is 0 or more; other classes are not checked. A
                // null list counts as empty, but an empty list passes. For example, a class 2
                // entry with dealFlag -1 and totalItem 0 is accepted, but with dealFlag 0 it
                // fails.
                boolean isEmpty = false;
                if (v.userScores == null) {
                    isEmpty = true;
                } else {
                    for (UserScoreItem userScore : v.userScores) {
                        if (userScore.dealClass == 1) {
                            if (userScore.totalItem <= 0) {
                                isEmpty = true;
                                break;
                            }
                        } else if (userScore.dealClass == 2) {
                            if (userScore.dealFlag > -1) {
                                if (userScore.totalItem <= 0) {
                                    isEmpty = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (isEmpty) {
                    MessageUtils.show(getContext(), getMarkedWords());
                    return null;
                } else {
                    // Once the scores pass, a null or empty input returns an empty string instead
                    // of null, so it is accepted.
                    if (TextUtils.isEmpty(value)) {
                        return "";
                    }
                }
            }
        }

        return value;
    }

    @Override
    public String getInputDataForSave() {
        if (getViewData().value != null && getViewData().value instanceof UserScoreValue) {
            return ((UserScoreValue) getViewData().value).toJson();
        }
        return "";
    }

    @Override
    public void onSuccess(int requestCode, JsonValue result) {
        if (requestCode != getRequestCode()) {
            return;
        }
        // The result replaces the value unconditionally. A non-null result is shown in red, and a
        // null one restores the marked words.
        getViewData().value = result;
        if (getViewData().value != null) {
            scoreView.setText(((DisplayableValue) getViewData().value).toDisplayText());
            scoreView.setTextColor(context.getResources().getColor(AppResources.ColorRes.red));
        } else {
            scoreView.setText(getMarkedWords());
        }
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void onFailure(int requestCode, JsonValue result) {}

    @Override
    public Object getRequestData() {
        return null;
    }

    @Override
    public String getRequestType() {
        return "scoreService";
    }

    @Override
    public TemplateData getTemplateData() {
        return getViewData();
    }
}
