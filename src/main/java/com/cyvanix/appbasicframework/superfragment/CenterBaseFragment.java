/*
 * Base of the main screen's tabs, as CenterBaseActivity is of the other screens: the same header,
 * body and load-error layout, and the bridge plumbing between a BridgeWebView and getJsData.
 * initView is called once the base views exist.
 */
package com.cyvanix.appbasicframework.superfragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvanix.appbasicframework.R;
import com.cyvanix.appbasicframework.superactivity.CenterBaseActivity;
import com.cyvanix.appbasicframework.superactivity.JsDataHandler;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewinterface.CallBackFunction;

import org.json.JSONException;

/**
 * Fragment counterpart of CenterBaseActivity, built from the same layout. Its view fields are
 * filled in onCreateView, so they are null until the fragment's view is created.
 */
public class CenterBaseFragment extends Fragment {

    /**
     * Set from getActivity() in onCreateView, so it holds the activity the fragment is attached to
     * when its view is built.
     */
    protected Activity mActivity;
    protected View include;
    protected TextView head_title;
    protected ImageView title_icon;
    protected Button head_left_btnOne;
    protected Button head_left_btnTow;
    protected Button head_right_btnOne;
    protected Button head_right_btnTow;
    /** The body's SwipeRefreshLayout (id swipeRefresh), if the inflated layout has one. */
    protected SwipeRefreshLayout swipe_container;
    protected LinearLayout layout_Network;
    protected LinearLayout layout_body;
    /**
     * Holds the body view placed by the last inflateLaout call.
     */
    protected View layouView;

    /**
     * Shared by every name passed to setWebViewRegister. Replies go to the message that arrived
     * most recently.
     */
    private final JsDataHandler jsDataHandler = new JsDataHandler() {
        @Override
        protected void onJsData(String jsName, String data) throws JSONException {
            getJsData(jsName, data);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // The layout is inflated without attaching it, because the fragment manager adds the
        // returned root itself. The lookups below therefore search root, since getView() is not
        // set yet.
        View root = inflater.inflate(R.layout.activity_center_base, container, false);
        include = root.findViewById(R.id.include);
        head_title = (TextView) root.findViewById(R.id.head_title);
        title_icon = (ImageView) root.findViewById(R.id.title_icon);
        head_left_btnOne = (Button) root.findViewById(R.id.head_left_btnOne);
        head_left_btnTow = (Button) root.findViewById(R.id.head_left_btnTow);
        head_right_btnOne = (Button) root.findViewById(R.id.head_right_btnOne);
        head_right_btnTow = (Button) root.findViewById(R.id.head_right_btnTow);
        layout_Network = (LinearLayout) root.findViewById(R.id.layout_Network);
        layout_body = (LinearLayout) root.findViewById(R.id.layout_body);
        // Matches the clicked view by identity. The else branch can only be head_right_btnTow,
        // because only the four header buttons get this listener.
        View.OnClickListener headClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == head_left_btnOne) {
                    head_leftBtnOne();
                } else if (v == head_left_btnTow) {
                    head_leftBtnTow();
                } else if (v == head_right_btnOne) {
                    head_rightBtnOne();
                } else {
                    head_rightBtnTow();
                }
            }
        };
        head_left_btnOne.setOnClickListener(headClick);
        head_left_btnTow.setOnClickListener(headClick);
        head_right_btnOne.setOnClickListener(headClick);
        head_right_btnTow.setOnClickListener(headClick);
        // Called before root is returned, with every field already filled, so an override can fill
        // the body and set the header.
        initView();
        return root;
    }

    protected void initView() {
    }

    /** Fills the body with layoutId. */
    protected void inflateLaout(Activity activity, int layoutId) {
        // Uses the body as the parent only for layout parameters; removeAllViews then addView
        // keeps a single body child.
        layouView = LayoutInflater.from(activity).inflate(layoutId, layout_body, false);
        layout_body.removeAllViews();
        layout_body.addView(layouView);
        // Stays null when the layout lacks a swipeRefresh view.
        swipe_container = (SwipeRefreshLayout) layouView.findViewById(R.id.swipeRefresh);
    }

    /**
     * Each false flag sets its button to GONE, so it takes no room in the header.
     */
    protected void Head_hide_display(Activity activity, boolean leftOne, boolean leftTow, boolean rightOne,
                                     boolean rightTow) {
        head_left_btnOne.setVisibility(leftOne ? View.VISIBLE : View.GONE);
        head_left_btnTow.setVisibility(leftTow ? View.VISIBLE : View.GONE);
        head_right_btnOne.setVisibility(rightOne ? View.VISIBLE : View.GONE);
        head_right_btnTow.setVisibility(rightTow ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the same button flags and adds control over the title logo.
     */
    protected void Head_hide_display(Activity activity, boolean leftOne, boolean leftTow, boolean rightOne,
                                     boolean rightTow, boolean titleIcon) {
        Head_hide_display(activity, leftOne, leftTow, rightOne, rightTow);
        title_icon.setVisibility(titleIcon ? View.VISIBLE : View.GONE);
    }

    /** Shows the load-error layout in place of the body. */
    protected void webviewError() {
        // One-way switch to the error layout; this class has no method that shows the body again.
        layout_body.setVisibility(View.GONE);
        layout_Network.setVisibility(View.VISIBLE);
    }

    protected void toActivity(Context context, Class<?> cls, boolean flag) {
        // A requestCode of -1 means a plain start with no result expected.
        toActivity(context, cls, flag, null, -1);
    }

    protected void toActivity(Context context, Class<?> cls, boolean flag, String dataStr) {
        toActivity(context, cls, flag, dataStr, -1);
    }

    /** Opens cls with dataStr as extra "dataStr", for a result when requestCode is not negative. */
    protected void toActivity(Context context, Class<?> cls, boolean flag, String dataStr, int requestCode) {
        // Reuses the activity's static starter, so both base classes open pages the same way.
        CenterBaseActivity.startPage(context, cls, dataStr, requestCode);
    }

    /** Hands the page's message name to getJsData. */
    protected void setWebViewRegister(BridgeWebView bridgeWebView, String name) {
        // Each name maps to one handler in BridgeWebView, so a later registration under the same
        // name replaces this one.
        bridgeWebView.registerHandler(name, jsDataHandler);
    }

    /** Answers the page's message being handled. */
    protected void JsCallBackFunction(String data) {
        // Silently does nothing if no page message has been handled yet.
        jsDataHandler.answer(data);
    }

    /** Calls the page's handler jsName; its answer reaches getSendJsResponse. */
    protected void sendWebViewJs(BridgeWebView bridgeWebView, final String jsName, String data) {
        // jsName is captured so the response can be matched to its call when it arrives on the
        // main thread.
        bridgeWebView.callHandler(jsName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                getSendJsResponse(jsName, response);
            }
        });
    }

    /**
     * Empty hook. JsDataHandler catches and logs any JSONException thrown here.
     */
    protected void getJsData(String jsName, String data) throws JSONException {
    }

    protected void getSendJsResponse(String jsName, String data) {
    }

    /**
     * Empty hook that this class never calls.
     */
    protected void imageRefresh(int channel) {
    }

    /**
     * The header hooks below are called by headClick, one per button, and do nothing unless
     * overridden.
     */
    protected void head_leftBtnOne() {
    }

    protected void head_leftBtnTow() {
    }

    protected void head_rightBtnOne() {
    }

    protected void head_rightBtnTow() {
    }
}
