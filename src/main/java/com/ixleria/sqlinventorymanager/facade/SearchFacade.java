/*
 * Searches instances and databases by name, passing the name unchanged to a new REST client for
 * each call.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SearchFacade {

    public static List<SearchResponseModel> searchByInstanceOrDatabaseName(String name) throws RestException,
            UnsupportedEncodingException {


        return new SQLInventoryManagerRestClient().searchByInstanceOrDatabaseName(name);
    }

}
