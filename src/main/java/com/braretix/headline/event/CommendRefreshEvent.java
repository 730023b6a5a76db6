package com.braretix.headline.event;

/**
 * Asks the recommend page to scroll to the top and refresh.
 */
public class CommendRefreshEvent {
}
