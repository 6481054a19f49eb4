/*
 * Serializable user reference holding an id, a display value, a user type and a category. It can
 * be built from an AttrValueInfo, and it serializes id, value and userType to JSON.
 */
package com.jallatro.template.model.value;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.jallatro.template.model.init.AttrValueInfo;

@SuppressWarnings("serial")
public class UserValue implements JsonValue, DisplayableValue, Serializable
{
    public String id;
    public String value;
    public String userType;
    public int category;
    
    public UserValue()
    {

    }

    /**
     * Maps attrId to id, attrName to value, attrCode to userType and valueType to category; a null
     * item leaves every field at its default.
     */
    public UserValue(AttrValueInfo item)
    {
        if (item != null)
        {
            id = item.attrId;
            value = item.attrName;
            userType = item.attrCode;
            category = item.valueType;
        }
    }

    @Override
    public String toJson()
    {
        // No id means no JSON; category is not part of the JSON either way.
        if (TextUtils.isEmpty(id))
        {
            return "";
        }
        JSONObject json = new JSONObject();
        try
        {
            json.put("id", id);
            json.put("value", value);
            json.put("userType", userType);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toDisplayText()
    {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
