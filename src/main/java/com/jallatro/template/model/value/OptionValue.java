/*
 * Option-style value that serializes the chosen options under its id and shows a readable list of
 * options.
 */
package com.jallatro.template.model.value;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选项类型属性值
 */
public class OptionValue implements JsonValue, DisplayableValue
{
    public ArrayList<String> options; // 选项值
    public ArrayList<String> selectedOptions; // 选中的值
    public String text; // 点评信息
    public boolean required;
    public String id;

    @Override
    public String toJson()
    {
        // Without an id nothing is produced, whatever is selected.
        if (TextUtils.isEmpty(id))
        {
            return "";
        }
        try
        {
            JSONObject json = new JSONObject();
            json.put("id", id);
            // The option array is added only when at least one option is selected.
            if (selectedOptions != null && selectedOptions.size() > 0)
            {
                JSONArray jarray = new JSONArray();
                for (String item : selectedOptions)
                {
                    jarray.put(item);
                }

                json.put("option", jarray);
            }
            else if (required)
            {
                // A required option with no selection returns an empty string, while an optional
                // one yields only the id object, such as {"id":"7"}.
                return "";
            }

            return json.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String toDisplayText()
    {
        String output = "";
        // Joins the options list, not selectedOptions, with a full-width comma, so ["A","B","C"]
        // gives "A，B，C".
        if (options != null && options.size() > 0)
        {
            for (int i = 0; i < options.size(); i++)
            {
                output += options.get(i);
                if (i != options.size() - 1)
                {
                    output += "，";
                }
            }
            return output;
        }
        else
        {
            // With no options the free text is returned as it is, which may be null.
            return text;
        }
    }
}
