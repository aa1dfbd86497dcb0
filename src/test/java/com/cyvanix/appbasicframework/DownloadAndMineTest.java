/*
 * Robolectric tests for the two download services, the message badge, tab 4's header colour and
 * the settings screen. Downloads go to a local HTTP server on a free port, and each test starts a
 * fresh MainActivity.
 */
package com.cyvanix.appbasicframework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvanix.appbasicframework.UI.LoginActivity;
import com.cyvanix.appbasicframework.UI.NewPageActivity;
import com.cyvanix.appbasicframework.UI.SetingActivity;
import com.cyvanix.appbasicframework.common.Constants;
import com.cyvanix.appbasicframework.common.Utility;
import com.cyvanix.appbasicframework.service.FileDownloadService;
import com.cyvanix.appbasicframework.service.UpdateService;
import com.cyvanix.appbasicframework.tab.MainActivity;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadAndMineTest {

    /**
     * Every successful response returns these bytes, and saved files are compared against them.
     */
    private static final byte[] BODY = "served bytes".getBytes();
    private HttpServer server;
    private String base;
    private ActivityController<MainActivity> start;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Paths starting with /missing get a 404 with no body, since a length of -1 means no
            // body.
            if (path.startsWith("/missing")) {
                ex.sendResponseHeaders(404, -1);
            } else if (path.startsWith("/cut")) {
                // A length of 0 selects chunked transfer. The body is written and then the handler
                // throws before close, so the client never receives the end of the body.
                ex.sendResponseHeaders(200, 0);
                ex.getResponseBody().write(BODY);
                ex.getResponseBody().flush();
                throw new IOException("transfer broken off");
            } else {
                // Any other path gets a 200 with the exact length and BODY.
                ex.sendResponseHeaders(200, BODY.length);
                ex.getResponseBody().write(BODY);
            }
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The controller is kept so tests can pause, resume or destroy this activity later.
        start = Robolectric.buildActivity(MainActivity.class).setup();
        main = start.get();
        Page.idle();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private View tab(int button) {
        // After the click, showTab hides the previous tab, so exactly one added fragment is
        // visible. Its view is returned, or an AssertionError is thrown if none is.
        main.findViewById(button).performClick();
        Page.idle();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError();
    }

    /** Runs the service the screen started and waits for what it reports. */
    private static void download(Class<? extends FileDownloadService> cls, Intent started) throws Exception {
        // The intent must target the expected service before it is run.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        int toasts = ShadowToast.shownToastCount();
        Robolectric.buildService(cls, started).create().startCommand(0, 1);
        // Polls every 10 ms, up to 500 times (about 5 s), until the toast count rises. If no toast
        // appears it returns anyway, and the caller's toast assertion fails.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            Page.idle();
        }
    }

    private static byte[] saved(String name) throws Exception {
        return Files.readAllBytes(new File(Constants.DOWNLOAD_DIR, name).toPath());
    }

    private static int icon(View button) {
        // Compares backgrounds by the drawable resource they came from rather than by pixels.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    /** downloadSharePic saves the file, then finds it there; a 404 fails. */
    @Test
    public void sharePicIsSaved() throws Exception {
        NewPageActivity newPage = Robolectric.buildActivity(NewPageActivity.class, new Intent(main, NewPageActivity.class)
                .putExtra("dataStr", Constants.BASE_URL + "a.html")).setup().get();
        Page page = new Page((BridgeWebView) newPage.findViewById(R.id.bridgeWebView));
        String[] said = {"文件下载成功！保存路径为：", "文件已经存在！保存路径为：", "文件下载失败！"};
        // Round 0 downloads p.png fresh, round 1 asks for the same name again and expects "already
        // exists", and round 2 hits /missing and expects failure with no path in the text.
        for (int i = 0; i < 3; i++) {
            String url = base + (i < 2 ? "p.png" : "missing.png");
            page.send("downloadSharePic", "{\"downLodURL\":\"" + url + "\",\"picName\":\"" + (i < 2 ? "p.png" : "m.png") + "\"}");
            // A progress dialog is open while the service runs and is closed once it reports.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            download(FileDownloadService.class, shadowOf(newPage).getNextStartedService());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(said[i] + (i < 2 ? Constants.DOWNLOAD_DIR : ""), ShadowToast.getTextOfLatestToast());
        }
        assertArrayEquals(BODY, saved("p.png"));
        // The failed 404 download must not leave an m.png behind.
        assertFalse(new File(Constants.DOWNLOAD_DIR, "m.png").exists());
        // the app's own folder, which it may write on a phone without asking
        assertTrue(Constants.DOWNLOAD_DIR.startsWith(main.getExternalFilesDir(null).getPath()));
    }

    /** downloadData on tab 1 saves the file; a broken transfer or an empty name fails and leaves nothing behind. */
    @Test
    public void homeDownloadIsSaved() throws Exception {
        Page home = new Page((BridgeWebView) tab(R.id.tab_one).findViewById(R.id.webview));
        home.send("downloadData", "{\"fileName\":\"d.txt\",\"fileUrl\":\"" + base + "d.txt\"}");
        download(UpdateService.class, shadowOf(main).getNextStartedService());
        assertEquals("文件已保存：" + Constants.DOWNLOAD_DIR, ShadowToast.getTextOfLatestToast());
        assertArrayEquals(BODY, saved("d.txt"));

        // The /cut path breaks off mid-transfer, so the service must report failure.
        home.send("downloadData", "{\"fileName\":\"c.txt\",\"fileUrl\":\"" + base + "cut\"}");
        download(UpdateService.class, shadowOf(main).getNextStartedService());
        assertEquals("文件下载失败！", ShadowToast.getTextOfLatestToast());
        // An empty fileName must fail even though the URL is valid.
        home.send("downloadData", "{\"fileName\":\"\",\"fileUrl\":\"" + base + "d.txt\"}");
        download(UpdateService.class, shadowOf(main).getNextStartedService());
        assertEquals("文件下载失败！", ShadowToast.getTextOfLatestToast());
        // Only the first download's file may remain; neither failure left a partial file.
        assertArrayEquals(new String[]{"d.txt"}, new File(Constants.DOWNLOAD_DIR).list());
    }

    /** A push shows the badge, also on the next start; tapping opens the messages and clears it. */
    @Test
    public void messageBadge() {
        View button = tab(R.id.tab_one).findViewById(R.id.head_right_btnTow);
        assertEquals(R.drawable.common_message, icon(button));
        // The ISPUSH broadcast switches the message button to the common_message2 icon.
        main.sendBroadcast(new Intent(Constants.ISPUSH));
        Page.idle();
        assertEquals(R.drawable.common_message2, icon(button));
        start.destroy();
        // After destroy, no receiver for ISPUSH may remain registered.
        assertTrue(shadowOf(main.getApplication()).getReceiversForIntent(new Intent(Constants.ISPUSH)).isEmpty());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        button = tab(R.id.tab_one).findViewById(R.id.head_right_btnTow);
        // A brand-new MainActivity still shows the badge, so the pushed state is kept outside the
        // activity.
        assertEquals(R.drawable.common_message2, icon(button));
        button.performClick();
        // Tapping the button opens the message page, passing URL_MESSAGE as dataStr.
        assertEquals(Constants.URL_MESSAGE, shadowOf(main).getNextStartedActivity().getStringExtra("dataStr"));
        assertEquals("1", Utility.getSharedPreferences(main, "Pushed"));
        assertEquals(R.drawable.common_message, icon(button));
    }

    /** change_color and resume paint the header of tab 4 (its links: FrameJobsTest). */
    @Test
    public void mineTab() {
        View mine = tab(R.id.tab_four);
        View header = mine.findViewById(R.id.include);
        int xg = main.getResources().getColor(R.color.color_xg);
        assertEquals(Color.WHITE, ((TextView) mine.findViewById(R.id.head_title)).getCurrentTextColor());
        // Painting the header black first proves the broadcast repainted it, rather than the
        // colour simply being left from the start.
        header.setBackgroundColor(Color.BLACK);
        main.sendBroadcast(new Intent("change_color"));
        Page.idle();
        assertEquals(xg, ((ColorDrawable) header.getBackground()).getColor());
        header.setBackgroundColor(Color.BLACK);
        // The same black reset before pause and resume shows that resuming repaints the header on
        // its own.
        start.pause().resume();
        assertEquals(xg, ((ColorDrawable) header.getBackground()).getColor());
    }

    /** Settings, reached by tab 4's button, shows the version, logs out and closes. */
    @Test
    public void settings() {
        tab(R.id.tab_four).findViewById(R.id.head_right_btnTow).performClick();
        SetingActivity seting = Robolectric.buildActivity(SetingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("设置", ((TextView) seting.findViewById(R.id.head_title)).getText().toString());
        assertEquals("版本号：1.0.0", ((TextView) seting.findViewById(R.id.seting_version)).getText().toString());
        // A cookie and a login are set first so that logout's clearing of both can be observed.
        CookieManager.getInstance().setCookie(Constants.BASE_URL, "sid=1");
        Utility.addSharedPreferences(seting, "LoginData", "x");
        seting.findViewById(R.id.seting_logout).performClick();
        assertNull(CookieManager.getInstance().getCookie(Constants.BASE_URL));
        assertEquals("", Utility.getSharedPreferences(seting, "LoginData"));
        assertEquals(LoginActivity.class.getName(), shadowOf(seting).getNextStartedActivity().getComponent().getClassName());
        // The second left header button closes the settings screen.
        seting.findViewById(R.id.head_left_btnTow).performClick();
        assertTrue(seting.isFinishing());
    }
}
