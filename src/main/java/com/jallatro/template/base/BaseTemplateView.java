/*
 * Base of every form field. The constructor stores the style and the data and then builds the row,
 * where a subclass's buildView adds the title and its own views through the add and create helpers
 * here. The style is optional; each helper here skips colours, sizes and backgrounds when it is
 * null. The getters read straight from the shared TemplateData, so a subclass that rewrites
 * data.value changes what later getters and getInputDataForSave see. Saving goes through
 * getInputDataOfCheck, which passes the subclass's getInputDataForSave through validate.
 */
package com.jallatro.template.base;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltero.view.util.MessageUtils;
import com.jallatro.template.AppResources;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.style.TemplateStyle;

/**
 * One field of a template's form, built from its TemplateData in the style's look: a title (with
 * a mark when required) and the field's own views. A field checks its input with validate (null
 * after telling the user what is wrong) and gives the value to send with getInputDataForSave.
 * TemplateData's title holds the attribute instance id, its remark the shown title, its hint the
 * prompt and its extra the expression the input must match.
 */
public abstract class BaseTemplateView extends LinearLayout {

    /**
     * May be null; every styling step in this class checks for that before use.
     */
    private final TemplateStyle style;

    /**
     * The caller's object, stored by reference; the getters read its fields on each call rather
     * than keeping copies.
     */
    private final TemplateData data;

    public BaseTemplateView(Context context, TemplateStyle style, TemplateData data) {
        super(context);
        this.style = style;
        this.data = data;
        // buildView runs inside this constructor, before a subclass's own field initializers. A
        // subclass field set in buildView must therefore have no initializer, or it is reset right
        // after. style and data are assigned first so the getters already work while building.
        bindView(context, style, data);
    }

    /** Sets the field's row in the style's look, then builds its views. */
    public void bindView(Context context, TemplateStyle style, TemplateData data) {
        // Horizontal so the title and the content sit side by side; addTextArea later switches the
        // field to vertical.
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (style != null) {
            setBackgroundResource(style.getItemBackgroundColorRes());
            setMinimumHeight(style.getItemHeight());
            // The padding values are cast to int, which drops any fraction.
            int h = (int) style.getHorizontalPadding();
            int v = (int) style.getVerticalPadding();
            setPadding(h, v, h, v);
        }
        // The row is styled before buildView runs, so the subclass's views go into a row that
        // already has its background and padding.
        buildView(context, style, data);
    }

    public abstract void buildView(Context context, TemplateStyle style, TemplateData data);

    /**
     * The value to send, or null after the user was told what is wrong: here, that a required
     * field has no value (its prompt is shown).
     */
    protected String validate(String value) {
        // An empty or null value passes when the field is optional. For example, "" on an optional
        // field returns "", while on a required field it shows the prompt and returns null.
        if (TextUtils.isEmpty(value) && isRequired()) {
            MessageUtils.showToast(getContext(), getMarkedWords());
            return null;
        }
        return value;
    }

    /** The value as it stands, unchecked; a field that sends nothing gives "". */
    public String getInputDataForSave() {
        return "";
    }

    public String getInputDataOfCheck() {
        // Null means the save should stop because the user has been told why; any other result is
        // the value to send, unchanged.
        return validate(getInputDataForSave());
    }

    /** Only a field the user can change takes part in what is sent. */
    public boolean isSubmittable() {
        // Reads the same flag as isEditable.
        return data.editable;
    }

    public TemplateStyle getTheme() {
        return style;
    }

    public TemplateData getViewData() {
        return data;
    }

    public String getAttrInstId() {
        return data.title;
    }

    public String getAttrCode() {
        return data.code;
    }

    public String getWidgetType() {
        return data.label;
    }

    public String getTitle() {
        return data.remark;
    }

    public String getMarkedWords() {
        return data.hint;
    }

    public String getExpressCode() {
        return data.extra;
    }

    public String getExpressErrorTip() {
        // Fills the template_express_error string with the shown title (remark) as its argument.
        return getContext().getString(AppResources.StringRes.template_express_error, getTitle());
    }

    public boolean isRequired() {
        return data.required;
    }

    public boolean isEditable() {
        return data.editable;
    }

    public int getContentLengthLimit() {
        // PhotoWidget reads this as its picture limit, where 0 means that no limit is set.
        return data.maxLength;
    }

    /** The code under which this field's screens answer (see TemplateData.computeSortKey). */
    public int getRequestCode() {
        return data.computeSortKey();
    }

    // ---- views

