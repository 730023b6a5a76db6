package com.braretix.headline.event;

/**
 * Posted when the user has signed in and the login data is stored.
 */
public class LoginEvent {
}
