/*
 * Shows the home tab as a bridged web page whose address carries the saved login data, and sends
 * the page's navigation and bridge calls to native screens and services. initView inflates the
 * layout and sets the message icon from the saved "Pushed" flag. It then wires the views, the web
 * client handlers and the bridge names, loads the page and registers two receivers. Incoming
 * broadcasts either reload the page or mark a new pushed message, and onDestroy unregisters both
 * receivers. On resume, a pending JS call or refresh request left in Constants is delivered once
 * and then cleared.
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

import com.andview.refreshview.view.XWebView;
import com.cyvanix.appbasicframework.R;
import com.cyvanix.appbasicframework.UI.LoginActivity;
import com.cyvanix.appbasicframework.UI.NewPageActivity;
import com.cyvanix.appbasicframework.View.BridgeWebChromeClient;
import com.cyvanix.appbasicframework.View.MySwiperefreshLayout;
import com.cyvanix.appbasicframework.common.Constants;
import com.cyvanix.appbasicframework.common.Utility;
import com.cyvanix.appbasicframework.service.UpdateService;
import com.cyvanix.appbasicframework.superfragment.CenterBaseFragment;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultClientHandler;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultHandler;
import com.github.lzyzsd.jsbridge.viewhandler.GetTitleHandler;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Tab_1 extends CenterBaseFragment {

	protected Activity mActivity;
	private Context context;
	private BridgeWebView bridgeWebView;
	private XWebView refreshview;
	private MySwiperefreshLayout swipeRefresh;
	private String versionName;
	private UPushBroadcastReceiver broadcastReceiver;

	public static Fragment_Tab_1 newInstance() {
		Bundle args = new Bundle();
		Fragment_Tab_1 fragment = new Fragment_Tab_1();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		// mActivity and context both hold the host activity, and the handlers below use them, so
		// they must be set before findViews and setWebview run.
		mActivity = getActivity();
		context = getActivity();
		inflateLaout(getActivity(), R.layout.fragment_tab_1);
		Head_hide_display(mActivity, false, false, false, true, true);

		// "Pushed" is set to "0" when a push broadcast arrives and to "1" once the message page is
		// opened, so "0" selects the unread icon; any other value, empty included, selects the
		// plain icon.
		String isPushed = Utility.getSharedPreferences(context, "Pushed");
		if (!isPushed.isEmpty() && isPushed.equals("0")) {
			head_right_btnTow.setBackgroundResource(R.drawable.common_message2);// 更新消息图标
		} else {
			head_right_btnTow.setBackgroundResource(R.drawable.common_message);// 更新消息图标
		}

		title_icon.setImageResource(R.drawable.common_image_logo);
		// Order matters here, because setWebview and initData use swipeRefresh and bridgeWebView,
		// which findViews looks up.
		findViews();
		setWebview();
		initData();
	}

	private void initData() {
		registerBoradcastReceiver(); // 注册广播

		// 刷新
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the current page, and htmlLoadEnd below stops the
				// spinner once the load ends.
				bridgeWebView.reload();
			}
		});
	}

	private void findViews() {
		swipeRefresh = (MySwiperefreshLayout) layouView.findViewById(R.id.swipeRefresh);
		swipeRefresh.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
		bridgeWebView = (BridgeWebView) layouView.findViewById(R.id.webview);
	}

	/**
	 * 设置webview属性
	 */
	void setWebview() {
		// defaultHandler 处理页面发送过来的数据
		bridgeWebView.setDefaultHandler(new DefaultHandler());

		BridgeWebChromeClient client = new BridgeWebChromeClient();
		client.setBridgeWebChromeClient(bridgeWebView, swipeRefresh);
		client.setTitleHandler(new GetTitleHandler() {
			@Override
			public void handlerTitle(String title) {
				Log.e("handlerTitle+tab1", title);
				super.handlerTitle(title);
			}

			public void htmlLoadEnd() {
				// Stops the spinner started by a pull-to-refresh; loads that were not started by a
				// pull leave it untouched.
				if (swipeRefresh.isRefreshing()) {
					swipeRefresh.setRefreshing(false);
				}
				Log.e("check", "11111");
				super.htmlLoadEnd();
			}

		});
		client.setBridgeWebChromeClient(bridgeWebView);
		bridgeWebView.setdDefaultClientHandler(new DefaultClientHandler() {

			@Override
			public void shouldOverrideUrlLoading(String url) {
				// A URL containing the login URL opens LoginActivity with request code 100, and a
				// "tel:" link opens the dialer with that number filled in. Every other URL opens
				// in NewPageActivity with request code 102; for example, "tel:123" takes the
				// dialer branch.
				if (url.indexOf(Constants.URL_LOGIN) != -1) {
					toActivity(mActivity, LoginActivity.class, true, Constants.URL_LOGIN, 100);
				} else if (url.startsWith("tel:")) {
					try {
						Intent intenttel = new Intent(Intent.ACTION_DIAL);
						intenttel.setData(Uri.parse(url));
						mActivity.startActivity(intenttel);
					} catch (ActivityNotFoundException e) {
						System.out.println("Error dialing " + url + ": " + e.toString());
					}
				} else {
					toActivity(mActivity, NewPageActivity.class, true, url, 102);
					Log.e("url--------------", url);
				}
				super.shouldOverrideUrlLoading(url);
			}

			@Override
			public void onReceivedError() {
				super.onReceivedError();
				webviewError();
				Log.e("error", "error");
				// Tapping the network error layout hides it, shows the body again and retries by
				// reloading the page.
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

		// The bridge names are registered before loadUrl, so the handlers are in place before the
		// page loads.
		registJS();
		// The saved login data is URL-encoded so that it can travel as the agentInfo query value;
		// characters such as braces, quotes and spaces become percent escapes.
		String data = Uri.encode(Utility.getSharedPreferences(context, "LoginData"));
		Log.e("loadurl", Constants.URL_TABONE);
		bridgeWebView.loadUrl(Constants.URL_TABONE + "?agentInfo=" + data);

	}

	/**
	 * 将JS于客户端JAVA进行绑定
	 */
	private void registJS() {
		setWebViewRegister(bridgeWebView, "navigationConfig");
		setWebViewRegister(bridgeWebView, "LoginAction");
		setWebViewRegister(bridgeWebView, "backPage");
		setWebViewRegister(bridgeWebView, "agentInfor");
		setWebViewRegister(bridgeWebView, "notifationAlert");
		setWebViewRegister(bridgeWebView, "returnAppVerion");
		setWebViewRegister(bridgeWebView, "downloadData");
	}

	@Override
	protected void imageRefresh(int channel) {
		bridgeWebView.loadUrl(Constants.URL_TABONE);
		super.imageRefresh(channel);
	}

	@Override
	protected void getJsData(String jsName, String data) throws JSONException {
		Log.e("getJsData", data);
		if (jsName.equals("backPage")) {
			doAction(data);
			Log.e("backPage", data);
		} else if (jsName.equals("agentInfor")) {
			String LoginAction = Utility.getSharedPreferences(context, "LoginAction");
			// Answers the page with the raw "LoginAction" string from shared preferences.
			JsCallBackFunction(LoginAction);
		} else if (jsName.equals("notifationAlert")) {

		} else if (jsName.equals("returnAppVerion")) {
			// Replies with JSON of the form {"appType":"android","appVersion":<versionName>}.
			JSONObject jo = new JSONObject();
			jo.put("appType", "android");
			jo.put("appVersion", getAppVersion());
			JsCallBackFunction(jo.toString());
		} else if (jsName.equals("downloadData")) {
			// The page must send both fileName and fileUrl, and a missing key throws JSONException
			// out of getJsData. UpdateService receives the URL under the "apkUrl" extra.
			JSONObject jo = new JSONObject(data);
			String fileName = jo.getString("fileName");
			String fileUrl = jo.getString("fileUrl");
			Intent updateIntent = new Intent(context, UpdateService.class);
			updateIntent.putExtra("apkUrl", fileUrl);
			updateIntent.putExtra("fileName", fileName);
			context.startService(updateIntent);
		}
	}

	/**
	 * Reads versionName for this app's own package, keeps it in the versionName field and returns
	 * it.
	 */
	public String getAppVersion() {
		PackageManager packageManager = context.getPackageManager();
		try {
			versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.e("versionName", versionName);
		return versionName;
	}

	/**
	 * x5webView是否滑到顶部
	 * 
	 * @param webView
	 */
	public static boolean isX5WebViewToTop(WebView webView) {
		// A null view counts as not at the top; otherwise the inner view's scrollY must be exactly
		// 0.
		if (null != webView) {
			return webView.getView().getScrollY() == 0;
		}
		return false;
	}

	/**
	 * 处理返回的请求
	 * 
	 * @param data
	 */
	private void doAction(String data) {
		try {
			// The page sends {"needRefresh":"1"} to get a reload, and any other value leaves the
			// page as it is. Malformed JSON or a missing key is only printed.
			JSONObject jsondata = new JSONObject(data);
			String needRefresh = jsondata.getString("needRefresh");

			if (needRefresh != null && needRefresh.equals("1")) {
				bridgeWebView.reload();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void head_rightBtnTow() {
		// Opens the message center page and writes "1" to mark messages as seen, which matches the
		// plain icon set on the next line.
		super.head_rightBtnTow();
		toActivity(context, NewPageActivity.class, true, Constants.URL_MESSAGE);
		Utility.addSharedPreferences(context, "Pushed", "1");
		head_right_btnTow.setBackgroundResource(R.drawable.common_message);// 更新消息图标
	}

	public void registerBoradcastReceiver() {
		// FLUSH_MESSAGE broadcasts reload the page, and ISPUSH broadcasts mark an unread push. The
		// null check keeps a second call from registering another push receiver.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("FLUSH_MESSAGE");
		// The flush receiver is registered on context and the push receiver on mActivity, and
		// onDestroy unregisters each on the same object.
		context.registerReceiver(flushBroadcastReceiver, myIntentFilter);

		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction(Constants.ISPUSH);
		if (broadcastReceiver == null) {
			broadcastReceiver = new UPushBroadcastReceiver();
			mActivity.registerReceiver(broadcastReceiver, dynamic_filter);
		}
	}

	private BroadcastReceiver flushBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mcontext, Intent intent) {
			String action = intent.getAction();
			if (action.equals("FLUSH_MESSAGE")) {
				bridgeWebView.reload();
			}
		}
	};

	/**
	 * The receiver is an inner, non-static class so that it can reach this fragment's context and
	 * header button.
	 */
	public class UPushBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context mcontext, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constants.ISPUSH)) {
				Utility.addSharedPreferences(context, "Pushed", "0");// 接受到推送消息时更新标志,在消息中心显示信息时更新
				head_right_btnTow.setBackgroundResource(R.drawable.common_message2);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each field is set to null after unregistering, so a later onDestroy skips the unregister
		// call.
		if (flushBroadcastReceiver != null) {
			context.unregisterReceiver(flushBroadcastReceiver);
			flushBroadcastReceiver = null;
		}
		if (broadcastReceiver != null) {
			mActivity.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so the analytics
		// library can pair them.
		MobclickAgent.onPageStart("首页");  //统计页面
		// BEFOREFUN holds the data at index 0 and the JS function name at index 1. When
		// flag_beforefun is set and both entries are present, the call is sent once, and the flag
		// and list are cleared so that the next resume does not repeat it. BENEFIT_FRESH is
		// checked only when BEFOREFUN is null or the flag is false.
		if (Constants.BEFOREFUN != null && Constants.flag_beforefun) {
			String data = Constants.BEFOREFUN.get(0);
			String js_beforefun = Constants.BEFOREFUN.get(1);
			if (js_beforefun != null && data != null) {
				sendWebViewJs(bridgeWebView, js_beforefun, data);
				Constants.flag_beforefun = false;
				Constants.BEFOREFUN = null;
				Log.e("sendWebViewJs22", "sendWebViewJs");
			}
		} else if (Constants.BENEFIT_FRESH) {
			bridgeWebView.reload();
			Constants.BENEFIT_FRESH = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页");
	}
}
