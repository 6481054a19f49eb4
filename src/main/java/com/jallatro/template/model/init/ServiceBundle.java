/*
 * Holds two lists side by side, MaterielItem categories and ServicePayRecord items, with no code
 * linking them.
 */
package com.jallatro.template.model.init;

import com.jallatro.template.model.other.MaterielItem;
import com.jallatro.template.model.other.ServicePayRecord;

import java.util.ArrayList;

public class ServiceBundle
{
    public ArrayList<MaterielItem> serviceCategories;
    
    public ArrayList<ServicePayRecord> serviceItems;
}
