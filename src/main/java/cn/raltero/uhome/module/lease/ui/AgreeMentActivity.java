/*
 * Shows the rental agreement text held by AgreementStore and waits for the user's answer. The
 * agree button records acceptance in the store, opens HouseHomePage and then closes this screen.
 * The back button only closes the screen and records nothing.
 */
package cn.raltero.uhome.module.lease.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.AgreementStore;

public class AgreeMentActivity extends BaseActivity implements View.OnClickListener
{
	private Button agreeButton;
	private Button backButton;
	private TextView agreementText;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.agree_btn:
			AgreementStore.getInstance().acceptAgreement();
			Intent i = new Intent(this, HouseHomePage.class);
			startActivity(i);
			// falls through: the agreement page closes after opening the home page
		case R.id.LButton:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_rent_agree);
		agreeButton = (Button) findViewById(R.id.agree_btn);
		backButton = (Button) findViewById(R.id.LButton);
		agreementText = (TextView) findViewById(R.id.deal);

		// The shared title-bar button is made visible with empty text and acts as the back button.
		backButton.setVisibility(View.VISIBLE);
		backButton.setText("");
		
		agreementText.setText(AgreementStore.getInstance().getAgreementText());
		agreeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
}
