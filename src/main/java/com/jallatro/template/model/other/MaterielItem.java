/*
 * Holds one part's fields and fills them from a JSON object with the org.json opt getters, so a
 * missing key never throws: strings become "" and numbers 0. The no-argument constructor leaves
 * every field null or zero for code that sets the fields itself.
 */
package com.jallatro.template.model.other;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A part used on an order, read from its JSON under the same keys that PartsValue and
 * ServicePartsValue write back. price is in hundredths.
 */
public class MaterielItem implements Serializable
{
    public String ugRelId;
    public String sgRelId;
    public String goodsName;
    public String goodsBrand;
    public String goodsModel;
    public String goodsCode;
    public String useTime;
    public String unit;
    public long price;
    public double useCount;
    public int verificationType;

    public MaterielItem()
    {
    }

    public MaterielItem(JSONObject json)
    {
        ugRelId = json.optString("ugRelId");
        sgRelId = json.optString("sgRelId");
        goodsName = json.optString("goodsName");
        goodsBrand = json.optString("goodsBrand");
        goodsModel = json.optString("goodsModel");
        goodsCode = json.optString("goodsCode");
        useTime = json.optString("useTime");
        unit = json.optString("unit");
        price = json.optLong("price");
        // useCount can be fractional, so it is read with optDouble and an explicit default of 0.
        useCount = json.optDouble("useCount", 0);
        verificationType = json.optInt("verificationType");
    }
}
