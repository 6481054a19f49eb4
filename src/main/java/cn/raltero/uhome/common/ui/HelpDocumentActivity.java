/*
 * Shows a help topic as a titled list of question and answer rows on a white background. The list
 * is built from the HelpQaItem and title passed in the starting Intent, and the back button just
 * finishes the activity.
 */
package cn.raltero.uhome.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;

import cn.raltero.uhome.module.dict.HelpQaItem;

import java.util.ArrayList;

/**
 * 帮助中心文档显示页面
 * 
 */
public class HelpDocumentActivity extends BaseActivity implements View.OnClickListener {
    private Button leftButton = null;
    private TextView titleView = null;
    private LinearLayout rootLayout = null;
    
    private ListView listView = null;
    private SimpleAdapter adapter = null;
    private HelpQaItem qaItem = null;
    
    public void onClick(View v){
        finish();
    }
    
    /**
     * 显示帮助问答列表
     */
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_page_with_lv);
        
        //获取传递过来的参数
        Intent intent = getIntent();
        // The Intent must carry extras with a "QA" HelpQaItem, while the title may be absent.
        qaItem =(HelpQaItem)intent.getExtras().get("QA");
        String  title = intent.getExtras().getString("title");
        ArrayList data = qaItem.getQaList();
        
        rootLayout = (LinearLayout) findViewById(R.id.bg);
        titleView = (TextView) findViewById(R.id.title);
        leftButton = (Button) findViewById(R.id.LButton);
        listView = (ListView) findViewById(R.id.list);
        
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        
        //设置标题
        titleView.setText(title);
        // A divider height of zero removes the separator line between rows.
        listView.setDividerHeight(0);
        // SimpleAdapter binds each list element, which must be a Map, by key: the "question" value
        // goes to R.id.question and the "answer" value to R.id.answer in help_document_item.
        adapter = new SimpleAdapter(this, data, R.layout.help_document_item,
                new String[]{"question", "answer"}, new int[]{R.id.question, R.id.answer});
        listView.setAdapter(adapter);
    }
}
