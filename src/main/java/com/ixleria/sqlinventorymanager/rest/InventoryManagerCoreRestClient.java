package com.ixleria.sqlinventorymanager.rest;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.tags.Tag;

import java.util.List;

/**
 * Each instance builds its own SQLInventoryManagerRestClient. Adding and removing tags use the
 * same PUT path and differ only in the action query value.
 */
public class InventoryManagerCoreRestClient {

    /**
     * The underlying REST client used to send the tag requests
     */
    private SQLInventoryManagerRestClient sqlIMRestClient = null;

    /**
     * Default constructor.
     */
    public InventoryManagerCoreRestClient() {
        sqlIMRestClient = new SQLInventoryManagerRestClient();
    }

    /**
     * Add tags to database
     */
    public void addTagsToDatabase(int databaseId, List<Tag> tags) throws RestException  {

        // The tag list is sent as the PUT body; the database id is placed directly in the path.
        sqlIMRestClient.put("/Databases/" + databaseId + "/Tags?action=ADD", tags);
    }

    /**
     * Remove tags from database
     */
    public void removeTagsFromDatabse(int databaseId, List<Tag> tags) throws RestException  {

        sqlIMRestClient.put("/Databases/" + databaseId + "/Tags?action=DELETE", tags);
    }

    /**
     * Add tags to instance
     */
    public void addTagsToInstance(int instanceId, List<Tag> tags) throws RestException  {

        sqlIMRestClient.put("/Instances/" + instanceId + "/Tags?action=ADD", tags);
    }

    /**
     * Remove tags from instance
     */
    public void removeTagsFromInstance(int instanceId, List<Tag> tags) throws RestException  {

        sqlIMRestClient.put("/Instances/" + instanceId + "/Tags?action=DELETE", tags);
    }
}
