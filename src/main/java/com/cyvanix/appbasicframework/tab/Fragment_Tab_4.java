/*
 * Shows the "我的" tab as a bridged web page. initView inflates the layout, sets up the header,
 * registers a "change_color" receiver, installs the chrome and client handlers and the JS handler
 * names, and then loads Constants.URL_TABFOUR with the stored LoginData appended as agentInfo.
 * Link taps are routed by the client handler, and bridge messages come back through getJsData and
 * getSendJsResponse. A "needRefresh" preference and the backPage payload both trigger reloads.
 * File chooser results are returned through static callbacks held in Constants, which
 * onActivityResult answers once and then clears.
 */
package com.cyvanix.appbasicframework.tab;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.cyvanix.appbasicframework.R;
import com.cyvanix.appbasicframework.UI.LoginActivity;
import com.cyvanix.appbasicframework.UI.NewPageActivity;
import com.cyvanix.appbasicframework.UI.SetingActivity;
import com.cyvanix.appbasicframework.View.BridgeWebChromeClient;
import com.cyvanix.appbasicframework.View.MySwiperefreshLayout;
import com.cyvanix.appbasicframework.common.Constants;
import com.cyvanix.appbasicframework.common.Utility;
import com.cyvanix.appbasicframework.superfragment.CenterBaseFragment;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultClientHandler;
import com.github.lzyzsd.jsbridge.viewhandler.GetTitleHandler;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Tab_4 extends CenterBaseFragment {

    protected Activity mActivity;

    private BridgeWebView bridgeWebView;
    private MySwiperefreshLayout swipeRefresh;
    /**
     * Set to the host activity in initView; every preference read, receiver registration and
     * Intent here uses it, so none of them work before initView runs.
     */
    private Context context;
    /*
        监听广播
     */
    private BroadcastReceiver changeColorReceiver = new BroadcastReceiver() {
        // Repaints the header include with color_xg, the same colour onResume applies, whenever a
        // "change_color" broadcast arrives.
        @Override
        public void onReceive(Context mcontext, Intent intent) {
            if (intent.getAction().equals("change_color")) {
                include.setBackgroundColor(getResources().getColor(R.color.color_xg));
                Log.e("onResume4444444","--------"+Constants.LOGINBACK);
            }
        }
    };

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads it.
     */
    public static Fragment_Tab_4 newInstance(){
        Bundle args = new Bundle();
        Fragment_Tab_4 fragment = new Fragment_Tab_4();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters: the layout must be inflated before findViews looks up webview and
     * swipeRefresh, and the handlers and JS names must be installed before loadUrl so the first
     * page load already goes through them.
     */
    @Override
    protected void initView() {
        mActivity = getActivity();
        context=getActivity();
        inflateLaout(getActivity(), R.layout.fragment_tab_1);

        Head_hide_display(mActivity, false, false, false, true);
        head_title.setText("我的");
        // The right header button shows the settings icon; head_rightBtnTow opens SetingActivity
        // when it is tapped.
        head_right_btnTow.setBackgroundResource(R.drawable.common_setting);
        findViews();

        initData();

        BridgeWebChromeClient bridgeWebChromeClient = new BridgeWebChromeClient();
        bridgeWebChromeClient.setBridgeWebChromeClient(bridgeWebView, swipeRefresh, getActivity());
        // When a page finishes loading, a stored needRefresh of "1" forces one reload and resets
        // the flag to an empty string, so the reloaded page's own load end finds no flag and does
        // not reload again.
        bridgeWebChromeClient.setTitleHandler(new GetTitleHandler() {
            @Override
            public void htmlLoadEnd() {
                String needRefresh = Utility.getSharedPreferences(context, "needRefresh");
                if (needRefresh!=null && needRefresh.equals("1")){
                    bridgeWebView.reload();
                    Utility.addSharedPreferences(context, "needRefresh", "");
                }
                Log.e("onResume4",needRefresh+"----htmlLoadEnd----"+Constants.LOGINBACK);
                super.htmlLoadEnd();
            }
        });
        // Checks every URL the page tries to open, in this order: a URL containing
        // Constants.URL_LOGIN opens LoginActivity with request code 100; "tel:" opens the dialer;
        // the settings page path opens SetingActivity; the tab's own URL reloads in place;
        // anything else opens NewPageActivity with the URL and request code 102.
        bridgeWebView.setdDefaultClientHandler(new DefaultClientHandler() {
            @Override
            public void shouldOverrideUrlLoading(String url) {
                if (url.indexOf(Constants.URL_LOGIN) != -1) {
                    toActivity(mActivity, LoginActivity.class, true, Constants.URL_LOGIN, 100);

                } else if (url.startsWith("tel:")) {
                    // On a device with no dialer, startActivity throws ActivityNotFoundException;
                    // it is only printed, so the tap does nothing.
                    try {
                        Intent intenttel = new Intent(Intent.ACTION_DIAL);
                        intenttel.setData(Uri.parse(url));
                        mActivity.startActivity(intenttel);
                    } catch (ActivityNotFoundException ex) {
                        System.out.println("Error dialing " + url + ": " + ex.toString());
                    }
                } else if (url.contains("icbcAxaLife_wap/icbc/setting.htm")) {
                    Intent intent = new Intent(context, SetingActivity.class);
                    startActivity(intent);
                } else if(url.equals(Constants.URL_TABFOUR)) {
                    bridgeWebView.reload();
                    } else {
                    toActivity(mActivity, NewPageActivity.class, true, url, 102);
                }
            }

            // Shows the network error layout through webviewError and makes a tap on it bring back
            // the body and retry the load; each error installs a new listener in place of the old
            // one.
            @Override
            public void onReceivedError() {
                super.onReceivedError();

                webviewError();
                layout_Network.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_Network.setVisibility(View.GONE);
                        layout_body.setVisibility(View.VISIBLE);
                        bridgeWebView.reload();
                    }
                });
            }

        });

        registJS();
        // The stored LoginData is concatenated encoded after agentInfo=, so the page decodes
        // exactly what the login flow stored.
        String data=Uri.encode(Utility.getSharedPreferences(context,"LoginData"));
        Log.e("loadurl",Constants.URL_TABFOUR+"?agentInfo="+data);
        bridgeWebView.loadUrl(Constants.URL_TABFOUR+"?agentInfo="+data);
    }

    /**
     * Of these names, getJsData here acts only on backPage, agentInfor and loginOut;
     * navigationConfig, LoginAction and logoutAction reach it with no effect.
     */
    private void registJS(){
        setWebViewRegister(bridgeWebView, "navigationConfig");//设置页面标题
        setWebViewRegister(bridgeWebView, "LoginAction");//登录
        setWebViewRegister(bridgeWebView, "backPage");
        setWebViewRegister(bridgeWebView, "agentInfor");
        setWebViewRegister(bridgeWebView, "logoutAction");//退出登录
        setWebViewRegister(bridgeWebView, "loginOut");//退出登录

    }

    /**
     * Must run after context is set, because the receiver is registered on it.
     */
    private void initData() {
        registerBoradcastReceiver();

    }

    /**
     * Relies on layouView having been filled by inflateLaout.
     */
    private void findViews() {
        bridgeWebView = (BridgeWebView) layouView.findViewById(R.id.webview);
        swipeRefresh = (MySwiperefreshLayout) layouView.findViewById(R.id.swipeRefresh);
    }

    /**
     * Called with the handler name and its JSON payload, after the base class has handled it.
     * backPage reloads when the payload carries needRefresh "1". agentInfor answers the page with
     * the stored "LoginAction" preference through JsCallBackFunction. loginOut clears cookies and
     * LoginData and then opens LoginActivity.
     */
    @Override
    protected void getJsData(String jsName, String jsonData) throws JSONException {
        super.getJsData(jsName, jsonData);

        Log.e("navigationConfig", jsonData);

        if (jsName.equals("backPage")){
            doAction(jsonData);
            Log.e("backPage", jsonData);
        }else if (jsName.equals("agentInfor")){
            Log.e("agentInfor", "--------------");
            String LoginAction=Utility.getSharedPreferences(context,"LoginAction");
            JsCallBackFunction(LoginAction);
            Log.e("agentInfor", "--------------"+LoginAction);
        }else if (jsName.equals("loginOut")){
            // Cookies and LoginData are cleared before LoginActivity starts, so neither the cookie
            // store nor the agentInfo query still carries the old login.
            removeCookie(context);
            Utility.addSharedPreferences(context, "LoginData", "");
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);

        }

    }

    /*
        清除登录cookie
     */
    private void removeCookie(Context context) {
        // CookieSyncManager.createInstance must run before getInstance, which otherwise throws;
        // sync then persists the removal.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Expects a JSON object with a needRefresh string; for example {"needRefresh":"1"} reloads the
     * web view. A missing key or malformed JSON throws JSONException, which is only printed, so
     * nothing happens.
     */
    private void doAction(String jsonData) {
        try {
            JSONObject obj=new JSONObject(jsonData);
            String needRefresh=obj.getString("needRefresh");
            if (needRefresh!=null && needRefresh.equals("1")){
                bridgeWebView.reload();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void getSendJsResponse(String nameStr, String data){
        // An "isLoad" response is also shown as a short toast; every response, including that one,
        // is still passed on to the base class.
        if (nameStr.equals("isLoad")) {
            Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            Log.e("isLoad", "--------------"+data);
        }
        super.getSendJsResponse(nameStr, data);
    }

    @Override
    protected void head_leftBtnOne() {
        super.head_leftBtnOne();
    }

    @Override
    protected void head_rightBtnTow() {
        super.head_rightBtnTow();
        // Opens the same SetingActivity that the settings page URL opens.
        toActivity(context, SetingActivity.class,true);
    }

    /**
     * Registered on the host activity's context for the "change_color" action only; onDestroy
     * undoes the registration.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("change_color");
        context.registerReceiver(changeColorReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //记得及时销毁广播
        if (changeColorReceiver != null) {
            getActivity().unregisterReceiver(changeColorReceiver);
            changeColorReceiver = null;
        }
    }

    //    获取焦点时调用
    @Override
    public void onResume() {
        super.onResume();
        // Reapplies color_xg and a white title on every resume, matching the change_color
        // receiver, and starts the "我的" page timing that onPause ends under the same name.
        include.setBackgroundColor(getResources().getColor(R.color.color_xg));

        head_title.setTextColor(Color.WHITE);
        //友盟统计
        MobclickAgent.onPageStart("我的");
    }

    //    失去焦点
    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("我的");
    }
    /**
     * Delivers file chooser results held as static callbacks in Constants. Request code 2 serves
     * the single-Uri mUploadMessage, or mUploadCallbackAboveL through onActivityResultAboveL when
     * that one is set. Request code 1 serves mFilePathCallback. Each callback is answered once and
     * set to null, and imageUri is reset, so the same callback is not answered again.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 2) {
            if (Constants.mUploadMessage == null && Constants.mUploadCallbackAboveL == null)
                return;
            // Null when the user cancelled or no data Intent came back.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                    : data.getData();

            if (Constants.mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (Constants.mUploadMessage != null) {
                Log.e("result", result + "");
                // With no returned Uri, for example after a camera capture, mUploadMessage
                // receives Constants.imageUri instead, or null when the user cancelled.
                if (result == null){
                    Constants.mUploadMessage.onReceiveValue(resultCode == Activity.RESULT_OK ? Constants.imageUri : null);
                    Constants.mUploadMessage = null;
                    Constants.imageUri = null;
                    Log.e("imageUri", Constants.imageUri + "");
                }
                else {
                    Constants.mUploadMessage.onReceiveValue(result);
                    Constants.mUploadMessage = null;
                    Constants.imageUri = null;
                }
            }


        }else if (requestCode == 1 && Constants.mFilePathCallback != null) {
            Uri[] results = null;
            String camera_photo_path;
            // A successful result with no data Intent is treated as a camera shot, and
            // mCameraPhotoPath is parsed as the single Uri; otherwise the Intent's data string is
            // used. A cancelled result leaves results null, and the callback still receives that
            // null.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    // If there is not data, then we may have taken a photo
                    if (Constants.mCameraPhotoPath != null) {
                        camera_photo_path = Constants.mCameraPhotoPath;

                        Log.e("camera_photo_path", camera_photo_path);
                        results = new Uri[] { Uri.parse(camera_photo_path) };
                    }
                } else {
                    String dataString = data.getDataString();
                    Log.e("camera_dataString", dataString + "");
                    if (dataString != null) {
                        results = new Uri[] { Uri.parse(dataString) };
                    }
                }
            }
            Constants.mFilePathCallback.onReceiveValue(results);
            Constants.mFilePathCallback = null;
            Constants.imageUri = null;

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the Uri array for mUploadCallbackAboveL. No data Intent means the captured imageUri
     * is used. A ClipData yields one Uri per item, so two picked files give a two-element array. A
     * non-null data string replaces that array with its single Uri, because it is assigned after
     * the loop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Acts only for request code 2 while a callback is pending.
        if (requestCode != 2
                || Constants.mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                results = new Uri[]{Constants.imageUri};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        if (results != null) {
            Constants.mUploadCallbackAboveL.onReceiveValue(results);
            Constants.mUploadCallbackAboveL = null;

        }else {
            // An empty result still answers the callback, with a one-element array holding
            // imageUri, and a cancelled one with null, so the callback is answered once and
            // cleared on every path.
            results = resultCode == Activity.RESULT_OK ? new Uri[]{Constants.imageUri} : null;
            Constants.mUploadCallbackAboveL.onReceiveValue(results);
            Constants.mUploadCallbackAboveL = null;
        }
    }


}
