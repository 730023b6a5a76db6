package com.braretix.headline.event;

/**
 * Posted when a mobile number has been bound to the account.
 */
public class BindMobileEvent {
}
