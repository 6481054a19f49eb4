package cn.weldabex.lib.ui;

/** Marks a screen of the old framework's pages (BaseActivity and its subclasses). */
public interface PageCallback {
}
