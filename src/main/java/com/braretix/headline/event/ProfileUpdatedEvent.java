package com.braretix.headline.event;

/**
 * Posted when the user's profile (avatar, nick or other details) has changed on the server.
 */
public class ProfileUpdatedEvent {
}
