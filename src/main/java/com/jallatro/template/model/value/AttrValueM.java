/*
 * Holds a charge record made of a paid-service flag, lists of service and materiel items, and a
 * stored total. It turns that record into a JSON payload and three display strings. Every output
 * is empty or blank unless paidService equals 1. Amounts are whole numbers shown after division by
 * 100, so a stored 1250 is formatted from 12.5 with the 元 suffix. totalFee is set only by
 * computeTotalFee, so call it after editing either list and before toJson or getDetail, or both
 * report a stale total. Parcel support writes and reads the four fields in one fixed order.
 */
package com.jallatro.template.model.value;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.raltero.framework.util.NumberUtils;

import com.jallatro.template.model.other.MaterielItemV2;
import com.jallatro.template.model.other.ServiceItemV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttrValueM implements JsonValue, LabeledDetailValue, Parcelable
{
    /**
     * Acts as a switch: 1 enables every fee calculation and item export, while 0 also blanks
     * totalFee in the JSON.
     */
    public int paidService;
    public ArrayList<ServiceItemV2> serviceItems;
    public ArrayList<MaterielItemV2> materielItems;
    /**
     * Sum in hundredths, kept in step with the lists only through computeTotalFee.
     */
    public long totalFee;
    
    public AttrValueM()
    {
    }

    @Override
    public String toJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            JSONArray serviceItemJsonArray = new JSONArray();
            JSONArray materialItemJsonArray = new JSONArray();
            JSONArray otherJsonArray = new JSONArray();

            // When paidService is not 1 the three arrays stay empty, yet they are still written
            // below, so the keys are always present.
            if (1 == paidService)
            {
                if (serviceItems != null && serviceItems.size() > 0)
                {
                    for (ServiceItemV2 item : serviceItems)
                    {
                        JSONObject obj = new JSONObject();
                        // itemType 0 marks a regular service row with its full field set; any
                        // other value goes to the shared other array with type 1 and only a name
                        // and a price.
                        if(item.itemType==0){
                            obj.put("servicePaidId", item.servicePaidId);
                            obj.put("serviceName", item.serviceName);
                            obj.put("price", Long.toString(item.price));
                            obj.put("useCount", Float.toString(item.useCount));
                            obj.put("model", item.model);
                            obj.put("unit", item.unit);
                            obj.put("acctItemTypeId", item.acctItemTypeId);
                            obj.put("feeItemTypeId", item.feeItemTypeId);
                            obj.put("serviceNameDetail",item.serviceNameDetail);
                            serviceItemJsonArray.put(obj);
                        }else{
                            obj.put("type","1");
                            obj.put("msg",item.serviceName);
                            obj.put("price", Long.toString(item.price));
                            otherJsonArray.put(obj);
                        }
                    }
                }
                
                if (materielItems != null && materielItems.size() > 0)
                {
                    for (MaterielItemV2 item : materielItems)
                    {
                        JSONObject obj = new JSONObject();
                        // Same split as for services: itemType 0 rows go to partsItem, and any
                        // other row goes to the other array tagged type 2.
                        if(item.itemType==0){
                            obj.put("ugRelId", item.ugRelId);
                            obj.put("sgRelId", item.sgRelId);
                            obj.put("goodsName", item.goodsName);
                            obj.put("goodsBrand", item.goodsBrand);
                            obj.put("goodsModel", item.goodsModel);
                            obj.put("useCount", Float.toString(item.useCount));
                            obj.put("price", Long.toString(item.price));
                            // Unit falls back to the fixed 件 text when it is null or empty.
                            obj.put("unit", TextUtils.isEmpty(item.unit)?"件":item.unit);
                            // Only goodsType 2 carries its own verificationType; every other goods
                            // type is sent as 2.
                            if(2==item.goodsType){
                                obj.put("verificationType", Integer.toString(item.verificationType));
                            }else{
                                obj.put("verificationType", "2");
                            }
                            obj.put("acctItemTypeId", item.acctItemTypeId);
                            obj.put("feeItemTypeId", item.feeItemTypeId);
                            obj.put("type",Integer.toString(item.goodsType));
                            obj.put("goodsNameDetail",item.goodsNameDetail);
                            materialItemJsonArray.put(obj);
                        }else{
                            obj.put("type","2");
                            obj.put("msg", item.goodsName);
                            obj.put("price", Long.toString(item.price));
                            otherJsonArray.put(obj);
                        }
                    }
                }
            }

            json.put("serviceItem", serviceItemJsonArray);
            json.put("partsItem", materialItemJsonArray);
            
            json.put("other", otherJsonArray);

            // paidService 0 gives an empty totalFee string; any other value, including values
            // besides 1, sends the stored total as text.
            json.put("totalFee", paidService==0?"":Long.toString(totalFee));
            json.put("isPaidService", Long.toString(paidService));
            return json.toString();
        }
        catch (JSONException e)
        {
            // Returns null rather than a partial payload, so callers must handle null.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toDisplayText()
    {
        // Shows only the service portion: the sum of NumberUtils.multiply(useCount, price) over
        // all service items, with no itemType filter.
        if (1 == paidService)
        {
            long serviceFee = 0;
            if (serviceItems != null && serviceItems.size() > 0)
            {
                // 遍历服务费
                for (int i = 0; i < serviceItems.size(); i++)
                {
                    ServiceItemV2 item = serviceItems.get(i);
                    serviceFee += NumberUtils.multiply(item.useCount, item.price);
                }
                
                // For a sum of 3000 this formats 30.0 and appends 元.
                return NumberUtils.format(serviceFee / 100d) + "元";
            }
            else
            {
                return "";
            }
        }
        return "";
    }

    @Override
    public String getLabel()
    {
        if (1 == paidService)
        {
            long materielFee = 0;
            if (materielItems != null && materielItems.size() > 0)
            {
                // 遍历材料费
                for (int i = 0; i < materielItems.size(); i++)
                {
                	MaterielItemV2 item = materielItems.get(i);
                    // Materiel rows with verificationType 1 are left out of the fee; every other
                    // row counts.
                    if(item.verificationType!=1){
                       
                    	// price times the float useCount is a float, and the compound assignment
                    	// narrows the running total back to long, dropping any fraction.
                    	materielFee +=item.price * item.useCount; 
                    }
                }
               
                return NumberUtils.format(materielFee / 100d) + "元";
            }
            else
            {
                return "";
            }
        }
        return "";
    }

    @Override
    public String getDetail()
    {
        if (1 == paidService)
        {
            // Reflects the last computeTotalFee result, not the current lists.
            return NumberUtils.format(totalFee / 100d) + "元";
        }
        else
        {
            return "";
        }
    }

    /**
     * 重新计算收费合计
     */
    public void computeTotalFee()
    {
        // Reset first so that repeated calls don't accumulate; with paidService other than 1 the
        // total stays 0.
        totalFee = 0;
        if (1 == paidService)
        {
            if (serviceItems != null && serviceItems.size() > 0)
            {
                for (ServiceItemV2 item : serviceItems)
                {
                    totalFee += NumberUtils.multiply(item.useCount, item.price); // 加上之前服务费用
                }
            }

            if (materielItems != null && materielItems.size() > 0)
            {
                for (MaterielItemV2 item : materielItems)
                {
                    // Same exclusion as getLabel. For example, a service worth 2000 plus materiel
                    // rows whose multiplied amounts are 500 (type 2) and 300 (type 1) yields 2500.
                    if(item.verificationType!=1){
                       
                    	totalFee += NumberUtils.multiply(item.useCount, item.price); // 加上之前材料费用
                    }
                }
            }
        }
    }

    /**
     * 重置
     */
    public void reset()
    {
        // Clears the lists before dropping the references, so any other holder of the same list
        // objects sees them emptied too.
        paidService = 0;
        if (serviceItems != null)
        {
            serviceItems.clear();
            serviceItems = null;
        }

        if (materielItems != null)
        {
            materielItems.clear();
            materielItems = null;
        }

        totalFee = 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes (int flag, service list, materiel list, long
     * total), so a change on one side needs the same change on the other.
     */
    protected AttrValueM(Parcel in)
    {
        paidService = in.readInt();
        serviceItems = in.createTypedArrayList(ServiceItemV2.CREATOR);
        materielItems = in.createTypedArrayList(MaterielItemV2.CREATOR);
        totalFee = in.readLong();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(paidService);
        // A null list is written as a marker and comes back as null from createTypedArrayList, so
        // null survives the round trip.
        dest.writeTypedList(serviceItems);
        dest.writeTypedList(materielItems);
        dest.writeLong(totalFee);
    }

    public static final Creator<AttrValueM> CREATOR = new Creator<AttrValueM>()
    {
        @Override
        public AttrValueM createFromParcel(Parcel in)
        {
            return new AttrValueM(in);
        }

        @Override
        public AttrValueM[] newArray(int size)
        {
            return new AttrValueM[size];
        }
    };
}
