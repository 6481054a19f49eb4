/*
 * A plain serializable holder; it keeps two long sizes, fileSize and size, and nothing here
 * relates them or sets any field.
 */
package com.jallatro.template.model.other;

import java.io.Serializable;

/**
 * A file of a file field: its name, path, size in bytes and type, and whether it is checked in
 * the chooser.
 */
public class FileInfo implements Serializable
{
    public String fileName;
    public String filePath;
    public long fileSize;
    public String fileType;
    public String fileCategory;
    public long size;
    public boolean checked;
}
