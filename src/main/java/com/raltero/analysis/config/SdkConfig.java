/*
 * A single mutable public setting, given at construction and readable or changeable afterwards.
 */
package com.raltero.analysis.config;

/**
 * The tracker's settings. interval, in ms, is both the period of the uploads and the idle gap
 * after which a new session starts.
 */
public class SdkConfig {

	public long interval;

	public SdkConfig(long interval) {
		this.interval = interval;
	}
}
