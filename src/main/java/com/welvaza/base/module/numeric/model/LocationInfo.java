package com.welvaza.base.module.numeric.model;

import java.io.Serializable;

/*
 * 位置信息对象
 *
 */
public class LocationInfo implements Serializable {
	// 内容的id：例如：楼栋id
    public int id;
    // 内容的名字：例如：楼栋name
    public String name;
    // 内容排序标识
    public int sortNo;
    // 单元标识
    public int isUnit;
    // 单元id，单元下户型信息关联接口使用
    public int unitId = 0;
    // 单元name
    public String unitName;
    // 选中标识
    public boolean checked;
}
