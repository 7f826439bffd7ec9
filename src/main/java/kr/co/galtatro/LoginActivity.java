/*
 * Presents the login form and hands each outcome back to the main screen through the static
 * MainActivity.mContext, which every handler casts to MainActivity, so it must already hold one.
 * onCreate stores the optional referer URL from the launching intent, opens the soft keyboard and
 * binds the views. The login button builds an FduLoginClient from the typed id, the password and
 * the save checkbox, then reacts to the status the client reports. The back key, logo, close icon,
 * cancel, id search and register paths each tell MainActivity where to go next, hide the keyboard
 * and finish the activity.
 */
package kr.co.galtatro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;

import kr.co.galtatro.client.FduLoginClient;
import kr.co.galtatro.cmm.AstroCallback;
import kr.co.galtatro.util.DrawerUtils;

public class LoginActivity extends AppCompatActivity {

    /**
     * Intent extra key for the referer URL. It is also the map key under which the referer is
     * passed to MainActivity.setLoginView after a successful login.
     */
    public static final String _REFERER_URL = "refererUrl";

    @Bind(R.id.loginId) EditText loginId;
	@Bind(R.id.loginPw) EditText loginPw;

    @BindString(R.string.qq_login) String qqLogin;
    @BindString(R.string.url_LoginCheck) String qqloginCheckUrl;
    @BindString(R.string.input_userId) String userIdMessage;
	@BindString(R.string.input_userPw) String userPwMessage;

	private InputMethodManager imm;
    private String refererUrl;

