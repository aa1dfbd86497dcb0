/*
 * Robolectric test that starts the app from its launcher intent with a stored login, draws the
 * first screen to a PNG, and checks the URL tab 1 asked for and two header items.
 */
package com.cyvanix.appbasicframework;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.cyvanix.appbasicframework.common.Constants;
import com.cyvanix.appbasicframework.common.Utility;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The app's start (README): opens the manifest's launcher activity as a phone's launcher would,
 * saves a picture of the first screen as target/start-screen.png and prints what it shows. The
 * picture shows text and images only with -Drobolectric.graphicsMode=NATIVE (Linux x86_64).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The launcher shows tab 1 with its page asked for with the stored login. */
    @Test
    public void launcherShowsHomeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The login is stored before the activity starts, so tab 1 reads it when it builds its
        // page URL.
        Utility.addSharedPreferences(app, "LoginData", "{\"empno\":\"E01\"}");
        // The launcher activity is taken from the manifest, so the test follows whatever activity
        // the manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Page.idle();

        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and draw renders the whole view tree
        // into it.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // At start only tab 1's fragment has been added, so ids shared by every tab's header
        // resolve to tab 1's views.
        View home = screen.findViewById(R.id.webview).getRootView();
        String url = new Page((BridgeWebView) screen.findViewById(R.id.webview)).url();
        StringBuilder tabs = new StringBuilder();
        for (int id : new int[]{R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four}) {
            tabs.append(' ').append(((TextView) screen.findViewById(id)).getText());
        }
        System.out.println("Screen: " + screen.getClass().getName() + " (picture: target/start-screen.png)");
        System.out.println("Header: title \"" + ((TextView) home.findViewById(R.id.head_title)).getText()
                + "\", logo " + shown(home, R.id.title_icon) + ", message button " + shown(home, R.id.head_right_btnTow));
        System.out.println("Tabs:" + tabs);
        System.out.println("Page asked for: " + url);

        // agentInfo carries the stored JSON percent-encoded: { becomes %7B, " becomes %22, :
        // becomes %3A and } becomes %7D.
        assertEquals(Constants.URL_TABONE + "?agentInfo=%7B%22empno%22%3A%22E01%22%7D", url);
        assertEquals("shown", shown(home, R.id.title_icon));
        assertEquals("shown", shown(home, R.id.head_right_btnTow));
    }

    /**
     * isShown is true only when the view and all of its ancestors are visible.
     */
    private static String shown(View root, int id) {
        return root.findViewById(id).isShown() ? "shown" : "hidden";
    }
}
