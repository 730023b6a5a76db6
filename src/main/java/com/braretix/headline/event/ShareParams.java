/*
 * Mutable share settings: an enabled flag, a title, content text and a TargetType. A fresh
 * instance has enabled false and the other fields null, so it stays switched off with nothing to
 * share until the setters fill it in. Readers should check isEnabled before using the other
 * values.
 */
package com.braretix.headline.event;

import com.braretix.headline.utils.AppEnums.TargetType;

public class ShareParams {

    private boolean enabled;
    private String title;
    private String content;
    private TargetType shareType;

    public TargetType getShareType() {
        return shareType;
    }

    public void setShareType(TargetType shareType) {
        this.shareType = shareType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getContent() {
        return content;
    }
}
