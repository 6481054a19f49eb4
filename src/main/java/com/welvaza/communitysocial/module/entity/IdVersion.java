/*
 * Holds one id and its version number for sync diffing.
 */
package com.welvaza.communitysocial.module.entity;

/**
 * 功能：Id和version对
 */
public class IdVersion {
	public int id;
	public int version;
}