    /** The title, with a mark before it when the field is required; not yet added. */
    protected TextView createTitleView() {
        TextView title = new TextView(getContext());
        SpannableStringBuilder text = new SpannableStringBuilder();
        // The mark is appended first so it always sits at index 0, which is the range 0 to 1 that
        // the colour span covers.
        if (isRequired()) {
            text.append("*");
            if (style != null) {
                text.setSpan(new ForegroundColorSpan(style.getMarkColor()), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // A null or empty title adds nothing, so a required field without a title shows only the
        // mark. For example, a required field titled "Name" shows "*Name" with only the star
        // coloured.
        text.append(TextUtils.isEmpty(getTitle()) ? "" : getTitle());
        title.setText(text);
        if (style != null) {
            title.setTextColor(style.getTitleTextColor());
            // Sizes from the style are applied as pixels, not as scaled units.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTitleTextSize());
            // A width of 0 or less leaves the title sized to its text.
            if (style.getTitleWidth() > 0) {
                title.setWidth(style.getTitleWidth());
            }
        }
        return title;
    }

    protected TextView addTitleView() {
        // Adds the title directly to this row; the overload below can place it in an inner layout
        // instead.
        return addTitleView(this);
    }

    protected TextView addTitleView(ViewGroup parent) {
        TextView title = createTitleView();
        parent.addView(title);
        return title;
    }

    /** A line of text in the given colour, after the title. */
    protected TextView addText(String text, int gravity, int color) {
        TextView view = newContentView(text, gravity);
        view.setTextColor(color);
        // Width 0 with weight 1 lets the text take all the space left in the row after the title.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    /** A one-line input, showing the prompt while empty. */
    protected EditText addEditText(String value) {
        EditText input = new EditText(getContext());
        // Removes the input's own background so the row's background shows through.
        input.setBackground(null);
        input.setHint(getMarkedWords());
        input.setText(value);
        styleContent(input);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return input;
    }

    /** A multi-line input under the title. */
    protected EditText addTextArea(ViewGroup parent, String hint, String value) {
        // Turns the whole field vertical so the title and the area stack, even when parent is an
        // inner layout.
        setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(getContext());
        input.setHint(hint);
        input.setText(value);
        // Text starts at the top-left corner instead of being centred in the taller box.
        input.setGravity(Gravity.LEFT | Gravity.TOP);
        styleContent(input);
        parent.addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return input;
    }

    /** A value the user taps to choose, with an arrow (or other) picture at its end. */
    protected TextView addValueView(String value, int drawableRight) {
        // Added to this row with the prompt as its hint, so an empty value shows the prompt.
        TextView view = createValueView(this, getMarkedWords(), value, drawableRight);
        return view;
    }

    protected TextView createValueView(ViewGroup parent, String hint, String value, int drawableRight) {
        // Without a style the text is left-aligned; a gravity of 0 becomes left and vertically
        // centred in newContentView.
        TextView view = newContentView(value, style == null ? Gravity.LEFT : style.getContentGravity());
        view.setHint(hint);
        // A resource id of 0 shows no picture, which is how a read-only field goes without the
        // arrow.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0);
        parent.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    protected TextView createLabelView(ViewGroup parent, String text) {
        TextView label = newContentView(text, Gravity.LEFT);
        parent.addView(label);
        return label;
    }

    protected TextView addTextView(ViewGroup parent, int color, int lines, float size, String hint, String text,
            int drawableLeft, int drawableRight) {
        TextView view = newContentView(text, Gravity.LEFT);
        // An argument of 0 or less keeps the styled default: a colour, line count or size of 0
        // changes nothing.
        if (color != 0) {
            view.setTextColor(color);
        }
        view.setHint(hint);
        if (lines > 0) {
            view.setMaxLines(lines);
        }
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        // A value of 0 for either drawable leaves that side empty.
        view.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, drawableRight, 0);
        parent.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    protected ImageButton addImageButton(ViewGroup parent, int drawable, int left, int top, int right, int bottom) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(drawable);
        button.setBackground(null);
        button.setPadding(left, top, right, bottom);
        parent.addView(button);
        return button;
    }

    /** A row inside the field: horizontal, on the given background, weighted in its parent. */
    protected LinearLayout createItemLayout(ViewGroup parent, int orientation, int backgroundRes, int padding,
            int width, int height, float weight) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(orientation);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        if (backgroundRes != 0) {
            layout.setBackgroundResource(backgroundRes);
        }
        layout.setPadding(padding, padding, padding, padding);
        // width and height take pixel sizes or the LayoutParams constants; weight shares out the
        // space left over.
        parent.addView(layout, new LayoutParams(width, height, weight));
        return layout;
    }

    protected void addDivider(ViewGroup parent) {
        View line = new View(getContext());
        if (style != null) {
            line.setBackgroundResource(style.getDividerColorRes());
        }
        parent.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT,
                style == null ? 1 : Math.max(1, (int) style.getDividerHeight())));
    }

    protected void setViewPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    private TextView newContentView(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // A gravity of 0 means left and vertically centred.
        view.setGravity(gravity == 0 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : gravity);
        styleContent(view);
        return view;
    }

    /**
     * Shared by every content view and input, so all of them take the style's content colour, hint
     * colour and pixel size.
     */
    private void styleContent(TextView view) {
        if (style != null) {
            view.setTextColor(style.getContentTextColor());
            view.setHintTextColor(style.getHintTextColor());
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getContentTextSize());
        }
    }
}
