/*
 * Hosts a tab page that shows one web page in a BridgeWebView and lets that page drive the native
 * header. initView inflates the layout, sets up the web clients and the JS handler names, then
 * loads the tab URL with the stored login data appended, and the page later calls back through
 * getJsData. A pushViewController call fills the four button-config fields and sets header icons
 * or text; the header click overrides then pass those configs to headButtonClick, which picks an
 * action from the button's url. A broadcast receiver, the back-refresh flags in Constants and a
 * backPage message carrying needRefresh each reload the web view.
 */
package com.cyvanix.appbasicframework.tab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyvanix.appbasicframework.R;
import com.cyvanix.appbasicframework.UI.LoginActivity;
import com.cyvanix.appbasicframework.UI.NewPageActivity;
import com.cyvanix.appbasicframework.View.BridgeWebChromeClient;
import com.cyvanix.appbasicframework.beans.NewNavigationInfoBean;
import com.cyvanix.appbasicframework.common.Constants;
import com.cyvanix.appbasicframework.common.MyAppLication;
import com.cyvanix.appbasicframework.common.ToastUtils;
import com.cyvanix.appbasicframework.common.UMShare;
import com.cyvanix.appbasicframework.common.Utility;
import com.cyvanix.appbasicframework.dialog.MyAlertDialog;
import com.cyvanix.appbasicframework.superfragment.CenterBaseFragment;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultClientHandler;
import com.github.lzyzsd.jsbridge.viewhandler.GetTitleHandler;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab3的fragment
 */
public class Fragment_Tab_3 extends CenterBaseFragment {
    /**
     * Config of each header button, set by the initXxxButton methods when the page sends
     * pushViewController and read by the matching head_xxx click override; null means that button
     * has no config yet, and an earlier config stays until a later call replaces it.
     */
    private NewNavigationInfoBean.ButtonBean head_right_btnTow_Click = null;
    private NewNavigationInfoBean.ButtonBean head_right_btnOne_Click = null;
    private NewNavigationInfoBean.ButtonBean head_left_btnTow_Click = null;
    private NewNavigationInfoBean.ButtonBean head_left_btnOne_Click = null;
    /**
     * Found in findViews, so it is null until initView has run; every reload path below relies on
     * that order.
     */
    private BridgeWebView bridgeWebView;
    /**
     * Holds the same Activity as context, both taken in initView; one is used for navigation and
     * header calls, the other for preferences, toasts and the receiver.
     */
    protected Activity mActivity;
    private SwipeRefreshLayout swipeRefresh;
    private Context context;
    /**
     * Filled only when the page calls LoginAction; if the package lookup fails it keeps its
     * earlier value, which is null on the first call.
     */
    private String versionNumber;

