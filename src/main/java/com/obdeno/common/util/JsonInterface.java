package com.obdeno.common.util;

/**
 * Marks the classes that JsonUtil fills from the server's JSON.
 */
public interface JsonInterface {
}
