/*
 * Holds one reporting activity record: the item path, user, status and output format, the start
 * and end times, and three integer timing figures. Jackson fills the snake_case fields from
 * PascalCase JSON keys and writes them back under the same keys. Both timestamps go through the
 * DataContractDateWithLocalization serializer pair instead of Jackson's default date handling. The
 * accessors only copy fields.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationSerializer;

import java.util.Date;

/**
 * Extra keys in the payload are ignored, so fields the server adds later do not break
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportingActivity {

    @JsonProperty("ItemPath")
    private String item_path;

    @JsonProperty("UserName")
    private String user_name;

    @JsonProperty("Status")
    private String status;

    @JsonProperty("Format")
    private String format;

    /**
     * Both date fields use the same deserializer and serializer, so start and end times are
     * converted the same way when read and when written. A key absent from the payload leaves its
     * field null.
     */
    @JsonProperty("StartTime")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    @JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
    private Date start_time;

    @JsonProperty("EndTime")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    @JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
    private Date end_time;

    /**
     * The three timing fields are primitive ints, so a missing key reads as 0 rather than null and
     * cannot be told apart from a real zero.
     */
    @JsonProperty("TimeDataRetrieval")
    private int time_data_retrieval;

    @JsonProperty("TimeProcessing")
    private int time_processing;

    @JsonProperty("TimeRendering")
    private int time_rendering;

    public void setItem_path(String item_path) {
        this.item_path = item_path;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setStart_time(Date start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }

    public void setTime_data_retrieval(int time_data_retrieval) {
        this.time_data_retrieval = time_data_retrieval;
    }

    public void setTime_processing(int time_processing) {
        this.time_processing = time_processing;
    }

    public void setTime_rendering(int time_rendering) {
        this.time_rendering = time_rendering;
    }

    public String getItem_path() {
        return item_path;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getStatus() {
        return status;
    }

    public String getFormat() {
        return format;
    }

    public Date getStart_time() {
        return start_time;
    }

    public Date getEnd_time() {
        return end_time;
    }

    public int getTime_data_retrieval() {
        return time_data_retrieval;
    }

    public int getTime_processing() {
        return time_processing;
    }

    public int getTime_rendering() {
        return time_rendering;
    }
}
