package com.braretix.headline.event;

/**
 * Posted when the session ends, by the user or because the server no longer accepts it.
 */
public class LogoutEvent {
}
