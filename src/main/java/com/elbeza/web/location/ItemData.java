package com.elbeza.web.location;

import java.io.Serializable;

/**
 * Title and icon of a menu row. The icon is a URL, or a drawable resource id written as text.
 */
public class ItemData implements Serializable {

    protected String title;
    protected String iconUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconFromRes(int resId) {
        // Stored as decimal text, replacing any URL: resource id 42 becomes "42".
        this.iconUrl = String.valueOf(resId);
    }
}
