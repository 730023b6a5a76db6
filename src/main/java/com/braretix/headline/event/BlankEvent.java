/*
 * Field-less class whose instances carry no data, so only the type distinguishes them.
 */
package com.braretix.headline.event;

public class BlankEvent {
}
