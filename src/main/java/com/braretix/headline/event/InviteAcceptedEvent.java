package com.braretix.headline.event;

/**
 * Posted when an invite code has been accepted.
 */
public class InviteAcceptedEvent {
}
