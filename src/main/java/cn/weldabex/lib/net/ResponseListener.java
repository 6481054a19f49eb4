package cn.weldabex.lib.net;

/** Marks a screen that takes the answers to its requests (BaseActivity's result hooks). */
public interface ResponseListener {
}
