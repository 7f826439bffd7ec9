/*
 * Hosts the shop's mobile site in a WebView and surrounds it with a native toolbar, search bar and
 * right-hand slide menu. onCreate binds views, installs FduWebClient (whose constructor also sets
 * the chrome client and the "Android" JavaScript interface), starts the stored-login check and the
 * category-menu download, and fills the static fduHeaders map with device build fields that shop
 * loads send as extra headers. Toolbar, menu and search actions end in fduRequestURL, which
 * appends a path to fduUrl. Login state arrives either from FduLoginClient or from the login-check
 * page's HTML, and reaches setLoginView, which swaps the drawer's welcome panel for the member
 * panel and posts forward data back to fduUrl.
 */
package kr.co.galtatro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kr.co.galtatro.client.FduChromeClient;
import kr.co.galtatro.client.FduLoginClient;
import kr.co.galtatro.client.FduPostVar;
import kr.co.galtatro.cmm.AstroCallback;
import kr.co.galtatro.task.PostRequestAsyncTask;
import kr.co.galtatro.util.DrawerUtils;
import kr.co.galtatro.util.StringUtils;
import kr.co.galtatro.util.WebUtils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Fields are package-private so the generated binder can assign them. They remain null until
     * ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.webView)
    WebView webView;

    @Bind(R.id.progress)
    ProgressBar progress;

    @Bind(R.id.drawer_layout)
    DrawerLayout dlDrawer;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Base shop URL. fduRequestURL appends relative paths to it, isShopUrl compares hosts against
     * it, and setLoginView posts login forward data to it.
     */
    @BindString(R.string.fdu_url)
    String fduUrl;

    @BindString(R.string.url_search)
    String fduSearchUrl;

    @BindString(R.string.catemenu_url)
    String catemenuUrl;

    @BindString(R.string.url_logout)
    String logoutUrl;

    @BindString(R.string.url_logincheck)
    String loginCheckUrl;

    @BindString(R.string.url_login)
    String loginUrl;

    /**
     * Prefix matched in shouldOverrideUrlLoading. The URL-decoded remainder after it becomes the
     * referer handed to LoginActivity.
     */
    @BindString(R.string.url_referer)
    String refererUrl;

    /**
     * Page whose body carries the session JSON. onPageFinished asks it for its HTML through the
     * Android interface, while setSyncCookie and qqLoginUrlFn request it directly.
     */
    @BindString(R.string.url_LoginCheck)
    String qqloginCheckUrl;

    @BindString(R.string.url_LoginCheckTest)
    String url_LoginCheckTest;

    @BindString(R.string.qq_login)
    String qqLoginRefer;

    @Bind(R.id.actionLayout)
    ViewGroup actionLayout;

    @Bind(R.id.searchLayout)
    ViewGroup searchLayout;

    @Bind(R.id.slideLayoutLoginWelcome)
    ViewGroup slideLayoutLoginWelcome;

    @Bind(R.id.slideLayoutLoginInfo)
    ViewGroup slideLayoutLoginInfo;

    @Bind(R.id.searchText)
    EditText searchText;

    @Bind(R.id.memberId)
    TextView memberId;

    @Bind(R.id.memberIcon)
    ImageView memberIcon;

    /**
     * Four collapsible sub-menu groups in fixed order. fduAlterSlideMenuOnClicked and the lcate
     * codes in fduGetCateMenu share the same index 0..3.
     */
    @Bind({R.id.scm02s, R.id.scm03s, R.id.scm04s, R.id.scm05s})
    List<ViewGroup> fduSubMenuGroups;

    /**
     * Request code for the Lollipop-and-later chooser, whose multi-Uri callback is kept in
     * uploadMessage. FILECHOOSER_RESULTCODE serves the older single-Uri callback kept in
     * mUploadMessage.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;
    private final static int REQUEST_PHONE_STATE = 1;
    private static final int FILECHOOSER_RESULTCODE = 1;
    public CookieManager cookieManager;

    /**
     * Static, so shared by every instance and kept for the whole process. It starts with the two
     * app markers, and onCreate adds the device fields. WebView.loadUrl sends each entry as an
     * extra request header.
     */
    private static HashMap<String, String> fduHeaders = new HashMap<>();
    static {
        fduHeaders.put("isappl", "true");
        fduHeaders.put("device", "android");
    }

    private Toast toast;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always takes the toast branch.
     */
    private long backKeyPressedTime = 0;
    private InputMethodManager imm;
    public boolean flag=false;
    /**
     * Scratch maps reused by qqLoginUrlFnInter, which fills result and passes it to setLoginView.
     * Entries from an earlier call stay unless they are overwritten.
     */
    private HashMap<String, Object> result = new HashMap<>();
    private HashMap<String, String> params = new HashMap<>();
    private final String REQ_PROP_KEY_CONTENT = "Content-Type";
    private final String REQ_PROP_VAL_CONTENT_FORM = "application/x-www-form-urlencoded";
    private final String EX_ISAPPL = "isappl";
    /**
     * Connect and read timeout in milliseconds, 10 seconds, used by getNaverHtml.
     */
    private final int CONN_TIME = 10000;
    private String sessionData = null;

    // Keeps the HTML fetched by qqLoginUrlFn
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler belongs to the thread that created the activity, which is
            // the main thread. sessionData is therefore only written there, even though the HTML
            // is fetched on a worker thread.
            sessionData = msg.getData().getString("HTML_DATA");
        }
    };
    /**
     * Set by onPageFinished for one specific referer page and consumed by the next
     * shouldOverrideUrlLoading. That navigation then loads the login-check page instead of the
     * requested URL.
     */
    public boolean qqsite=false;
    /**
     * One client instance keeps its cookie store between calls, so setSyncCookie reads back the
     * cookies from this and earlier requests.
     */
    public HttpClient httpclient = new DefaultHttpClient();
    public String cookieinfoSetting=null;
    public String cookieinfoSettingNext=null;
    /**
     * Static reference to the most recently created activity, used for resources and the package
     * manager.
     */
    public static Context mContext;

    private String android_id = null;
    // Whether the page now open is the shop's own: only the shop's pages may call the "Android" interface
    private volatile boolean shopPage = false;

    /**
     * Order matters here. The progress feature is requested before super.onCreate and
     * setContentView, views are bound before the toolbar, drawer listener and web client use them,
     * and the URL fields must be filled before autoLoginProcess. Build.SUPPORTED_ABIS needs API
     * 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // requestFeature only works before any content is added, so it must come first.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        cookieManager = CookieManager.getInstance();

        dlDrawer.addDrawerListener(new FduSubMenuAllCloseDrawerListener());

        // FduWebClient's constructor also installs the chrome client and the JavaScript interface,
        // so this one call sets up every WebView callback.
        webView.setWebViewClient(new FduWebClient());
        webView.getSettings().setDomStorageEnabled(true);

        // autoLoginProcess's callback chooses the first page, either the member post from
        // setLoginView or the plain fduUrl. fduGetCateMenu fills the drawer groups when its
        // background request returns.
        autoLoginProcess();
        fduGetCateMenu();

        // ANDROID_ID is read, saved in the private preferences file sAndroidId under the key
        // androidId, and then sent as both app_android_id and app_android_ori_id.
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String tmpId = android_id;
        SharedPreferences androidId = getSharedPreferences("sAndroidId", Activity.MODE_PRIVATE);
        androidId.getString("androidId","");
        if(tmpId != ""){
            android_id = tmpId;
        }
        androidId = getSharedPreferences("sAndroidId", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = androidId.edit();
        editor.putString("androidId", android_id);
        // commit writes the preference synchronously before onCreate goes on.
        editor.commit();

        // getInstallerPackageName can return null, for example for an app installed without an
        // installer. The value is stored in the header map as returned.
        final String installer = mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName());

        // These puts go into the static map, so a second onCreate overwrites the same keys rather
        // than adding duplicates.
        fduHeaders.put("app_android_id",android_id);
        fduHeaders.put("app_board",Build.BOARD);
        fduHeaders.put("app_bootloader",Build.BOOTLOADER);
        fduHeaders.put("app_brand",Build.BRAND);
        fduHeaders.put("app_device",Build.DEVICE);
        fduHeaders.put("app_display",Build.DISPLAY);
        fduHeaders.put("app_fingerprint",Build.FINGERPRINT);
        fduHeaders.put("app_hardware",Build.HARDWARE);
        fduHeaders.put("app_host",Build.HOST);
        fduHeaders.put("app_id",Build.ID);
        fduHeaders.put("app_manufacturer",Build.MANUFACTURER);
        fduHeaders.put("app_model",Build.MODEL);
        fduHeaders.put("app_product",Build.PRODUCT);
        // Releases below this level only offer the Build.RADIO field, so it is used as the
        // fallback.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            fduHeaders.put("app_radio",Build.getRadioVersion());
        }
        else{
            fduHeaders.put("app_radio",Build.RADIO);
        }
        // Arrays.toString renders the ABI list in bracketed, comma-separated form, e.g.
        // [arm64-v8a, armeabi-v7a].
        fduHeaders.put("app_supported_abis", Arrays.toString(Build.SUPPORTED_ABIS));
        fduHeaders.put("app_tags",Build.TAGS);
        fduHeaders.put("app_type",Build.TYPE);
        fduHeaders.put("app_user",Build.USER);
        fduHeaders.put("app_version_release",Build.VERSION.RELEASE);
        fduHeaders.put("app_installer",installer);
        fduHeaders.put("app_android_ori_id",android_id);




        // The listener returns false for every key, so key events still reach the EditText and its
        // editor-action handling.
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

    }

    /**
     * Posts a fixed token form to qqloginCheckUrl with the shared httpclient. It then copies every
     * cookie in that client's store into FduPostVar and into the WebView's CookieManager for
     * fduUrl, so later WebView loads and getNaverHtml carry the same session. Network I/O and a
     * 500 ms sleep run on the calling thread. Each inner failure is printed and the method carries
     * on; anything else ends it at the outer catch.
     */
    public void setSyncCookie()
    {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            params.add(new BasicNameValuePair("token","TEST"));

            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpPost httpost = new HttpPost(qqloginCheckUrl);
            httpost.setParams(httpParameters);

            // Response handler
            BasicResponseHandler myHandler = new BasicResponseHandler();
            // send the post request
            try {
                httpost.setEntity(new UrlEncodedFormEntity(params));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            HttpResponse response = null;
            try {
                response = httpclient.execute(httpost);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                myHandler.handleResponse(response);
            } catch (HttpResponseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The cast relies on httpclient being the DefaultHttpClient created when the field is
            // initialised.
            DefaultHttpClient client = (DefaultHttpClient) httpclient;
            List<Cookie> cookies = client.getCookieStore().getCookies();

            if (!cookies.isEmpty()) {
                for(int x=0;x < cookies.size();x++)
                {
                    // Each cookie becomes a name=value pair, and FduPostVar.setDomainCookies is
                    // called once per cookie.
                    String cookieinfo=cookies.get(x).getName() + "=" +cookies.get(x).getValue();
                    FduPostVar.setDomainCookies(cookieinfo);
                    cookieManager.setCookie(fduUrl,cookieinfo);
                }
            }

            Thread.sleep(500);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With WebView history, back goes one page back. With no history, the first press shows a
     * toast and opens a 2000 ms window, and a second press inside that window opens an exit
     * dialog. Example: presses at 10000 and 11500 give toast then dialog, while a second press at
     * 12500 shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if(webView.canGoBack()) {
            webView.goBack();
        }
        else {
            if(System.currentTimeMillis() > backKeyPressedTime + 2000){
                backKeyPressedTime = System.currentTimeMillis();
                toast = Toast.makeText(this, getResources().getString(R.string.back), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            // This branch is reached only within 2000 ms of a press that created toast, so toast
            // is set here.
            if(System.currentTimeMillis() <= backKeyPressedTime + 2000){
                toast.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(mContext.getResources().getString(R.string.app_name));

                builder.setMessage(getResources().getString(R.string.exit))
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears history and cache before finishing. clearView is called
                                // only up to Lollipop.
                                webView.clearHistory();
                                webView.clearCache(true);

                                if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP) {
                                    webView.clearView();
                                }
                                dialog.cancel();
                                finish();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), null);
                builder.create().show();
            }
        }
    }

    /**
     * Hides the keyboard, then clears WebView history and cache only when there is no back
     * history. destroy runs after super.onDestroy, so the WebView must not be used after this
     * method.
     */
    @Override
    protected void onDestroy() {
        DrawerUtils.hideKeyPad(imm, searchText.getWindowToken());

        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP) {
            webView.clearView();
        }

        if (!webView.canGoBack()) {
            webView.clearHistory();
            webView.clearCache(true);
        }
        super.onDestroy();
        webView.destroy();
    }

    @OnClick(value = {R.id.btnBack, R.id.btnLogo, R.id.btnSlide, R.id.btnSearchView, R.id.btnSearch, R.id.btnSearchCancel, R.id.slideClose})
    public void fduActionBarOnClicked(View view) {
        // Dispatches by view id. btnLogo loads the bare fduUrl through fduRequestURL(null), and
        // the drawer opens or closes at the right edge. The search bar swap keeps exactly one of
        // actionLayout and searchLayout visible.
        switch (view.getId()) {
            case R.id.btnBack:
                webView.goBack();
                break;

            case R.id.btnLogo:
                fduRequestURL(null);
                break;

            case R.id.btnSlide:
                DrawerUtils.toggleDrawer(dlDrawer, Gravity.RIGHT);
                break;

            case R.id.slideClose:
                dlDrawer.closeDrawer(Gravity.RIGHT);
                break;

            case R.id.btnSearchView:
                // Focus moves to searchText before the keypad opens, so typed input lands in the
                // search field.
                searchText.requestFocus();
                actionLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                DrawerUtils.showKeyPad(imm);
                break;

            case R.id.btnSearch:
                setSearchView();
                break;

            case R.id.btnSearchCancel:
                DrawerUtils.hideKeyPad(imm, searchText.getWindowToken());
                searchLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
                // Cancelling also empties the field, so the next search starts blank.
                searchText.setText("");
                break;

            default:

                break;
        }
    }

    @OnClick(value = {R.id.scm01, R.id.scm06, R.id.scm07, R.id.scm08, R.id.scm09, R.id.scm10, R.id.scm11, R.id.scm12, R.id.scm13})
    public void fduFixSlideMenuOnClicked(ViewGroup view) {
        // Each fixed row maps to a string-resource path appended to fduUrl, and scm01 loads the
        // home page. The drawer closes after any click, including an unmatched id.
        switch (view.getId()) {
            case R.id.scm01:
                fduRequestURL(null);
                break;

            case R.id.scm06:
                fduRequestURL(getResources().getString(R.string.url_scm06));
                break;

            case R.id.scm07:
                fduRequestURL(getResources().getString(R.string.url_scm07));
                break;

            case R.id.scm08:
                fduRequestURL(getResources().getString(R.string.url_scm08));
                break;

            case R.id.scm09:
                fduRequestURL(getResources().getString(R.string.url_scm09));
                break;

            case R.id.scm10:
                fduRequestURL(getResources().getString(R.string.url_scm10));
                break;

            case R.id.scm11:
                fduRequestURL(getResources().getString(R.string.url_scm11));
                break;

            case R.id.scm12:
                fduRequestURL(getResources().getString(R.string.url_scm12));
                break;

            case R.id.scm13:
                fduRequestURL(getResources().getString(R.string.url_scm13));
                break;

            default:

                break;
        }
        dlDrawer.closeDrawer(Gravity.RIGHT);
    }

    @OnClick(value = {R.id.scm02, R.id.scm03, R.id.scm04, R.id.scm05})
    public void fduAlterSlideMenuOnClicked(ViewGroup vg) {
        // Maps scm02..scm05 to positions 0..3 and toggles that group between VISIBLE and GONE. An
        // unmatched id keeps position 0. Example: tapping scm04 twice shows and then hides
        // fduSubMenuGroups.get(2).
        int position = 0;
        switch (vg.getId()) {
            case R.id.scm02:
                position = 0;
                break;

            case R.id.scm03:
                position = 1;
                break;

            case R.id.scm04:
                position = 2;
                break;

            case R.id.scm05:
                position = 3;
                break;

            default:

                break;
        }

        if (fduSubMenuGroups.get(position).getVisibility() == View.VISIBLE) {
            fduSubMenuGroups.get(position).setVisibility(View.GONE);
        } else {
            fduSubMenuGroups.get(position).setVisibility(View.VISIBLE);
        }
    }

    @OnClick(value = {R.id.btnLogin, R.id.btnRegist, R.id.btnMyPoint, R.id.fixedMenu01, R.id.fixedMenu02, R.id.fixedMenu03})
    public void fduFixedSlideButtonOnClicked(View view) {
        // btnLogin opens LoginActivity instead of a page, while the other buttons load a resource
        // path under fduUrl. The drawer closes in every case.
        switch (view.getId()) {
            case R.id.btnMyPoint:
                fduRequestURL(getResources().getString(R.string.url_mypoint));
                break;

            case R.id.btnRegist:
                fduRequestURL(getResources().getString(R.string.url_regist));
                break;

            case R.id.btnLogin:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;

            case R.id.fixedMenu01:
                fduRequestURL(getResources().getString(R.string.url_fixed01));
                break;

            case R.id.fixedMenu02:
                fduRequestURL(getResources().getString(R.string.url_fixed02));
                break;

            case R.id.fixedMenu03:
                fduRequestURL(getResources().getString(R.string.url_fixed03));
                break;

            default:

                break;
        }
        dlDrawer.closeDrawer(Gravity.RIGHT);
    }

    @OnEditorAction(R.id.searchText)
    public boolean searchTextOnEditorAction(int actionId) {
        // Only NEXT and DONE run the search. Returning false for other actions leaves them to the
        // editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            setSearchView();
            return true;
        }

        return false;
    }

    public void fduRequestURL(final String url) {
        // Concatenates fduUrl and url with no separator, and a null url gives the bare base. For
        // example, base "A/" with path "b?c=1" loads "A/b?c=1", so paths must carry their own
        // form. JavaScript and DOM storage are re-enabled before every load, and fduHeaders go
        // with it.
        String temp = this.fduUrl;
        if (url != null) {
            temp += url;
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(temp, fduHeaders);
    }

    public void fduFullURL(final String url)
    {
        // Loads an absolute URL with fduHeaders and leaves the WebView settings unchanged.
        webView.loadUrl(url, fduHeaders);
    }

    private String getNaverHtml(String url,String sessioncookie) {
        // Fetches url with sessioncookie as the Cookie header and returns the body with each line
        // trimmed and ending in a newline, so "  a  " and "b" come back as "a\nb\n". On any
        // exception it returns the lines read so far, possibly none. It blocks on the network,
        // which is why qqLoginUrlFn calls it from a worker thread.
        StringBuffer strBuffer = new StringBuffer();
        HttpURLConnection con = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;

        try {
            URL url1 = new URL(url);
            con = (HttpURLConnection) url1.openConnection();
            con.setConnectTimeout(CONN_TIME);
            con.setReadTimeout(CONN_TIME);
            con.setRequestProperty(REQ_PROP_KEY_CONTENT, REQ_PROP_VAL_CONTENT_FORM);
            con.setRequestProperty("Cookie",  sessioncookie);

            isr = new InputStreamReader(con.getInputStream());
            reader = new BufferedReader(isr);

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                line=line.trim();
                strBuffer.append(line+"\n");
            }

            return (strBuffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection and both readers are closed separately, each swallowing its own
            // error, so one failure does not skip the others.
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e1) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e1) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e1) {
                }
            }
        }

        return (strBuffer.toString());
    }

    public void qqLoginUrlFn(){
        // Runs only when memberId's text equals this literal exactly. It then fetches
        // qqloginCheckUrl on a worker thread with the stored domain cookies and hands the HTML to
        // handler, which stores it in sessionData on the main thread.
        String qqloginCheckStr = memberId.getText().toString();
        if (qqloginCheckStr.equals("你好,")) {
            new Thread() {
                public void run() {
                    String html = getNaverHtml(qqloginCheckUrl,FduPostVar.getDomainCookies());
                    Bundle bundle = new Bundle();
                    bundle.putString("HTML_DATA", html);
                    // Main Thread로 메시지를 전달 하기 위해 handler의 obtainMessage().
                    Message msg = handler.obtainMessage();
                    msg.setData(bundle);
                    //보낼 메시지가 있으므로 sendMessage() 호출.
                    handler.sendMessage(msg);
                }
                }.start();
        }
    }

    public void qqLoginUrlFnInter(){
        // Uses the same text guard as qqLoginUrlFn. It parses FduPostVar's session info as JSON
        // with a SESSION array, and for each entry whose member_login is true it fills result and
        // calls setLoginView. The worker thread only posts to runOnUiThread, so all parsing and
        // view updates run on the main thread.
        String qqloginCheckStr = memberId.getText().toString();
        if (qqloginCheckStr.equals("你好,")) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try{
                                JSONObject jsonObject = new JSONObject(FduPostVar.getSessionInfo());
                                // Text of 36 characters or fewer is skipped. The JSONObject is
                                // built before this check, so short text that is not JSON fails at
                                // construction and ends in the catch.
                                int str_len = FduPostVar.getSessionInfo().length();
                                if (str_len > 36) {
                                    JSONArray sessionArray = jsonObject.getJSONArray("SESSION");

                                    for (int i = 0; i < sessionArray.length(); i++) {
                                        JSONObject member = sessionArray.getJSONObject(i);
                                        if (member.getBoolean("member_login")) {
                                            result.put(FduLoginClient._RESULT_STATUS, FduLoginClient._RESULT_STATUS_OK);
                                            result.put(FduLoginClient._RESULT_MEMBER_ID, member.getString("member_id"));
                                            result.put(FduLoginClient._RESULT_MEMBER_GROUP, member.getString("member_group"));
                                            params.remove(EX_ISAPPL);
                                            result.put(FduLoginClient._RETURN_FOWARD_PARAM, StringUtils.getParameters(params));

                                            setLoginView(result);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            thread.start();
        }
    }

    private void autoLoginProcess(){
        // Asks FduLoginClient for the stored login state. The callback first sets the isappl and
        // device cookies on fduUrl, then acts on the status: OK shows the member view and posts to
        // fduUrl, NO shows the returned message and loads fduUrl after OK, and 01 loads fduUrl
        // directly. Any other status loads nothing.
        FduLoginClient aClient = new FduLoginClient();
        aClient.process(new AstroCallback(){
            @SuppressWarnings("unchecked")
            @Override
            public void afterProcess(Object obj) {
                final HashMap<String, Object> lResult = (HashMap<String, Object>) obj;
                WebUtils.setCookies(MainActivity.this, fduUrl,
                        new String[]{EX_ISAPPL + "=true", "device=android"});
                String status = (String) lResult.get(FduLoginClient._RESULT_STATUS);
                switch (status) {
                    case FduLoginClient._RESULT_STATUS_OK:/*session login true--> mainPage User information*/
                        setLoginView(lResult);
                        break;

                    case FduLoginClient._RESULT_STATUS_NO:
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(getResources().getString(R.string.app_name));
                        builder.setMessage((String) lResult.get(FduLoginClient._RESULT_MSG))
                                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        fduRequestURL(null);
                                    }
                                });
                        builder.create().show();
                        break;

                    case FduLoginClient._RESULT_STATUS_01:
                        fduRequestURL(null);
                        break;
                }
            }
        });
    }


    /**Login Status Check -> Login Success
     * Mainpage Login User Info*/
    public void setLoginView(HashMap<String, Object> lResult) {
        slideLayoutLoginWelcome.setVisibility(View.INVISIBLE);
        slideLayoutLoginInfo.setVisibility(View.VISIBLE);

        memberId.setText(getResources().getString(R.string.hello) + (String) lResult.get(FduLoginClient._RESULT_MEMBER_ID));
        if (TextUtils.equals((String) lResult.get(FduLoginClient._RESULT_MEMBER_GROUP), FduLoginClient.MEMBER_GROUP_VIP)) {
            memberIcon.setBackgroundResource(R.drawable.memicon_vip);
        } else {
            memberIcon.setBackgroundResource(R.drawable.memicon_normal);
        }

        String forward = (String) lResult.get(FduLoginClient._RETURN_FOWARD_PARAM);
        // A referer that fails to encode is left out without notice.
        if (!TextUtils.isEmpty((String) lResult.get(LoginActivity._REFERER_URL))) {
            try {
                forward += ("&" + "http_referer" + "=" + URLEncoder.encode((String) lResult.get(LoginActivity._REFERER_URL), "UTF-8"));
            } catch (Exception e) {
            }
        }
        Log.i("login", fduUrl);
        webView.postUrl(fduUrl, forward.getBytes());

        webView.getSettings().setLoadWithOverviewMode(true);//以概览模式加载页面
        webView.getSettings().setUseWideViewPort(true);//将图片调整到适合手机屏幕
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
    }

    public void loginViewCancel() {
        // Goes back one step through the page's own JavaScript history rather than WebView.goBack.
        webView.loadUrl("javascript:history.go(-1);");
    }

    /**
     * loadingFinished and redirect track whether a navigation starts while a page is still
     * loading, so the progress bar hides only after the last page of a redirect chain. Example:
     * start A, then an override to B before A finishes sets redirect. Finishing A only clears
     * redirect, and finishing B hides the bar.
     */
    private class FduWebClient extends WebViewClient {

        private boolean loadingFinished = false;
        private boolean redirect = false;

        public FduWebClient() {
            // The constructor also installs the chrome client driving the progress bar with
            // file-chooser overrides, registers MyJavascriptInterface as window.Android, and
            // enables JavaScript and multiple windows. It must run after the views are bound.
            webView.setWebChromeClient(new FduChromeClient(progress){
                protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                    // The three openFileChooser overloads store the single-Uri callback and open
                    // an image picker under FILECHOOSER_RESULTCODE. onActivityResult later
                    // delivers the picked Uri, or null.
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    MainActivity.this.startActivityForResult(
                            Intent.createChooser(i, "File Browser"),
                            FILECHOOSER_RESULTCODE);
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    MainActivity.this.startActivityForResult(
                            Intent.createChooser(i, "File Browser"),
                            FILECHOOSER_RESULTCODE);
                }

                protected void openFileChooser(ValueCallback<Uri> uploadMsg){
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    MainActivity.this.startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // A still-pending callback is answered with null first, so the earlier request
                    // is closed out before the new one is stored.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }

                    uploadMessage = filePathCallback;

                    Intent intent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent = fileChooserParams.createIntent();
                    }

                    // If no app can handle the chooser intent, the callback is dropped and false
                    // reports that filePathCallback will not be invoked.
                    try {
                        startActivityForResult(intent, REQUEST_SELECT_FILE);
                    } catch (ActivityNotFoundException e) {
                        uploadMessage = null;
                        return false;
                    }

                    return true;
                }

            });
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new MyJavascriptInterface(), "Android");

            webView.getSettings().setLoadWithOverviewMode(true);//以概览模式加载页面
            webView.getSettings().setUseWideViewPort(true);//将图片调整到适合手机屏幕
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(true);/** 開放多個頁面*/
            webView.getSettings().setDomStorageEnabled(true);
        }

        /** Hides a footer item on the shop's own pages */
        @Override
        public void onLoadResource(WebView view, String url)
        {

            // Runs for every resource of a matching page, so the script is injected repeatedly.
            // The try/catch keeps it silent where $ or the selected element is missing.
            if(url.startsWith("https://www.store.example")||url.startsWith("https://store.example")||url.startsWith("http://www.store.example")
                    ||url.startsWith("http://store.example"))
            {
                view.loadUrl("javascript:try{$('#footer .b_info .clfix li:eq(2)').hide();}catch(err){}");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("sqlplus log : ", "webView url" + url);
            if(url.startsWith("http://s.jiathis.com")||url.startsWith("http://www.jiathis.com")||url.startsWith("http://weibo.com/shopaccount1")
                    ||url.startsWith("xhsdiscover://")||url.startsWith("https://www.xiaohongshu.com")
                    ||!url.startsWith("http"))
            {
                // BROWSABLE, with component and selector cleared, limits the intent to apps
                // accepting browser links. A missing handler is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Logout does not return, so the URL still loads further down while cookies are
            // cleared. The callback resets the stored preferences, restores the app cookies plus
            // the saved domain cookies, and shows the logged-out drawer.
            if(url.endsWith(logoutUrl)){
                WebUtils.removeSessionCookie(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        WebUtils.clearPreferenceEditor(getSharedPreferences(FduLoginClient.PREF_FDU, Context.MODE_PRIVATE));
                        WebUtils.setCookies(MainActivity.this, fduUrl,
                                new String[]{EX_ISAPPL + "=true", "device=android", FduPostVar.getDomainCookies()});
                        slideLayoutLoginWelcome.setVisibility(View.VISIBLE);
                        slideLayoutLoginInfo.setVisibility(View.INVISIBLE);
                        memberId.setText(getResources().getString(R.string.hello));
                    }
                });
            }
            if (url.endsWith(loginUrl) || url.endsWith(loginCheckUrl)) {
                //url.endsWith(loginUrl)-> 로그인 화면
                // url.endsWith(loginCheckUrl) ->로그인 검색 팝업 화면
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);

                return true;
            }

            if (url.startsWith(refererUrl)) {
                String referer="";
                try {
                    referer = URLDecoder.decode(url.substring(refererUrl.length()), "UTF-8");
                    if (referer.contains("menuType=member") || TextUtils.isEmpty(referer)) {
                        referer = fduUrl;
                    }
                    if (referer.contains("https://") == false) {
                        referer = fduUrl;
                    }
                } catch (Exception e) {
                }
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);

                intent.putExtra(LoginActivity._REFERER_URL, referer);
                startActivityForResult(intent, 1);
                return true;
            }
            // A navigation arriving before the current page finished marks the chain as a redirect
            // for onPageFinished.
            if (loadingFinished == false) {
                redirect = true;
            }
            loadingFinished = false;
            // qqsite replaces this navigation with the login-check page once and is reset first,
            // so the next navigation loads normally.
            if(qqsite){
                qqsite=false;
                qqMemberSessionCheck();
            }
            else if (isShopUrl(url)) {
                webView.loadUrl(url, fduHeaders);
            }
            else {
                webView.loadUrl(url);
            }
            return true;

        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {

            // shopPage is recomputed at each page start and read on the JavaScript bridge thread,
            // which is why the field is volatile.
            loadingFinished = false;
            shopPage = isShopUrl(url);
            progress.setVisibility(View.VISIBLE);

        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);

        }

        @Override
        public void onPageFinished(final WebView view, final String url) {

            try{
                // qqsite is set only when refererUrl equals the fixed virtual-link URL and the
                // finished URL contains the fixed qq-mode address and is longer than 150
                // characters. Finishing qqloginCheckUrl clears qqsite and makes the page pass its
                // html innerHTML to Android.getHtml.
                if(refererUrl.equals("https://www.store.example/mobile/virtuallink?http_referer=")
                        && url.contains("https://www.store.example/?menuType=etc&mode=qq&http_referer=")
                        && url.length() > 150){
                    qqsite=true;
                }
                else if(url.equals(qqloginCheckUrl)){
                    qqsite=false;
                    view.loadUrl("javascript:window.Android.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                }
            }catch(Exception e){}

            if(url.startsWith("weixin://"))
            {
                view.loadUrl("javascript:history.replaceState(null, null, '"+url+"');");
            }
            if(url.startsWith("https://www.store.example/"))
            {
            }

            // Hides the progress bar only when no redirect was seen during this load. Otherwise
            // the flag is cleared so the next finish can hide it.
            if (!redirect) {
                loadingFinished = true;
            }
            if ((loadingFinished && !redirect)) {
                progress.setVisibility(View.GONE);

            } else {
                redirect = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Error codes are inspected, but no case acts, so only the base handling runs.
            switch (errorCode) {
                case ERROR_HOST_LOOKUP:
                    break;

                case ERROR_CONNECT:
                case ERROR_TIMEOUT:
                    break;
            }

        }
    }

    /** The "Android" interface: the login-check page hands its HTML to getHtml */
    private class MyJavascriptInterface {
        /**
         * Called on WebView's bridge thread and ignored unless shopPage is set. It strips every
         * tag with a regex, so "<pre>{…}</pre>" becomes "{…}", stores the trimmed text as session
         * info, and calls qqLoginUrlFnInter, which moves the JSON work to the UI thread.
         */
        @JavascriptInterface
        public void getHtml(String html) {
            if (!shopPage) {
                return;
            }
            FduPostVar.setSessionInfo(html.replaceAll("<[^>]*>", "").trim());
            qqLoginUrlFnInter();
        }
    }

    private boolean isShopUrl(String url) {
        // Compares hosts only, so a different scheme or port still matches while another subdomain
        // does not. A URL without a host gives null, which matches only a null fduUrl host.
        return TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(fduUrl).getHost());
    }

    private void qqMemberSessionCheck(){
        // Loads without fduHeaders, unlike fduRequestURL.
        webView.loadUrl(qqloginCheckUrl);
    }

    public void memberSessionCheck() {
        // With a non-null refererUrl, equals(null) is false, so this branch loads fduUrl.
        if(!refererUrl.equals(null)){
            webView.loadUrl(fduUrl);
        }
        else{
            webView.loadUrl(refererUrl);
        }
    }

    private class FduSubMenuAllCloseDrawerListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // Folds every sub-menu group whenever the drawer closes, so it reopens with all groups
            // collapsed. The other drawer callbacks do nothing.
            for (ViewGroup vg : fduSubMenuGroups) {
                vg.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    }

    private void setSearchView() {
        // Blank or whitespace-only input is ignored. Otherwise the untrimmed keyword is
        // URL-encoded, so "red shoes" becomes "red+shoes", and fduUrl + fduSearchUrl + that text
        // is loaded. The action bar then returns and the field is cleared.
        String keyword = searchText.getText().toString();
        if (!TextUtils.isEmpty(keyword.trim())) {
            DrawerUtils.hideKeyPad(imm, searchText.getWindowToken());
            try {
                fduRequestURL(fduSearchUrl + URLEncoder.encode(keyword, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            searchLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            searchText.setText("");
        }
    }

    private void fduGetCateMenu() {
        // Runs PostRequestAsyncTask with catemenuUrl and parses the LCATE array in onPostExecute
        // on the main thread. Codes 001, 004, 008 and 009 fill groups 0..3, and any other code is
        // skipped. Each MCATE entry becomes a TextView whose hint holds the link path, which its
        // click handler passes to fduRequestURL before closing the drawer.
        PostRequestAsyncTask postRequestAsyncTask = new PostRequestAsyncTask() {
            @Override
            protected void onPostExecute(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray jsonLcateArray = json.getJSONArray("LCATE");

                    for (int i = 0; i < jsonLcateArray.length(); i++) {
                        JSONObject jsonObject = jsonLcateArray.getJSONObject(i);
                        JSONArray jsonMcateArray = jsonObject.getJSONArray("MCATE");
                        LinearLayout lLayout = null;
                        // The value is cast to String, so a non-string lcate throws, and the catch
                        // stops the rest of the menu while rows already added stay.
                        switch ((String) jsonObject.get("lcate")) {
                            case "001":
                                lLayout = (LinearLayout) fduSubMenuGroups.get(0);
                                break;

                            case "004":
                                lLayout = (LinearLayout) fduSubMenuGroups.get(1);
                                break;

                            case "008":
                                lLayout = (LinearLayout) fduSubMenuGroups.get(2);
                                break;

                            case "009":
                                lLayout = (LinearLayout) fduSubMenuGroups.get(3);
                                break;

                            default:

                                continue;
                        }

                        for (int j = 0; j < jsonMcateArray.length(); j++) {
                            JSONObject mcateObject = jsonMcateArray.getJSONObject(j);

                            TextView textView = new TextView(MainActivity.this);
                            textView.setGravity(Gravity.CENTER_VERTICAL);
                            // The hint stores the link and is displayed only if CATE_NAME is
                            // empty.
                            textView.setHint((String) mcateObject.get("link"));
                            textView.setText((String) mcateObject.get("CATE_NAME"));
                            textView.setTextColor(Color.parseColor("#333333"));
                            textView.setBackgroundResource(R.drawable._selector_menu);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
                            textView.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    fduRequestURL(((TextView) v).getHint().toString());
                                    dlDrawer.closeDrawer(Gravity.RIGHT);
                                }
                            });

                            // Height 100 and the 80 left margin are raw pixels, not dp.
                            ViewGroup.LayoutParams viewGroupParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
                            lLayout.addView(textView, viewGroupParams);

                            // The margin is set after addView by copying the params the view
                            // received there, since getLayoutParams returns null before the view
                            // is added.
                            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(textView.getLayoutParams());
                            lParams.setMargins(80, 0, 0, 0);
                            textView.setLayoutParams(lParams);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        postRequestAsyncTask.execute(catemenuUrl, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On Lollipop and later only REQUEST_SELECT_FILE is handled, with parseResult turning the
        // result into Uris for uploadMessage. Older releases use FILECHOOSER_RESULTCODE and pass
        // one Uri, or null when cancelled or without data, to mUploadMessage. Each callback is
        // cleared after its one answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
            }
        }
        else if (requestCode == FILECHOOSER_RESULTCODE)
        {
            if (null == mUploadMessage)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
    }
}
