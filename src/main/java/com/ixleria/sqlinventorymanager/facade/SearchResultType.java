/*
 * Kinds of search result, each with a numeric id and a display name. Jackson writes each constant
 * as its id and reads it back through getSearchResultType, which uses a map filled once when the
 * enum is initialized. An id with no constant deserializes to null.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum SearchResultType {
    INSTANCE(0,"Instance"),
    DATABASE(1,"Database"),
    APPLICATION(2,"Application"),
    SERVER(3,"Server"),
    AVAILABILITY_GROUP_LISTENER(4,"Listener"),
    ALIAS(5,"Alias");

    private int id;
    private String name;
    /**
     * Built in the static block from values(); each id is unique, so no entry is overwritten.
     */
    private static final Map<Integer, SearchResultType> lookup = new HashMap<Integer, SearchResultType>();
    static {
        for(SearchResultType searchResultType : SearchResultType.values()) {
            lookup.put(searchResultType.getId(), searchResultType);
        }
    }
    private SearchResultType(int id,String name) {
        this.id = id;
        this.name=name;
    }

    public String getName() {
        return name;
    }

    @JsonValue
    public int getId() {
        return id;
    }

    @JsonCreator
    public static SearchResultType getSearchResultType(int id) {
        return lookup.get(Integer.valueOf(id));
    }

    /**
     * Matches the display name, not the constant name, ignoring case: "listener" gives
     * AVAILABILITY_GROUP_LISTENER, while "AVAILABILITY_GROUP_LISTENER" or null gives null.
     */
    public static SearchResultType getByName(String name) {
        SearchResultType[] sources  = SearchResultType.values();
        for(SearchResultType searchResultType: sources){
            if(searchResultType.getName().equalsIgnoreCase(name)){
                return searchResultType;
            }
        }
        return null;
    }

    public static List<SearchResultType> getAll() {
        // values() returns a new array on each call, and Arrays.asList wraps it as a fixed-size
        // list, so add and remove throw.
        return Arrays.asList(SearchResultType.values());

    }
}
