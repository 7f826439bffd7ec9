/*
 * Performs a form login. The constructors fill a parameter map with the id, password and save
 * flag; the no-argument one reads id and password from the FDU_PREF preferences. process adds
 * fixed request fields, removes the session cookie, then posts the map to the fdu_url resource and
 * turns the JSON reply into a result map for the callback. An empty id or password skips the
 * request and reports status 01 instead. Each instance holds a single params map and a single
 * result map, so a second call to process reuses and overwrites them.
 */
package kr.co.galtatro.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.util.HashMap;

import kr.co.galtatro.MainActivity;
import kr.co.galtatro.R;
import kr.co.galtatro.cmm.AstroCallback;
import kr.co.galtatro.cmm.AstroProcess;
import kr.co.galtatro.task.PostRequestAsyncTask;
import kr.co.galtatro.util.StringUtils;
import kr.co.galtatro.util.WebUtils;

import org.json.JSONObject;

public class FduLoginClient implements AstroProcess {

    public static final String PREF_FDU = "FDU_PREF";

    public static final String _KEY_USER_ID = "login_id";
    public static final String _KEY_USER_PW = "login_pwd";
    public static final String _KEY_IS_SAVED = "is_saved";


    /**
     * Save-flag values compared as exact strings in process. Any value other than TRUE skips
     * storing the credentials.
     */
    public static final String _SAVED_TRUE = "TRUE";
    public static final String _SAVED_FALSE = "FALSE";


    /**
     * Status values read by LoginActivity: OK for success, NO with a message for a rejected or
     * failed login, and 01 for an empty id or password.
     */
    public static final String _RESULT_STATUS = "STATUS";
    public static final String _RESULT_STATUS_OK = "OK";
    public static final String _RESULT_STATUS_NO = "NO";
    public static final String _RESULT_STATUS_01 = "01";

    public static final String _RESULT_MSG = "MSG";
    public static final String _RESULT_MEMBER_ID = "member_id";
    public static final String _RESULT_MEMBER_GROUP = "member_group";

    /**
     * Key under which a successful result carries the posted parameters as one string built by
     * StringUtils.getParameters.
     */
    public static final String _RETURN_FOWARD_PARAM = "foward";

    public static final String MEMBER_GROUP_VIP = "006";


    /**
     * Sent with the login post, but removed before the parameters are copied into the success
     * result.
     */
    private final String EX_ISAPPL = "isappl";


    private HashMap<String, String> params;
    private AstroCallback loginCallback;
    private HashMap<String, Object> result;
    private SharedPreferences pref;
    private String checkUrl;



    /**
     * Relies on MainActivity.mContext being set. Missing saved values default to "", which makes
     * process report status 01.
     */
    public FduLoginClient() {
        pref = MainActivity.mContext.getSharedPreferences(PREF_FDU, Context.MODE_PRIVATE);
        checkUrl = MainActivity.mContext.getResources().getString(R.string.fdu_url);

        result = new HashMap<>();

        params = new HashMap<>();
        params.put(_KEY_USER_ID, pref.getString(_KEY_USER_ID, ""));
        params.put(_KEY_USER_PW, pref.getString(_KEY_USER_PW, ""));
        params.put(_KEY_IS_SAVED, _SAVED_TRUE);

    }

    public FduLoginClient(String userId, String userPw) {

        pref = MainActivity.mContext.getSharedPreferences(PREF_FDU, Context.MODE_PRIVATE);
        checkUrl = MainActivity.mContext.getResources().getString(R.string.fdu_url);

        result = new HashMap<>();

        params = new HashMap<>();
        params.put(_KEY_USER_ID, userId);
        params.put(_KEY_USER_PW, userPw);
        params.put(_KEY_IS_SAVED, _SAVED_TRUE);

    }

    /**
     * Used by the login form, which passes _SAVED_TRUE or _SAVED_FALSE from its checkbox.
     */
    public FduLoginClient(String userId, String userPw, String checked) {

        pref = MainActivity.mContext.getSharedPreferences(PREF_FDU, Context.MODE_PRIVATE);
        checkUrl = MainActivity.mContext.getResources().getString(R.string.fdu_url);

        result = new HashMap<>();

        params = new HashMap<>();
        params.put(_KEY_USER_ID, userId);
        params.put(_KEY_USER_PW, userPw);
        params.put(_KEY_IS_SAVED, checked);

    }


