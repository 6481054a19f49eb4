/*
 * Carries one door's fields as read by the controllers, such as token and extra, and maps a type
 * code and factory code to a DoorCategory.
 */
package com.raltero.door.model;

import android.text.TextUtils;

import com.raltero.door.type.DoorCategory;

public class DoorDevice {

    public String address;
    public String extra;
    public String token;
    public DoorCategory category;
    public Object payload;
    public Object tag;
    public String name;

    /**
     * Type "1" needs a factory code: "1", "2" or "3" picks a category, and anything else gives
     * UNKNOWN_DEVICE. Types "2" to "5" map directly and ignore factory. For example, ("1", "2")
     * gives DOORCATEGORY_BLUETOOTH and ("4", null) gives DOORCATEGORY_BLE. A null or empty type
     * returns UNKNOWN_DEVICE before the switch, which would otherwise throw on null.
     */
    public static DoorCategory toCategory(String type, String factory) {

        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(type)) {
            return DoorCategory.UNKNOWN_DEVICE;
        }

        switch (type) {
            case "1":

                if (TextUtils.isEmpty(factory)) {
                    return DoorCategory.UNKNOWN_DEVICE;
                }

                switch (factory) {
                    case "1":
                        return DoorCategory.DOORCATEGORY_UHOME_COMMON;
                    case "2":
                        return DoorCategory.DOORCATEGORY_BLUETOOTH;
                    case "3":
                        return DoorCategory.DOORCATEGORY_TWODCODE;
                }

                return DoorCategory.UNKNOWN_DEVICE;

            case "2":
                return DoorCategory.DOORCATEGORY_QINLIN;

            case "3":
                return DoorCategory.DOORCATEGORY_NEWUHOME;

            case "4":
                return DoorCategory.DOORCATEGORY_BLE;

            case "5":
                return DoorCategory.DOORCATEGORY_IKEY;

        }

        return DoorCategory.UNKNOWN_DEVICE;
    }

}
