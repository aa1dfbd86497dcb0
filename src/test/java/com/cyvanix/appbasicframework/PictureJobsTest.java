/*
 * Robolectric tests that drive NewPageActivity's web page through a Page helper and check what
 * reaches the page when pictures and files come back. Camera and album photos return as base64
 * JSON. A card photo goes through CameraActivity under request code 110. File-chooser callbacks
 * are checked in both NewPageActivity and the fourth tab's fragment. Each test sends a bridge call
 * or opens a chooser, takes the activity that was started for a result, hands a result back with
 * receiveResult, then asserts on the page's last answer or on the values gathered in got. card()
 * must run before the card result is relayed, since it stores ocr.
 */
package com.cyvanix.appbasicframework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.webkit.*;

import com.cyvanix.appbasicframework.UI.CameraActivity;
import com.cyvanix.appbasicframework.UI.NewPageActivity;
import com.cyvanix.appbasicframework.common.Constants;
import com.cyvanix.appbasicframework.tab.Fragment_Tab_4;
import com.cyvanix.appbasicframework.tab.MainActivity;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;

/** Camera, openOcr (card recognition) and file inputs. */
@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {

    static final int OK = Activity.RESULT_OK, NO = Activity.RESULT_CANCELED;
    final Uri doc = Uri.parse("content://docs/1");
    final List<String> got = new ArrayList<>();
    NewPageActivity a;
    Page p;
    IntentForResult ocr;

    @Before
    public void open() throws Exception {
        // FileProvider keeps the first test's folders; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it needs setAccessible before get(null) can read
        // it.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The callback is static and outlives an activity, so a value left by an earlier test
        // would otherwise receive this test's results.
        Constants.mFilePathCallback = null;
        // The dataStr extra carries the page URL the activity loads.
        a = Robolectric.buildActivity(NewPageActivity.class,
                new Intent().putExtra("dataStr", "http://localhost:8080/html/a.html")).setup().get();
        p = new Page((BridgeWebView) a.findViewById(R.id.bridgeWebView));
    }

    /**
     * Gives null when nothing more was started for a result.
     */
    IntentForResult next(Activity x) {
        return shadowOf(x).getNextStartedActivityForResult();
    }

    /**
     * The bridge call must reply nothing at once; the answer comes later from onActivityResult.
     * Dialog item 0 starts the camera under request 0 and item 1 the album under request 1, as the
     * first test asserts.
     */
    IntentForResult camera(int item) {
        assertNull(p.send("camera", ""));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return next(a);
    }

    /**
     * Keeps ocr so a test can later hand CameraActivity's result back to a under the same request
     * code.
     */
    CameraActivity card() {
        assertNull(p.send("openOcr", ""));
        ocr = next(a);
        assertEquals(110, ocr.requestCode);
        return Robolectric.buildActivity(CameraActivity.class, ocr.intent).setup().get();
    }

    /**
     * When the app wraps its capture intent in a chooser, the first initial intent holds
     * EXTRA_OUTPUT, the Uri where the photo is expected.
     */
    static Uri output(Intent i) {
        if (i.getAction().equals(Intent.ACTION_CHOOSER)) {
            i = (Intent) i.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        }
        return i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /**
     * No camera runs, so the test fills the output Uri itself, as a camera app would.
     */
    void write(Intent i, byte[] b) throws Exception {
        OutputStream o = a.getContentResolver().openOutputStream(output(i));
        o.write(b);
        o.close();
    }

    static String json(String s) {
        // NO_WRAP keeps the base64 on one line, so the string can equal the app's answer exactly.
        return "{\"fileName\":\"user.jpg\",\"fileString\":\"" + Base64.encodeToString(s.getBytes(), Base64.NO_WRAP) + "\"}";
    }

    String sent() {
        return p.web.getLastEvaluatedJavascript();
    }

    <T> ValueCallback<T> cb() {
        return new ValueCallback<T>() {
            public void onReceiveValue(T v) {
                got.add(v instanceof Uri[] ? Arrays.toString((Uri[]) v) : String.valueOf(v));
            }
        };
    }

    boolean choose(final boolean capture) {
        return choose((WebView) p.view.getView(), capture);
    }

    boolean choose(WebView w, final boolean capture) {
        return shadowOf(w).getWebChromeClient().onShowFileChooser(w, this.<Uri[]>cb(),
                new WebChromeClient.FileChooserParams() {
                    public int getMode() { return 0; }
                    public String[] getAcceptTypes() { return null; }
                    public boolean isCaptureEnabled() { return capture; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
    }

    String answer() {
        // Reads responseData from the last message the app sent to the page.
        return p.lastFromApp().optString("responseData");
    }

    @Test
    public void cameraSendsPhotoOrAlbumPicture() throws Exception {
        IntentForResult r = camera(0);
        assertEquals(0, r.requestCode);
        write(r.intent, "photo!".getBytes());
        shadowOf(a).receiveResult(r.intent, OK, null);
        assertEquals(json("photo!"), answer());
        r = camera(1);
        assertEquals(1, r.requestCode);
        shadowOf(a.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream("album!".getBytes()));
        shadowOf(a).receiveResult(r.intent, OK, new Intent().setData(doc));
        assertEquals(json("album!"), answer());
    }

    @Test
    public void cancelledPicturesSendNothing() throws Exception {
        IntentForResult r = camera(0);
        write(r.intent, "old".getBytes());
        shadowOf(a).receiveResult(r.intent, OK, null);
        // Saved so the end of the test can show that none of the cancels below sent any new
        // script.
        String js = sent();
        r = camera(0); // the earlier photo is not sent again
        shadowOf(a).receiveResult(r.intent, NO, null);
        r = camera(1);
        shadowOf(a).receiveResult(r.intent, NO, null);
        CameraActivity c = card();
        // Cancelling the shot inside CameraActivity makes it finish, and its result is then
        // relayed to a.
        shadowOf(c).receiveResult(next(c).intent, NO, null);
        assertTrue(c.isFinishing());
        shadowOf(a).receiveResult(ocr.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals(js, sent());
    }

    @Test
    public void openOcrSendsCardAndPicture() throws Exception {
        CameraActivity c = card();
        IntentForResult shot = next(c);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7x5 picture; after the round trip, the decoded bankPic must still measure 7x5.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        write(shot.intent, png.toByteArray());
        shadowOf(c).receiveResult(shot.intent, OK, null);
        assertTrue(c.isFinishing());
        shadowOf(a).receiveResult(ocr.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        JSONObject o = new JSONObject(answer());
        // BankCardEngine reads no fields, so all five card fields arrive empty.
        assertEquals("{\"Num\":\"\",\"Cardtype\":\"\",\"Cardname\":\"\",\"Bankname\":\"\",\"name_code\":\"\"}",
                o.getString("bankInfo"));
        byte[] jpeg = Base64.decode(o.getString("bankPic"), 0);
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals("7x5", b.getWidth() + "x" + b.getHeight());
    }

    @Test
    public void fileInputsGetPickedFileOnce() {
        assertTrue(choose(false));
        IntentForResult r = next(a);
        assertEquals(1, r.requestCode);
        shadowOf(a).receiveResult(r.intent, OK, new Intent().setData(doc));
        // The second chooser lives in the fourth tab's fragment inside MainActivity, so the tab is
        // opened by a click.
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        m.findViewById(R.id.tab_four).performClick();
        Page.idle();
        Fragment tab4 = m.getFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(tab4 instanceof Fragment_Tab_4);
        WebView web = (WebView) ((BridgeWebView) tab4.getView().findViewById(R.id.webview)).getView();
        shadowOf(web).getWebChromeClient().openFileChooser(this.<Uri>cb(), "image/*", "");
        r = next(m);
        assertEquals(2, r.requestCode);
        shadowOf(m).receiveResult(r.intent, OK, new Intent().setData(doc));
        // The same result is delivered twice, but got gains only one entry for it.
        shadowOf(m).receiveResult(r.intent, OK, new Intent().setData(doc));
        shadowOf(web).getWebChromeClient().openFileChooser(this.<Uri>cb(), "image/*", "");
        shadowOf(m).receiveResult(next(m).intent, NO, null);
        choose(web, true);
        shadowOf(m).receiveResult(next(m).intent, NO, null);
        // The entries come in order: the NewPageActivity pick as a Uri[], the tab's single Uri
        // once, then null for the cancelled chooser and null for the cancelled capture.
        assertEquals("[[content://docs/1], content://docs/1, null, null]", got.toString());
    }

    @Test
    public void photoAndCancelAnswers() throws Exception {
        choose(true); // capture: request 2, the photo's Uri
        IntentForResult r = next(a);
        assertEquals(2, r.requestCode);
        // A capture result with OK and no data answers with the photo's output Uri.
        shadowOf(a).receiveResult(r.intent, OK, null);
        choose(false); // request 1: the photo's path
        IntentForResult r1 = next(a);
        shadowOf(a).receiveResult(r1.intent, OK, null);
        choose(false);
        shadowOf(a).receiveResult(next(a).intent, NO, null);
        choose(true);
        shadowOf(a).receiveResult(next(a).intent, NO, null);
        // Expected: capture gives its output Uri, the path pick gives r1's output Uri, and both
        // cancels give null.
        assertEquals(Arrays.asList("[" + output(r.intent) + "]", "[" + output(r1.intent) + "]", "null", "null"), got);
    }
}
