/*
 * Parses a JSON payload into an elevator group: a keyU string plus elevators, each with its
 * floors. Each level's fromJson reads its own fields with opt getters, so a missing key becomes ""
 * or 0 rather than an exception, and it calls the next level's fromJson for every array entry.
 * ElevatorInfo also keeps the JSON object it was built from. Parsed objects are read through
 * getters; only the group has setters, which ElevatorStore uses to rebuild a group from its cache.
 */
package com.welvaza.hardware.module.access.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElevatorGroup {
    private String keyU;

    /**
     * Starts empty, so a group parsed without an "elevatorGroup" array has no elevators rather
     * than a null list; setElevators replaces it with the caller's list.
     */
    private List<ElevatorInfo> elevators = new ArrayList<ElevatorInfo>();

    public String getKeyU() {
        return keyU;
    }

    public void setKeyU(String keyU) {
        this.keyU = keyU;
    }

    public List<ElevatorInfo> getElevators() {
        return elevators;
    }

    public void setElevators(List<ElevatorInfo> elevators) {
        this.elevators = elevators;
    }

    public static ElevatorGroup fromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            // A null object gives null, not an empty group.
            return null;
        }

        ElevatorGroup group = new ElevatorGroup();
        group.keyU = jsonObj.optString("keyU");
        JSONArray jsonArr = jsonObj.optJSONArray("elevatorGroup");
        // optJSONObject returns null for an entry that is not an object, and ElevatorInfo.fromJson
        // turns that into null, so the list can hold null elements.
        if (jsonArr != null && jsonArr.length() > 0) {
            for (int i = 0; i < jsonArr.length(); i++) {
                group.elevators.add(ElevatorInfo.fromJson(jsonArr.optJSONObject(i)));
            }
        }

        return group;
    }

    public static class ElevatorInfo {
        private JSONObject json;

        private String elevId;
        private String elevTag;
        private String elevName;

        private List<FloorInfo> floors = new ArrayList<FloorInfo>();

        public String getElevTag() {
            return elevTag;
        }

        public String getElevName() {
            return elevName;
        }


        public List<FloorInfo> getFloors() {
            return floors;
        }

        public static ElevatorInfo fromJson(JSONObject jsonObj) {
            if (jsonObj == null) {
                return null;
            }
            ElevatorInfo info = new ElevatorInfo();
            info.json = jsonObj;
            info.elevId = jsonObj.optString("elevId");
            info.elevTag = jsonObj.optString("elevTag");
            info.elevName = jsonObj.optString("elevName");
            JSONArray jsonArr = jsonObj.optJSONArray("floors");
            if (jsonArr != null && jsonArr.length() > 0) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    // As with elevators, a floor entry that is not a JSON object is added as null.
                    info.floors.add(FloorInfo.fromJson(jsonArr.optJSONObject(i)));
                }
            }
            return info;
        }

        public static class FloorInfo {
            private String manufacturerFloor;

            private int directionFlag;

            private String floor;

            public String getFloor() {
                return floor;
            }

            public String getManufacturerFloor() {
                return manufacturerFloor;
            }


            public int getDirectionFlag() {
                return directionFlag;
            }

            public static FloorInfo fromJson(JSONObject jsonObj) {
                if (jsonObj == null) {
                    return null;
                }
                FloorInfo info = new FloorInfo();

                info.floor = jsonObj.optString("floor", "");
                // directionFlag falls back to 0 when the key is missing or not a number, and both
                // floor strings fall back to "".
                info.directionFlag = jsonObj.optInt("directionFlag", 0);
                info.manufacturerFloor = jsonObj.optString("manufacturerFloor", "");

                return info;
            }
        }
    }
}
