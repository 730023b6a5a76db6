package com.braretix.headline.callback;

import com.braretix.headline.data.CommentData;

/**
 * Hands back a comment once it is added, and a comment's id once it is liked.
 */
public interface CommentListener {

    void onCommentAdded(CommentData data);

    void onCommentLiked(String commentId);
}