    @Override
    public void process( AstroCallback loginCallback ) {


         // Kept in a field because it is invoked later, from inside the cookie and request
         // callbacks.
         this.loginCallback = loginCallback;

         // Fixed fields for the login action. They stay in params, so they also appear in the
         // forward string of a successful result.
         params.put("menuType", "member");
         params.put("mode", "act");
         params.put("act", "login");
         params.put("target", "json");

         params.put(EX_ISAPPL, "true");

         // The rest of the login runs inside this callback, so the request is posted only after
         // the session cookie removal reports back.
         WebUtils.removeSessionCookie(new ValueCallback<Boolean>() {
             @Override
             public void onReceiveValue(Boolean s) {

                 // 사용자 아이디 정보 파라메터  조회 ( 수동 및 자동 )
                 String userId = params.get(_KEY_USER_ID);
                 String userPw= params.get(_KEY_USER_PW);


                 // Checks the raw strings, so whitespace-only values still go to the server.
                 if( !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userPw) ) {

                     PostRequestAsyncTask task = new PostRequestAsyncTask() {
                         @Override
                         protected void onPostExecute(String resultResponse) {
                             try {

                                /* 로그인 리턴 데이터 구성
                                    {   "RET"   :   "Y",
                                    "SESSION" : {   "member_id"    : <사용자_ID> ,
                                    "member_group" : <멤버 그룹>  }
                                    ,
                                    "MSG"      : ""	}
                                 */


                                 JSONObject resultJson = new JSONObject( resultResponse );

                                 // A missing key or a value of another type throws into the catch
                                 // below, which reports NO with the login_fail message.
                                 String resultCheck = (String) resultJson.get( "RET" );

                                 if( TextUtils.equals( resultCheck, "Y") ) {

                                     JSONObject session = (JSONObject) resultJson.get( "SESSION" );

                                     result.put( _RESULT_STATUS, _RESULT_STATUS_OK );
                                     result.put( _RESULT_MEMBER_ID, session.get( _RESULT_MEMBER_ID) );
                                     result.put( _RESULT_MEMBER_GROUP, session.get( _RESULT_MEMBER_GROUP) );

                                     // Credentials are written to preferences only after the
                                     // server accepts them and only when the flag is exactly TRUE.
                                     if( TextUtils.equals( params.get( _KEY_IS_SAVED ), _SAVED_TRUE )  ) {

                                         WebUtils.putPreferenceEditor( pref, _KEY_USER_ID, params.get( _KEY_USER_ID) );
                                         WebUtils.putPreferenceEditor( pref, _KEY_USER_PW, params.get( _KEY_USER_PW) );

                                     }


                                     params.remove( EX_ISAPPL ) ;

                                     result.put( _RETURN_FOWARD_PARAM, StringUtils.getParameters( params ) );

                                     FduLoginClient.this.loginCallback.afterProcess(result);

                                 }else  {

                                     // Any RET other than "Y" counts as a rejection, and the
                                     // server's MSG value is passed through unchanged.
                                     result.put(  _RESULT_STATUS, _RESULT_STATUS_NO );
                                     result.put( _RESULT_MSG, resultJson.get( _RESULT_MSG) );

                                     FduLoginClient.this.loginCallback.afterProcess(result);

                                 }

                             } catch (Exception e) {
                                 e.printStackTrace();
                                 result.put( _RESULT_STATUS, _RESULT_STATUS_NO );
                                 result.put( _RESULT_MSG, MainActivity.mContext.getResources().getString(R.string.login_fail) );

                                 FduLoginClient.this.loginCallback.afterProcess(result);
                             }
                         }
                     };

                     try {
                         // execute receives the URL and the encoded parameter string. An exception
                         // here is only logged, and no callback follows it.
                         task.execute(checkUrl, StringUtils.getParameters(params));
                     } catch (Exception e) {
                         e.printStackTrace();
                     }

                     // Set as soon as the request starts. onPostExecute later overwrites the
                     // status with the reply's outcome.
                     result.put( _RESULT_STATUS, _RESULT_STATUS_OK );


                 } else {

                     result.put(  _RESULT_STATUS, _RESULT_STATUS_01 );

                     WebUtils.clearPreferenceEditor( pref );
                     FduLoginClient.this.loginCallback.afterProcess(result);

                 }
             }
         });

    }

}
