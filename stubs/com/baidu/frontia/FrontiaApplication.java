/*
 * Stand-in for the Baidu Frontia SDK's Application base class, which can't be had here: a plain
 * Application, on the framework's BaseApplication so that the app's one Application is also the
 * framework's.
 */
package com.baidu.frontia;

import cn.raltero.framework.application.BaseApplication;

public class FrontiaApplication extends BaseApplication {
}
