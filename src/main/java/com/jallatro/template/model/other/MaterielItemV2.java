/*
 * Carries one paid-service part in two forms: built from a JSON object with org.json opt getters,
 * where a missing key gives "" or 0, and passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must read and write the fifteen fields in exactly the same
 * order and with the same types. CREATOR is what the platform calls to rebuild an instance or an
 * array from a Parcel.
 */
package com.jallatro.template.model.other;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A part of a paid service, read from its JSON under the same keys that AttrValueM writes back.
 * itemType 0 is a regular part, any other an extra entry; price is in hundredths.
 */
public class MaterielItemV2 implements Parcelable
{
    public String ugRelId;
    public String sgRelId;
    public String goodsName;
    public String goodsBrand;
    public String goodsModel;
    public String goodsNameDetail;
    public String unit;
    public String acctItemTypeId;
    public String feeItemTypeId;
    public long price;
    public float useCount;
    public int goodsType;
    public int verificationType;
    /**
     * Not read from JSON, so an item built from JSON has 0 here, the regular-part value, until a
     * caller sets it; the Parcel does carry it.
     */
    public int itemType;
    /**
     * Like itemType, this is set only by callers or by the Parcel, never by the JSON constructor.
     */
    public int mode;

    public MaterielItemV2()
    {
    }

    public MaterielItemV2(JSONObject json)
    {
        ugRelId = json.optString("ugRelId");
        sgRelId = json.optString("sgRelId");
        goodsName = json.optString("goodsName");
        goodsBrand = json.optString("goodsBrand");
        goodsModel = json.optString("goodsModel");
        goodsNameDetail = json.optString("goodsNameDetail");
        unit = json.optString("unit");
        acctItemTypeId = json.optString("acctItemTypeId");
        feeItemTypeId = json.optString("feeItemTypeId");
        price = json.optLong("price");
        // Narrowed to float to match the field and the Parcel's writeFloat; 1.5 survives exactly,
        // but large or very precise counts lose digits.
        useCount = (float) json.optDouble("useCount", 0);
        // The JSON key here is "type", not "goodsType".
        goodsType = json.optInt("type");
        verificationType = json.optInt("verificationType");
    }

    /**
     * Reads the fields in writeToParcel's order; a new field must be added at the same position in
     * both methods.
     */
    protected MaterielItemV2(Parcel in)
    {
        ugRelId = in.readString();
        sgRelId = in.readString();
        goodsName = in.readString();
        goodsBrand = in.readString();
        goodsModel = in.readString();
        goodsNameDetail = in.readString();
        unit = in.readString();
        acctItemTypeId = in.readString();
        feeItemTypeId = in.readString();
        price = in.readLong();
        useCount = in.readFloat();
        goodsType = in.readInt();
        verificationType = in.readInt();
        itemType = in.readInt();
        mode = in.readInt();
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(ugRelId);
        dest.writeString(sgRelId);
        dest.writeString(goodsName);
        dest.writeString(goodsBrand);
        dest.writeString(goodsModel);
        dest.writeString(goodsNameDetail);
        dest.writeString(unit);
        dest.writeString(acctItemTypeId);
        dest.writeString(feeItemTypeId);
        dest.writeLong(price);
        dest.writeFloat(useCount);
        dest.writeInt(goodsType);
        dest.writeInt(verificationType);
        dest.writeInt(itemType);
        dest.writeInt(mode);
    }

    public static final Creator<MaterielItemV2> CREATOR = new Creator<MaterielItemV2>()
    {
        @Override
        public MaterielItemV2 createFromParcel(Parcel in)
        {
            return new MaterielItemV2(in);
        }

        @Override
        public MaterielItemV2[] newArray(int size)
        {
            return new MaterielItemV2[size];
        }
    };
}
