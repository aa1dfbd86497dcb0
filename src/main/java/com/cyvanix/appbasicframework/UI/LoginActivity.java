/*
 * Shows the login screen as a web page inside a bridge web view and reacts to named messages the
 * page sends back. initView builds the view, hooks link clicks and load errors, registers the
 * bridge function names, installs the bridge data handler, and only then loads the login URL, so
 * the page's calls are recognised from the start. getJsData receives each message by name: a login
 * result stores the data and opens the main screen, a login action replies with app info and
 * broadcasts a refresh, and a back request sets the return flag and closes activities.
 * Constants.LOGINBACK is shared state, set to "1" on creation and "2" on backPage.
 */
package com.cyvanix.appbasicframework.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.cyvanix.appbasicframework.R;
import com.cyvanix.appbasicframework.View.BridgeWebChromeClient;
import com.cyvanix.appbasicframework.beans.LoginSetPushResponse;
import com.cyvanix.appbasicframework.common.Constants;
import com.cyvanix.appbasicframework.common.MyAppLication;
import com.cyvanix.appbasicframework.common.PasswordHelp;
import com.cyvanix.appbasicframework.common.Utility;
import com.cyvanix.appbasicframework.superactivity.CenterBaseActivity;
import com.cyvanix.appbasicframework.tab.MainActivity;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultClientHandler;
import com.github.lzyzsd.jsbridge.viewhandler.GetTitleHandler;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 *
 */
public class LoginActivity extends CenterBaseActivity {


