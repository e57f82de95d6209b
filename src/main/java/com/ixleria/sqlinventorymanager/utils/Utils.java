/*
 * Static helpers with no shared state beyond a logger, so they can be called in any order. They
 * read the first value of a request parameter map, convert objects to and from JSON with Jackson,
 * pick one selected item from a ZK list model, and gather non-blank owner and location names from
 * the instance facade.
 */
package com.ixleria.sqlinventorymanager.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zul.ListModelList;

public class Utils {

    protected static final Logger logger = LoggerFactory.getLogger(Utils.class);

    /**
     * Only the first value counts when a name repeats, e.g. ?id=3&id=5 yields "3"; an absent name
     * yields null.
     */
    public static String getUrlParameter(Map parameterMap, String parameterName) {
        String[] parameter = (String[]) ((String[]) parameterMap.get(parameterName));
        return parameter != null?parameter[0]:null;
    }

    public static String objectToJson(Object o) {
        try {
            return new ObjectMapper().writer().writeValueAsString(o);
        } catch (JsonProcessingException e) {
            new RuntimeException(e);
        }
        // Reached only when serialization throws, so callers then get an empty string rather than
        // an exception.
        return "";
    }

    /**
     * Both Jackson parse errors and other read errors surface as unchecked RuntimeException, so
     * callers need no checked handling.
     */
    public static <T> T jsonToObject(String s,Class<T> type) {
        try {
            return (T) new ObjectMapper().readValue(s, type);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null model or empty selection gives null; with several items selected, the set's iterator
     * decides which one is returned.
     */
    public static <T> T getSingleSelectedItem(ListModelList<T> listModelList){
        if (listModelList == null) {
            return null;
        }
        Set<T> selectedItemsSet= listModelList.getSelection();
        if (selectedItemsSet == null || selectedItemsSet.isEmpty()) {
            return null;
        }
        for (Iterator iterator = selectedItemsSet.iterator(); iterator.hasNext();) {
            T item = (T) iterator.next();
            return item;
        }
        return null;
    }

    /**
     * Null and empty names are dropped; if the facade throws, the error is logged and an empty
     * list is returned.
     */
    public static List<String> getAllOwners() {
        List<String> returnList = new ArrayList<String>();
        try {
            for (final String tmp : SQLelementsInstanceFacade.getInstanceOwners(true)) {
                if (tmp != null && !tmp.isEmpty())
                    returnList.add(tmp);
            }
        } catch (InstanceException ex) {
            logger.error(ex, "Labels.failed-to-fetch-owners");
        }
        return returnList;
    }

    /**
     * Same filtering and failure handling as getAllOwners, applied to locations.
     */
    public static List<String> getAllLocation() {
        List<String> returnList = new ArrayList<String>();
        try {
            for (final String tmp : SQLelementsInstanceFacade.getInstanceLocations(true)) {
                if (tmp != null && !tmp.isEmpty())
                    returnList.add(tmp);
            }
        } catch (InstanceException ex) {
            logger.error(ex, "Labels.failed-to-fetch-location");
        }
        return returnList;
    }
}
