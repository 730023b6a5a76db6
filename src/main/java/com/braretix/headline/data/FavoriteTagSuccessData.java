package com.braretix.headline.data;

/**
 * The server's answer to following or unfollowing a tag: the tag's fields, of which the screens
 * read TagFavoriteCount (the new follower count as text).
 */
public class FavoriteTagSuccessData extends FavoriteTagData {
}
