/*
 * Jackson bean of five message template strings, bound from PascalCase JSON with unknown
 * properties ignored; the text stays raw here until the recommendation's formatter fills its
 * placeholders.
 */
package com.ixleria.sqlinventorymanager.rest.alerts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Message templates of an alert metric, filled by SQLRecommendation.formatMessage: title and
 * preview for one object, plural forms for several, and the knowledge-base text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertTemplate {

    /**
     * Templates go through MessageFormat when filled, so a literal apostrophe has to be doubled
     * and literal braces quoted.
     */
    @JsonProperty("Title")
    protected String title;

    @JsonProperty("Preview")
    protected String preview;

    /**
     * The plural forms serve a summary whose value counts several objects; the singular forms
     * serve a single item.
     */
    @JsonProperty("Plural")
    protected String plural;

    @JsonProperty("PluralPreview")
    protected String pluralPreview;

    /**
     * Null when the metric description has no KnowledgeBase text.
     */
    @JsonProperty("KnowledgeBase")
    protected String knowledgeBase;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPlural() {
        return plural;
    }

    public void setPlural(String plural) {
        this.plural = plural;
    }

    public String getPluralPreview() {
        return pluralPreview;
    }

    public void setPluralPreview(String pluralPreview) {
        this.pluralPreview = pluralPreview;
    }

    public String getKnowledgeBase() {
        return knowledgeBase;
    }

    public void setKnowledgeBase(String knowledgeBase) {
        this.knowledgeBase = knowledgeBase;
    }
}
