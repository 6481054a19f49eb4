/*
 * Static fields are filled once, when the class is first used; setting the system properties after
 * that has no effect.
 */
package com.welvaza.base.config;

/**
 * The server's address. It is a setting, read at start from the system property uhome.baseUrl,
 * so that a run or a test points the app at its server.
 */
public class ApiConfig {
	public static String baseUrl = System.getProperty("uhome.baseUrl", "http://localhost:8080/");
	/**
	 * BASE_URL and HOST copy the value at load time; assigning baseUrl later does not change them.
	 */
	public static String BASE_URL = baseUrl;
	/**
	 * picUrl's default is built from baseUrl, so baseUrl must be declared above it.
	 */
	public static String HOST = baseUrl;
	/**
	 * The picture server's address, before a picture's path (the old screens' adverts); a setting
	 * too (uhome.picUrl), which a run or a test points at its server.
	 */
	public static String picUrl = System.getProperty("uhome.picUrl", baseUrl + "pic");
}
