package com.jallatro.template.model.launch;

import android.app.Activity;

import com.jallatro.template.model.init.InitDataP;
import com.jallatro.template.model.init.InitDataQ;
import com.jallatro.template.model.init.InitDataR;
import com.jallatro.template.model.other.FileInfo;
import com.jallatro.template.model.value.AttrValueM;

import java.util.ArrayList;

/**
 * Entry points for opening template screens, chosen by overload. Several overloads take an
 * initData of different types (InitDataR, InitDataQ, AttrValueM, String, Object), so passing a
 * bare null there will not compile as ambiguous; cast it to the intended type.
 */
public interface ActivityLauncher
{
    void launch(Activity context, int opType);
    
    void launch(Activity context, String pseudoTemplateId, int opType);
    
    void launch(Activity context, String pseudoTemplateId, String instId, int opType);
    
    void launch(Activity context, String pseudoTemplateId, String instId,
            String extraKey, int opType);
    
    void launch(Activity context, String pseudoTemplateId, boolean needCache);
    
    void open(Activity context, String url);
    
    void launch(Activity context, boolean draftEnabled, InitDataR initData, int opType);
    
    void launch(Activity context, FileInfo fileInfo);
    void launch(Activity context, boolean draftEnabled, InitDataQ initData, int opType);
    void launch(Activity context, boolean draftEnabled, AttrValueM initData, int opType);
    
    void launchDetail(Activity context, String pseudoTemplateId, String instId, int opType);
    
    void launch(Activity context, boolean draftEnabled, String initData, int opType);
    
    void launch(Activity context, ArrayList<String> instIds, boolean hasRemark,
            int opType);
    
    void open(Activity context, String url, String title, int opType);
    
    void launch(Activity context, String title, ArrayList<String> instIds,
            boolean hasRemark, int opType);
    
    /**
     * Despite its name, instIds here holds InitDataP items, not id strings as in the overloads
     * above.
     */
    void launch(Activity context, String title, ArrayList<InitDataP> instIds, String remark,
            int opType);
    
    void launch(Activity context, int index, int opType);
    
    void launch(Activity context, String pseudoTemplateId);
    
    void launch(Activity context, String pseudoTemplateId, String instId);
    
    /**
     * Catch-all overload, picked when initData's static type matches none of the typed overloads,
     * including values declared as Object.
     */
    void launch(Activity context, boolean draftEnabled, Object initData, int opType);
    
    void open(Activity context, int opType);
    
    void open(Activity context, String url, boolean needCache);
    
    void open(Activity context, boolean draftEnabled, InitDataR initData, int opType);
    
    void open(Activity context, boolean draftEnabled, AttrValueM initData, int opType);
}
