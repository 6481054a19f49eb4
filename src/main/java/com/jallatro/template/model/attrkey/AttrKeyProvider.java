/*
 * Each method returns a key name rather than a value, so an implementation decides which JSON key
 * every attribute field is read from.
 */
package com.jallatro.template.model.attrkey;

/**
 * The key names under which a template attribute's fields are read from its JSON.
 */
public interface AttrKeyProvider
{
    String attrInstId();

    String seq();

    String disGroupId();

    String attrCode();

    String widgetType();

    String contentLengthLimit();

    String title();

    String markedWords();

    String expressCode();

    String attrValueType();

    String readable();

    String writable();

    String required();

    String attrValue();

    String initData();
}
