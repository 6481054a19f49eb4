/*
 * Carries a resident's house approval details as strings so they can be passed through a Parcel.
 * writeToParcel and the CREATOR's createInfo handle the same eleven fields in the same order,
 * which the round trip depends on. getStatusText turns the status string into a display label.
 */
package com.welvaza.base.module.numeric.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResidentApproveInfo implements Parcelable {

    public String status;
    public String houseId;
	public String houseName;
    public String buildName;
    public String unitName;
    public String roomNo;
    public String userName;
    public String tel;
    public String relation;
    public String userCount;
    public String type;
    
    /**
     * Status "0" gives the under-review label and "1" the normal label. Any other value, null
     * included, gives an empty string.
     */
    public String getStatusText() {
        String statusText = "";
    	if ("0".equals(this.status))
        	statusText = "审核中";
        else if ("1".equals(this.status))
        	statusText = "正常";
    	return statusText;
    }

    /**
     * The write order must match the read order in createInfo exactly. Adding, removing or
     * reordering a field on only one side shifts every later field to the wrong member.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.houseId);
        dest.writeString(this.houseName);
        dest.writeString(this.buildName);
                
        dest.writeString(this.unitName);
        dest.writeString(this.roomNo);
        dest.writeString(this.userName);
        dest.writeString(this.tel);
        
        dest.writeString(this.relation);
        dest.writeString(this.userCount);
        dest.writeString(this.type);
    }
    
    /**
     * Declared with the raw Creator type; createFromParcel and newArray delegate to createInfo and
     * createArray.
     */
    public static final Parcelable.Creator<ResidentApproveInfo> CREATOR = new Creator() {

        @Override
        public ResidentApproveInfo createFromParcel(Parcel source) {
            return createInfo(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ResidentApproveInfo createInfo(Parcel source) {
        	ResidentApproveInfo info = new ResidentApproveInfo();
            info.status = source.readString();
            info.houseId = source.readString();
            info.houseName = source.readString();
            info.buildName = source.readString();
            
            info.unitName = source.readString();
            info.roomNo = source.readString();            
            info.userName = source.readString();
            info.tel = source.readString();

            info.relation = source.readString();
            info.userCount = source.readString();
            info.type = source.readString();
            return info;
        }

        public ResidentApproveInfo[] createArray(int size) {
            return new ResidentApproveInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }
}
