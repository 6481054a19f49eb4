/*
 * Plain mutable holder of one string key and its string value.
 */
package com.welvaza.base.module.owner.model;

/**
 * 字符串键值对
 * 
 */
public class StringPair {

	public String key;

	public String value;
}
