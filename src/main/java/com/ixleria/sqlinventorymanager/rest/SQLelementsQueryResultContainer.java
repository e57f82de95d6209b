/*
 * Plain holder without Jackson annotations that pairs one page of rows with the overall match
 * count that paging needs.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of explorer query rows and the total number of rows the query matched.
 */
public class SQLelementsQueryResultContainer {

    private List<SQLelementsQueryResult> queryResultList;

    /**
     * Set independently of the list size; neither setter keeps the two in step.
     */
    private int totalNumberOfEntries;

    /**
     * Starts with an empty list, so getQueryResultList returns non-null until a caller passes null
     * to the setter.
     */
    public SQLelementsQueryResultContainer() {
        this.queryResultList = new ArrayList<SQLelementsQueryResult>();
    }

    public List<SQLelementsQueryResult> getQueryResultList() {
        return queryResultList;
    }

    public void setQueryResultList(List<SQLelementsQueryResult> queryResultList) {
        this.queryResultList = queryResultList;
    }

    public int getTotalNumberOfEntries() {
        return totalNumberOfEntries;
    }

    public void setTotalNumberOfEntries(int totalNumberOfEntries) {
        this.totalNumberOfEntries = totalNumberOfEntries;
    }
}
