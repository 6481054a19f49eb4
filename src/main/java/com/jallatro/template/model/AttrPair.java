/*
 * A plain holder with public fields and no logic; nothing here checks that fileType is one of the
 * codes listed.
 */
package com.jallatro.template.model;

/**
 * A field's submitted value: the attribute instance it belongs to, its code and widget type, and
 * its file type (1 picture, 2 recording, 3 file, 0 none).
 */
public class AttrPair
{
    public String attrInstId;
    public String value;
    public String attrCode;
    public String widgetType;
    public int fileType;
}
