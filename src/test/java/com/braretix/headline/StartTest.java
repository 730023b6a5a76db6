/*
 * Checks the first launch: the device starts flagged as a first open, the launch shows three tabs
 * and the feed and clears that flag, and a later start from WelcomeActivity goes straight to
 * MainActivity.
 */
package com.braretix.headline;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppHarness {

    @Test
    public void firstOpenGoesThroughTheGuideLaterOpensStraightToTheFeed() throws Exception {
        assertTrue(HeadLineApp.deviceHelper.isFirstOpen());
        MainActivity main = launch();
        assertEquals(Arrays.asList("首页", "经期", "我的"), tabNames(main));
        assertTrue(feedItems(main).contains("经期饮食：这些食物要少吃"));

        assertFalse(HeadLineApp.deviceHelper.isFirstOpen());
        startScreen(WelcomeActivity.class, null);
        assertStarted(MainActivity.class);
    }
}
