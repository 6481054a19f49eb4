/*
 * Bundles service charge records and materiel items into one charge value with a stored total.
 * toJson sends both lists and the total. toDisplayText lists service names with the sum of their
 * prices, getLabel lists parts with their counts and the sum of billable parts, and getDetail
 * shows the stored total. totalFee changes only in computeTotalFee, so call it after any change to
 * the lists and before the total is shown or sent. Only parts with verificationType 2 add to any
 * fee here.
 */
package com.jallatro.template.model.value;

import android.text.TextUtils;

import cn.raltero.framework.util.NumberUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jallatro.template.model.other.MaterielItem;
import com.jallatro.template.model.other.ServicePayRecord;

/**
 * 服务配件属性值
 */
public class ServicePartsValue implements JsonValue, LabeledDetailValue
{
    /**
     * When true, an empty service list makes toJson return an empty string.
     */
    public boolean requireService; //是否强制收费
    public ArrayList<ServicePayRecord> serviceItems;
    public ArrayList<MaterielItem> partsItems;
    public long totalFee;

    /**
     * The new PartsValue shares this object's partsItems list, so edits made through either are
     * seen by both.
     */
    public PartsValue toPartsValue()
    {
        PartsValue item = new PartsValue();
        item.parts = partsItems;
        return item;
    }

    @Override
    public String toJson()
    {
        JSONObject item = new JSONObject();
        JSONObject json;
        try
        {
            if (serviceItems != null && serviceItems.size() > 0)
            {
                JSONArray jarray = new JSONArray();
                for (ServicePayRecord service : serviceItems)
                {
                    json = new JSONObject();
                    // The key is written in lower case as seqid, even though the field is seqId.
                    json.put("seqid", service.seqId);
                    json.put("servicePayId", service.servicePayId);
                    json.put("parentId", service.parentId);
                    json.put("serviceName", service.serviceName);
                    json.put("price", Long.toString(service.price));
                    jarray.put(json);
                }
                item.put("serviceItem", jarray);
            }
            else
            {
                // With no services and requireService set, the whole payload becomes an empty
                // string; otherwise the serviceItem key is simply left out.
                if (requireService)
                {
                    return "";
                }
            }

            // partsItem is likewise omitted when there are no parts.
            if (partsItems != null && partsItems.size() > 0)
            {
                JSONArray jarray = new JSONArray();
                for (MaterielItem parts : partsItems)
                {
                    json = new JSONObject();
                    json.put("ugRelId", parts.ugRelId);
                    json.put("price", Long.toString(parts.price));
                    json.put("sgRelId", parts.sgRelId);
                    json.put("goodsBrand", parts.goodsBrand);
                    json.put("useCount", Double.toString(parts.useCount));
                    json.put("goodsName", parts.goodsName);
                    json.put("goodsModel", parts.goodsModel);
                    json.put("verificationType", Integer.toString(parts.verificationType));
                    json.put("unit", TextUtils.isEmpty(parts.unit)?"件":parts.unit);
                    json.put("goodsCode", parts.goodsCode);
                    json.put("useTime", parts.useTime);
                    jarray.put(json);
                }
                item.put("partsItem", jarray);
            }

            // Writes the stored total as text, whatever the lists currently hold.
            item.put("totalFee", Long.toString(totalFee));
        }
        catch (JSONException e)
        {
            // After an exception, the partly filled object is still returned below.
            e.printStackTrace();
        }

        return item.toString();
    }

    @Override
    public String toDisplayText()
    {
        if (serviceItems != null && serviceItems.size() > 0)
        {
            long serviceFee = 0;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < serviceItems.size(); i++)
            {
                ServicePayRecord item = serviceItems.get(i);
                // Each service price is added once per record, with no quantity.
                serviceFee += item.price;
                sb.append(item.serviceName);
                if (i != serviceItems.size() - 1)
                {
                    sb.append("，");
                }
            }
            // For example, services A and B priced 1000 and 500 give "A，B", then a line break,
            // then 共计： with the amount formatted from 15.0 and 元 appended.
            sb.append("\r\n共计：").append(NumberUtils.format(serviceFee / 100d)).append("元");

            return sb.toString();
        }
        else
        {
            return "";
        }
    }

    @Override
    public String getLabel()
    {
        if (partsItems != null && partsItems.size() > 0)
        {
            long materielFee = 0;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < partsItems.size(); i++)
            {
                MaterielItem item = partsItems.get(i);
                // Every part is listed, but only verificationType 2 adds to the fee.
                if (item.verificationType == 2)
                {
                    // The double product is narrowed back to long by the compound assignment,
                    // dropping any fraction from the running sum.
                    materielFee += item.price * item.useCount;
                }
                sb.append(item.goodsName);
                // Counts are appended as doubles, so a count of 2 shows as " x2.0".
                sb.append(" x").append(item.useCount);
                if (i != partsItems.size() - 1)
                {
                    sb.append("，");
                }
            }
            sb.append("\r\n共计：").append(NumberUtils.format(materielFee / 100d)).append("元");

            return sb.toString();
        }
        return "";
    }

    @Override
    public String getDetail()
    {
        // Shows a value even when both lists are empty, namely 0 formatted with 元.
        return NumberUtils.format(totalFee / 100d) + "元";
    }

    public void computeTotalFee()
    {
        // Resets so that repeated calls don't add up. For example, services priced 1000 and 500
        // plus a type 2 part priced 200 with useCount 1.5 give 1500 + 300 = 1800.
        totalFee = 0;
        if (serviceItems != null && serviceItems.size() > 0)
        {
            for (ServicePayRecord item : serviceItems)
            {
                totalFee += item.price;
            }
        }

        if (partsItems != null && partsItems.size() > 0)
        {
            for (MaterielItem item : partsItems)
            {
                if (item.verificationType == 2)
                {
                    totalFee += item.price * item.useCount; // 加上之前配件费用
                }
            }
        }
    }
}
