package com.braretix.headline.widget;

import java.util.Collection;

/**
 * One page of a paged list as the adapter parsed it: the items, or the error the server gave.
 */
public class DataListResults<E> {

    /** Items of this page, in list order. */
    public Collection<E> values;

    /** Number of items in values. */
    public int count;

    /** True when this page is the last one. */
    public boolean noMoreItem;

    /** HTTP status of the response: 200 on success, 551/552 when the session expired. */
    public int statusCode;

    /** The server's ErrorMsg when statusCode is not 200. */
    public String errorMsg;
}
