/*
 * Plain holder for a title, content, address, contact, phone and a checked flag.
 */
package com.jallatro.template.model.init;

public class RecordDetail
{
    public String title;

    public String content;

    public String address;

    public String contact;

    public String phone;
    
    public boolean checked;
}
