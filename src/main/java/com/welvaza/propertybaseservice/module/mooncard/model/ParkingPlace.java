/*
 * Android Parcelable holder for one parking place, passed between screens in intent extras. Its
 * six string fields are written to a Parcel in a fixed order, and CREATOR reads them back in that
 * same order into a new instance.
 */
package com.welvaza.propertybaseservice.module.mooncard.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParkingPlace implements Parcelable {
    public String placeId;
    public String location;
    public String number;
    public String placeName;
    public String floor;
    public String parkingSeq;

    public ParkingPlace() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in readPlace. Reordering either side
        // shifts every field's value on the receiving end.
        dest.writeString(placeId);
        dest.writeString(location);
        dest.writeString(number);
        dest.writeString(placeName);
        dest.writeString(floor);
        dest.writeString(parkingSeq);
    }

    public static final Parcelable.Creator<ParkingPlace> CREATOR = new Parcelable.Creator() {

        public ParkingPlace[] newPlaceArray(int size) {
            return new ParkingPlace[size];
        }

        // Reached through createFromParcel below, which builds a fresh instance per parcel.
        public ParkingPlace readPlace(Parcel source) {
            ParkingPlace place = new ParkingPlace();
            place.placeId = source.readString();
            place.location = source.readString();
            place.number = source.readString();
            place.placeName = source.readString();
            place.floor = source.readString();
            place.parkingSeq = source.readString();
            return place;
        }

        @Override
        public Object[] newArray(int size) {
            return newPlaceArray(size);
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return readPlace(source);
        }
    };
}
