/*
 * Describes one service line with price, usage, unit and accounting ids. It can be built from a
 * JSONObject or from a Parcel and is ordered by sortOrder. The JSON constructor never sets
 * sortOrder or itemType, so items built that way keep 0 for both until a caller assigns them.
 * writeToParcel and the Parcel constructor must list the same fields in the same order, starting
 * with sortOrder and ending with itemType.
 */
package com.jallatro.template.model.other;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ServiceItemV2 implements Parcelable, Comparable
{
    public String servicePaidId;//服务关联ID
    
    public String serviceName;//服务名
    
    public String serviceNameDetail;//服务备注
    
    public String remark;//服务备注
    
    public long price;//单价
    
    public String acctItemTypeId;//核算ID
    
    public String feeItemTypeId;//费用类型ID
    
    public float useCount;//使用量
    
    public String model;//型号
    
    public String unit;//单位
    
    public int unitType;//单位类型
    
    public int sortOrder;//排序

    public int itemType;//0: 服务项, 其他: 额外项
    
    public ServiceItemV2()
    {
        
    }
    
    public ServiceItemV2(JSONObject json)
    {
        if(json == null)
        {
            return;
        }
        
        servicePaidId = json.optString("servicePaidId");
        serviceName = json.optString("serviceName");
        // optLong returns 0 when price is absent. Absent string keys become empty strings.
        price = json.optLong("price");
        // A missing useCount gives 0. A present but non-numeric value gives NaN from optDouble,
        // which the cast turns into a float NaN.
        if(json.has("useCount"))
        {
            useCount = (float)json.optDouble("useCount");
        }else
        {
            useCount = 0;
        }
        
        model = json.optString("model");
        unit = json.optString("unit");
        acctItemTypeId = json.optString("acctItemTypeId");
        feeItemTypeId = json.optString("feeItemTypeId");
        remark = json.optString("remark");
        
        serviceNameDetail = json.optString("serviceNameDetail");
        unitType = json.optInt("unitType");
    }
    
    /**
     * 比较排序规则
     */
    public int compareSortOrder(ServiceItemV2 another)
    {
        // Sorts ascending by sortOrder: for 3 against 5 the result is -2, so 3 comes first.
        return sortOrder - another.sortOrder;
    }
    
    @Override
    public int compareTo(Object arg0)
    {
        
        // Takes a raw Object, so any argument that isn't a ServiceItemV2 throws
        // ClassCastException.
        return compareSortOrder((ServiceItemV2)arg0);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the wire format that the Parcel constructor reads back. A new field must
        // go in at the same position in both methods.
        dest.writeInt(sortOrder);
        dest.writeString(servicePaidId);
        dest.writeString(serviceName);
        dest.writeString(serviceNameDetail);
        dest.writeLong(price);
        dest.writeFloat(useCount);
        dest.writeString(model);
        dest.writeString(unit);
        dest.writeString(acctItemTypeId);
        dest.writeString(feeItemTypeId);
        dest.writeString(remark);
        dest.writeInt(unitType);
        dest.writeInt(itemType);
    }
    
    protected ServiceItemV2(Parcel in)
    {
        sortOrder = in.readInt();
        servicePaidId = in.readString();
        serviceName = in.readString();
        serviceNameDetail = in.readString();
        price = in.readLong();
        useCount = in.readFloat();
        model = in.readString();
        unit = in.readString();
        acctItemTypeId = in.readString();
        feeItemTypeId = in.readString();
        remark = in.readString();
        unitType = in.readInt();
        itemType = in.readInt();
    }
    
    public static final Creator<ServiceItemV2> CREATOR = new Creator<ServiceItemV2>()
    {
        public ServiceItemV2 createFromParcel(Parcel source)
        {
            return new ServiceItemV2(source);
        }
        
        public ServiceItemV2[] newArray(int size)
        {
            return new ServiceItemV2[size];
        }
    };
}
