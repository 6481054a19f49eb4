/*
 * Lists the user's past suggestions and opens either the detail screen or the new-suggestion
 * screen. The list is refetched with action 8002 in every onResume, so returning from another
 * screen reloads it. onProcessResult swaps the result into the adapter and toggles the empty
 * placeholder. Item clicks pass the chosen Suggestion's id as the "id" extra that
 * SuggestHistoryDetailActivity reads.
 */
package cn.raltero.uhome.module.suggest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import com.welvaza.base.module.suggest.adapter.SuggestAdapter;
import cn.raltero.uhome.module.suggest.logic.SuggestManager;
import com.welvaza.base.module.suggest.model.Suggestion;

import java.util.List;

public class SuggestHistoryListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Replaced by each 8002 result; onItemClick indexes it by list position, so it must match what
	 * the adapter shows.
	 */
	private List suggestions;
	
	private SuggestAdapter historyAdapter;
	private ListView listView;
	
	private CustomProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.common_page_with_lv);
        
        Button backButton = (Button) this.findViewById(R.id.LButton);
        Button addButton = (Button) this.findViewById(R.id.RButton);
        listView = (ListView) this.findViewById(R.id.list);
        
        historyAdapter = new SuggestAdapter(this, suggestions);
        listView.setAdapter(historyAdapter);
        
        backButton.setText(R.string.my_reply_title);
        addButton.setText(R.string.new_suggest);
        
        backButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        
        listView.setOnItemClickListener(this);
        
        // The loading dialog is shown only here, while onResume issues the first request;
        // onProcessResult dismisses it.
        progressDialog = CustomProgressDialog.createDialog(this, true, this.getResources().getString(R.string.loading));
        progressDialog.show();
	}
	
	@Override
	protected final void onProcessResult(ApiRequest request, ApiResponse response) {
		super.onProcessResult(request, response);
		progressDialog.dismiss();
		if(response.getResultCode() == 0) {
			
			suggestions = (List) response.getData();
			historyAdapter.setSuggestions(suggestions);
			// Null or empty data shows the list_empty placeholder.
			if(suggestions != null && suggestions.size() > 0) 
			{
				findViewById(R.id.list_empty).setVisibility(View.GONE);
			}else{
				findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
			}
			
		}else{
			this.showToast(response.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton:
			startActivity(new Intent(this, SuggestActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SuggestHistoryDetailActivity.class);
		intent.putExtra("id", ((Suggestion)suggestions.get(position)).id);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on first display and again on each return, for example after
		// SuggestActivity finishes.
		processNetAction(SuggestManager.getInstance(), 8002, null);
	}
}
