package com.braretix.headline.cache.exception;

/**
 * Thrown when the cache layer is used with a missing argument.
 */
public class CacheException extends RuntimeException {

    public CacheException(String message) {
        super(message);
    }
}
