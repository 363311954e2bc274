/*
 * Handles account login and keeps a per-account device serial in an app-private text file. The
 * fields start filled from UserSession, and the login button is enabled only when the trimmed name
 * is non-empty and PasswordValidator accepts the password. Tapping login asks for storage
 * permission on API 23 and later, creates the file if needed, and sends name, password, client id
 * and the serial saved for that name to LoginPresenter. On success, a "name&phoneIdentify" line is
 * appended when no serial is stored for the name, clients are fetched through GetClients, and
 * HomeActivity replaces this screen. A granted permission restarts the login.
 */
package com.pelralia.coldchain.hiron.ui.activity.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.net.http.GetClients;
import com.pelralia.coldchain.hiron.ui.activity.account.presenter.LoginPresenter;
import com.pelralia.coldchain.hiron.ui.activity.account.presenter.LoginView;
import com.pelralia.coldchain.hiron.ui.activity.common.HomeActivity;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.util.KeyboardUtils;
import com.pelralia.coldchain.hiron.util.PasswordValidator;
import com.pelralia.coldchain.hiron.widget.ItemInputPwd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class LoginActivity extends BaseActivity<LoginPresenter, LoginView> implements View.OnClickListener, LoginView {
    private EditText nameInput;
    private TextView loginButton;
    private View clearButton;
    private ItemInputPwd pwdInput;
    /**
     * Stays null until prepareDataFile runs, which is why onLoginResult checks it before writing.
     */
    private File dataFile;


    public LoginActivity() {
        dataFile = null;
    }

    public static void start(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    protected BasePresenter providePresenter(@Nullable Bundle savedInstanceState) {
        return createPresenter(savedInstanceState);
    }

    protected BaseView provideView() {
        return createView();
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        loginButton = findViewById(R.id.tv_login);
        initViews();
        // Runs after initViews, because it writes into the fields that initViews looks up.
        fillSavedAccount();
    }

    private void fillSavedAccount() {
        nameInput.setText(UserSession.getInstance().getUserName());
        pwdInput.setValue(UserSession.getInstance().getPassword());
        try {
            // Puts the cursor after the restored name.
            nameInput.setSelection(nameInput.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getUserName() {
        return nameInput.getText().toString().trim();
    }

    /**
     * Unlike the name, the password is passed on untrimmed.
     */
    private String getPassword() {
        return pwdInput.getValue();
    }

    protected LoginPresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return new LoginPresenter();
    }

    protected LoginView createView() {
        return this;
    }

    @Override
    public void onLoginResult(boolean success) {
        // A failed login does nothing here.
        if (success) {
            // Writes only if a login attempt prepared the file and the file is still present.
            if (dataFile != null) {
                if (dataFile.exists()) {
                    saveDeviceSerialNum();
                }
            }
            // HomeActivity is opened and this screen finished whatever boolean the client fetch
            // reports.
            GetClients.INSTANCE.get(new GetClients.CallBack() {
                @Override
                public void onCallback(boolean result) {
                    HomeActivity.start(LoginActivity.this,true);
                    finish();
                }
            });

        }
    }

    /**
     * Returns true below API 23 or when access is already granted. Otherwise it requests
     * permission with code 1 and returns false, and onRequestPermissionsResult resumes the login.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (check != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        return true;
    }

    // Each line of the data file holds "name&serial"; returns the serial saved for the current name.
    private String readDeviceSerialNum() {
        // The first line whose part before "&" equals the trimmed name decides the result.
        // "alice&AB12" gives "AB12", while "alice&" or "alice&a&b" give "". Lines without "&", a
        // missing file and read errors also give "".
        try (FileInputStream stream = new FileInputStream(dataFile)) {
            InputStreamReader isr = new InputStreamReader(stream);
            BufferedReader br = new BufferedReader(isr);
            String str;
            while ((str = br.readLine()) != null) {
                if (str.contains("&") && str.split("&")[0].equals(getUserName())) {
                    if (str.split("&").length == 2) {
                        return str.split("&")[1];
                    }
                    return "";
                }
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void saveDeviceSerialNum() {
        // Pairs the trimmed name with the phone identifier from UserSession, for example
        // "alice&AB12".
        String str = getUserName() + "&" + UserSession.getInstance().getPhoneIdentify();
        try {
            // Appends only when no serial is found for this name. A name whose line has an empty
            // serial therefore gets another line added.
            if (readDeviceSerialNum().equals("")) {
                try (FileOutputStream fos = new FileOutputStream(dataFile, true)) {
                    OutputStreamWriter osw = new OutputStreamWriter(fos);
                    BufferedWriter bw = new BufferedWriter(osw);
                    // The surrounding newlines keep the entry on its own line even when the file's
                    // last line has no terminator. The blank lines this leaves are skipped by the
                    // reader because they contain no "&".
                    bw.write("\n" + str + '\n');
                    bw.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void login(View view) {
        // No login is attempted when the file cannot be created.
        if (prepareDataFile()) {
            if (view != null) {
                KeyboardUtils.hideSoftInput(view, null);
            }
            // The serial is "" for a name that has no saved entry yet.
            presenter.login(this, getUserName(), getPassword(), AppUtils.getClientId(), readDeviceSerialNum());
        }
    }

    private boolean prepareDataFile() {
        // "hiron" lives in the app's private files directory; createNewFile's result becomes the
        // return value.
        dataFile = new File(getFilesDir(), "hiron");
        if (!dataFile.exists()) {
            try {
                return dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_name_clear:
            nameInput.setText("");
            return;
        case R.id.tv_login:
            // Without permission the tap only triggers the request, and login continues in
            // onRequestPermissionsResult.
            if (checkStoragePermission()) {
                login(v);
                return;
            }
            break;
        }
    }

    public void initViews() {
        nameInput = findViewById(R.id.et_name);
        loginButton = findViewById(R.id.tv_login);
        clearButton = findViewById(R.id.iv_name_clear);
        pwdInput = findViewById(R.id.iip_pwd);
        // Each password edit re-evaluates whether the login button may be enabled.
        pwdInput.setEditListener(new ItemInputPwd.EditListener() {
            @Override
            public void onTextChanged() {
                updateLoginButton();
            }

            @Override
            public void onEditFinished() {
            }
        });
        clearButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        initNameListeners();
    }

    private void updateLoginButton() {
        boolean enable = false;
        // Enabled only when the trimmed name is non-empty and the password passes
        // PasswordValidator.
        if (!(TextUtils.isEmpty(getNameText()) || !PasswordValidator.isValid(pwdInput.getValue()))) {
            enable = true;
        }
        loginButton.setEnabled(enable);
    }

    private void initNameListeners() {
        nameInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // A text change is treated as focused editing, so the clear button and login
                // button are refreshed.
                updateClearButton(true);
            }
        });
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearButton(hasFocus);
            }
        });
    }

    /**
     * When focused, the clear button is shown and enabled only for a non-blank name, and the login
     * button is re-checked. When not focused, the clear button is hidden and disabled.
     */
    private void updateClearButton(boolean hasFocus) {
        int visibility = View.INVISIBLE;
        if (hasFocus) {
            if (!TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                visibility = View.VISIBLE;
            }
            clearButton.setVisibility(visibility);
            clearButton.setEnabled(clearButton.getVisibility() == View.VISIBLE);
            updateLoginButton();
            return;
        }
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setEnabled(false);
    }

    private String getNameText() {
        return nameInput.getText().toString().trim();
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the login screen closes the whole app through MyApp.
        MyApp.getInstance().exitApp();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request in checkStoragePermission; null is passed because there is no
        // view to hide the keyboard from.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            login(null);
        }
    }
}
