package cn.raltero.framework.util;

/** DimenUtils under the name some callers use. */
public class DimenUtil extends DimenUtils {
}
