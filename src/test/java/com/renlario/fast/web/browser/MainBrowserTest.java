package com.renlario.fast.web.browser;

import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainBrowserTest {

    @Test
    public void startsAndShowsHome() {
        ActivityController<MainBrowser> controller = Robolectric.buildActivity(MainBrowser.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainBrowser activity = controller.get();
        assertNotNull(activity.findViewById(com.renlario.adblocker.web.browser.pro.R.id.browser_root));
    }
}
