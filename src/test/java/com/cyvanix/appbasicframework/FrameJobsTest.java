/*
 * Drives the main tab screen and the web-page activities under Robolectric, playing the page
 * script through Page so that bridge messages, link routing, error layouts, the shop tab's switch
 * button, pull-to-refresh and tab state after recreation can be checked from Java. Each test
 * starts from a MainActivity built fresh in start. The tab helper clicks a bottom button, drains
 * the main looper and hands back the first fragment that is not hidden. Started activities are
 * read from main's shadow in launch order, so each assertion consumes one and the next check sees
 * the one after it. Page.idle has to run after clicks and messages so that posted work lands
 * before anything is asserted.
 */
package com.cyvanix.appbasicframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.webkit.WebViewClient;

import com.cyvanix.appbasicframework.UI.LoginActivity;
import com.cyvanix.appbasicframework.UI.NewPageActivity;
import com.cyvanix.appbasicframework.UI.SetingActivity;
import com.cyvanix.appbasicframework.View.MySwiperefreshLayout;
import com.cyvanix.appbasicframework.common.Constants;
import com.cyvanix.appbasicframework.common.Utility;
import com.cyvanix.appbasicframework.tab.Fragment_Tab_2;
import com.cyvanix.appbasicframework.tab.Fragment_Tab_3;
import com.cyvanix.appbasicframework.tab.MainActivity;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FrameJobsTest {

    /**
     * Rebuilt before every test. screenOnAPhone swaps in a recreated instance here, so the helpers
     * below then look at the new activity.
     */
    private MainActivity main;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume, so the tab fragments and
        // their web views exist; the idle afterwards runs anything posted during that.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Page.idle();
    }

    /**
     * Returns the first fragment in the manager's list that is visible after the click, and raises
     * an AssertionError when every fragment is hidden or there are none.
     */
    private Fragment tab(int button) {
        main.findViewById(button).performClick();
        Page.idle();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * Casts whatever view sits at that id under root to BridgeWebView, so a layout holding another
     * kind of view there fails with a ClassCastException.
     */
    private static Page page(View root, int id) {
        return new Page((BridgeWebView) root.findViewById(id));
    }

    private static WebViewClient client(Page page) {
        return page.web.getWebViewClient();
    }

    /**
     * Consumes the next activity main started for a result and checks its class, its dataStr extra
     * and its request code. When nothing was started, next is null and the check fails on the
     * dereference.
     */
    private void assertStarted(Class<?> cls, String dataStr, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        assertEquals(dataStr, next.intent.getStringExtra("dataStr"));
        assertEquals(requestCode, next.requestCode);
    }

    /** Names reach getJsData and are answered; sendWebViewJs' answer comes back. */
    @Test
    public void bridgeCarriesMessagesBothWays() throws Exception {
        // The saved login string is what agentInfor is expected to answer verbatim, and an
        // unregistered name falls through to the bridge's default handler text.
        Utility.addSharedPreferences(main, "LoginAction", "{\"userAccount\":{\"empno\":\"E01\"}}");
        Page home = page(tab(R.id.tab_one).getView(), R.id.webview);
        assertEquals("{\"userAccount\":{\"empno\":\"E01\"}}", home.send("agentInfor", ""));
        assertEquals("DefaultHandler response data", home.send("noSuchName", "{}"));

        // In an activity every name reaches getJsData: LoginAction is not registered on a new page.
        NewPageActivity newPage = Robolectric.buildActivity(NewPageActivity.class,
                new Intent(main, NewPageActivity.class).putExtra("dataStr", "http://localhost:8080/a.html")).setup().get();
        String answer = page(newPage.getWindow().getDecorView(), R.id.bridgeWebView)
                .send("LoginAction", "{\"userAccount\":{\"empno\":\"E01\"}}");
        assertEquals("1", new JSONObject(answer).getString("systemType"));

        Fragment mine = tab(R.id.tab_four);
        Page minePage = page(mine.getView(), R.id.webview);
        // sendWebViewJs is looked up on the tab's superclass because it is declared there.
        // setAccessible lets the test call it whatever its access.
        Method send = mine.getClass().getSuperclass().getDeclaredMethod("sendWebViewJs",
                BridgeWebView.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(mine, minePage.view, "isLoad", "{}");
        // The app's call reaches the page as evaluated JavaScript. Its callbackId is what the page
        // answers with, and that answer is expected back as a toast.
        JSONObject call = minePage.lastFromApp();
        assertEquals("isLoad", call.getString("handlerName"));
        minePage.answer(call.getString("callbackId"), "loaded");
        assertEquals("loaded", ShadowToast.getTextOfLatestToast());
    }

    /** Links in the tabs go to login, the dialer, settings, a reload or a new page. */
    @Test
    public void tabLinksAreRouted() {
        Page home = page(tab(R.id.tab_one).getView(), R.id.webview);
        // The view argument is null because routing is expected to depend on the URL alone. A
        // query after the login URL still counts as a login link, and the expected dataStr is the
        // bare login URL with request code 100.
        client(home).shouldOverrideUrlLoading(null, Constants.URL_LOGIN + "?from=home");
        assertStarted(LoginActivity.class, Constants.URL_LOGIN, 100);
        // A tel link is started without a result, so it is read with getNextStartedActivity and
        // must be a dial intent carrying the same URI.
        client(home).shouldOverrideUrlLoading(null, "tel:10086");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // Any other http link opens a new page with request code 102, unlike the 100 used for
        // login.
        client(home).shouldOverrideUrlLoading(null, "http://localhost:8080/detail.html");
        assertStarted(NewPageActivity.class, "http://localhost:8080/detail.html", 102);

        Page mine = page(tab(R.id.tab_four).getView(), R.id.webview);
        client(mine).shouldOverrideUrlLoading(null, "http://localhost:8080/icbcAxaLife_wap/icbc/setting.htm");
        assertEquals(SetingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Clearing leftovers makes the final null check mean that the tab-four URL started
        // nothing.
        shadowOf(main).clearNextStartedActivities();
        // The tab's own URL reloads the web view in place rather than opening a page, so the
        // reload count rises by exactly one.
        int reloads = mine.reloads();
        client(mine).shouldOverrideUrlLoading(null, Constants.URL_TABFOUR);
        assertEquals(reloads + 1, mine.reloads());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** A load error shows the error layout; tapping it brings the page back and retries. */
    @Test
    public void loadErrorShowsRetryLayout() {
        View root = tab(R.id.tab_one).getView();
        Page home = page(root, R.id.webview);
        // Error code -2 with the unresolved-host text is passed for the tab's own URL; the error
        // layout then replaces the body until it is tapped.
        client(home).onReceivedError(null, -2, "net::ERR_NAME_NOT_RESOLVED", Constants.URL_TABONE);
        View error = root.findViewById(R.id.layout_Network);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_body).getVisibility());
        int reloads = home.reloads();
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_body).getVisibility());
        assertEquals(reloads + 1, home.reloads());

        // The login screen handles the form with the error's details.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen is built on its own, outside main, and its bridge web view gets the
        // same error for the login URL.
        Page loginPage = page(login.getWindow().getDecorView(), R.id.bridgeWebView);
        client(loginPage).onReceivedError(null, -2, "net::ERR_NAME_NOT_RESOLVED", Constants.URL_LOGIN);
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_Network).getVisibility());
    }

    /** The shop tab's switch button toggles between its two pages. */
    @Test
    public void shopSwitchButtonTogglesPages() {
        View root = tab(R.id.tab_two).getView();
        Page shop = page(root, R.id.webview);
        // Tab two first loads its URL with an agentInfo query appended. The head button swaps to
        // URL_TABFIVE, and a second click goes back, so the page alternates with each click.
        assertTrue(shop.url().startsWith(Constants.URL_TABTWO + "?agentInfo="));
        View button = root.findViewById(R.id.head_right_btnTow);
        button.performClick();
        assertEquals(Constants.URL_TABFIVE, shop.url());
        button.performClick();
        assertTrue(shop.url().startsWith(Constants.URL_TABTWO + "?agentInfo="));
    }

    /** The pull to refresh starts only while the X5 page is at its top. */
    @Test
    public void swipeRefreshPullsOnlyAtTheTop() {
        View root = tab(R.id.tab_one).getView();
        MySwiperefreshLayout swipe = (MySwiperefreshLayout) root.findViewById(R.id.swipeRefresh);
        View web = page(root, R.id.webview).view.getView();
        // canChildScrollUp is false while the web view sits at scroll 0 and true once it is
        // scrolled 300 down, so the layout only starts a pull from the top.
        assertFalse(swipe.canChildScrollUp());
        web.scrollTo(0, 300);
        assertTrue(swipe.canChildScrollUp());
    }

    /** On a phone: clear-text pages allowed, CALL_PHONE asked for until granted, one of each tab after a recreation. */
    @Test
    public void screenOnAPhone() {
        // With FLAG_USES_CLEARTEXT_TRAFFIC set, plain http pages such as the localhost ones may
        // load.
        assertTrue((main.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
        // The first MainActivity, built without the permission, asked for CALL_PHONE. After the
        // grant, a second instance asks for nothing.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, shadowOf(screen.get()).getLastRequestedPermission());

        // The third tab is picked before recreate, so the check afterwards shows that the choice
        // survives and that no duplicate fragments were added.
        screen.get().findViewById(R.id.tab_three).performClick();
        main = screen.recreate().get();
        Page.idle();
        assertOneOfEachShowing(Fragment_Tab_3.class);
        assertEquals(Fragment_Tab_2.class, tab(R.id.tab_two).getClass());
        assertOneOfEachShowing(Fragment_Tab_2.class);
    }

    /**
     * Each fragment class may appear only once, since add returns false on a duplicate, and only
     * the expected class may be visible. The final contains check fails when the manager holds no
     * fragment of that class, an empty list included.
     */
    private void assertOneOfEachShowing(Class<?> shown) {
        Set<Class<?>> tabs = new HashSet<>();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            assertTrue(tabs.add(f.getClass()));
            assertEquals(f.getClass() == shown, !f.isHidden());
        }
        assertTrue(tabs.contains(shown));
    }
}
