package cn.raltero.framework.activity;

import android.support.v4.app.FragmentActivity;

import cn.raltero.framework.net.RequestListener;

/** The framework's screen: it hears the answers to the requests it sends (RequestListener). */
public class BaseFrameworkActivity extends FragmentActivity implements RequestListener {
}