    private BridgeWebView bridgeWebView;
    private Activity mActivity;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset on every creation so a "2" left by an earlier backPage does not carry over into
        // this login.
        Constants.LOGINBACK = "1";
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {

        mActivity = this;
        context = this;

        inflateLaout(mActivity, R.layout.activity_login, "LoginActivity");

        Head_hide_display(mActivity, false, false, false, false);
        include.setVisibility(View.GONE);
        head_title.setText("登录");
        bridgeWebView = (BridgeWebView) findViewById(R.id.bridgeWebView);


        BridgeWebChromeClient bridgeWebChromeClient =  new BridgeWebChromeClient();
        bridgeWebChromeClient.setTitleHandler(new GetTitleHandler() {
            @Override
            public void htmlLoadEnd() {
                super.htmlLoadEnd();

            }
        });

        bridgeWebChromeClient.setBridgeWebChromeClient(bridgeWebView, swipe_container);

        bridgeWebView.setdDefaultClientHandler(new DefaultClientHandler() {

            @Override
            public void shouldOverrideUrlLoading(String url) {
                // Every URL the page tries to navigate to is handed to a new NewPageActivity with
                // request code 102, after which the default handling still runs.
                toActivity(mActivity, NewPageActivity.class, true, url, 102);
                super.shouldOverrideUrlLoading(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String failingUrl) {
                // The base class's error handling runs before the default one for any page load
                // failure.
                webviewError();
                super.onReceivedError(view, errorCode, failingUrl);
            }
        });

        //注册
        registJS();


        //处理JSbridge数据
        setBridgeWebViewHandler(bridgeWebView);

        //加载地址
        bridgeWebView.loadUrl(Constants.URL_LOGIN);

    }

    /**
     * Filled only by the LoginAction branch; if the package lookup fails it stays null, and
     * org.json's put with a null value removes the key, so appVersion is then absent from the
     * reply.
     */
    private String versionNumber;

    /**
     * 注册JS方法
     */

    private void registJS() {
        // These names must match what the page calls; getJsData acts only on loginResult,
        // LoginAction and backPage, so messages under the other names reach it without any effect
        // here.
        setWebViewRegister(bridgeWebView, "navigationInfo");
        setWebViewRegister(bridgeWebView, "popToPreView");
        setWebViewRegister(bridgeWebView, "camera");
        setWebViewRegister(bridgeWebView, "loginResult");
        setWebViewRegister(bridgeWebView, "setCity");
        setWebViewRegister(bridgeWebView, "shareWX");
        setWebViewRegister(bridgeWebView, "popToOrderView");
        setWebViewRegister(bridgeWebView, "navigationConfig");
        setWebViewRegister(bridgeWebView, "LoginAction");
        setWebViewRegister(bridgeWebView, "backPage");
        setWebViewRegister(bridgeWebView, "agentInfor");
    }

    /**
     * 解析JS数据
     */
    @Override
    protected void getJsData(String fun, String data) throws JSONException {

        // Order matters: device info is sent back first, then the data is saved, then
        // requestObject is extracted; a missing requestObject makes getString throw, so
        // MainActivity is never started.
        if (fun.equals("loginResult")) {

            tobackInfo();
            //保存登录信息
            PasswordHelp.savePassword(context, data);//非对称加密并保存本地

            JSONObject jsonObject = new JSONObject(data);
            String jsondata = jsonObject.getString("requestObject");
            Utility.addSharedPreferences(context, "LoginData", jsondata);

            PasswordHelp.readPassword(context);//读取登录信息

            // This activity is not finished here, so it stays beneath MainActivity.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);


        } else if (fun.equals("LoginAction")) {

            // The raw payload is stored before parsing, so it is kept even when a missing
            // userAccount or empno throws and skips the reply and broadcast below.
            Utility.addSharedPreferences(context, "LoginAction", data);

            JSONObject object = new JSONObject(data).getJSONObject("userAccount");
            String empno = object.getString("empno");
            Log.e("empno", "----"+empno);

            try {
                versionNumber = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName+"";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            JSONObject jo = new JSONObject();
            jo.put("appKey", "");
            jo.put("appSecret", "");
            jo.put("systemType", "1");
            jo.put("appVersion", versionNumber);

            JsCallBackFunction(jo.toString());

            // Sent only after the reply to the page, so receivers are notified once the page has
            // its app info.
            sendBC();

            Log.e("LoginAction", jo.toString());

        } else if (fun.equals("backPage")) {

            // Parsing first means malformed data throws before the flag, the activity closing or
            // the refresh marker change; needRefresh "1" is left in preferences for later reading.
            JSONObject jsonObject = new JSONObject(data);
            Constants.LOGINBACK = "2";
            MyAppLication.getInstance().backFinishActivity(1);

            Utility.addSharedPreferences(context,"needRefresh","1");

        }
    }

    /**
     * Collects the app version (empty if the lookup fails), the stored deviceidToken, the OS
     * release and the fixed type "android" into one object, serializes it with Gson and passes it
     * to the page.
     */
    private void tobackInfo() {

        Gson gson = new Gson();
        LoginSetPushResponse loginSetPushResponse = new LoginSetPushResponse();
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        loginSetPushResponse.setAppNum(version);

        String deviceid = Utility.getSharedPreferences(context,"deviceidToken");

        loginSetPushResponse.setDeviceId(deviceid);

        String androidVersion = Build.VERSION.RELEASE;
        loginSetPushResponse.setSystemNum(androidVersion);
        loginSetPushResponse.setSystemType("android");
        String s = gson.toJson(loginSetPushResponse);

        Log.e("111111", s);

        JsCallBackFunction(s);

    }


    private void sendBC() {
        // Receivers registered for the action "FLUSH_MESSAGE" are notified; the extra carries only
        // fixed text.
        Intent mIntent = new Intent("FLUSH_MESSAGE");
        //发送广播
        mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
        context.sendBroadcast(mIntent);
    }

    @Override
    protected void head_leftBtnTow() {
        super.head_leftBtnTow();
        // The left header button exits the whole application instead of returning to a previous
        // screen.
        MyAppLication.getInstance().exit(context);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(LoginActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must equal the one passed to onPageEnd in onPause so the two calls pair
        // up.
        MobclickAgent.onPageStart("登录页"); //统计页面
        MobclickAgent.onResume(LoginActivity.this);
    }

    /**
     * 获取手机IMEI号
     */
    public String getDeviceId(Context context){
        // 取得手机的IMEI
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String Deviveid = TelephonyMgr.getDeviceId(); //获取IMEI号码
        return Deviveid;

    }

}
