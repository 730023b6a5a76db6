package com.braretix.headline.event;

/**
 * Posted after the stored night-mode flag has been flipped.
 */
public class NightModeChangedEvent {
}
