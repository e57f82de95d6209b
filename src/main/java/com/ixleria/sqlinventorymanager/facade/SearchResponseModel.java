/*
 * Holds one search hit from the REST service, bound from the JSON keys ItemId, Name and
 * ResultType, and turns it into a link path for the current product.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResponseModel {

    @JsonProperty("ItemId")
    private int itemId;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("ResultType")
    private SearchResultType resultType;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SearchResultType getResultType() {
        return resultType;
    }

    public void setResultType(SearchResultType resultType) {
        this.resultType = resultType;
    }

    public String getUrl() {
        String path = "";
        // An itemId of 0 is treated as no item, so any type other than instance, alias or
        // application gives the empty string. For example, itemId 42 with INSTANCE gives
        // instanceDetails?id=42 before WebUtil adjusts it.
        if (itemId != 0 && (SearchResultType.INSTANCE.equals(resultType) || SearchResultType.ALIAS.equals(resultType))) {
            path = "instanceDetails?id=" + itemId;
            path = WebUtil.buildPathRelativeToCurrentProduct(path);
        } else if (itemId != 0 && SearchResultType.APPLICATION.equals(resultType)) {
            try {
                // The name is URL-encoded, so "Pay Roll" becomes "Pay+Roll". A null name makes
                // URLEncoder throw NullPointerException, so application hits need a name.
                path = "instanceDetails?id=" + itemId + "&applicationName=" + URLEncoder.encode(name, "UTF-8");
                path = WebUtil.buildPathRelativeToCurrentProduct(path);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime supports, so this branch is not expected
                // to run.
                throw new RuntimeException(e);
            }
        }
        return path;
    }

}
