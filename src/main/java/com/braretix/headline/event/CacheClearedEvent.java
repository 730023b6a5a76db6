package com.braretix.headline.event;

/**
 * Posted when the settings screen has finished clearing the cache.
 */
public class CacheClearedEvent {
}
