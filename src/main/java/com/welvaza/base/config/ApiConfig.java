package com.welvaza.base.config;

/**
 * The server's address. It is a setting, read at start from the system property uhome.baseUrl,
 * so that a run or a test points the app at its server.
 */
public class ApiConfig {
	public static String baseUrl = System.getProperty("uhome.baseUrl", "http://localhost:8080/");
	public static String BASE_URL = baseUrl;
	public static String HOST = baseUrl;
}
