/*
 * The launcher: the four tabs under a tab bar, tab 1 first. Results of pages started from a tab
 * are handed on to the tab shown. A recreated screen builds its tabs anew and shows the chosen one;
 * CALL_PHONE, which a page's tel: link needs, is asked for when it is not granted.
 */
package com.cyvanix.appbasicframework.tab;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.RadioGroup;

import com.cyvanix.appbasicframework.R;

public class MainActivity extends Activity {

    private static final int[] TAB_IDS = {R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four};
    private final Fragment[] tabs = {Fragment_Tab_1.newInstance(), new Fragment_Tab_2(),
            Fragment_Tab_3.newInstance(), Fragment_Tab_4.newInstance()};
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
        }
        RadioGroup tabBar = (RadioGroup) findViewById(R.id.main_tabs);
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(tabs[i]);
                    }
                }
            }
        });
        tabBar.check(R.id.tab_one);
    }

    private void showTab(Fragment tab) {
        if (tab == current) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (tab.isAdded()) {
            transaction.show(tab);
        } else {
            transaction.add(R.id.main_content, tab);
        }
        transaction.commit();
        current = tab;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }
}
