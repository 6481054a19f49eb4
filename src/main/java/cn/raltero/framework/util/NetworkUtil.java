package cn.raltero.framework.util;

/** NetworkUtils under the name some callers use. */
public class NetworkUtil extends NetworkUtils {
}
