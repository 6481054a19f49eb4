/*
 * cacheDir starts as that directory but can be reassigned on its own.
 */
package cn.raltero.framework.config;

/** FrameworkConfig's image directory under the name some callers use. */
public class FileConfig {
	public static String cacheDir = FrameworkConfig.IMAGE_CACHE_DIR;
}
