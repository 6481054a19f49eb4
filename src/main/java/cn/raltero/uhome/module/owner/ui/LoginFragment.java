/*
 * Shows the owner login form and sends its actions through OwnerApi, whose replies come back to
 * onResponse keyed by action id. onCreateView inflates the layout, wires the four clickable views
 * to this fragment and prefills the phone and password fields from the login kept in
 * PreferenceStore. A login tap checks that neither field is empty, shows a progress dialog and
 * sends action 3001 with tel and password. That reply dismisses the dialog and then either opens
 * the main screen or shows a toast, while the browse view's action 3026 opens the main screen on
 * any reply.
 */
package cn.raltero.uhome.module.owner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.net.ApiRequest;
import cn.weldabex.lib.net.ApiResponse;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.uhome.R;
import cn.raltero.uhome.db.PreferenceStore;
import cn.raltero.uhome.module.owner.logic.OwnerApi;
import cn.raltero.uhome.module.owner.model.OwnerInfo;

import java.util.HashMap;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    EditText phoneNumberInput;
    EditText passwordInput;
    TextView forgotPasswordView;
    TextView loginButton;
    TextView justLookView;
    ImageView clearButton;
    View rootView;
    /**
     * Built with a reference to this fragment and attached only to the phone-number field, not the
     * password field.
     */
    TextWatcher textWatcher = new LoginInputWatcher(this);
    /**
     * Created anew on every login tap; the action 3001 branch of onResponse dismisses it, so that
     * reply relies on a login tap having set it.
     */
    CustomProgressDialog progressDialog;

    private void navigateToMain() {
        startActivity(new Intent("cn.raltero.uhome.action.MAIN"));
        // Finishing the host activity takes the login screen off the back stack, so Back from the
        // main screen does not return here.
        getActivity().finish();
    }

    @Override
    protected final void onResponse(ApiRequest request, ApiResponse response) {
        super.onResponse(request, response);
        if (request.getActionId() == 3001) {
            progressDialog.dismiss();
            // A zero result code with null data still counts as failure and gets the same toast as
            // a non-zero code.
            if (response.getResultCode() == 0) {
                OwnerInfo user = (OwnerInfo) response.getData();
                if (user != null) {
                    navigateToMain();
                } else {
                    // Uses the server's description when present, otherwise the fixed failure
                    // text.
                    showToast(StringUtil.isEmpty(response.getResultDesc()) ? "登陆失败"
                            : response.getResultDesc());
                }
            } else {
                showToast(StringUtil.isEmpty(response.getResultDesc()) ? "登陆失败"
                        : response.getResultDesc());
            }
        }else if(request.getActionId() == 3026){
            navigateToMain();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        case R.id.justLook: {
            // Sent with no parameters; the reply is handled by the 3026 branch of onResponse
            // regardless of its result code.
            sendRequest(OwnerApi.getInstance(), 3026, null);
            return;
        }
        case R.id.forgotPwd: {
            Intent intent = new Intent(getActivity(),
                    ForgetPasswordActivity.class);
            startActivity(intent);
            return;
        }
        case R.id.clear:
            // Only the phone number is cleared; the password field keeps its text.
            phoneNumberInput.setText("");
            break;
        case R.id.login:
            String number = phoneNumberInput.getText().toString();
            // The phone is checked first, so with both fields empty only the phone tip is shown
            // and no request goes out.
            if (StringUtil.isEmpty(number)) {
                showToast(R.string.login_phonenumber_tip);
                return;
            }
            String password = passwordInput.getText().toString();
            if (StringUtil.isEmpty(password)) {
                showToast(R.string.login_password_tip);
                return;
            }
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("tel", number);
            params.put("password", password);
            progressDialog = CustomProgressDialog.createDialog(getActivity(),
                    false, R.string.loading);
            progressDialog.show();
            // Validation has passed at this point, so the dialog is up before the request leaves
            // and the 3001 reply closes it.
            sendRequest(OwnerApi.getInstance(), 3001, params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.owner_login, container, false);
        phoneNumberInput = (EditText) rootView.findViewById(R.id.phoneNumber);
        passwordInput = (EditText) rootView.findViewById(R.id.password);
        forgotPasswordView = (TextView) rootView.findViewById(R.id.forgotPwd);
        loginButton = (TextView) rootView.findViewById(R.id.login);
        justLookView = (TextView) rootView.findViewById(R.id.justLook);
        clearButton = (ImageView) rootView.findViewById(R.id.clear);
        forgotPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        justLookView.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        phoneNumberInput.addTextChangedListener(textWatcher);

        // Prefill the last saved login
        OwnerInfo user = PreferenceStore.getInstance().getLoginUser();
        // With no saved login both fields stay empty.
        if (user != null) {
            phoneNumberInput.setText(user.tel);
            passwordInput.setText(user.password);
        }

        return rootView;
    }

}
