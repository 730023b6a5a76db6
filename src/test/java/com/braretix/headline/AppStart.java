package com.braretix.headline;

import org.junit.Test;

/**
 * The start command (README): starts the replacement server, launches the launcher under
 * Robolectric, follows it to the main screen and prints what the screen shows.
 */
public class AppStart extends AppHarness {

    @Test
    public void run() throws Exception {
        MainActivity main = launch();
        System.out.println("Main screen: " + main.getClass().getSimpleName());
        System.out.println("Tabs: " + tabNames(main));
        System.out.println("News feed (from " + server.getBaseUrl() + "):");
        for (String item : feedItems(main)) {
            System.out.println("  " + item);
        }
    }
}
