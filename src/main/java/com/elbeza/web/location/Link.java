/*
 * A link item attached to a Location: a plain bean whose type string selects which URL fields
 * matter, using the type constants declared here. Besides its accessors, it derives a service id
 * from serviceUrl, builds a news key from the title plus the news or page URL, and lazily supplies
 * an empty exclusion list. Title and iconUrl are inherited fields.
 */
package com.elbeza.web.location;

import java.util.ArrayList;

public class Link extends ItemData {


    private String type;// Options: inAppHtml | externalPage | application | feed | service | newsItem
    private String shortDescription;// Short description of the link
    /**
     * Stays null until getExcludedSubscriptions is first called; the setter may store null again.
     */
    private ArrayList<String> excludedSubscriptions;// Subscriptions for which the link is excluded
    private String appstoreUrl;// Url to download the app
    private String appUrl;// Url to the application or application data (if available)
    private String pageUrl;// Url of the page
    private String category;// Category of the link
    private String feedUrl;// If type is feed - url for feed
    private String newsUrl;// If type is newsItem - url for item
    private String newsDesctiption;// If type is newsItem - item body
    private String newsPictureUrl;// If type is newsItem - item image
    private String serviceUrl;// If type is service - url for service or serviceId
    /**
     * May be null; nothing here assigns a default.
     */
    private LinkPriorityEnum priority; // LinkPriorityEnum: NORMAL | NEW | ALERT | OPEN
    private Location parent;
    public static final String inAppHtml = "inAppHtml";
    public static final String externalPage = "externalPage";
    public static final String application = "application";
    public static final String feed = "feed";
    public static final String service = "service";
    public static final String newsItem = "newsItem";
    /**
     * Marker that getServiceId searches for in serviceUrl; the id is whatever text follows it.
     */
    public static final String serviceLookup = "serviceid=";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getAppstoreUrl() {
        return appstoreUrl;
    }

    public void setAppstoreUrl(String appstoreUrl) {
        this.appstoreUrl = appstoreUrl;
    }

    public String getApplicationUrl() {
        return appUrl;
    }

    public void setApplicationUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Creates an empty list on first access, so callers never get null and can add to it directly.
     * The returned list is the field itself, so changes to it change this link.
     */
    public ArrayList<String> getExcludedSubscriptions() {
        if(this.excludedSubscriptions == null) {
            this.excludedSubscriptions = new ArrayList<String>();
        }
        return this.excludedSubscriptions;
    }

    public void setExcludedSubscriptions(ArrayList<String> excludedSubscriptions) {
        this.excludedSubscriptions = excludedSubscriptions;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    /**
     * Returns "" when serviceUrl is null. When the marker occurs after position 0, it returns the
     * text after the marker, e.g. "svc?serviceid=42" gives "42". Otherwise, including a URL that
     * starts with the marker, serviceUrl comes back unchanged.
     */
    public String getServiceId(){
        if(serviceUrl!=null){
            if(serviceUrl.indexOf(serviceLookup)>0){
                return serviceUrl.substring(serviceUrl.indexOf(serviceLookup)+serviceLookup.length());
            }
        }
        else
            return "";

        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Location getParent() {
        return parent;
    }

    public void setParent(Location parent) {
        this.parent = parent;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getNewsDesctiption() {
        return newsDesctiption;
    }

    public void setNewsDesctiption(String newsDesctiption) {
        this.newsDesctiption = newsDesctiption;
    }

    public String getNewsPictureUrl() {
        return newsPictureUrl;
    }

    public void setNewsPictureUrl(String newsPictureUrl) {
        this.newsPictureUrl = newsPictureUrl;
    }

    @Override
    public String toString() {
        // Leaves out the news fields and priority; parent is printed through its own toString.
        return "Link [type=" + type + ", title=" + title
            + ", shortDescription=" + shortDescription
            + ", excludedSubscriptions=" + this.excludedSubscriptions
            + ", iconUrl=" + iconUrl + ", appstoreUrl=" + appstoreUrl
            + ", appUrl=" + appUrl + ", pageUrl=" + pageUrl + ", category=" + category
            + ", feedUrl=" + feedUrl + ", parent=" + parent
            + ", serviceUrl=" + serviceUrl + "]";
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public String getNewsHash(){
        // Key built from title plus newsUrl, or from title plus pageUrl when newsUrl is null; e.g.
        // title "A" and newsUrl "n1" give "An1". Null parts concatenate as the text "null".
        return getNewsUrl()!=null?getTitle()+getNewsUrl():getTitle()+getPageUrl();
    }

    public LinkPriorityEnum getPriority() {
        return priority;
    }

    public void setPriority(LinkPriorityEnum priority) {
        this.priority = priority;
    }
    
    
}
