/*
 * Maps one database entry of a filtered result from JSON by explicit keys, ignoring unknown keys.
 * It also offers a display string that joins the secondary node names.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilteredAoagDatabaseProperties {

    @JsonProperty(value = "GroupId")
    private String groupId;

    @JsonProperty(value = "DatabaseName")
    private String databaseName;

    @JsonProperty(value = "Listener")
    private String listener;

    @JsonProperty(value = "PrimaryNode")
    private String primaryNode;

    /**
     * No constructor sets this list, so it stays null when the JSON lacks the key, and the display
     * getter then returns null.
     */
    @JsonProperty(value = "SecondaryNodes")
    private List<String> secondaryNodes;

    @JsonProperty(value = "Owner")
    private String owner;

    @JsonProperty(value = "TotalRecords")
    private int totalRecords;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getListener() {
        return listener;
    }

    public void setListener(String listener) {
        this.listener = listener;
    }

    public String getPrimaryNode() {
        return primaryNode;
    }

    public void setPrimaryNode(String primaryNode) {
        this.primaryNode = primaryNode;
    }

    public List<String> getSecondaryNodes()
    {
        return secondaryNodes;
    }

    /**
     * Joins the names with ", " and trims the trailing separator: ["a","b"] builds "a, b, " and
     * returns "a, b"; an empty list returns "" and a null element is written as "null".
     */
    public String getSecondaryNodesToDisplay()
    {
        if(secondaryNodes == null)
            return null;

        StringBuilder secondaryNodesToDisplayStringBuilder = new StringBuilder();
        for(String secondaryNode : secondaryNodes)
        {
            secondaryNodesToDisplayStringBuilder.append(secondaryNode).append(", ");
        }

        String secondaryNodesToDisplay = secondaryNodesToDisplayStringBuilder.toString();
        // The emptiness check keeps substring from running on "", where length minus 2 would be
        // negative and throw.
        if ((secondaryNodesToDisplay != null) && ! secondaryNodesToDisplay.isEmpty())
        {
            secondaryNodesToDisplay = secondaryNodesToDisplay.substring(0, secondaryNodesToDisplay.length() - 2);
        }

        return secondaryNodesToDisplay;
    }

    public void setSecondaryNodes(List<String> secondaryNodes) {
        this.secondaryNodes = secondaryNodes;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
