package com.braretix.headline.callback;

import com.braretix.headline.data.CommentData;

/**
 * On success it hands back the added comment; on failure, only a message.
 */
public interface CommentListener {

    void onCommentAdded(CommentData data);

    void onCommentFailed(String message);
}
