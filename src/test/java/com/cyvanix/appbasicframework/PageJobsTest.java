/*
 * Exercises NewPageActivity and the tabs through bridge messages and head buttons. Tests cover URL
 * building, buttons set by pushViewController, popToPreView and returnIndex closing activities,
 * sharing, the WeChat entry activity and confirm dialogs. Helpers build each activity with setup,
 * find its BridgeWebView and send JSON written with single quotes, which send turns into double
 * quotes. Results are read back from started intents, the latest dialog, head-button visibility
 * and the ShareAction log. reset clears the static MyAppLication.mList and Constants.isBackRefresh
 * before each test, because tests that pop several pages rely on the order in which activities
 * were opened.
 */
package com.cyvanix.appbasicframework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;
import com.cyvanix.appbasicframework.UI.*;
import com.cyvanix.appbasicframework.common.*;
import com.cyvanix.appbasicframework.tab.*;
import com.cyvanix.appbasicframework.wxapi.WXEntryActivity;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import java.lang.reflect.Method;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
	/**
	 * Every page URL here is built on this base.
	 */
	static final String H = "http://localhost:8080/";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void reset() {
		MyAppLication.mList.clear();
		Constants.isBackRefresh = false;
	}

	/**
	 * Returns the controller rather than the activity, so tests can pause and resume the page.
	 */
	static ActivityController<NewPageActivity> ctl(String u) {
		return Robolectric.buildActivity(NewPageActivity.class,
				new Intent(app(), NewPageActivity.class).putExtra("dataStr", H + u)).setup();
	}

	static NewPageActivity open(String u) {
		return ctl(u).get();
	}

	static ActivityController<MainActivity> main() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Returns the view of the Fragment_Tab_3 instance after its button is clicked, or null when
	 * the manager holds none.
	 */
	static View tab3(MainActivity m) {
		m.findViewById(R.id.tab_three).performClick();
		Page.idle();
		for (Fragment f : m.getFragmentManager().getFragments()) {
			if (f instanceof Fragment_Tab_3) return f.getView();
		}
		return null;
	}

	/** The page of a new page activity or of a tab's view. */
	static Page page(Object o) {
		// An Activity is searched for R.id.bridgeWebView. A View is either that web view itself or
		// a tab root holding R.id.webview.
		View v = o instanceof View ? (View) o : ((Activity) o).findViewById(R.id.bridgeWebView);
		return new Page((BridgeWebView) (v instanceof BridgeWebView ? v : v.findViewById(R.id.webview)));
	}

	/** The page sends name with data, JSON written with ' for ". */
	static String send(Object o, String name, String data) {
		return page(o).send(name, data.replace('\'', '"'));
	}

	static void link(Page p, String u) {
		p.web.getWebViewClient().shouldOverrideUrlLoading((WebView) p.view.getView(), u);
	}

	/**
	 * Gives four 0/1 digits for the left one, left two, right one and right two buttons; "1011",
	 * for example, means every button but left two is visible.
	 */
	static String shown(Activity a) {
		String s = "";
		for (int id : new int[]{R.id.head_left_btnOne, R.id.head_left_btnTow, R.id.head_right_btnOne, R.id.head_right_btnTow}) {
			s += a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return s;
	}

	/**
	 * Returns the drawable resource the background was created from, so an icon choice can be
	 * compared with R.drawable ids.
	 */
	static int icon(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Page.idle();
	}

	/**
	 * Clicks the given button of the latest dialog and returns the dialog, so the caller can check
	 * whether it closed.
	 */
	static AlertDialog answer(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		Page.idle();
		return d;
	}

	/**
	 * Builds one head-button entry. Its info block supplies the share text (title T, content C,
	 * url H+"s"), and its prompt is P.
	 */
	static String button(String name, String url, String image) {
		return "{'buttonName':'" + name + "','url':'" + url + "','imageName':'" + image
				+ "','info':{'content':'C','title':'T','imageUrl':'','shareUrl':'" + H + "s'},'prompt':'P'}";
	}

	/**
	 * Builds a successful popToPreView result carrying needRefresh, popLevel and an optional url.
	 */
	static String pop(String need, String level, String url) {
		return "{'resultCode':'1','responseObject':{'needRefresh':'" + need + "','popLevel':'" + level + "','url':'" + url + "'}}";
	}

	/**
	 * Returns the last message logged under ShareAction; it fails with an index error when nothing
	 * was logged.
	 */
	static String shared() {
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("ShareAction");
		return l.get(l.size() - 1).msg;
	}

	/** A finger pulls the layout down (down 0, move 2, up 1); legacy graphics draw no frame, so the one that
	 * ends the spinner's (child 1) move-down animation is played by calling its onAnimationEnd. */
	static void pull(ViewGroup v) throws Exception {
		// y runs from 0 to 800 in steps of 20 at x 9, giving 41 events: a down at 0, an up at 800
		// and moves in between, all with the same timestamp.
		long t = SystemClock.uptimeMillis();
		for (int y = 0; y <= 800; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 0 ? 0 : y < 800 ? 2 : 1, 9, y, 0));
		}
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		end.invoke(v.getChildAt(1));
		Page.idle();
	}

	@Test
	public void j8NewPage() throws Exception {
		Utility.addSharedPreferences(app(), "LoginData", "L");
		// With LoginData saved, html pages get agentInfo appended with & after an existing query
		// and with ? otherwise, while the pdf URL loads unchanged.
		assertEquals(H + "a.html?x=1&agentInfo=L", page(open("a.html?x=1")).url());
		assertEquals(H + "c.pdf", page(open("c.pdf")).url());
		NewPageActivity a = open("b.html");
		Page p = page(a);
		assertEquals(H + "b.html?agentInfo=L", p.url());
		WebChromeClient chrome = p.web.getWebChromeClient();
		chrome.onReceivedTitle((WebView) p.view.getView(), "T");
		assertEquals("T", ((TextView) a.findViewById(R.id.head_title)).getText().toString());
		SwipeRefreshLayout s = (SwipeRefreshLayout) a.findViewById(R.id.swipeRefresh);
		// The pull reloads once. Progress 50 keeps the spinner running and 100 stops it.
		pull(s);
		assertEquals(1, p.reloads());
		chrome.onProgressChanged((WebView) p.view.getView(), 50);
		assertTrue(s.isRefreshing());
		chrome.onProgressChanged((WebView) p.view.getView(), 100);
		assertFalse(s.isRefreshing());

		// mailto and tel links both ask first. Clicking the negative button closes the dialog, and
		// the started intent is ACTION_SENDTO or ACTION_CALL with the link as data.
		for (String u : new String[]{"mailto:m@x", "tel:1"}) {
			link(p, u);
			assertFalse(answer(AlertDialog.BUTTON_NEGATIVE).isShowing());
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals((u.startsWith("tel") ? Intent.ACTION_CALL : Intent.ACTION_SENDTO) + u, i.getAction() + i.getData());
		}
		// A link equal to the current URL reloads the page instead of opening a new one.
		link(p, H + "b.html?agentInfo=L");
		assertEquals(2, p.reloads());
		link(p, H + "o.html");
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(102 + H + "o.html" + NewPageActivity.class.getName(),
				r.requestCode + r.intent.getStringExtra("dataStr") + r.intent.getComponent().getClassName());

		// A login/tologin page loads nothing, starts the login screen and empties LoginData.
		NewPageActivity out = open("login/tologin");
		assertNull(page(out).url());
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", Utility.getSharedPreferences(app(), "LoginData"));
	}

	@Test
	public void j9HeaderButtons() {
		NewPageActivity a = open("a.html"), b = open("b.html"), c = open("c.html");
		// The imageNames To_Back and Common_Image_Add pick the back and add drawables, and a named
		// button shows its text. One left and two right buttons give 1011.
		send(c, "pushViewController", "{'left':[" + button("", "toback_1", "To_Back") + "],'right':["
				+ button("分享", "share", "") + "," + button("", "TOAST//", "Common_Image_Add") + "]}");
		assertEquals("1011", shown(c));
		assertEquals(R.drawable.common_back, icon(c.findViewById(R.id.head_left_btnOne)));
		assertEquals(R.drawable.common_add, icon(c.findViewById(R.id.head_right_btnOne)));
		assertEquals("分享", ((TextView) c.findViewById(R.id.head_right_btnTow)).getText().toString());
		// The share button logs the url, title and content from its info. The TOAST// button shows
		// its prompt, and toback_1 finishes c.
		click(c, R.id.head_right_btnTow);
		assertTrue(shared().endsWith("url=" + H + "s title=T description=C thumb=null"));
		click(c, R.id.head_right_btnOne);
		assertEquals("P", ShadowToast.getTextOfLatestToast());
		click(c, R.id.head_left_btnOne);
		assertTrue(c.isFinishing());

		// jsName_x calls handler x on the page, and an http url opens a new page with code 1009.
		// DIALOG//No&Yes#2 shows a dialog whose positive button reads Yes and, once pressed,
		// finishes b and a.
		send(b, "pushViewController", "{'left':[" + button("", "jsName_x", "") + "," + button("", "DIALOG//No&Yes#2", "")
				+ "],'right':[" + button("", H + "h.html", "") + "]}");
		assertEquals("1101", shown(b));
		click(b, R.id.head_left_btnOne);
		assertEquals("x", page(b).lastFromApp().optString("handlerName"));
		click(b, R.id.head_right_btnTow);
		IntentForResult r = shadowOf(b).getNextStartedActivityForResult();
		assertEquals(1009 + H + "h.html", r.requestCode + r.intent.getStringExtra("dataStr"));
		click(b, R.id.head_left_btnTow);
		assertEquals("Yes", answer(AlertDialog.BUTTON_POSITIVE).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertTrue(a.isFinishing() && b.isFinishing());

		NewPageActivity d = open("d.html"), e = open("e.html");
		// A new page shows only left two by default. hiddenBack "1" hides it too, and empty button
		// lists leave all four hidden, yet clicking left two on e still finishes e alone.
		assertEquals("0100", shown(d));
		send(d, "navigationInfo", "{'responseObject':{'hiddenBack':'1'}}");
		assertEquals("0000", shown(d));
		send(e, "pushViewController", "{'left':[],'right':[]}");
		assertEquals("0000", shown(e));
		click(e, R.id.head_left_btnTow);
		assertTrue(e.isFinishing());
		assertFalse(d.isFinishing());
	}

	@Test
	public void j10PopToPreView() {
		ActivityController<NewPageActivity> ac = ctl("a.html");
		NewPageActivity a = ac.get(), b = open("b.html"), c = open("c.html");
		// popLevel 2 from c closes c and b and leaves a.
		send(c, "popToPreView", pop("0", "2", ""));
		assertTrue(b.isFinishing() && c.isFinishing());
		assertFalse(a.isFinishing());
		Page pa = page(a);
		// With needRefresh "1" and level 0, a reloads when the url is empty and loads the url
		// otherwise.
		send(a, "popToPreView", pop("1", "0", ""));
		assertEquals(1, pa.reloads());
		send(a, "popToPreView", pop("1", "0", H + "u.html"));
		assertEquals(H + "u.html", pa.url());
		// a is paused, so d's level-1 pop closes d, and a reloads once it is resumed and the
		// looper idles.
		ac.pause();
		NewPageActivity d = open("d.html");
		send(d, "popToPreView", pop("1", "1", ""));
		assertTrue(d.isFinishing());
		ac.resume();
		Page.idle();
		assertEquals(2, pa.reloads());
		// A resultCode of "0" shows errorMessage as a toast.
		send(a, "popToPreView", "{'resultCode':'0','errorMessage':'E'}");
		assertEquals("E", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j11ReturnIndex() {
		MainActivity m = main().get();
		NewPageActivity a = open("a.html"), b = open("b.html");
		// returnIndex closes the pages above MainActivity and leaves main running.
		send(b, "returnIndex", "");
		assertTrue(a.isFinishing() && b.isFinishing());
		assertFalse(m.isFinishing());
	}

	@Test
	public void j15Share() {
		send(open("a.html"), "shareWX", "{'title':'W','content':'C','shareUrl':'" + H + "s','imageUrl':''}");
		assertTrue(shared().endsWith("url=" + H + "s title=W description=C thumb=null"));
		View t = tab3(main().get());
		send(t, "pushViewController", "{'left':[],'right':[" + button("", "share", "Common_Image_Share") + "]}");
		View r = t.findViewById(R.id.head_right_btnTow);
		// Common_Image_Share sets R.drawable.share on the tab's head button, and clicking it
		// shares the button's info.
		assertEquals(R.drawable.share, icon(r));
		r.performClick();
		assertTrue(shared().endsWith("url=" + H + "s title=T description=C thumb=null"));
	}

	@Test
	public void j24WeChatCallback() {
		// WXEntryActivity must be declared so the intent resolves, and it finishes itself during
		// setup.
		Intent i = new Intent().setClassName(app(), WXEntryActivity.class.getName());
		assertNotNull(app().getPackageManager().resolveActivity(i, 0));
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, i).setup().get().isFinishing());
	}

	@Test
	public void returnToMainClosesOnlyWhatIsAboveTheNewestMain() {
		NewPageActivity x = open("x.html");
		// With no MainActivity open, returnIndex leaves x open.
		send(x, "returnIndex", "");
		assertFalse(x.isFinishing());
		MainActivity m = main().get();
		NewPageActivity a = open("a.html");
		MainActivity m2 = main().get();
		NewPageActivity c = open("c.html"), d = open("Insurance/resultinfo.html");
		// From Insurance/resultinfo.html, a level-1 pop closes c as well as d, everything above
		// m2, while x, m, a and m2 stay.
		send(d, "popToPreView", pop("0", "1", ""));
		assertTrue(c.isFinishing() && d.isFinishing());
		assertFalse(x.isFinishing() || m.isFinishing() || a.isFinishing() || m2.isFinishing());
	}

	@Test
	public void backRefreshReachesThePageLeftOnTop() {
		ActivityController<MainActivity> mc = main();
		View t = tab3(mc.get());
		ActivityController<NewPageActivity> ac = ctl("a.html");
		// b is built and paused, then main and a are paused, so only c is resumed. c's two-level
		// pop with a url makes a load u.html on resume, and a's one-level pop then has main's tab
		// three reload once on resume.
		ctl("b.html").pause();
		mc.pause();
		ac.pause();
		send(open("c.html"), "popToPreView", pop("1", "2", H + "u.html"));
		ac.resume();
		Page.idle();
		assertEquals(H + "u.html", page(ac.get()).url());
		send(ac.get(), "popToPreView", pop("1", "1", ""));
		mc.resume();
		assertEquals(1, page(t).reloads());
	}

	@Test
	public void alertDialogActsOnlyOnItsOkButton() {
		NewPageActivity a = open("a.html"), b = open("b.html");
		link(page(b), "tel:1");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Back does not dismiss the dialog. The positive button dismisses it without starting a
		// call, and the DIALOG button's negative choice finishes no pages.
		assertEquals("是否拨出此电话？", shadowOf(d).getMessage().toString());
		d.onBackPressed();
		assertTrue(d.isShowing());
		assertFalse(answer(AlertDialog.BUTTON_POSITIVE).isShowing());
		assertNull(shadowOf(b).getNextStartedActivity());
		send(b, "pushViewController", "{'left':[" + button("", "DIALOG//No&Yes#2", "") + "],'right':[]}");
		click(b, R.id.head_left_btnOne);
		assertFalse(answer(AlertDialog.BUTTON_NEGATIVE).isShowing());
		assertFalse(a.isFinishing() || b.isFinishing());
	}
}
