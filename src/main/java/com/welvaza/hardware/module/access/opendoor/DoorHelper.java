package com.welvaza.hardware.module.access.opendoor;

import com.raltero.door.model.DoorDevice;
import com.raltero.door.type.DoorCategory;
import com.welvaza.hardware.module.access.model.DoorInfo;
import com.welvaza.hardware.module.access.model.ElevatorGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DoorHelper {

    /**
     * 根据DoorInfo 构建成DoorDevice对象
     */
    public static DoorDevice toDoorDevice(DoorInfo door) {
        DoorDevice device = new DoorDevice();
        device.category = DoorDevice.toCategory(door.deviceType, String.valueOf(door.doorType));
        device.extra = door.deviceId;
        device.token = door.ssid;
        device.address = door.doorIdStr;
        device.payload = door.doorId;
        device.name = door.name;
        return device;
    }

    /**
     * 创建电梯构造器
     */
    public static DoorDevice buildElevatorRequest(String buildingCode, ElevatorGroup.ElevatorInfo info, String keyU, String userId) {
        DoorDevice device = new DoorDevice();
        device.category = DoorCategory.ELEVATOR_WL;
        Map<String, Object> tag = new HashMap<>();
        tag.put("keyU", keyU);
        tag.put("userId", userId);
        String[] groupNum = info.getElevTag().split(",");
        byte buildIndex = 0;
        byte floorIndex = 0;
        int buildingInt = 0;
        // Layout is the building byte, a floor index that stays 0, the floor count, then one byte
        // per floor; two floors give a 5-byte array.
        byte[] floorBytes = new byte[info.getFloors().size() + 3];
        if (isNumeric(buildingCode)) {
            buildingInt = Integer.parseInt(buildingCode);
            // The cast keeps only the low 8 bits, so building "300" (0x12C) becomes 44 (0x2C).
            buildIndex = (byte) buildingInt;
        } else {
            buildIndex = 0x00;// 不加楼栋时候楼栋号是0x00
        }
        floorBytes[0] = buildIndex;
        floorBytes[1] = floorIndex;
        // Counts above 127 wrap negative through the byte cast; 128 floors are stored as -128.
        floorBytes[2] = (byte) info.getFloors().size();
        for (int i = 0; i < info.getFloors().size(); i++) {
            String floor = info.getFloors().get(i).getManufacturerFloor();
            if (isNumeric(floor)) {
                int floorInt = 0;
                boolean plus = false;
                // A non-zero direction flag sets the high bit: floor "5" with flag 1 becomes 0x80
                // + 5 = 133, stored as byte 0x85.
                if (info.getFloors().get(i).getDirectionFlag() == 0) {
                    plus = false;
                } else {
                    plus = true;
                }
                floorInt = Integer.parseInt(floor);
                if (plus) {
                    floorInt = 0x80 + floorInt;
                }
                floorBytes[3 + i] = (byte) floorInt;
            } else {
                // 非数字楼层填0x00
                floorBytes[3 + i] = (byte) 0x00;
            }
        }

        tag.put("deviceTags", groupNum);
        tag.put("floors_side", floorBytes);
        device.tag = tag;
        return device;
    }

    /**
     * A null str throws NullPointerException from matcher, and a digit string past int range such
     * as "3000000000" still matches, so the caller's Integer.parseInt then throws
     * NumberFormatException.
     */
    public static boolean isNumeric(String str) {
        // Digits only, no sign. The + quantifier rejects the empty string.
        Pattern pattern = Pattern.compile("^[0-9]+$");
        return pattern.matcher(str).matches();
    }
}
