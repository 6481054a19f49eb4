/*
 * Base for order-form screens built on BaseTemplateActivityV2. initViews binds the title, back and
 * submit views and the template container, and starts with submit disabled. A subclass asks for
 * the fields through requestBusiTypes, then calls initTemplateViews, which binds them and calls
 * onDataReady. The CheckCallback then toggles submit as the layout reports readiness, and the base
 * class's submit hands its values to onSubmitResult, which passes them to submitOrder.
 */
package com.welvaza.propertybaseservice.module.service.ui;

import android.view.View;
import android.widget.TextView;

import com.jallatro.template.base.GroupLinearLayout;
import com.jallatro.template.callback.BaseCallback;
import com.jallatro.template.callback.CheckCallback;
import com.jallatro.template.model.TemplateData;
import com.jallatro.template.style.TemplateStyle;
import com.welvaza.propertybaseservice.AppResources;
import com.welvaza.propertybaseservice.module.service.base.BaseTemplateActivityV2;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * An order form on a service's template: the title, the form built from the template's fields
 * (the "contain" layout) and the submit button, which is enabled once the form is laid out.
 * Submitting checks every field, uploads the pictures and hands the values to submitOrder.
 */
public abstract class AbstractServiceOrderActivity extends BaseTemplateActivityV2 implements CheckCallback {

    protected TextView titleView;

    @Override
    protected void initViews() {
        // initViews only delegates; a subclass that overrides initOrderViews must call it, or
        // templateLayout and submitButton stay unset.
        initOrderViews();
    }

    protected void initOrderViews() {
        titleView = (TextView) findViewById(AppResources.id.title);
        findViewById(AppResources.id.LButton).setOnClickListener(this);
        templateLayout = (GroupLinearLayout) findViewById(AppResources.id.contain);
        submitButton = findViewById(AppResources.id.submit);
        submitButton.setOnClickListener(this);
        // Starts disabled; onCheckChanged below turns it on once the form reports its layout
        // ready.
        setSubmitEnabled(false);
    }

    /** Builds the form from the template's fields. */
    protected void initTemplateViews(ArrayList<TemplateData> fields, TemplateStyle style, BaseCallback callback) {
        bindTemplate(fields, style, callback);
        // Called after binding, so onDataReady may assume the form exists; the default here does
        // nothing.
        onDataReady();
    }

    @Override
    protected void onDataReady() {
    }

    @Override
    public void onCheckChanged(boolean layoutReady, TemplateData data) {
        // The flag follows layoutReady both ways, so submit is disabled again when the form
        // reports it is not ready; the changed field itself is ignored.
        setSubmitEnabled(layoutReady);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, then the two ids are handled here.
        super.onClick(v);
        if (v.getId() == AppResources.id.LButton) {
            finish();
        } else if (v.getId() == AppResources.id.submit) {
            submit();
        }
    }

    @Override
    protected boolean checkInput() {
        // Always true, so this class adds no check of its own.
        return true;
    }

    @Override
    protected void onSubmitResult(JSONArray attrDataJsonArray) {
        // The fields' values, as a JSON array, go unchanged to the subclass's submitOrder.
        submitOrder(attrDataJsonArray);
    }

    /** Asks for the template's fields. */
    protected abstract void requestBusiTypes();

    /** Sends the order with the fields' values. */
    protected abstract void submitOrder(JSONArray var);
}
