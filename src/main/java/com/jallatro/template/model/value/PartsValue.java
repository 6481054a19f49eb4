/*
 * Wraps a list of materiel items, serializing them under a partsItem key and showing the total
 * quantity picked. toJson returns null rather than an empty string when there is nothing to send
 * or serialization fails, so callers must check for null.
 */
package com.jallatro.template.model.value;

import android.text.TextUtils;

import cn.raltero.framework.util.NumberUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jallatro.template.model.other.MaterielItem;

/**
 * 选配属性值
 */
public class PartsValue implements JsonValue, DisplayableValue
{
    public ArrayList<MaterielItem> parts;

    @Override
    public String toJson()
    {
        JSONObject json = new JSONObject();
        JSONObject obj;
        try
        {
            if (parts != null && parts.size() > 0)
            {
                JSONArray jarray = new JSONArray();
                // The loop variable hides the parts field inside the loop; every field read here
                // comes from the current item.
                for (MaterielItem parts : parts)
                {
                    obj = new JSONObject();
                    obj.put("ugRelId", parts.ugRelId);
                    obj.put("price", Long.toString(parts.price));
                    obj.put("sgRelId", parts.sgRelId);
                    obj.put("goodsBrand", parts.goodsBrand);
                    // useCount is written with Double.toString, so a count of 2 is sent as "2.0".
                    obj.put("useCount", Double.toString(parts.useCount));
                    obj.put("goodsName", parts.goodsName);
                    obj.put("goodsModel", parts.goodsModel);
                    obj.put("verificationType", Integer.toString(parts.verificationType));
                    // A null or empty unit defaults to the fixed 件 text.
                    obj.put("unit", TextUtils.isEmpty(parts.unit)?"件":parts.unit);
                    obj.put("goodsCode", parts.goodsCode);
                    obj.put("useTime", parts.useTime);
                    jarray.put(obj);
                }
                json.put("partsItem", jarray);
                return json.toString();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Reached for a null or empty list and after a JSONException.
        return null;
    }

    @Override
    public String toDisplayText()
    {
        if (parts == null)
        {
            return "已选配件（0个）";
        }

        // Quantities are summed as doubles, so items counted 1.5 and 2 show 3.5; an empty list
        // gives 0, the same as the null case.
        double count = 0;
        for (MaterielItem item : parts)
        {
            count += item.useCount;
        }

        return "已选配件（" + NumberUtils.format(count) + "个）";
    }
}