	/**
	 * Static handle to the most recently created instance, set in onCreate and not cleared by this
	 * class.
	 */
	public static Context mContext;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginform_main);

		mContext = this;


		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // May be null or empty. The back, logo and close handlers then call loginViewCancel
        // instead of loading the referer URL.
        refererUrl = getIntent().getStringExtra(_REFERER_URL);

        // Forces the soft keyboard open as the form appears; the exit paths hide it again.
        DrawerUtils.showKeyPad( imm );

		// Must run before any handler fires, since loginPw, the message strings and all click
		// listeners are only set by ButterKnife's binder.
		ButterKnife.bind( this );

	}



	/**
	 * 뒤로가기 키 클릭 시, 이벤트 처리
	 * */
	@Override
	public void onBackPressed() {

        // Same routing as fduLogoClick and fduIConClick: with no referer the main screen drops its
        // login view, otherwise it loads the referer URL.
        if( TextUtils.isEmpty(refererUrl) ) {
            ((MainActivity) MainActivity.mContext).loginViewCancel();
        }else {
            ((MainActivity) MainActivity.mContext).fduFullURL(refererUrl);
        }


        // hideKeyPad needs a window token. The password field's token serves because both fields
        // share the activity's window.
        DrawerUtils.hideKeyPad( imm, loginPw.getWindowToken() );

		finish();
	}

	/**
     * 로그인 버튼 클릭 이벤트
     * */
	@OnClick(R.id.btnIn)
	public void loginOnClicked( View v ){

        final String userId = loginId.getText().toString();
        final String userPw = loginPw.getText().toString();
		CheckBox check = (CheckBox) findViewById(R.id.checkBox);
        // The checkbox becomes the TRUE/FALSE flag the client compares when deciding whether to
        // store the id and password after a successful login.
        String isSaved = check.isChecked()?FduLoginClient._SAVED_TRUE : FduLoginClient._SAVED_FALSE;


        FduLoginClient client = new FduLoginClient( userId, userPw, isSaved );

        // For an empty id or password the client reports status 01 without any request. Otherwise
        // the result arrives from the request's onPostExecute.
        client.process(new AstroCallback() {
            @Override
            public void afterProcess(final Object result) {

                HashMap<String, Object> retMap = (HashMap<String, Object>) result;

                String retStatus = (String) retMap.get(FduLoginClient._RESULT_STATUS);


                // Only the three known statuses are handled. Any other value matches no case and
                // leaves the form open.
                switch ( retStatus ) {

                    case FduLoginClient._RESULT_STATUS_NO :
                        AlertDialog.Builder builderSS = new AlertDialog.Builder(LoginActivity.this);
                        builderSS.setTitle( getResources().getString(R.string.app_name) );
                        builderSS.setMessage((String) retMap.get(FduLoginClient._RESULT_MSG) )
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertSS = builderSS.create();
                        alertSS.show();
                        break;

                    case FduLoginClient._RESULT_STATUS_OK:

                        // Adds the referer to the client's result map so MainActivity receives it
                        // together with the member data.
                        retMap.put( _REFERER_URL, refererUrl);

                        ( (MainActivity) MainActivity.mContext).setLoginView( retMap );
                        DrawerUtils.hideKeyPad( imm, loginPw.getWindowToken() );

                        finish();

                        break;

                    case FduLoginClient._RESULT_STATUS_01:

                        // Status 01 means the id or password was empty, and the id message wins
                        // when both are. For example, id "" and password "" shows userIdMessage,
                        // while id "abc" and password "" shows userPwMessage.
                        String alertMsg = TextUtils.isEmpty(userId.trim()) ? userIdMessage : "";
                        if( TextUtils.isEmpty(alertMsg) && TextUtils.isEmpty(userPw.trim()) ) alertMsg = userPwMessage;


                        AlertDialog.Builder builder = new AlertDialog.Builder( LoginActivity.this );
                        builder.setTitle( MainActivity.mContext.getResources().getString(R.string.app_name) );

                        builder.setMessage(alertMsg)
                                .setPositiveButton(MainActivity.mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();

                        break;

                }
            }

        });
	}

	@OnClick(R.id.loginTopIcon)
	public void fduLogoClick( View v ) {

        if( TextUtils.isEmpty(refererUrl) ) {
            ( (MainActivity) MainActivity.mContext).loginViewCancel();
        } else {
            ( (MainActivity) MainActivity.mContext).fduFullURL(refererUrl);
        }

        DrawerUtils.hideKeyPad( imm, loginPw.getWindowToken() );

		finish();
	}

    @OnClick(R.id.iconClose)
    public void fduIConClick( View v ) {

        if( TextUtils.isEmpty(refererUrl) ) {
            ( (MainActivity) MainActivity.mContext).loginViewCancel();
        } else {
            ( (MainActivity) MainActivity.mContext).fduFullURL(refererUrl);
        }

        DrawerUtils.hideKeyPad( imm, loginPw.getWindowToken() );

        finish();

    }

	/**
	 * Unlike the other exits, Cancel always loads the qq_login URL, regardless of any referer.
	 */
	@OnClick(R.id.btnCancel)
	public void fduBtnCancel( View v ) {

		((MainActivity) MainActivity.mContext).fduFullURL(qqLogin);

        DrawerUtils.hideKeyPad( imm, loginPw.getWindowToken() );

		finish();
	}

	@OnClick(R.id.loginIdSearchButton)
	public void fduBtnIdSearchOnClicked( View v ) {

		// Id search and register both ask MainActivity to request a URL taken from string
		// resources, then close the form.
		String fdu_url = MainActivity.mContext.getString(R.string.url_idsearch);

		((MainActivity)MainActivity.mContext).fduRequestURL( fdu_url );

        DrawerUtils.hideKeyPad( imm, loginPw.getWindowToken() );

		finish();
	 }

	@OnClick(R.id.loginRegistButton)
	public void fduBtnRegistOnClicked( View v ) {

		String fdu_url = MainActivity.mContext.getString(R.string.url_regist);
		((MainActivity)MainActivity.mContext).fduRequestURL( fdu_url );


        DrawerUtils.hideKeyPad( imm, loginPw.getWindowToken() );

        finish();

	}

}
