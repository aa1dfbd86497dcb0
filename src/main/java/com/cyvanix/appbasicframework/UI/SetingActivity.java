/*
 * Settings: the app's version and a 退出登录 button that logs out as the pages' loginOut does.
 */
package com.cyvanix.appbasicframework.UI;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.cyvanix.appbasicframework.R;
import com.cyvanix.appbasicframework.common.Utility;
import com.cyvanix.appbasicframework.superactivity.CenterBaseActivity;

public class SetingActivity extends CenterBaseActivity {

    @Override
    protected void initView() {
        inflateLaout(this, R.layout.activity_seting, "SetingActivity");
        Head_hide_display(this, false, true, false, false);
        head_title.setText("设置");
        // Stays empty if the package can't be found, so the label then shows only its prefix.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Utility.outPutLog(e.getMessage());
        }
        ((TextView) findViewById(R.id.seting_version)).setText("版本号：" + version);
        // Logging out clears every cookie and the stored LoginData, then opens the login screen on
        // top of this one.
        findViewById(R.id.seting_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeAllCookies works asynchronously, and with a null callback its result is
                // not reported.
                CookieManager.getInstance().removeAllCookies(null);
                // An empty LoginData reads the same as a missing key does through Utility.
                Utility.addSharedPreferences(SetingActivity.this, "LoginData", "");
                startActivity(new Intent(SetingActivity.this, LoginActivity.class));
            }
        });
    }

    @Override
    protected void head_leftBtnTow() {
        finish();
    }
}