    /**
     * Creates the fragment with an empty argument Bundle; nothing in this class reads arguments.
     */
    public static Fragment_Tab_3 newInstance() {
        Bundle args = new Bundle();
        Fragment_Tab_3 fragment = new Fragment_Tab_3();
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_Tab_3() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Both fields must be set before anything below, since the header, the client handlers and
        // the receiver registration all use them.
        mActivity = getActivity();
        context = getActivity();

        inflateLaout(getActivity(), R.layout.fragment_tab_1);
        Head_hide_display(mActivity, false, false, false, false);
        head_title.setText("客户");


        // findViews must run before the client setup and registJS, which all dereference
        // bridgeWebView.
        findViews();
        // Registers the FLUSH_MESSAGE receiver; it uses context, which was set just above.
        initData();

        //实例bridgeWebChromeClient
        BridgeWebChromeClient bridgeWebChromeClient = new BridgeWebChromeClient();
        bridgeWebChromeClient.setBridgeWebChromeClient(bridgeWebView);
        //设置获取出本地的标题
        bridgeWebChromeClient.setTitleHandler(new GetTitleHandler() {
            @Override
            public void htmlLoadEnd() {
                super.htmlLoadEnd();
            }
        });
        bridgeWebView.setdDefaultClientHandler(new DefaultClientHandler() {
            @Override
            public void shouldOverrideUrlLoading(String url) {
                // Checks run in order: a URL containing the login path opens LoginActivity, a tel:
                // URL opens the dialer, and every other URL opens in NewPageActivity, so links
                // never load inside this tab.
                if (url.indexOf(Constants.URL_LOGIN) != -1) {
                    toActivity(mActivity, LoginActivity.class, true, Constants.URL_LOGIN, 100);
                } else if (url.startsWith("tel:")) {
                    // A device with no dialer throws ActivityNotFoundException; it is only
                    // printed, so the tap does nothing.
                    try {
                        Intent intenttel = new Intent(Intent.ACTION_DIAL);
                        intenttel.setData(Uri.parse(url));
                        mActivity.startActivity(intenttel);
                    } catch (ActivityNotFoundException e) {
                        System.out.println("Error dialing " + url + ": " + e.toString());
                    }
                } else {
                    toActivity(mActivity, NewPageActivity.class, true, url, 102);
                    // 根据url单独处理点击事件
                    Log.e("url--------------", url);
                }

            }

            @Override
            public void onReceivedError() {
                // webviewError comes from the base class; the click handler below then lets the
                // user retry by hiding the network layout, showing the body again and reloading
                // the same page.
                super.onReceivedError();
                webviewError();
                Log.e("error", "error");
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
        //注册方法
        registJS();

        // The stored login string is appended to the URL, encoded, as the agentInfo query parameter,
        // so the page decodes it exactly as stored.
        String data = Uri.encode(Utility.getSharedPreferences(context, "LoginData"));
        Log.e("loadurl", Constants.URL_TABTHREE + "?agentInfo=" + data);

        bridgeWebView.loadUrl(Constants.URL_TABTHREE + "?agentInfo=" + data);
    }

    private void initData() {
        //向fragment中添加返回到前页的信息
        registerBoradcastReceiver();
    }

    /**
     * 注册方法
     */
    private void registJS() {
        // 头部信息处理
        setWebViewRegister(bridgeWebView, "navigationConfig");
        // 登录
        setWebViewRegister(bridgeWebView, "LoginAction");
        // 返回前页面
        setWebViewRegister(bridgeWebView, "backPage");
        setWebViewRegister(bridgeWebView, "agentInfor");
        //需要回调的方法
        setWebViewRegister(bridgeWebView, "pushViewController");

    }

    /**
     * findViews
     */
    private void findViews() {
        // layouView is the view inflated by inflateLaout in initView, so this must run after it.
        bridgeWebView = (BridgeWebView) layouView.findViewById(R.id.webview);

    }

    @Override
    protected void getJsData(String jsName, String data) throws JSONException {
        super.getJsData(jsName, data);
        Log.e("jsName", data);
        Gson gson = new Gson();
        // For agentInfor a debug toast and log are shown, and the stored LoginAction is sent back.
        if (jsName.equals("agentInfor")) {
            Toast.makeText(context, "11111111111", Toast.LENGTH_LONG).show();
            Log.e("1111111111", "11111111");
            JsCallBackFunction(Utility.getSharedPreferences(context, "LoginAction"));

        } else if (jsName.equals("backPage")) {
            // backPage data is a JSON string; doAction reloads the page when its needRefresh field
            // is "1".
            doAction(data);
            Log.e("backPage", data);

        } else if (jsName.equals("LoginAction")) {
            // The raw LoginAction JSON is saved before parsing, so it is stored even if the
            // userAccount or empno read below throws.
            Utility.addSharedPreferences(context, "LoginAction", data);//保存返回的信息
            //读取返回userAccount里面的信息
            JSONObject jsonObject = new JSONObject(data);
            JSONObject userAccount = jsonObject.getJSONObject("userAccount");

            String empno = userAccount.getString("empno");//工号

            Log.e("empno", "----" + empno);

            //获取当前的版本号
            try {
                // Prefixing with an empty string turns the versionName into a String, so a null
                // versionName becomes the text "null".
                versionNumber = "" + context.getPackageManager().
                        getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            //返回调用前页面的信息，（版本号）
            JSONObject jo = new JSONObject();
            // Reply sent back through JsCallBackFunction; only systemType and appVersion carry
            // values here, for example
            // {"appKey":"","appSecret":"","systemType":"1","appVersion":"1.0"} when versionName is
            // 1.0.
            jo.put("appKey", "");
            jo.put("appSecret", "");
            jo.put("systemType", "1");
            jo.put("appVersion", versionNumber);

            JsCallBackFunction(jo.toString());
            Log.e("LoginAction", jo.toString());
        } else if (jsName.equals("agentInfor")) {
            //返回登陆时的用户信息
            String LoginAction = Utility.getSharedPreferences(context, "LoginAction");
            JsCallBackFunction(LoginAction);

        } else if (jsName.equals("pushViewController")) {//头部处理
            // {"left":[],"right":[{"buttonName":"","url":"","imageName":"Common_Image_Map","info":{"content":"","title":"","imageUrl":"","shareUrl":""},"prompt":""}]}
            //头部逻辑处理
            //解析bean类

            NewNavigationInfoBean newNavigationInfoBean = gson.fromJson(data,
                    NewNavigationInfoBean.class);

            List<NewNavigationInfoBean.ButtonBean> right = newNavigationInfoBean.getRight();
            List<NewNavigationInfoBean.ButtonBean> left = newNavigationInfoBean.getLeft();

            int rightButtonNum = right.size();
            int leftButtonNum = left.size();
            //判断一共有几个头部按钮,并且分配给控件
            if (rightButtonNum > 0 && leftButtonNum > 0) {//头部两边都有按钮
                if (rightButtonNum == 1 && leftButtonNum == 1) {//一个按钮
                    Head_hide_display(mActivity, true, false, false, true);
                    initHeadButton(right, left);

                } else if (rightButtonNum == 1 && leftButtonNum == 2) {
                    initHeadButton(right, left);
                    Head_hide_display(mActivity, true, true, false, true);

                } else if (rightButtonNum == 2 && leftButtonNum == 1) {
                    Head_hide_display(mActivity, true, false, true, true);
                    initHeadButton(right, left);

                } else if (rightButtonNum == 2 && leftButtonNum == 2) {
                    Head_hide_display(mActivity, true, true, true, true);
                    initHeadButton(right, left);

                }

            } else if (rightButtonNum > 0 && leftButtonNum == 0) {
                // With the sample data, one right button and no left ones, the flags are
                // false,false,false,true and the single button goes to head_right_btnTow.
                if (rightButtonNum == 1) {
                    Head_hide_display(mActivity, false, false, false, true);
                    initHeadButton(right, null);

                } else if (rightButtonNum == 2) {
                    Head_hide_display(mActivity, false, false, true, true);
                    initHeadButton(right, null);
                }
            } else if (rightButtonNum == 0 && leftButtonNum > 0) {
                if (leftButtonNum == 1) {
                    Head_hide_display(mActivity, true, false, false, false);
                    initHeadButton(null, left);

                } else if (leftButtonNum == 2) {
                    Head_hide_display(mActivity, true, true, false, false);
                    initHeadButton(null, left);

                }
            }


        }
    }

    //头部信息初始化
    private void initHeadButton(List<NewNavigationInfoBean.ButtonBean>
                                        listRightButtonBean, List<NewNavigationInfoBean.ButtonBean> listLeftButtonBean) {
        // The first right button always goes to head_right_btnTow and a second one to
        // head_right_btnOne, while the left side fills head_left_btnOne first; a null list or a
        // size other than one or two leaves that side untouched.
        if (listRightButtonBean != null && listRightButtonBean.size() == 1) {
            initRightTowButton(listRightButtonBean.get(0));

        } else if (listRightButtonBean != null && listRightButtonBean.size() == 2) {
            initRightTowButton(listRightButtonBean.get(0));
            initRightOneButton(listRightButtonBean.get(1));

        }
        if (listLeftButtonBean != null && listLeftButtonBean.size() == 1) {
            initLeftOneButton(listLeftButtonBean.get(0));
        } else if (listLeftButtonBean != null && listLeftButtonBean.size() == 2) {
            initLeftOneButton(listLeftButtonBean.get(0));
            initLeftTowButton(listLeftButtonBean.get(1));

        }
    }

    //右上方第二个按钮
    private void initRightTowButton(NewNavigationInfoBean.ButtonBean buttonData) {
        // The config is stored before the image is chosen, so a click works even when the
        // imageName matches none of the known names and the button keeps its old look.
        head_right_btnTow_Click = buttonData;
        //一张图片,两张图片(文字)
        if (!buttonData.getImageName().equals("")) {
            if (buttonData.getImageName().equals("Common_Image_Share")) {
                head_right_btnTow.setBackgroundResource(R.drawable.share);
            } else if (buttonData.getImageName().equals("Common_Image_Add")) {
                head_right_btnTow.setBackgroundResource(R.drawable.common_add);
            } else if (buttonData.getImageName().equals("Common_Image_Map")) {
                head_right_btnTow.setBackgroundResource(R.drawable.common_map);

            } else if (buttonData.getImageName().equals("Common_Image_Policylist")) {
                head_right_btnTow.setBackgroundResource(R.drawable.common_serach);

            } else if (buttonData.getImageName().equals("To_Back")) {
                head_right_btnTow.setBackgroundResource(R.drawable.ic_arrow_back_white);
            }else if (buttonData.getImageName().equals("Common_Image_Edit")) {
                head_right_btnTow.setBackgroundResource(R.drawable.navigation_image_date);
            }
        } else {
            head_right_btnTow.setText(buttonData.getButtonName());
        }


    }

    //右上方第一个按钮
    private void initRightOneButton(NewNavigationInfoBean.ButtonBean buttonData) {
        // Same scheme as the second right button, but with a second, separate if chain that also
        // knows search and Common_Image_Edit; a name is matched by at most one of the two chains.
        head_right_btnOne_Click = buttonData;
        if (!buttonData.getImageName().equals("")) {
            if (buttonData.getImageName().equals("Common_Image_Share")) {
                head_right_btnOne.setBackgroundResource(R.drawable.share);
            } else if (buttonData.getImageName().equals("Common_Image_Add")) {
                head_right_btnOne.setBackgroundResource(R.drawable.common_add);
            } else if (buttonData.getImageName().equals("Common_Image_Map")) {
                head_right_btnOne.setBackgroundResource(R.drawable.common_map);

            } else if (buttonData.getImageName().equals("To_Back")) {
                head_right_btnOne.setBackgroundResource(R.drawable.ic_arrow_back_white);
            }//搜索的按钮
            if (buttonData.getImageName().equals("search")) {
                head_right_btnOne.setBackgroundResource(R.drawable.search_butt);
            }else if (buttonData.getImageName().equals("Common_Image_Edit")) {
                head_right_btnOne.setBackgroundResource(R.drawable.navigation_image_date);
            }
        } else {
            head_right_btnOne.setText(buttonData.getButtonName());
        }
    }

    //初始化左边第二个按钮
    private void initLeftTowButton(NewNavigationInfoBean.ButtonBean buttonData) {
        // Left buttons know Navigation_Image_Date instead of Common_Image_Edit; otherwise the icon
        // and text rules match the right buttons.
        head_left_btnTow_Click = buttonData;
        if (!buttonData.getImageName().equals("")) {
            if (buttonData.getImageName().equals("Common_Image_Share")) {
                head_left_btnTow.setBackgroundResource(R.drawable.share);
            } else if (buttonData.getImageName().equals("Common_Image_Add")) {
                head_left_btnTow.setBackgroundResource(R.drawable.common_add);
            } else if (buttonData.getImageName().equals("Common_Image_Map")) {
                head_left_btnTow.setBackgroundResource(R.drawable.common_map);

            } else if (buttonData.getImageName().equals("To_Back")) {
                head_left_btnTow.setBackgroundResource(R.drawable.ic_arrow_back_white);
            }
            if (buttonData.getImageName().equals("search")) {
                head_left_btnTow.setBackgroundResource(R.drawable.search_butt);
            }else if (buttonData.getImageName().equals("Navigation_Image_Date")) {
                head_left_btnTow.setBackgroundResource(R.drawable.navigation_image_date);
            }
        } else {
            head_left_btnTow.setText(buttonData.getButtonName());
        }
    }

    //初始化左边第一个按钮
    private void initLeftOneButton(NewNavigationInfoBean.ButtonBean buttonData) {
        // Same rules as the second left button, applied to head_left_btnOne, which is the button a
        // single left entry fills.
        head_left_btnOne_Click = buttonData;
        if (!buttonData.getImageName().equals("")) {
            if (buttonData.getImageName().equals("Common_Image_Share")) {
                head_left_btnOne.setBackgroundResource(R.drawable.share);
            } else if (buttonData.getImageName().equals("Common_Image_Add")) {
                head_left_btnOne.setBackgroundResource(R.drawable.common_add);
            } else if (buttonData.getImageName().equals("Common_Image_Map")) {
                head_left_btnOne.setBackgroundResource(R.drawable.common_map);

            } else if (buttonData.getImageName().equals("To_Back")) {
                head_left_btnOne.setBackgroundResource(R.drawable.ic_arrow_back_white);
            }
            if (buttonData.getImageName().equals("search")) {
                head_left_btnOne.setBackgroundResource(R.drawable.search_butt);
            }else if (buttonData.getImageName().equals("Navigation_Image_Date")) {
                head_left_btnOne.setBackgroundResource(R.drawable.navigation_image_date);
            }

        } else {
            head_left_btnOne.setText(buttonData.getButtonName());
        }
    }

    /**
     * Chooses one action from the url in a fixed order, so a url that matches several patterns
     * takes the first: for example a url holding both http and share opens a new page and does not
     * share. An empty url does nothing. getUrl and getPrompt must not return null.
     */
    private void headButtonClick(NewNavigationInfoBean.ButtonBean buttonData) {
        String url = buttonData.getUrl();
        String prompt = buttonData.getPrompt();
        if (!url.isEmpty() && url.contains("toback_1")) {
            // A url containing toback_1 finishes back one level through the application object.
            MyAppLication.getInstance().backFinishActivity(1);
        } else if (!url.isEmpty() && url.contains("http")) {
            toActivity(mActivity, NewPageActivity.class, true, url, 1009);
        } else if (!url.isEmpty() && url.contains("jsName_")) {
            // Drops the first seven characters, the length of jsName_, so for jsName_refresh the
            // JS handler refresh is called; this assumes the url starts with that prefix.
            String toUrl = url.substring(7, url.length());
            sendWebViewJs(bridgeWebView, toUrl, "");
        } else if (!url.isEmpty() && url.contains("DIALOG//")) {
            // Expected form is DIALOG//left&right#action: the part before # gives the two button
            // labels after the eight-character DIALOG// prefix, and the part after # is the
            // positive button's action. For DIALOG//No&Yes#2 the buttons read No and Yes and Yes
            // calls backFinishActivity(2). A url without # or without & throws
            // ArrayIndexOutOfBoundsException.
            final String dialogbutt = url.split("#")[0];
            final String dialogbuttType = url.split("#")[1];
            String[] dialogbuttStr = dialogbutt.substring(8, dialogbutt.length()).split("&");
            new MyAlertDialog(context).builder()
                    .setCancelable(false)
                    .setTitle("温馨提示")
                    .setMsg(prompt)
                    .setNegativeButton(dialogbuttStr[0],
                            new View.OnClickListener() {
                                // The negative button only closes the dialog.
                                @Override
                                public void onClick(View v) {

                                }
                            })
                    .setPositiveButton(dialogbuttStr[1],
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A jsName// action drops its eight-character prefix and calls
                                    // that JS handler; any other non-empty action is read as a
                                    // level count for backFinishActivity, and text that is not a
                                    // number is only printed.
                                    if (!dialogbuttType.isEmpty()
                                            && (dialogbuttType.contains("http//") || dialogbuttType.contains("https//"))) {
                                        toActivity(mActivity, NewPageActivity.class, true, dialogbuttType, 1010);

                                    } else if (!dialogbuttType.isEmpty()
                                            && dialogbuttType.contains("jsName//")) {
                                        sendWebViewJs(bridgeWebView, dialogbuttType.substring(8, dialogbuttType.length()), "");

                                    } else if (!dialogbuttType.isEmpty()) {
                                        try {
                                            MyAppLication.getInstance().backFinishActivity(Integer.parseInt(dialogbuttType));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            })
                    .show();
        } else if (!url.isEmpty() && url.contains("TOAST//")) {
            // TOAST// urls show the button's prompt text as a toast.
            ToastUtils.toast(context, prompt);
        } else if (!url.isEmpty() && url.contains("share")) {
            // Share data comes from the button's info object, as in the sample JSON; a button with
            // no info object would throw here.
            NewNavigationInfoBean.ButtonBean.InfoBean infoBean = buttonData.getInfo();
            String content = infoBean.getContent();
            String title = infoBean.getTitle();
            String imageUrl = infoBean.getImageUrl();
            String shareUrl = infoBean.getShareUrl();

            UMShare share = new UMShare(context, mActivity);
            share.showShare(mActivity, title, content, shareUrl, imageUrl);
        }
    }


    /**
     * 重写右按钮点击事件
     */
    @Override
    protected void head_rightBtnTow() {
        // Clicks before any pushViewController call do nothing, because the config is still null.
        if (head_right_btnTow_Click != null) {
            headButtonClick(head_right_btnTow_Click);
        }

    }

    /**
     * 重写右按钮点击事件
     */
    @Override
    protected void head_rightBtnOne() {
        if (head_right_btnOne_Click != null) {
            headButtonClick(head_right_btnOne_Click);
        }

        // The base handler runs after the configured action, so both take effect.
        super.head_rightBtnOne();
    }

    /**
     * 重写左按钮点击事件
     */
    @Override
    protected void head_leftBtnTow() {
        if (head_left_btnTow_Click != null) {
            headButtonClick(head_left_btnTow_Click);
        } else {
            // With no config, the second left button falls back to going back one level.
            MyAppLication.getInstance().backFinishActivity(1);

        }
    }

    /**
     * 重写左按钮点击事件
     */
    @Override
    protected void head_leftBtnOne() {
        if (head_left_btnOne_Click != null) {
            headButtonClick(head_left_btnOne_Click);

        }
    }


    /**
     * getString throws when needRefresh is missing, and that is caught and printed, so a missing
     * field simply means no reload.
     */
    private void doAction(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String needRefresh = jsonObject.getString("needRefresh");
            if (needRefresh != null && needRefresh.equals("1")) {
                bridgeWebView.reload();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 接收到广播后，进行判断action
     */
    private BroadcastReceiver flushBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mcontext, Intent intent) {
            // Any sender of a FLUSH_MESSAGE broadcast reloads this tab's page.
            if (intent.getAction().equals("FLUSH_MESSAGE")) {
                // 刷新页面
                bridgeWebView.reload();
            }
        }
    };


    /**
     * 向fragment中添加返回到前页的信息
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("FLUSH_MESSAGE");
        // Registered on the Activity context in initView; onDestroy must unregister it on the same
        // context.
        context.registerReceiver(flushBroadcastReceiver, myIntentFilter);
    }


    /**
     * 注销fragment中添加返回到前页的信息
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flushBroadcastReceiver != null) {
            // Setting the field to null keeps a second onDestroy from unregistering twice, which
            // would throw.
            context.unregisterReceiver(flushBroadcastReceiver);
            flushBroadcastReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isBackRefresh takes priority and is cleared once used, so a single back-refresh reloads
        // only once; the login-return check runs only when it is false.
        if (Constants.isBackRefresh) {
            Constants.isBackRefresh = false;
            MyAppLication.getInstance().setRefreshPageItem(null);
            bridgeWebView.reload();
        } else if (Constants.LOGINBACK.equals("2")) {
            // LOGINBACK equal to "2" reloads the page, then resets to "0" so later resumes do not
            // reload again.
            bridgeWebView.reload();
            Constants.LOGINBACK = "0";
        }

        // Starts page timing under this name; onPause ends it, so the two calls must stay paired
        // across the lifecycle.
        MobclickAgent.onPageStart("信息查询");
    }


    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("信息查询");
    }

}
