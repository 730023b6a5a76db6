package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (not served by the registry):
 * a list item that tells the adapter which of its item layouts it takes.
 */
public interface MultiItemEntity {

    int getItemType();
}
