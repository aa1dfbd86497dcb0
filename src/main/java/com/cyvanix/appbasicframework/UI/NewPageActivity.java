/*
 * Shows one web page inside a bridge web view and answers the page's bridge calls with native
 * actions: login storage, sharing, camera and OCR capture, file download, header buttons and back
 * navigation with refresh. initView reads the page address from the "dataStr" extra, adds the
 * stored login data to addresses under Constants.BASE_URL, registers bridge handler names and
 * loads the page. getJsData then dispatches each incoming call by its name. Navigation and refresh
 * depend on static state in Constants and on the activity list kept by MyAppLication: a page that
 * closes others records a PageFreshItem, and the page left on top checks it in onResume. Reloads
 * and address loads requested by bridge calls go through mHandler.
 */
package com.cyvanix.appbasicframework.UI;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.cyvanix.appbasicframework.R;
import com.cyvanix.appbasicframework.View.BridgeWebChromeClient;
import com.cyvanix.appbasicframework.View.MySwiperefreshLayout;
import com.cyvanix.appbasicframework.beans.CameraResponse;
import com.cyvanix.appbasicframework.beans.NewNavigationInfoBean;
import com.cyvanix.appbasicframework.beans.PageFreshItem;
import com.cyvanix.appbasicframework.common.Camera;
import com.cyvanix.appbasicframework.common.Constants;
import com.cyvanix.appbasicframework.common.MyAppLication;
import com.cyvanix.appbasicframework.common.PasswordHelp;
import com.cyvanix.appbasicframework.common.ToastUtils;
import com.cyvanix.appbasicframework.common.UMShare;
import com.cyvanix.appbasicframework.common.Utility;
import com.cyvanix.appbasicframework.dialog.LoadingDialog;
import com.cyvanix.appbasicframework.dialog.MyAlertDialog;
import com.cyvanix.appbasicframework.service.FileDownloadService;
import com.cyvanix.appbasicframework.superactivity.CenterBaseActivity;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.DefaultClientHandler;
import com.github.lzyzsd.jsbridge.viewhandler.GetTitleHandler;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.view.PullToRefreshBase;
import com.handmark.pulltorefresh.view.PullToRefreshWebView;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.yunmai.cc.bank.card.vo.BankCardInfo;
import com.yunmai.cc.idcard.vo.IdCardInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewPageActivity extends CenterBaseActivity implements PullToRefreshBase.OnRefreshListener<WebView>{
	/**
	 * SDK_PAY_FLAG and REFRESH_ACTIVITY both make mHandler reload the current page, while
	 * REFRESH_URL makes it load the address carried in msg.obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int REFRESH_ACTIVITY = 2;
	private static final int REFRESH_URL = 3;
	/**
	 * The raw address from the "dataStr" extra, as opposed to desUrl, which is the address
	 * actually loaded and may carry agentInfo.
	 */
	private String url;
	private String desUrl;// 拼接登录信息后的url
	private Intent intent;
	private Context context;// 定义上下文对象
	PullToRefreshWebView pullToRefreshWebView;
	boolean isEdit = true;
	private String cameraID = "";

	BridgeWebView bridgeWebView = null;
	private String activityName;
	/**
	 * popLevel, needRefresh and refreshUrl are filled from the last popToPreView call: how many
	 * pages to close, the refresh mode ("0", "1" and "-1" are acted on), and an optional address
	 * to load instead of a plain reload.
	 */
	private int popLevel;
	private String needRefresh;

	private String urlNew;

	private String refreshUrl;

	/**
	 * These four fields are set by the initXxxButton methods from pushViewController data. While a
	 * field is still null, its head_ click method does nothing or falls back to a default.
	 */
	private NewNavigationInfoBean.ButtonBean head_right_btnTow_Click = null;// 右边第二个按钮的数据
	private NewNavigationInfoBean.ButtonBean head_right_btnOne_Click = null;// 右边第一个按钮的数据
	private NewNavigationInfoBean.ButtonBean head_left_btnTow_Click = null;// 左边第二个按钮的数据
	private NewNavigationInfoBean.ButtonBean head_left_btnOne_Click = null;// 左边第一个按钮的数据
	private String ac_title = "";// 头部标题字符串
	private String beforeFun;

	private String empno;

	private MySwiperefreshLayout swipeRefresh;

	/**
	 * Created with the no-argument constructor, so messages run on the thread that creates the
	 * activity. popToPreView and checkIfRefresh post their reload or load requests here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG:
            case REFRESH_ACTIVITY:
            	bridgeWebView.reload();
            	break;

            case REFRESH_URL:
            	// msg.obj must be non-null here; both senders put the refresh address in it.
            	bridgeWebView.loadUrl(msg.obj.toString());
            	break;
            default:
                break;
            }
        };
	};

	private String versionNumber;
	private final String TAG = "NewPageActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	@SuppressLint("NewApi")
	protected void initView() {
		// context must be set before loadWebData, which reads shared preferences through it. url
		// must be read from the intent first because loadWebData branches on it.
		mActivity = this;
		context = this;
		intent = getIntent();
		url = intent.getStringExtra("dataStr");
		desUrl = loadWebData();
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		inflateLaout(mActivity, R.layout.activity_new_page, TAG);
		Head_hide_display(mActivity, false, true, false, false);// 打开头部
		
		bridgeWebView = (BridgeWebView) findViewById(R.id.bridgeWebView);
		swipeRefresh = (MySwiperefreshLayout) findViewById(R.id.swipeRefresh);
		// A swipe reloads the current page as it stands and does not run loadWebData again, so
		// agentInfo stays as it was added at creation.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
			    bridgeWebView.reload();
				
			}
			
		});
		BridgeWebChromeClient bridgeWebChromeClient = new BridgeWebChromeClient();
		// The page title becomes both the header text and activityName, which onPause and onResume
		// report to MobclickAgent as the page name.
		bridgeWebChromeClient.setTitleHandler(new GetTitleHandler(){
			@Override
			public void handlerTitle(String title) {
			    head_title.setText(title);
			    activityName = title;
			    super.handlerTitle(title);
			}

            @Override
            public void htmlLoadEnd() {
                super.htmlLoadEnd();
            }

        });
		
		bridgeWebChromeClient.setBridgeWebChromeClient(bridgeWebView, swipe_container, this);
		bridgeWebView.setdDefaultClientHandler(new DefaultClientHandler(){
			// mailto and tel links open confirmation dialogs. Any other address that differs from
			// desUrl opens in a new NewPageActivity with request code 102, and a link back to
			// desUrl itself reloads this page. The super call runs for every link.
			@Override
			public void shouldOverrideUrlLoading(String newUrl) {
				if (newUrl.startsWith("mailto:")) {
					showMailWindow(newUrl);
				} else if (newUrl.startsWith("tel:")) {
					showDialWindow(newUrl);
				} else {
					if(!desUrl.equals(newUrl)){
						toActivity(mActivity, NewPageActivity.class, true, newUrl, 102);
					}else{
						bridgeWebView.reload();
					}
					
				}
				Log.e("url--------", desUrl +"-----/n"+newUrl);
				super.shouldOverrideUrlLoading(newUrl);
			}

			@Override
			public void onReceivedError() {
				super.onReceivedError();
				webviewError();
				Log.e("url--------", "error-----" + url);

				// The listener is attached again on each load error. Tapping the network error
				// layout hides it, shows the body again and retries with reload.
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
		// Handler names and the bridge handler are set up before any page load starts below.
		registJS();
		setBridgeWebViewHandler(bridgeWebView);
		Log.e("NewPageActivity1", url + "加密" + "---1111-" + desUrl);
		
		/*
		 * 判断是否跳转到登陆页面
		 */
		if(desUrl.contains("login/tologin")){
			try {
				getJsData("loginOut", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			bridgeWebView.loadUrl(desUrl);
		}
		// Keeps the loaded address in static state that other classes share.
		Constants.camera_url = desUrl;
		
		super.initView();

	}
	/**
	 * Registers nine bridge names with setWebViewRegister. getJsData also matches names that are
	 * not in this list, such as openOcr and pushViewController.
	 */
	private void registJS(){
		setWebViewRegister(bridgeWebView, "navigationInfo");// 页面头部UI导航栏
		setWebViewRegister(bridgeWebView, "camera");
		setWebViewRegister(bridgeWebView, "setCity");
		setWebViewRegister(bridgeWebView, "shareWX");// 发送朋友圈
		setWebViewRegister(bridgeWebView, "popToPreView");
		setWebViewRegister(bridgeWebView, "loginResult");
		setWebViewRegister(bridgeWebView, "loginOut");
		setWebViewRegister(bridgeWebView, "agentInfor");
		setWebViewRegister(bridgeWebView, "push");
	}
	/**
	 * Builds desUrl from url. PDF files and addresses outside Constants.BASE_URL are returned
	 * unchanged. Any other address gets the stored LoginData, URI-encoded, as agentInfo, joined
	 * with "&" when url already has a query and with "?" otherwise. For example, BASE_URL +
	 * "a?x=1" becomes BASE_URL + "a?x=1&agentInfo=" followed by the encoded data. url must not be
	 * null.
	 */
	public String loadWebData() {
		String data = Utility.getSharedPreferences(context, "LoginData");
		String toUrl = "";
		if(url.endsWith(".pdf") || !url.startsWith(Constants.BASE_URL)){
			toUrl = url;// 登录信息只发给本应用的页面
		}else{
			if(url.contains("?")){
				toUrl = url + "&agentInfo=" + Uri.encode(data);
			}else{
				toUrl = url + "?agentInfo=" + Uri.encode(data);
			}
		}
		return toUrl;
	}
	@Override
	protected void getSendJsResponse(String jsName, String data) {
		super.getSendJsResponse(jsName, data);
	}

	/**
	 * 后台向前台传输数据
	 */
	@Override
	protected void getJsData(String jsName, String data) throws JSONException {
		// Dispatches one bridge call by exact name. Only the first matching branch runs, and an
		// unknown name does nothing. A JSON error in data reaches the caller as JSONException.
		Gson gson = new Gson();
		/**
		 * 证件识别
		 */
		if (jsName.equals("openOcr")) {
			// Request code 110 sends the scan result to toBackData in onActivityResult.
			Intent intent_cJCard = new Intent(this, CameraActivity.class);
			NewPageActivity.this.startActivityForResult(intent_cJCard, 110);
		}
		else if(jsName.equals("downloadSharePic")) {
			JSONObject jo3 = new JSONObject(data);
			String downLodURL = jo3.getString("downLodURL");
			String picName = jo3.getString("picName");
			// Registers the "GB001" receiver before starting FileDownloadService, so the download
			// result reaches mBroadcastReceiver, which closes the loading dialog opened here.
			// "apkUrl" and "fileName" are the extra keys passed to the service.
			if(downLodURL != null && !downLodURL.isEmpty()){
				Intent updateIntent = new Intent(context, FileDownloadService.class);
				registerBoradcastReceiver();
				updateIntent.putExtra("apkUrl", downLodURL);
				updateIntent.putExtra("fileName", picName);
				startService(updateIntent);//显示开始下载
				LoadingDialog.creatDialog(context);
			}
		}
		/**
		 * 弹出分享框差异化分享
		 */
		else if (jsName.equals("shareWX")) {
			// data must parse as an InfoBean holding the title, content, image and share address.
			// These go straight to UMShare.showShare.
			NewNavigationInfoBean.ButtonBean.InfoBean infoBean = gson.fromJson(data,
					NewNavigationInfoBean.ButtonBean.InfoBean.class);
			String content = infoBean.getContent();
			String title = infoBean.getTitle();
			String imageUrl = infoBean.getImageUrl();
			String shareUrl = infoBean.getShareUrl();
			UMShare share = new UMShare(context, mActivity);
			share.showShare(mActivity, title, content, shareUrl, imageUrl);
		}
		/**
		 * 登出
		 */
		else if (jsName.equals("loginOut")) {
			removeCookie(context);
			Utility.addSharedPreferences(context, "LoginData", "");
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
		/**
		 * 登录成功后数据保存
		 */
		else if (jsName.equals("loginResult")) {
			PasswordHelp.savePassword(context, data);
		}
		/**
		 * 三级菜单头部
		 * 
		 */
		else if (jsName.equals("navigationInfo")) {
			// Only a hiddenBack value of "1" changes the header; any other value leaves it as
			// initView set it.
			JSONObject jo = new JSONObject(data);
			JSONObject jo2 = jo.getJSONObject("responseObject");
			String hiddenBack = jo2.getString("hiddenBack");
			if(hiddenBack.equals("1")) {
				Head_hide_display(mActivity, false, false, false, false);
			}
		}
		/**
		 * 调取相机，并返回拍摄后的照片
		 */
		else if(jsName.equals("camera")){
			Camera camera = new Camera(NewPageActivity.this);
			camera.showCameraDialog();
		}
		/**
		 * 返回保存的登录信息
		 */
		else if(jsName.equals("agentInfor") && url.startsWith(Constants.BASE_URL)){
			String loginData = PasswordHelp.readPassword(context);
			JsCallBackFunction(loginData);
		}
		/**
		 * 1.保存最新登录信息 2.回传应用信息并发送广播
		 */
		else if (jsName.equals("LoginAction")) {
			// Saves the raw LoginAction JSON, then reads userAccount.empno into a local variable
			// that only feeds the log; the field empno is not changed.
			Utility.addSharedPreferences(context, "LoginAction", data);
			JSONObject jo2 = new JSONObject(data);
			JSONObject userAccount = jo2.getJSONObject("userAccount");
			String empno = userAccount.getString("empno");
			Log.e("empno", "----"+empno);
			try {
				// If the package lookup fails, versionNumber keeps whatever it held before, and
				// the reply is still sent.
				versionNumber = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			// The reply carries an empty appKey and appSecret, systemType "1" and the app version.
			// A FLUSH_MESSAGE broadcast then follows through sendBC.
			JSONObject jo = new JSONObject();
			jo.put("appKey", "");
			jo.put("appSecret", "");
			jo.put("systemType", "1");
			jo.put("appVersion", versionNumber);
			JsCallBackFunction(jo.toString());
			sendBC();
			Log.e("LoginAction", jo.toString());

			
		}
		/**
		 * 展示头部信息
		 */
		else if(jsName.equals("pushViewController")) {
			Log.e("111", data);
			// 判断按钮数量
			NewNavigationInfoBean newNavigationInfoBean = gson.fromJson(data, NewNavigationInfoBean.class);
			List<NewNavigationInfoBean.ButtonBean> right = newNavigationInfoBean.getRight();
			List<NewNavigationInfoBean.ButtonBean> left = newNavigationInfoBean.getLeft();
			int rightButtonNum = right.size();
			int leftButtonNum = left.size();
			if (rightButtonNum > 0 && leftButtonNum > 0) {
				if (rightButtonNum == 1 && leftButtonNum == 1) {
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
				if (rightButtonNum == 1) {
					Head_hide_display(mActivity, false, true, false, true);
					initHeadButton(right, null);
				} else if (rightButtonNum == 2) {
					Head_hide_display(mActivity, false, true, true, true);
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
			} else if (rightButtonNum == 0 && leftButtonNum == 0) {
				Head_hide_display(mActivity, false, false, false, false);
			}
		}
		/**
		 * 返回首页
		 */
		else if(jsName.equals("returnIndex")) {
			MyAppLication.getInstance().Return_to_location("MainActivity");
			Constants.POP_TO_HOME = 1;
		}
		/**
		 * 返回上一页并按需刷新
		 */
		else if(jsName.equals("popToPreView")){
			Log.e("popToPreView", data);
			// On an Insurance/resultinfo page, any popToPreView call returns to MainActivity
			// whatever its data.
			if(desUrl.contains("Insurance/resultinfo")){
				MyAppLication.getInstance().Return_to_location("MainActivity");
			}else{
				JSONObject jo = new JSONObject(data);
				String resultCode = jo.getString("resultCode");
				// Any non-empty resultCode other than "0" counts as success. An empty or "0" code
				// shows errorMessage as a toast.
				if(!resultCode.isEmpty() && !resultCode.equals("0")){
					JSONObject jo2 = jo.getJSONObject("responseObject");
					needRefresh = jo2.getString("needRefresh");
					String popLevel2 = jo2.getString("popLevel");
					// An empty popLevel means one page. A non-numeric value makes parseInt throw
					// NumberFormatException out of this method.
					if(popLevel2 == null || popLevel2.isEmpty()){
						popLevel = 1;
					}else{
						popLevel = Integer.parseInt(popLevel2);
					}
					refreshUrl = jo2.getString("url");
					// A needRefresh of "1" is also written to shared preferences under
					// "needRefresh", whatever the popLevel.
					if(needRefresh.equals("1")){
						//表示要刷新
						Utility.addSharedPreferences(context, "needRefresh", "1");
					}
					// The cases are: popLevel above 0 with "0" only closes pages; above 0 with
					// "-1" does nothing; 0 with "1" refreshes this page through mHandler; above 0
					// with "1" closes pages and leaves a PageFreshItem. Any other pairing, such as
					// popLevel 0 with "0", does nothing.
					if(popLevel > 0 && needRefresh.contentEquals("0")){
						MyAppLication.getInstance().backFinishActivity(popLevel);
					}else if(popLevel > 0 && needRefresh.contentEquals("-1")){
						//是否需要通过webview的reload()方法来进行刷新
					}else if(popLevel == 0 && needRefresh.contentEquals("1")){
						//刷新当前页面
						Message msg = new Message();
						// A non-empty refresh address loads that address; otherwise the current
						// page reloads.
						if(refreshUrl != null && !refreshUrl.equals("")){
							msg.what = REFRESH_URL;
							msg.obj = refreshUrl;
						}else{
							msg.what = REFRESH_ACTIVITY;
							msg.obj = "";
						}
						mHandler.sendMessage(msg);  
					}else if(popLevel > 0 && needRefresh.contentEquals("1")){
						Constants.isBackRefresh = true;
						// refreshCount is the activity count left after closing popLevel pages.
						// For example, 5 open activities and popLevel 2 give 3. The page then on
						// top finds that count equal to getActivityListCount in checkIfRefresh and
						// refreshes. isBackRefresh tells onResume to run that check.
						int refreshCount = MyAppLication.getActivityListCount() - popLevel;
						MyAppLication.getInstance().setRefreshPageItem(new PageFreshItem(refreshCount, needRefresh, refreshUrl));
						MyAppLication.getInstance().backFinishActivity(popLevel);
					}
				}else{
					ToastUtils.toast(context, jo.getString("errorMessage"));
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches are tested in the order shown. Request code 1 goes to the file-path callback
		// only while Constants.mFilePathCallback is set, and to the camera branch otherwise.
		// resultCode 1003 reloads only when no request code above matched. super.onActivityResult
		// runs after every branch except the early return for request code 2.
		String fileName = "user.jpg";
		Gson gson = new Gson();

		if (requestCode == 111&&data != null) {
			//调用拍照识别
			IdCardInfo idCardInfo = (IdCardInfo)data.getSerializableExtra("idcardinfo");
			if (idCardInfo!= null) {
				try {
					new String(idCardInfo.getCharInfo(),"gbk");
				} catch (Exception e) {
				}
			}
		} else if (requestCode == 110) {
			if(data != null) {
				BankCardInfo bankCardInfo = (BankCardInfo) data.getSerializableExtra("bankcardinfo");
				if (bankCardInfo != null) {
					toBackData(bankCardInfo);
				}
			}
		} else if (requestCode == 2) {
			// Request code 2 is ignored when neither upload callback is pending.
			// mUploadCallbackAboveL takes precedence over mUploadMessage.
			if (null == Constants.mUploadMessage && null == Constants.mUploadCallbackAboveL) return;
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			if(Constants.mUploadCallbackAboveL != null){
				onActivityResultAboveL(requestCode, resultCode, data);
			}else if (Constants.mUploadMessage != null) {
				Log.e("result", result+"");
				// When no Uri came back, a successful result sends Constants.imageUri and a
				// cancelled one sends null. Both paths clear the callback and imageUri, so a later
				// chooser starts fresh.
				if (result != null) {
					Constants.mUploadMessage.onReceiveValue(result);
					Constants.mUploadMessage = null;
					Constants.imageUri = null;
				} else {
					//应该是针对拍照取到的照片（这里只是拍照，还没选择）
					Constants.mUploadMessage.onReceiveValue(resultCode == RESULT_OK ? Constants.imageUri : null);
					Constants.mUploadMessage = null;
					Constants.imageUri = null;
					Log.e("imageUri", Constants.imageUri+"");
				}
				
			}
		} else if(requestCode == 1 && Constants.mFilePathCallback != null){
			// On RESULT_OK with no intent, the camera path in mCameraPhotoPath is returned; with
			// an intent, the chosen item's data string is returned. Any other result sends null.
			// The callback is cleared afterwards in every case.
			Uri [] results = null;
			if(resultCode == RESULT_OK){
				if(data == null){
					//拍照
					if(Constants.mCameraPhotoPath != null){
						Log.e("camera_photo_path", Constants.mCameraPhotoPath);
						results = new Uri[]{Uri.parse(Constants.mCameraPhotoPath)};
					}
				}else{
					//选择图片
					String dataString = data.getDataString();
					Log.e("camera_dataString", dataString + "");
					if(dataString != null){
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
			}
			Constants.mFilePathCallback.onReceiveValue(results);
			Constants.mFilePathCallback = null;
			Constants.imageUri = null;
		}else if(requestCode == 100){
			// Request code 100 reloads the page in place.
			bridgeWebView.reload();
		}else if(requestCode == 0 || requestCode == 1) {
			// Camera.getCameraIpc turns the result into a string. A non-empty string goes back to
			// the page as a CameraResponse named "user.jpg" and sets Constants.USERIMAG.
			Camera camera = new Camera(mActivity);
			String js_out = camera.getCameraIpc(requestCode, data);
			if(js_out != null && !js_out.equals("")){
				CameraResponse cameraResponse = new CameraResponse();
				cameraResponse.setFileName(fileName);
				cameraResponse.setFileString(js_out);
				String str = gson.toJson(cameraResponse);
				JsCallBackFunction(str);
				Constants.USERIMAG = true;
			}
		} else if(resultCode == 1003){
			bridgeWebView.reload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Sends a scanned bank card to the page. The image at getImgPath is re-encoded as JPEG at
     * quality 100 and then as Base64 without line breaks, and sent as bankPic. The card fields go
     * into bankInfo as a JSON string, so the page must parse bankInfo a second time.
     */
    private void toBackData(BankCardInfo bankCardInfo) {
		String imgPath=bankCardInfo.getImgPath();
		
		Bitmap imageBitmap = BitmapFactory.decodeFile(imgPath);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] output = Base64.encode(baos.toByteArray(), Base64.NO_WRAP);
		String dataStr = new String(output);
		JSONObject jo = new JSONObject();
		JSONObject jo2 = new JSONObject();
		try {
			jo2.put("Num", bankCardInfo.getNum());
			jo2.put("Cardtype", bankCardInfo.getCardType());
			jo2.put("Cardname", bankCardInfo.getCardName());
			jo2.put("Bankname", bankCardInfo.getBankName());
			jo2.put("name_code", bankCardInfo.getNameCode());	
			jo.put("bankInfo", jo2.toString());
			jo.put("bankPic", dataStr);
			Log.e("1111111", jo.toString());
			JsCallBackFunction(jo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Used for request code 2 while mUploadCallbackAboveL is set. Each ClipData item becomes one
	 * Uri, so three picked images give a three-element array, but a non-null data string replaces
	 * that array with its single Uri. On RESULT_OK with no intent, or when nothing was collected,
	 * Constants.imageUri is sent; a cancelled result sends null.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		if(requestCode == 2 && Constants.mUploadCallbackAboveL != null){
			Uri [] results = null;
			if(resultCode == RESULT_OK){
				if(data == null){
					results = new Uri[]{Constants.imageUri};//camera_uri
				}else{
					String dataString = data.getDataString();
					ClipData clipData = data.getClipData();
					if(clipData != null){
						results = new Uri[clipData.getItemCount()];
						for(int i = 0; i < clipData.getItemCount(); i++){
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}
					if(dataString != null)
						results = new Uri[]{Uri.parse(dataString)};
				}
			}
			if(results != null){
				Constants.mUploadCallbackAboveL.onReceiveValue(results);
				Constants.mUploadCallbackAboveL = null;
			}else{
				Uri [] results1 = resultCode == RESULT_OK ? new Uri[]{Constants.imageUri} : null;
				Constants.mUploadCallbackAboveL.onReceiveValue(results1);
				Constants.mUploadCallbackAboveL = null;
			}
		}
	}
	/**
	 * Loads the raw url, without the agentInfo that desUrl carries.
	 */
	@Override
	protected void imageRefresh(int channel) {
		bridgeWebView.loadUrl(url);
		super.imageRefresh(channel);
	}

	/**
	 * 右侧第二个按钮（包括分享和编辑）
	 */
	@Override
	protected void head_rightBtnTow() {
		if (head_right_btnTow_Click != null) {
			headButtonClick(head_right_btnTow_Click);
		}
	}

	/**
	 * 右侧第一个按钮
	 */
	@Override
	protected void head_rightBtnOne() {
		if (head_right_btnOne_Click != null) {
			headButtonClick(head_right_btnOne_Click);
		}
		// Unlike head_rightBtnTow, this also runs the base class handler after any bound action.
		super.head_rightBtnOne();
	}

	@Override
	protected void head_leftBtnTow() {
		// Some page addresses override the button. Change-password-success and
		// Insurance/resultinfo pages ignore the tap, and the interestsDemo page sets BENEFIT_FRESH
		// and closes one page. On any other page the bound button runs, or one page closes.
		if (url.contains("login/tochangepasswordsuccess") || url.contains("Insurance/resultinfo")) {
			
		} else if (url.contains("jys/html/interestsDemo")) {
			Constants.BENEFIT_FRESH = true;
			MyAppLication.getInstance().backFinishActivity(1);
		} else {
			if (head_left_btnTow_Click != null) {
				// 按钮回调按钮方法
				headButtonClick(head_left_btnTow_Click);
			} else {
				// 默认按钮关闭当前页
				MyAppLication.getInstance().backFinishActivity(1);
			}
		}
	}

	@Override
	protected void head_leftBtnOne() {
		// Unlike the second left button, there is no fallback: with no bound data the tap does
		// nothing.
		if (head_left_btnOne_Click != null) {
			// 按钮回调按钮方法
			headButtonClick(head_left_btnOne_Click);
		}

	}

	/**
	 * 上拉下刷新
	 */
	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		pullToRefreshWebView.onRefreshComplete();
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    // activityName is null until the first title arrives from the page.
	    MobclickAgent.onPageEnd(activityName);
	    MobclickAgent.onPause(NewPageActivity.this);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(activityName);
	    MobclickAgent.onResume(NewPageActivity.this);
	    // BENEFIT_FRESH takes priority. When it is set, isBackRefresh is left as it is for a later
	    // resume.
	    if(Constants.BENEFIT_FRESH){
	    	bridgeWebView.reload();
	    	Constants.BENEFIT_FRESH = false;
	    } else {
            if (Constants.isBackRefresh) {
                checkIfRefresh();
            }
        }
	}

	/**
	 * 隐藏软键盘
	 */
	private void hintKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() == true) {
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	
	
	/**
	 * 检测是否需要刷新
	 */
	private void checkIfRefresh(){
		Log.e("checkIfRefresh", Constants.isBackRefresh+"---"+MyAppLication.mList.size());
		// The flag is cleared before the check, so only the first page to resume uses it. The item
		// is refreshed and discarded only when its count matches the current number of activities,
		// and a needRefresh of "NO" skips it.
		Constants.isBackRefresh = false;
		PageFreshItem ritem = MyAppLication.getInstance().getRefreshPageItem();
		if(!(ritem.getNeedRefresh().equals("NO"))){
			if(ritem != null && ritem.getCount() == MyAppLication.getActivityListCount()){
				Message msg = new Message();
				if(!TextUtils.isEmpty(ritem.getRefreshUrl())){
					msg.what = REFRESH_URL;
					msg.obj = ritem.getRefreshUrl();
				}else{
					msg.what = REFRESH_ACTIVITY;
					msg.obj = "";
				}
				MyAppLication.getInstance().setRefreshPageItem(null);
				mHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * Binds buttons by position. Right index 0 goes to the second-right slot and index 1 to the
	 * first-right slot; left index 0 goes to the first-left slot and index 1 to the second-left
	 * slot. A null list, or a size other than one or two, binds nothing on that side.
	 */
	private void initHeadButton(List<NewNavigationInfoBean.ButtonBean> listRightButtonBean,
			List<NewNavigationInfoBean.ButtonBean> listLeftButtonBean) {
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

	// 耳机右边第二个按钮（包括文字按钮和图片按钮初始化方法）
	private void initRightTowButton(NewNavigationInfoBean.ButtonBean buttonData) {
		// The click data is stored first, so a button with an unknown image name still responds to
		// taps. A non-empty image name picks the background from the two name chains, and a name
		// matching neither leaves the background as it was. An empty name shows getButtonName as
		// text.
		head_right_btnTow_Click = buttonData;
		if (!(buttonData.getImageName().equals(""))) {
			if (buttonData.getImageName().equals("Common_Image_Share")) {
				head_right_btnTow.setBackgroundResource(R.drawable.common_share);
			} else if (buttonData.getImageName().equals("Common_Image_Add")) {
				head_right_btnTow.setBackgroundResource(R.drawable.common_add);
			} else if (buttonData.getImageName().equals("Common_Image_Map")) {
				head_right_btnTow.setBackgroundResource(R.drawable.common_map);
			} else if (buttonData.getImageName().equals("Common_Image_Policylist")) {
				head_right_btnTow.setBackgroundResource(R.drawable.common_serach);
			} else if (buttonData.getImageName().equals("To_Back")) {
				head_right_btnTow.setBackgroundResource(R.drawable.common_back);
			}

			if (buttonData.getImageName().equals("Common_Image_Switch")) {
				head_right_btnTow.setBackgroundResource(R.drawable.common_item);
			} else if (buttonData.getImageName().equals("Common_Image_Edit")) {
				head_right_btnTow.setBackgroundResource(R.drawable.common_note);
			}
		} else {
			// 文字按钮处理（可扩展要修改文字的颜色）
			head_right_btnTow.setText(buttonData.getButtonName());
		}
	}

	// 耳机右边第一个按钮（包括文字按钮和图片按钮初始化方法）
	private void initRightOneButton(NewNavigationInfoBean.ButtonBean buttonData) {
		// Follows the same pattern as initRightTowButton, but adds "search" and has no
		// "Common_Image_Policylist".
		head_right_btnOne_Click = buttonData;
		if (!(buttonData.getImageName().equals(""))) {
			if (buttonData.getImageName().equals("Common_Image_Share")) {
				head_right_btnOne.setBackgroundResource(R.drawable.common_share);
			} else if (buttonData.getImageName().equals("Common_Image_Add")) {
				head_right_btnOne.setBackgroundResource(R.drawable.common_add);
			} else if (buttonData.getImageName().equals("Common_Image_Map")) {
				head_right_btnOne.setBackgroundResource(R.drawable.common_map);
			} else if (buttonData.getImageName().equals("To_Back")) {
				head_right_btnOne.setBackgroundResource(R.drawable.common_back);
			}

			if (buttonData.getImageName().equals("Common_Image_Switch")) {
				head_right_btnOne.setBackgroundResource(R.drawable.common_item);
			} else if (buttonData.getImageName().equals("search")) {
				head_right_btnOne.setBackgroundResource(R.drawable.search_butt);
			} else if (buttonData.getImageName().equals("Common_Image_Edit")) {
				head_right_btnOne.setBackgroundResource(R.drawable.common_note);
			}
		} else {
			// 文字按钮处理（可扩展要修改文字的颜色）
			head_right_btnOne.setText(buttonData.getButtonName());
		}
	}

	// 耳机左边第二个按钮（包括文字按钮和图片按钮初始化方法）
	private void initLeftTowButton(NewNavigationInfoBean.ButtonBean buttonData) {
		// Left buttons accept the share, add, map, back, search and Navigation_Image_Date names.
		// As on the right, the click data is stored before the background is chosen.
		head_left_btnTow_Click = buttonData;
		if (!(buttonData.getImageName().equals(""))) {
			if (buttonData.getImageName().equals("Common_Image_Share")) {
				head_left_btnTow.setBackgroundResource(R.drawable.common_share);
			} else if (buttonData.getImageName().equals("Common_Image_Add")) {
				head_left_btnTow.setBackgroundResource(R.drawable.common_add);
			} else if (buttonData.getImageName().equals("Common_Image_Map")) {
				head_left_btnTow.setBackgroundResource(R.drawable.common_map);
			} else if (buttonData.getImageName().equals("To_Back")) {
				head_left_btnTow.setBackgroundResource(R.drawable.common_back);
			}

			if (buttonData.getImageName().equals("search")) {
				head_left_btnTow.setBackgroundResource(R.drawable.search_butt);
			} else if (buttonData.getImageName()
					.equals("Navigation_Image_Date")) {
				head_left_btnTow
						.setBackgroundResource(R.drawable.navigation_image_date);
			}
		} else {
			// 文字按钮处理（可扩展要修改文字的颜色）
			head_left_btnTow.setText(buttonData.getButtonName());
		}
	}

	// 耳机左边第一个按钮（包括文字按钮和图片按钮初始化方法）
	private void initLeftOneButton(NewNavigationInfoBean.ButtonBean buttonData) {
		// Applies the same mapping as initLeftTowButton to head_left_btnOne.
		head_left_btnOne_Click = buttonData;
		if (!(buttonData.getImageName().equals(""))) {
			if (buttonData.getImageName().equals("Common_Image_Share")) {
				head_left_btnOne.setBackgroundResource(R.drawable.common_share);
			} else if (buttonData.getImageName().equals("Common_Image_Add")) {
				head_left_btnOne.setBackgroundResource(R.drawable.common_add);
			} else if (buttonData.getImageName().equals("Common_Image_Map")) {
				head_left_btnOne.setBackgroundResource(R.drawable.common_map);
			} else if (buttonData.getImageName().equals("To_Back")) {
				head_left_btnOne.setBackgroundResource(R.drawable.common_back);
			}

			if (buttonData.getImageName().equals("search")) {
				head_left_btnOne.setBackgroundResource(R.drawable.search_butt);
			} else if (buttonData.getImageName()
					.equals("Navigation_Image_Date")) {
				head_left_btnOne
						.setBackgroundResource(R.drawable.navigation_image_date);
			}
		} else {
			// 文字按钮处理（可扩展要修改文字的颜色）
			head_left_btnOne.setText(buttonData.getButtonName());
		}
	}

	/*
	 * 按钮的点击
	 */
	private void headButtonClick(NewNavigationInfoBean.ButtonBean buttonData) {
		// The button's url picks the action, tested in this order: "toback_1", "http", "jsName_",
		// "DIALOG//", "TOAST//", "share". The first match wins, so an address containing both
		// "toback_1" and "http" closes the page. An empty url does nothing. This local url hides
		// the field url.
		String url = buttonData.getUrl();
		final String prompt = buttonData.getPrompt();
		if (!url.isEmpty() && url.contains("toback_1")) {
			// BENEFIT_FRESH makes the page underneath reload in its onResume.
			if (desUrl.contains("jys/html/interestsDemo")) {
				// 如果回到权益券列表，就刷新
				Constants.BENEFIT_FRESH = true;
			}
			// 隐藏软键盘并关闭当前页
			InputMethodManager imm = (InputMethodManager) getSystemService(
			Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			MyAppLication.getInstance().backFinishActivity(1);
		} else if (!url.isEmpty() && url.contains("http")) {
			// 根据URL跳转（无须传参）
			toActivity(mActivity, NewPageActivity.class, true, url, 1009);
		} else if (!url.isEmpty() && url.contains("jsName_")) {
			// 根据名称调H5的js方法
			String toUrl = url.substring(7, url.length());
			sendWebViewJs(bridgeWebView, toUrl, "");
		} else if (!url.isEmpty() && url.contains("DIALOG//")) {
			// 弹出框的处理，格式：DIALOG//按钮1&按钮2#点击动作
			String dialogbutt = url.split("#")[0];
			final String dialogbuttType = url.split("#")[1];
			final String[] dialogbuttStr = dialogbutt.substring(8,
					dialogbutt.length()).split("&"); // 去掉DIALOG//，按标题&标题数组切割
			new MyAlertDialog(context).builder().setCancelable(false)
					.setTitle("温馨提示").setMsg(prompt)
					.setNegativeButton(dialogbuttStr[0], new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).setPositiveButton(dialogbuttStr[1], new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The positive action opens a page when it contains "http//" or
							// "https//". It calls a page handler named after the eight-character
							// "jsName//" prefix. When it is all digits it closes that many pages,
							// so "2" closes two.
							if (!dialogbuttType.isEmpty() && (dialogbuttType.contains("http//") || dialogbuttType.contains("https//"))) {
								// 根据网页URL跳转（无须传参）
								toActivity(mActivity, NewPageActivity.class, true, dialogbuttType, 1010);
							} else if (!dialogbuttType.isEmpty() && dialogbuttType.contains("jsName//")) {
								// 调JS
								sendWebViewJs(bridgeWebView, dialogbuttType.substring(8, dialogbuttType.length()), "");
							} else if (!dialogbuttType.isEmpty() && TextUtils.isDigitsOnly(dialogbuttType)) {
								// 按给定的页数退出H5页面
								MyAppLication.getInstance().backFinishActivity(Integer.parseInt(dialogbuttType));
							}
						}
					}).show();
        } else if (!url.isEmpty() && url.contains("TOAST//")) {
            ToastUtils.toast(context, prompt);
        } else if (!url.isEmpty() && url.contains("share")) {
            // The share data comes from the button's info object, not from the url.
            NewNavigationInfoBean.ButtonBean.InfoBean infoBean = buttonData
                    .getInfo();
            String content = infoBean.getContent();
            String title = infoBean.getTitle();
            String imageUrl = infoBean.getImageUrl();
            String shareUrl = infoBean.getShareUrl();
            UMShare share = new UMShare(context, mActivity);
            share.showShare(mActivity, title, content, shareUrl, imageUrl);
        }
    }

	/**
	 * Only the give-up button acts: it closes Constants.POLICYMUN2 pages, then resets that count
	 * and startCal.
	 */
	public void exit(Context context) {
		new MyAlertDialog(context).builder().setCancelable(false)
				.setTitle("温馨提示").setMsg("您确定要结束投保流程么？")
				.setNegativeButton("残忍放弃", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyAppLication.getInstance().backFinishActivity(Constants.POLICYMUN2);
						Constants.POLICYMUN2 = 0;
						Constants.startCal = false;
					}
				}).setPositiveButton("我再想想", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/*
	 * 发送广播
	 */
	private void sendBC() {
		// Sends a FLUSH_MESSAGE broadcast whose extra is a fixed text.
		Intent mIntent = new Intent("FLUSH_MESSAGE");
		mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
		context.sendBroadcast(mIntent);
	}

	
	
	/**
	 * 拨号工具，根据url。
	 * @param url
	 */
	private void showDialWindow(final String url) {
		// The button in the negative slot places the call with ACTION_CALL, which dials without
		// the dialer screen and needs the CALL_PHONE permission. The positive slot only closes the
		// dialog.
		new MyAlertDialog(context).builder().setCancelable(false).setTitle("提示")
				.setMsg("是否拨出此电话？")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.CALL");
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					}
				}).setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/**
	 * 发送邮件提示框
	 * 
	 * @param url
	 */
	private void showMailWindow(final String url) {
		// The button in the negative slot opens ACTION_SENDTO with the mailto address; the
		// positive slot only closes the dialog.
		new MyAlertDialog(context).builder().setCancelable(false).setTitle("提示")
				.setMsg("是否前往发送邮件？")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					}
				}).setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	/*
	 * 清除webview中session缓存
	 */
	private void removeCookie(Context context) {
		// CookieSyncManager.createInstance must run before getInstance, which otherwise throws.
		// sync then writes the cleared cookies to storage.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/*
	 * 注册广播接收
	 */
	public void registerBoradcastReceiver() {
		// Listens for "GB001", the only action mBroadcastReceiver handles. Each downloadSharePic
		// call registers the receiver again.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("GB001");
		//注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, which is the case when no download was started.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// 未下载过，广播未注册
		}
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        
		@Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("GB001")){
            	LoadingDialog.closeLoadingDiallog();
            	String receiverType = intent.getStringExtra("data");
            	// "1" means downloaded and "2" means the file already exists; both are reported
            	// with Constants.DOWNLOAD_DIR. Any other value, including an empty one, is
            	// reported as a failure.
            	if(!receiverType.isEmpty() && receiverType.equals("1")){
            		Toast.makeText(context, "文件下载成功！保存路径为："+Constants.DOWNLOAD_DIR, Toast.LENGTH_LONG).show();
            	}else if(!receiverType.isEmpty() && receiverType.equals("2")){
            		Toast.makeText(context, "文件已经存在！保存路径为："+Constants.DOWNLOAD_DIR, Toast.LENGTH_LONG).show();
            	}else{
            		Toast.makeText(context, "文件下载失败！", Toast.LENGTH_SHORT).show();
            	}
            }
        }
        
    };
}
