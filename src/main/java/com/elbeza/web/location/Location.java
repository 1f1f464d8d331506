/*
 * A content category: its title, the page and position it belongs to, and its ordered links, each
 * of which points back to it.
 */
package com.elbeza.web.location;

import com.elbeza.web.converters.CategoryPageEnum;
import com.elbeza.web.converters.CategoryPositionEnum;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled group of links placed on a page at a position.
 */
public class Location implements Serializable {

    private String title;
    private CategoryPageEnum page;
    private CategoryPositionEnum position;
    /**
     * Starts empty, so getLinks never returns null for a new location.
     */
    private ArrayList<Link> links = new ArrayList<Link>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CategoryPageEnum getPage() {
        return page;
    }

    public void setPage(CategoryPageEnum page) {
        this.page = page;
    }

    public CategoryPositionEnum getPosition() {
        return position;
    }

    public void setPosition(CategoryPositionEnum position) {
        this.position = position;
    }

    public ArrayList<Link> getLinks() {
        return links;
    }

    public void addLink(Link link) {
        // Links added here get this location as parent; ones added directly to the list that
        // getLinks returns do not.
        link.setParent(this);
        links.add(link);
    }
}
