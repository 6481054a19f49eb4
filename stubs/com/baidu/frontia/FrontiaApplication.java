/*
 * Stand-in for the Baidu Frontia SDK's Application base class, which can't be had here: a plain
 * Application.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
