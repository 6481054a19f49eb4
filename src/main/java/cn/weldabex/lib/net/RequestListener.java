package cn.weldabex.lib.net;

/** Marks a screen that sends requests (BaseActivity's sendRequest). */
public interface RequestListener {
}
