/*
 * Jackson bean of a title and a URL, bound from Title and Url with unknown properties ignored; the
 * URL is kept as an unvalidated string.
 */
package com.ixleria.sqlinventorymanager.rest.alerts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A further-reading link of an alert metric, shown with its recommendations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Link {

    @JsonProperty("Title")
    protected String title;

    @JsonProperty("Url")
    protected String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
