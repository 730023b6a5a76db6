package com.obdeno.common.util;

/**
 * Marks classes whose names must survive obfuscation (looked up by name or from JavaScript).
 */
public interface NoProguard {
}
