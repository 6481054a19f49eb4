/*
 * Lets the user pick one of four feedback categories and submit free text as a Suggestion through
 * SuggestManager. onCreate wires every control to onClick and starts the shared suggestion with an
 * empty type. onClick keeps the four radio buttons mutually exclusive by hand, shows or hides the
 * editor and submit button, and records a category code on that suggestion. Submitting shows a
 * progress dialog and issues action 8001. onProcessResult dismisses the dialog, toasts the server
 * message and closes the screen on success.
 */
package cn.raltero.uhome.module.suggest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.suggest.logic.SuggestManager;
import com.welvaza.base.module.suggest.model.Suggestion;

public class SuggestActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * One Suggestion is reused across category changes: each radio click overwrites its type, and
	 * its content is set only when the user submits.
	 */
	private Suggestion suggestion;
	private EditText contentEdit;
	
	private Button   submitButton;
	private RadioButton typeRadio1,typeRadio2,typeRadio3,typeRadio4;		
	/**
	 * Created only in the submit branch of onClick and dismissed in onProcessResult.
	 */
	private CustomProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest);
        
        Button backButton = (Button) this.findViewById(R.id.LButton);
        submitButton = (Button) this.findViewById(R.id.RButton);
        contentEdit = (EditText)this.findViewById(R.id.suggest_et);
        typeRadio1 = (RadioButton)this.findViewById(R.id.suggest_type1);
        typeRadio2 = (RadioButton)this.findViewById(R.id.suggest_type2);
        typeRadio3 = (RadioButton)this.findViewById(R.id.suggest_type3);
        typeRadio4 = (RadioButton)this.findViewById(R.id.suggest_type4);
        
        backButton.setText(R.string.suggest_title);
        submitButton.setText(R.string.submit2);
        backButton.setVisibility(View.VISIBLE);
        
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        typeRadio1.setOnClickListener(this);
        typeRadio2.setOnClickListener(this);
        typeRadio3.setOnClickListener(this);
        typeRadio4.setOnClickListener(this);
                
        // The type starts empty, so nothing is categorised until a text category is chosen.
        suggestion = new Suggestion();
        suggestion.type = "";
	}
	
	@Override
	protected final void onProcessResult(ApiRequest request, ApiResponse response) {
		super.onProcessResult(request, response);
		// Any result, success or failure, ends the waiting dialog shown by the submit branch.
		this.progressDialog.dismiss();
		if(response.getResultCode() == 0) {
			switch(request.getActionCode()) {
				case 8001:
					// On success for action 8001 the server message is shown and the screen
					// closes; other action codes are ignored.
					this.showToast(response.getMessage());
					this.finish();
				break;
			
			}
		
		}else {
			this.showToast(response.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.suggest_type1:
			// The radios are unchecked manually rather than through a group, so each branch must
			// clear the other three.
			typeRadio2.setChecked(false);
			typeRadio3.setChecked(false);
			typeRadio4.setChecked(false);
			// The first category hides the editor and submit button and clears the type. It then
			// hands off to a separate screen through an implicit action intent instead of
			// submitting here.
			submitButton.setVisibility(View.GONE);
			contentEdit.setVisibility(View.GONE);
			suggestion.type = "";
			startActivity(new Intent("cn.raltero.uhome.action.APPOINTMENT"));
			break;
		case R.id.suggest_type2:
			typeRadio1.setChecked(false);
			typeRadio3.setChecked(false);
			typeRadio4.setChecked(false);
			submitButton.setVisibility(View.VISIBLE);
			contentEdit.setHint(R.string.suggest_hint1);
			contentEdit.setVisibility(View.VISIBLE);
			// Each text category sets its own hint and type code; for example, choosing type3
			// gives hint2 and code "1010".
			suggestion.type = "1020";
			break;
		case R.id.suggest_type3:
			typeRadio1.setChecked(false);
			typeRadio2.setChecked(false);
			typeRadio4.setChecked(false);
			submitButton.setVisibility(View.VISIBLE);
			contentEdit.setHint(R.string.suggest_hint2);
			contentEdit.setVisibility(View.VISIBLE);
			suggestion.type = "1010";
			break;
		case R.id.suggest_type4:
			typeRadio1.setChecked(false);
			typeRadio2.setChecked(false);
			typeRadio3.setChecked(false);
			submitButton.setVisibility(View.VISIBLE);
			contentEdit.setHint(R.string.suggest_hint3);
			contentEdit.setVisibility(View.VISIBLE);
			suggestion.type = "1000";
			break;
		case R.id.RButton:
			String content = contentEdit.getText().toString();
			// With empty text, the toast reuses the hint of whichever category is checked; if none
			// is checked, nothing is shown and nothing is sent.
			if(StringUtil.isEmpty(content)) {
				if(typeRadio2.isChecked()) {
					this.showToastById(R.string.suggest_hint1);
				} else if(typeRadio3.isChecked()) {
					this.showToastById(R.string.suggest_hint2);
				} else if(typeRadio4.isChecked()) {
					this.showToastById(R.string.suggest_hint3);
				}
			}else {
				suggestion.content = content;
				// The dialog is created before the request so that onProcessResult has one to
				// dismiss.
				progressDialog = CustomProgressDialog.createDialog(this, true, this.getResources().getString(R.string.creating));
				progressDialog.show();
				processNetAction(SuggestManager.getInstance(), 8001, suggestion);
			}
			break;
		default:
			break;
		}
	}
}
