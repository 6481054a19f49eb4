/*
 * Shows a visitor pass handed over as a serializable extra. It writes the pass's code, visitor,
 * allowed visits, end time and door names into the result layout, and the left title button closes
 * the screen.
 */
package cn.raltero.uhome.module.visitor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.module.visitor.model.VisitorPass;

/**
 * @note 访客通行证: the pass just issued (extra "extra_data1"), with the code the visitor gives at
 * the door.
 */
public class VisitorAccessResultActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visitor_result);
		Button leftButton = (Button) findViewById(R.id.LButton);
		leftButton.setText(R.string.visitor_pass);
		leftButton.setOnClickListener(this);
		// The extra must be present, because the fields below read it without a check.
		// allowableNum is turned into text first, because setText with a bare int would be taken
		// as a resource id.
		VisitorPass pass = (VisitorPass) getIntent().getSerializableExtra("extra_data1");
		((TextView) findViewById(R.id.code)).setText(pass.code);
		((TextView) findViewById(R.id.name)).setText(pass.name);
		((TextView) findViewById(R.id.tel)).setText(pass.tel);
		((TextView) findViewById(R.id.num)).setText(String.valueOf(pass.allowableNum));
		((TextView) findViewById(R.id.expiration_date)).setText(pass.endTime);
		((TextView) findViewById(R.id.door)).setText(pass.doorNames);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
