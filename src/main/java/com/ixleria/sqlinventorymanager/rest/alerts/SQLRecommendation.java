package com.ixleria.sqlinventorymanager.rest.alerts;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.MessageFormat;
import java.util.List;

/**
 * An alert shown as a recommendation: either one DETAIL item or a SUMMARY whose value is the
 * number of objects it stands for. The id is the alert id, the instance id comes from the alert key.
 */
@JsonIgnoreProperties(value = {"substitutionValues"}, ignoreUnknown = true)
public class SQLRecommendation extends Alert {

    // Jackson fills this field directly; in code it is set through setCategory, because there is
    // no setType.
    @JsonProperty("Type")
    protected SQLActionItemType type;

    /**
     * Display text of the value (e.g. a whole count); when set it replaces the value in messages.
     */
    @JsonProperty("ValueTranslated")
    protected String valueTranslated;

    public SQLRecommendation() {}

    // This is ignored in JSON; it is only another view of alertId.
    @JsonIgnore
    public Integer getId() {
        return alertId;
    }

    @JsonIgnore
    public int getInstanceId() {
        // alertKey must be set before this is called, or the call throws NullPointerException.
        return alertKey.getInstanceId();
    }

    public SQLActionItemType getType() {
        return type;
    }

    public void setCategory(SQLActionItemType category) {
        this.type = category;
    }

    public String getValueTranslated() {
        return valueTranslated;
    }

    public void setValueTranslated(String valueTranslated) {
        this.valueTranslated = valueTranslated;
    }

    /**
     * Fills a metric template: {0} value (or its translated text), {1} instance, {2} database,
     * {3} resource name, {4} resource type.
     */
    public String formatMessage(String template) {
        List<Object> values = getSubstitutionValues();
        if (valueTranslated != null) {
            // The list must allow set and have an element 0; the translated text replaces the raw
            // value there.
            values.set(0, valueTranslated);
        }
        // For example, "{0} backups missing on {1}" with 1234 and SQL01 gives "1,234 backups
        // missing on SQL01", because numbers are formatted for the default locale.
        return MessageFormat.format(template, values.toArray());
    }
}
