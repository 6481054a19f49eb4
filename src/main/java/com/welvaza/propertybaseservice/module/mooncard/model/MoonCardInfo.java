/*
 * Plain holder of one car's month-card data with public fields and no behaviour.
 */
package com.welvaza.propertybaseservice.module.mooncard.model;

import java.util.ArrayList;

/**
 * A car's month card in one car park (27004): its type and price a month, the date it runs to, and
 * the car parks where the car can hold one.
 */
public class MoonCardInfo {
    public String carNo;
    public String cardType;
    public String cardTypeName;
    public String price;
    public String validity;
    public String parkingName;
    public String parkingPayField;
    /**
     * Starts as an empty list rather than null, so a reader can iterate it even when no places
     * were added.
     */
    public ArrayList<ParkingPlace> parkingPlaces = new ArrayList<ParkingPlace>();
}
