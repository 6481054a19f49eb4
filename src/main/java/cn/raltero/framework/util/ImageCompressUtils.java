package cn.raltero.framework.util;

/** FileUtils under the name some callers use. */
public class ImageCompressUtils extends FileUtils {
}
