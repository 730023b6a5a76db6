package com.braretix.headline.event;

/**
 * Posted when a long press on the channel grid starts edit mode.
 */
public class StartEditEvent {
}
