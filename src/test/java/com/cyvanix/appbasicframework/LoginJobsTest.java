/*
 * Checks the login-related bridge handlers (loginResult, LoginAction, backPage, agentInfor,
 * loginOut, returnAppVerion) and the login screen's left button across the login screen, new pages
 * and the four tabs. start clears the static activity list MyAppLication.mList and resets the
 * static Constants.LOGINBACK to "0", since both would otherwise carry over between tests. It then
 * builds MainActivity under a controller so tests can pause and resume it. Handler effects are
 * confirmed by reading back the shared preferences written through Utility.
 */
package com.cyvanix.appbasicframework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;
import android.webkit.CookieManager;

import com.cyvanix.appbasicframework.UI.LoginActivity;
import com.cyvanix.appbasicframework.UI.NewPageActivity;
import com.cyvanix.appbasicframework.common.Constants;
import com.cyvanix.appbasicframework.common.MyAppLication;
import com.cyvanix.appbasicframework.common.PasswordHelp;
import com.cyvanix.appbasicframework.common.Utility;
import com.cyvanix.appbasicframework.tab.MainActivity;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The login payload, used both as message data and as the value expected back from the
     * LoginAction preference.
     */
    static final String ACTION = "{\"userAccount\":{\"empno\":\"E01\"}}";
    ActivityController<MainActivity> mc;
    MainActivity main;

    @Before
    public void start() {
        MyAppLication.mList.clear();
        Constants.LOGINBACK = "0";
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        main = mc.get();
        shadowOf(main).clearNextStartedActivities(); // MainActivity's CALL_PHONE request
    }

    /**
     * Picks the tab by the digit its fragment class name ends with, not by visibility, so a tab
     * that has been hidden again can still be reached. The AssertionError carries the digit that
     * had no match.
     */
    Page tab(int button, int n) {
        main.findViewById(button).performClick();
        Page.idle();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().endsWith("" + n)) {
                return new Page((BridgeWebView) f.getView().findViewById(R.id.webview));
            }
        }
        throw new AssertionError(n);
    }

    static Page page(Activity a) {
        return new Page((BridgeWebView) a.findViewById(R.id.bridgeWebView));
    }

    static LoginActivity login() {
        return Robolectric.setupActivity(LoginActivity.class);
    }

    NewPageActivity newPage() {
        return Robolectric.buildActivity(NewPageActivity.class,
                new Intent(main, NewPageActivity.class).putExtra("dataStr", Constants.URL_MESSAGE)).setup().get();
    }

    /**
     * Returns the class name of the next activity a started, or null when none was started; each
     * call consumes one entry.
     */
    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void loginResultAnswersDeviceSavesLoginAndOpensMain() throws Exception {
        Utility.addSharedPreferences(main, "deviceidToken", "T9");
        LoginActivity l = login();
        String d = "{\"requestObject\":{\"empno\":\"E01\",\"name\":\"Li\"}}";
        // The answer describes the device: app version, the saved deviceidToken as deviceId, the
        // OS release and the system type.
        JSONObject a = new JSONObject(page(l).send("loginResult", d));
        assertEquals("1.0.0", a.get("appNum"));
        assertEquals("T9", a.get("deviceId"));
        assertEquals(Build.VERSION.RELEASE, a.get("systemNum"));
        assertEquals("android", a.get("systemType"));
        // The stored password decodes from Base64 to 256 bytes, one block for a 2048-bit RSA key,
        // and readPassword turns it back into the raw message data.
        assertEquals(256, Base64.decode(Utility.getSharedPreferences(l, "LoginPassword"), 0).length);
        assertEquals(d, PasswordHelp.readPassword(l));
        // LoginData keeps only the inner requestObject. MainActivity is then started, which the
        // next test shows does not happen when requestObject is absent.
        assertEquals("{\"empno\":\"E01\",\"name\":\"Li\"}", Utility.getSharedPreferences(l, "LoginData"));
        assertEquals(MainActivity.class.getName(), started(l));
    }

    /** Login rules: a login longer than one RSA block reads back; no requestObject, no MainActivity. */
    @Test
    public void longLoginWithoutRequestObject() throws Exception {
        LoginActivity l = login();
        StringBuilder d = new StringBuilder("{\"x\":\"");
        // Sixty repeats of two Chinese characters plus "ab" take 8 UTF-8 bytes each, giving 480
        // bytes before the wrapper. That is more than one 256-byte block holds, so storing the
        // text needs several blocks.
        for (int i = 0; i < 60; i++) d.append("登录ab");
        String s = d.append("\"}").toString();
        assertNotNull(page(l).send("loginResult", s));
        assertEquals(s, PasswordHelp.readPassword(l));
        assertNull(started(l));
    }

    @Test
    public void loginActionStoresAnswersAndFlushesTabs() throws Exception {
        Page t1 = tab(R.id.tab_one, 1), t3 = tab(R.id.tab_three, 3);
        String answer = "{\"appKey\":\"\",\"appSecret\":\"\",\"systemType\":\"1\",\"appVersion\":\"1.0.0\"}";
        // The same message goes from the login screen, a new page and tab three. flush is 1 for
        // the first two and 0 for the tab, so only senders outside the main screen reload tabs one
        // and three.
        Page[] pages = {page(login()), page(newPage()), t3};
        for (int i = 0; i < 3; i++) {
            // Emptying the preference first shows that each sender stored ACTION itself.
            Utility.addSharedPreferences(main, "LoginAction", "");
            int r1 = t1.reloads(), r3 = t3.reloads(), flush = i < 2 ? 1 : 0;
            assertEquals(answer, pages[i].send("LoginAction", ACTION));
            assertEquals(ACTION, Utility.getSharedPreferences(main, "LoginAction"));
            assertEquals(r1 + flush, t1.reloads());
            assertEquals(r3 + flush, t3.reloads());
        }
    }

    @Test
    public void backPageClosesLoginAndRefreshesTabs() throws Exception {
        Page t3 = tab(R.id.tab_three, 3), t4 = tab(R.id.tab_four, 4);
        // main is paused while the login screen sits on top, so the resume below runs its return
        // logic.
        mc.pause();
        LoginActivity l = login();
        page(l).send("backPage", "{}");
        // backPage on the login screen sets LOGINBACK to "2" and removes the screen from mList.
        // The resume of main reloads tab three and puts LOGINBACK back to "0".
        assertEquals("2", Constants.LOGINBACK);
        assertTrue(l.isFinishing());
        assertFalse(MyAppLication.mList.contains(l));
        int r3 = t3.reloads(), r4 = t4.reloads();
        mc.resume();
        assertEquals(r3 + 1, t3.reloads());
        assertEquals("0", Constants.LOGINBACK);
        android.webkit.WebView w = (android.webkit.WebView) t4.view.getView();
        // Two progress callbacks at 100 reload tab four only once, and needRefresh is left empty
        // afterwards.
        for (int i = 0; i < 2; i++) t4.web.getWebChromeClient().onProgressChanged(w, 100);
        assertEquals(r4 + 1, t4.reloads());
        assertEquals("", Utility.getSharedPreferences(main, "needRefresh"));
        Page t2 = tab(R.id.tab_two, 2);
        int r2 = t2.reloads();
        // From a tab, backPage reloads only when needRefresh is "1".
        t2.send("backPage", "{\"needRefresh\":\"0\"}");
        assertEquals(r2, t2.reloads());
        t2.send("backPage", "{\"needRefresh\":\"1\"}");
        assertEquals(r2 + 1, t2.reloads());
    }

    @Test
    public void agentInforAnswersSavedLogin() throws Exception {
        Page np = page(newPage());
        np.send("loginResult", "{\"requestObject\":{}}");
        assertEquals("{\"requestObject\":{}}", np.send("agentInfor", ""));
        // A page on another host gets no agentInfo appended to its URL and no answer to
        // agentInfor.
        Page far = page(Robolectric.buildActivity(NewPageActivity.class,
                new Intent(main, NewPageActivity.class).putExtra("dataStr", "https://other.example/p")).setup().get());
        assertEquals("https://other.example/p", far.url()); // no login data to other sites
        assertNull(far.send("agentInfor", ""));
        Utility.addSharedPreferences(main, "LoginAction", ACTION);
        int[] buttons = {R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four};
        for (int i = 0; i < 4; i++) {
            assertEquals(ACTION, tab(buttons[i], i + 1).send("agentInfor", ""));
        }
        assertEquals("11111111111", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOutClearsLoginAndOpensLogin() throws Exception {
        NewPageActivity np = newPage();
        Page[] pages = {page(np), tab(R.id.tab_four, 4)};
        Activity[] hosts = {np, main};
        for (int i = 0; i < 2; i++) {
            // Each round reseeds a cookie and LoginData so that loginOut's clearing shows up. It
            // runs from a new page and from tab four, and the login screen is started from
            // whichever activity hosts that page.
            CookieManager.getInstance().setCookie(Constants.BASE_URL, "s=1");
            Utility.addSharedPreferences(main, "LoginData", "x");
            pages[i].send("loginOut", "");
            assertNull(CookieManager.getInstance().getCookie(Constants.BASE_URL));
            assertEquals("", Utility.getSharedPreferences(main, "LoginData"));
            assertEquals(LoginActivity.class.getName(), started(hosts[i]));
        }
    }

    @Test
    public void returnAppVerionOnHome() {
        assertEquals("{\"appType\":\"android\",\"appVersion\":\"1.0.0\"}",
                tab(R.id.tab_one, 1).send("returnAppVerion", ""));
    }

    @Test
    public void loginLeftButtonEndsApp() {
        LoginActivity l = login();
        // The left button finishes both the login screen and main and leaves mList empty.
        l.findViewById(R.id.head_left_btnTow).performClick();
        assertTrue(l.isFinishing());
        assertTrue(main.isFinishing());
        assertTrue(MyAppLication.mList.isEmpty());
    }
}
