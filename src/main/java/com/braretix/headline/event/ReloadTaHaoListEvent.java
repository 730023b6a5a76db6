package com.braretix.headline.event;

/**
 * Asks the author page's article list to load again.
 */
public class ReloadTaHaoListEvent {
}
