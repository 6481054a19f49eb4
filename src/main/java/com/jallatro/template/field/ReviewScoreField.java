/*
 * Shows a review score summary row that opens a scoring page through the page navigator and
 * receives the edited scores back in onSuccess. The view data's items are read as an InitDataQ and
 * its value as a UserScoreListValue. Before a page opens, the stored user scores are copied into
 * the InitDataQ so the page gets the latest entries. A single review item opens its detail page
 * directly, and any other count opens a list page. Save serializes the value to JSON, and
 * validation of a required field demands a positive total score.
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
import com.jallatro.template.model.init.InitDataQ;
import com.jallatro.template.model.score.ReviewUserScoreItem;
import com.jallatro.template.model.value.DisplayableValue;
import com.jallatro.template.model.value.JsonValue;
import com.jallatro.template.model.value.UserScoreListValue;
import com.jallatro.template.callback.request.RequestTask;
import com.jallatro.template.callback.request.CallbackRegistry;
import com.jallatro.template.style.TemplateStyle;

import java.util.List;

/**
 * 评选样式
 */
public class ReviewScoreField extends BaseTemplateView implements RequestTask {

    private TextView scoreView;
    /**
     * Kept from buildView so onSuccess can resolve the red text color later.
     */
    private Context context;

    public ReviewScoreField(Context context, TemplateStyle style, TemplateData data) {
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

        // The arrow drawable appears only when editable, but the click listener is attached either
        // way, and the opened page is passed isEditable().
        scoreView = createValueView(itemLayout, getMarkedWords(), temp == null ? "" : temp.toDisplayText(), isEditable() ? AppResources.DrawableRes.arrow_btn : 0);
        scoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getTheme() == null || getTheme().getPageNavigator() == null) {
                    return;
                }
                InitDataQ initData;
                // Overwrites InitDataQ.reviewItems with the scores held in the value, so the page
                // opens with what the user last returned rather than the initial items.
                if (getViewData().value != null && getViewData().value instanceof UserScoreListValue) {
                    UserScoreListValue scoreValue = (UserScoreListValue) getViewData().value;
                    initData = (InitDataQ) getViewData().items;
                    if (initData != null) {
                        initData.reviewItems = scoreValue.userScores;
                    }
                }

                if (getViewData().items != null) {
                    initData = (InitDataQ) getViewData().items;
                    // Exactly one review item opens that user's score page, and only if it has
                    // scoreItems; zero, null or several items go to the list page instead. For
                    // example, reviewItems of size 1 with null scoreItems does nothing on tap.
                    if (initData.reviewItems != null && initData.reviewItems.size() == 1) {
                        ReviewUserScoreItem userScore = initData.reviewItems.get(0);
                        if (userScore.scoreItems != null) {
                            getTheme().getPageNavigator()
                                    .openReviewScore((Activity) getContext(), isEditable(), userScore, getRequestCode());
                        }
                    } else {
                        getTheme().getPageNavigator()
                                .openReviewScoreList((Activity) getContext(), isEditable(), (InitDataQ) getViewData().items, getRequestCode());
                    }
                }
            }
        });
        if (temp != null) {
            scoreView.setTextColor(context.getResources().getColor(AppResources.ColorRes.red));
        }

        if (isEditable()) {
            CallbackRegistry.register(this);
        }

        // When items exist but carry no review items, the row is made non-clickable, loses its
        // arrow and shows a fixed zero score in red.
        InitDataQ initData = (InitDataQ) getViewData().items;
        if (initData != null && initData.reviewItems == null) {
            scoreView.setClickable(false);
            scoreView.setText("0.0 分");
            scoreView.setCompoundDrawables(null, null, null, null);
            scoreView.setTextColor(context.getResources().getColor(AppResources.ColorRes.red));
        }
    }

    @Override
    protected String validate(String value) {
        if (isRequired()) {
            // When the field is required, a value that is not a UserScoreListValue counts as missing.
            UserScoreListValue v = getViewData().value instanceof UserScoreListValue
                    ? (UserScoreListValue) getViewData().value : null;
            if (v == null) {
                MessageUtils.show(getContext(), getMarkedWords());
                return null;
            } else {
                // A required field also fails when the summed totalItem is zero or less; for
                // example, two users with totals 0 and 0 sum to 0 and show the marked words.
                if (sumScores(v.userScores) <= 0) {
                    MessageUtils.show(getContext(), getMarkedWords());
                    return null;
                } else {
                    // With scores present, a null or empty input returns an empty string instead
                    // of null, so it passes.
                    if (TextUtils.isEmpty(value)) {
                        return "";
                    }
                }
            }
        }

        return value;
    }

    /**
     * Adds the totalItem of every entry; a null or empty list sums to 0.
     */
    private int sumScores(List<ReviewUserScoreItem> userScores) {
        int sum = 0;
        if (userScores != null && userScores.size() > 0) {
            for (ReviewUserScoreItem item : userScores) {
                sum += item.totalItem;
            }
        }

        return sum;
    }

    @Override
    public String getInputDataForSave() {
        if (getViewData().value != null && getViewData().value instanceof UserScoreListValue) {
            return ((UserScoreListValue) getViewData().value).toJson();
        }
        return "";
    }

    @Override
    public void onSuccess(int requestCode, JsonValue result) {
        if (requestCode != getRequestCode()) {
            return;
        }
        // The result replaces the value even when null or of another type. Only a
        // UserScoreListValue updates the text and turns it red; anything else restores the marked
        // words.
        getViewData().value = result;
        if (getViewData().value != null && getViewData().value instanceof UserScoreListValue) {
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
        return "reviewScoreService";
    }

    @Override
    public TemplateData getTemplateData() {
        return getViewData();
    }
}
