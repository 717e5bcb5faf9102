/*
 * Runs the host app under Robolectric and prints what the SDK start produced. The test waits for
 * ExampleHostApp.initResult by idling the main looper between short sleeps. It then reports
 * whether the ad SDK got a config, builds HomeActivity, and lists its tabs with the selected one
 * marked.
 */
package com.alralin.nounsdk.noun_lite.example;

import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.alralin.nounsdk.core.home.HomeActivity;
import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn -Pstart test): Robolectric is the host device. The host app starts the SDK, then
 * opens the home screen; this prints the init result, the ad SDK's site and the tabs the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHostApp.class)
public class ExampleStart {
    @Test
    public void start() throws InterruptedException {
        // Waits at most 30 s; on timeout it still goes on and prints "init: no answer".
        long end = System.currentTimeMillis() + 30_000;
        while (ExampleHostApp.initResult == null && System.currentTimeMillis() < end) {
            // Runs the tasks queued on Robolectric's paused main looper, so callbacks posted there
            // can reach the init listener.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println(ExampleHostApp.initResult == null ? "init: no answer" : ExampleHostApp.initResult);
        System.out.println(TTAdSdk.getConfig() == null ? "ad sdk: not started" : "ad sdk site=" + TTAdSdk.getConfig().appId);
        // setup() drives create, start and resume; the idle after it runs work the activity
        // posted, so the tabs are in place before they are read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        StringBuilder shown = new StringBuilder("home tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            shown.append(' ').append(tab.getText()).append(tab.isSelected() ? "(selected)" : "");
        }
        System.out.println(shown);
    }
}
