/*
 * Jackson bean describing an alert metric, bound field by field from PascalCase JSON with unknown
 * properties ignored and fully writable through setters. It nests an AlertTemplate for the message
 * text and a list of Link entries for further reading; the fields are protected, so subclasses can
 * reach them directly.
 */
package com.ixleria.sqlinventorymanager.rest.alerts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Description of one alert metric (health check): its id (the metric id), name, ranking, state,
 * message templates and knowledge-base links.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertMetaData {

    /**
     * The metric id as a wrapper that is null when absent; AlertMetrics.get maps it to a constant.
     */
    @JsonProperty("Id")
    protected Integer id;

    @JsonProperty("Name")
    protected String name;

    /**
     * Primitive, so a missing Rank reads as 0.
     */
    @JsonProperty("Rank")
    protected int rank;

    @JsonProperty("IsAlertable")
    protected boolean alertable;

    @JsonProperty("IsEnabled")
    protected boolean enabled;

    /**
     * True when higher metric values are the better ones; this class only carries the flag.
     */
    @JsonProperty("IsMoreBetter")
    protected boolean moreBetter;

    @JsonProperty("AlertTemplate")
    protected AlertTemplate alertTemplate;

    /**
     * Null when the JSON has no Links, so iterate only after a null check.
     */
    @JsonProperty("Links")
    protected List<Link> links;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isAlertable() {
        return alertable;
    }

    public void setAlertable(boolean alertable) {
        this.alertable = alertable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isMoreBetter() {
        return moreBetter;
    }

    public void setMoreBetter(boolean moreBetter) {
        this.moreBetter = moreBetter;
    }

    public AlertTemplate getAlertTemplate() {
        return alertTemplate;
    }

    public void setAlertTemplate(AlertTemplate alertTemplate) {
        this.alertTemplate = alertTemplate;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
