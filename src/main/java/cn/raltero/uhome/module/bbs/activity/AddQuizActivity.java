/*
 * Lets the user post a quiz with a chosen push scope. onCreate reads the quiz type id from the
 * launching intent, wires the title bar buttons and requests the scope list under code 10014.
 * onTaskResult turns that list into radio buttons that each carry their QuizRange as a tag.
 * Tapping the right title button checks scope, type and content, then sends them with the stored
 * user ids under code 10015; a zero result code hides the keyboard and closes the screen.
 */
package cn.raltero.uhome.module.bbs.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.UserInfoManager;
import cn.raltero.uhome.module.bbs.model.QuizRange;
import cn.raltero.uhome.module.bbs.processor.QuizProcessor;
import cn.weldabex.lib.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddQuizActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText quizDescEdit;

	private RadioGroup pushScopeGroup;

	/**
	 * Taken from the "quiz_type_id" intent extra in onCreate and sent as read; nothing on this
	 * screen changes it.
	 */
	private String quizTypeId;

	private AlertDialog dialog = null;

	@Override
	protected final void onTaskResult(ApiRequest request, ApiResponse result) {
		super.onTaskResult(request, result);
		switch (request.getRequestCode()) {
		// push scope list loaded
		case 10014:
			if (result.getResultCode() == 0) {
				Object object = result.getData();
				if (object != null) {
					@SuppressWarnings("unchecked")
					List<QuizRange> scopes = (List<QuizRange>) object;

					// Each scope becomes one inflated radio button with 15 px margins on the left
					// and right.
					for (int i = 0; i < scopes.size(); i++) {
						QuizRange scope = scopes.get(i);

						LayoutInflater mInflater = LayoutInflater.from(this);

						RadioButton rb = (RadioButton) mInflater
								.inflate(R.layout.push_scope_rb, null);
						RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
								RadioGroup.LayoutParams.WRAP_CONTENT,
								RadioGroup.LayoutParams.WRAP_CONTENT);

						params.setMargins(15, 0, 15, 0);
						rb.setLayoutParams(params);

						// onClick reads this tag back to get the scope id, so each button stays
						// paired with its QuizRange.
						rb.setTag(scope);
						rb.setText(scope.name);
						pushScopeGroup.addView(rb);

						// Ids start at 1, so none equals -1, the value RadioGroup reports when
						// nothing is checked. With three scopes the ids are 1, 2 and 3, and the
						// first is checked by default.
						rb.setId(i + 1);
						if (i == 0) {
							pushScopeGroup.check(rb.getId());
						}
					}
				}
			}
			break;

		// quiz submitted
		case 10015:
			if (result.getResultCode() == 0) {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard tied to the description field before the activity finishes.
				imm.hideSoftInputFromWindow(this.quizDescEdit.getWindowToken(),
						0);

				showToast(R.string.send_ok);
				finish();
			} else {
				String msg = result.getMessage();
				// Falls back to the generic failure text when the response carries no message.
				if (StringUtil.isEmpty(msg))
					msg = this.getString(R.string.send_fail);

				showToastMessage(msg);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		switch (viewid) {
		case R.id.LButton:
			finish();
			break;

		case R.id.RButton:
			// The checked id leads back to its button so that the QuizRange tag can be read. The
			// checks then run in the order scope, quiz type, content, and the first one that fails
			// shows its toast and sends nothing.
			int checkedId = pushScopeGroup.getCheckedRadioButtonId();
			View resultButton = pushScopeGroup.findViewById(checkedId);

			// nothing is checked when no push scope could be loaded
			Object object = resultButton == null ? null : resultButton.getTag();
			if (object == null) {
				showToast(R.string.please_select_push_scope);
				return;
			}

			if (StringUtil.isEmpty(quizTypeId)) {
				showToast(R.string.please_select_quiz_type);
				return;
			}

			if (StringUtil.isEmpty(quizDescEdit.getText().toString())) {
				showToast(R.string.please_input_quiz_content);
				return;
			}

			Map<String, String> params = new HashMap<String, String>();

			QuizRange scope = (QuizRange) object;

			// The text is sent exactly as typed; the only check above is for emptiness.
			params.put("quizContent", quizDescEdit.getText().toString());
			params.put("userId", UserInfoManager.getInstance().getUserId());
			params.put("quizTypeId", quizTypeId);
			params.put("quizRangeId", String.valueOf(scope.id));

			// Region and organisation ids come from the stored user info, like the user id.
			params.put("regionId", UserInfoManager.getInstance().getRegionId());
			params.put("organId", UserInfoManager.getInstance().getOrganId());

			sendRequest(QuizProcessor.getInstance(), 10015, params);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_quiz);

		View inflater = findViewById(R.id.add_quiz_title);

		Button mLeftBtn = (Button) inflater.findViewById(R.id.LButton);
		Button mRightBtn = (Button) inflater.findViewById(R.id.RButton);

		mLeftBtn.setText(R.string.launch_help);
		mRightBtn.setText(R.string.release);

		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);

		mRightBtn.setVisibility(View.VISIBLE);

		this.quizTypeId = this.getIntent().getStringExtra("quiz_type_id");

		this.quizDescEdit = (EditText) this.findViewById(R.id.quiz_desc_et);
		this.pushScopeGroup = (RadioGroup) this.findViewById(R.id.push_scope_rg);

		// The scope list is requested at once with no parameters. Until it arrives the group has
		// no buttons, and a submit stops at the scope check.
		this.sendRequest(QuizProcessor.getInstance(), 10014,
				new HashMap<String, String>());

	}
}
