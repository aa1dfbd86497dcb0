/*
 * Shows the product shelf tab as a bridged web page loaded with the saved login data, and sends
 * the page's navigation to native screens. initView sets the header title and button, wires the
 * web client handlers, registers two bridge names and loads the page. The header's right button
 * switches between this page and a second URL from Constants, and showFlag records which of the
 * two is shown. Bridge calls can reload the page or answer with the saved login action.
 */
package com.cyvanix.appbasicframework.tab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import com.cyvanix.appbasicframework.R;
import com.cyvanix.appbasicframework.UI.LoginActivity;
import com.cyvanix.appbasicframework.UI.NewPageActivity;
import com.cyvanix.appbasicframework.View.BridgeWebChromeClient;
import com.cyvanix.appbasicframework.common.Constants;
import com.cyvanix.appbasicframework.common.Utility;
import com.cyvanix.appbasicframework.superfragment.CenterBaseFragment;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultClientHandler;
import com.github.lzyzsd.jsbridge.viewhandler.GetTitleHandler;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品书架
 */
public class Fragment_Tab_2 extends CenterBaseFragment{
	
	protected Activity mActivity;
	private Context context;
	private BridgeWebView bridgeWebView;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * True while URL_TABFIVE is shown. It starts false because initView loads URL_TABTWO.
	 */
	private boolean showFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mActivity = getActivity();
		context = getActivity();
		inflateLaout(getActivity(), R.layout.fragment_tab_1);
		Head_hide_display(mActivity, false, false, false, true);
		head_title.setText("保险商城");
		head_right_btnTow.setBackgroundResource(R.drawable.common_item);
		
		findViews();
		BridgeWebChromeClient bridgeWebChromeClient = new BridgeWebChromeClient();
		bridgeWebChromeClient.setBridgeWebChromeClient(bridgeWebView);
		bridgeWebChromeClient.setTitleHandler(new GetTitleHandler() {
			public void htmlLoadEnd() {
				super.htmlLoadEnd();
			}
		});
		bridgeWebView.setdDefaultClientHandler(new DefaultClientHandler() {

			@Override
			public void shouldOverrideUrlLoading(String url) {
				Log.e("shouldOverg", url);
				// Routes links as tab one does: the login URL opens LoginActivity with code 100,
				// "tel:" links open the dialer, and all other URLs open in NewPageActivity with
				// code 102.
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
				}
			}

			@Override
			public void onReceivedError() {
				super.onReceivedError();
				webviewError();
				Log.e("error", "error");
				// Tapping the error layout hides it, shows the body and retries the load.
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
		// Only these two names are registered, which are the only two that getJsData handles.
		setWebViewRegister(bridgeWebView, "backPage");
		setWebViewRegister(bridgeWebView, "agentInfor");
		// URL-encoding lets the saved login data pass as the agentInfo query value.
		String data = Uri.encode(Utility.getSharedPreferences(context, "LoginData"));
		Log.e("loadurl", Constants.URL_TABTWO);
		bridgeWebView.loadUrl(Constants.URL_TABTWO + "?agentInfo=" + data);

	}

	private void initData() {
		
	}

	private void findViews() {
		bridgeWebView = (BridgeWebView) layouView.findViewById(R.id.webview);
	}

	@Override
	protected void getJsData(String jsName, String data) throws JSONException {
		if (jsName.equals("backPage")) {
			doAction(data);
			Log.e("backPage", data);
		} else if (jsName.equals("agentInfor")) {
			String LoginAction = Utility.getSharedPreferences(context, "LoginAction");
			JsCallBackFunction(LoginAction);
		}
	}
	
	/**
	 * 处理返回的请求
	 * 
	 * @param data
	 */
	private void doAction(String data) {
		try {
			JSONObject jsondata = new JSONObject(data);
			// A value of "1" reloads the page; other values, malformed JSON or a missing key leave
			// it unchanged.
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
		super.head_rightBtnTow();
		// Each tap flips showFlag. The first tap (false to true) loads URL_TABFIVE, and the next
		// tap loads URL_TABTWO again, rebuilt from the login data saved at that moment.
		showFlag = !showFlag;
		if (showFlag) {
			bridgeWebView.loadUrl(Constants.URL_TABFIVE);
		} else {
			bridgeWebView.loadUrl(Constants.URL_TABTWO + "?agentInfo=" + Uri.encode(Utility.getSharedPreferences(context, "LoginData")));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("产品书架");  //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("产品书架");
	}

}
