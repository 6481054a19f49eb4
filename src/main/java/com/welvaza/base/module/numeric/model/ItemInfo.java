package com.welvaza.base.module.numeric.model;

import java.io.Serializable;

/*
 * 选择条目信息对象
 *
 */
public class ItemInfo implements Serializable {
	// 选择条目的id
    public int labelId;
    // 选择条目的文字描述
    public String label;
    // 选择条目内容的id：例如：楼栋id，单元id，户型id
    public int valueId;
    // 选择条目内容的value：例如：楼栋value，单元value，户型value
    public String value;
    // 选择条目内容名字的id
    public int textId;
    // 选择条目内容的名字：例如：楼栋name，单元name，户型name
    public String text;
}
