/*
 * Carries out tag operations for the inventory manager on top of TagFacade. These cover listing
 * the instances or databases a tag covers, replacing a tag's instance or database membership,
 * adding or removing tags on one instance or database, and creating, deleting or renaming tags.
 * Adding and removing tags on a single object go through InventoryManagerCoreRestClient and wrap
 * failures in a RestException with a message key. Everything else uses
 * SQLInventoryManagerRestClient, with a fresh client per call. Membership setters that take dialog
 * maps gather the ids into a SetInstances body and forward to the overload that sends it.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.core.facade.TagFacade;
import com.ixleria.core.tags.IntList;
import com.ixleria.core.tags.SetInstances;
import com.ixleria.core.tags.Tag;
import com.ixleria.cwf.model.SelectedInstance;
import com.ixleria.sqlinventorymanager.core.database.SelectedDatabase;
import com.ixleria.sqlinventorymanager.rest.InventoryManagerCoreRestClient;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.ui.dialogs.EditTagDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryManagerTagFacade extends TagFacade {

   /**
    * This method loops through all the databases that match a tag
    * and returns a list containing all the
    * associated database ids.
    *
    * @param tag - tag name
    * @return list of database ids.
    */
   public static List<Integer> getAssignedDatabaseIdsForTag(String tag) throws RestException {

      List<Integer> databaseIds = new ArrayList<>();
      // Spaces become '~' before the lookup, so "test tag" is sent as "test~tag"; the instance
      // lookups below pass the tag unchanged. tag must be non-null.
      tag = tag.replace(' ', '~');
      // Uses includeAll false, as getAssignedInstancesForTag does; only the ids are kept, in the
      // order returned.
      List<SelectedDatabase> selectedDatabases = getDatabasesForTag(tag, false);
      for (SelectedDatabase selectedDatabase : selectedDatabases) {
         databaseIds.add(selectedDatabase.getId());
      }

      return databaseIds;
   }

   public static void addTagsToDatabase(int databaseId, List<Tag> tags) throws RestException {
      try {
         InventoryManagerCoreRestClient client = new InventoryManagerCoreRestClient();
         client.addTagsToDatabase(databaseId, tags);
      } catch (RestException x) {
         // The original exception is kept as the cause under a message key.
         throw new RestException(x, "Messages.sqlinventorymanager.exception-occurred-adding-tags-to-database");
      }
   }

   public static void addTagsToInstance(int instanceId, List<Tag> tags) throws RestException {
      try {
         InventoryManagerCoreRestClient client = new InventoryManagerCoreRestClient();
         client.addTagsToInstance(instanceId, tags);
      } catch (RestException x) {
         throw new RestException(x, "Messages.sqlinventorymanager.exception-occurred-adding-tags-to-database");
      }
   }

   /**
    * This method is used to set the instances for a tag.
    *
    * @param tag - tag name.
    * @param ids - list of instance ids
    * @throws RestException
    */
   public static void setTagInstances(String tag, IntList ids) throws RestException {

      // Only ids are set on the body here; names is not set.
      SetInstances data = new SetInstances();
      data.setIds(ids);
      setTagInstances(tag, data);
   }

   /**
    * This method return a list of SelectedInstance for the given tag.
    *
    * @param tag - tag name
    * @return List<SelectedInstance>
    * @throws RestException
    */
   public static List<SelectedInstance> getAssignedInstancesForTag(String tag) throws RestException {
      // Passes includeAll false, unlike getAllInstancesForTag, which passes true.
      return getInstancesForTag(tag, false);
   }

   public static void setTagInstances(String tag, java.util.Map<Integer, EditTagDialog.MyInstance> instanceMap) throws RestException {
      SetInstances data = new SetInstances();
      IntList ids = new IntList();
      // names is sent as an empty list; only ids carry data.
      List<String> names = new ArrayList<>();
      // Map keys are ignored; ids come from each value's getId, in the map's iteration order.
      for (EditTagDialog.MyInstance myInstance : instanceMap.values()) {
         ids.add(myInstance.getId());
      }
      data.setIds(ids);
      data.setNames(names);

      setTagInstances(tag, data);
   }

   /**
    * Both setTagInstances overloads above end here, in a single client call.
    */
   public static void setTagInstances(String tag, SetInstances data) throws RestException {
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      client.setTagInstances(tag, data);
   }

   //Get Databases
   private static List<SelectedDatabase> getDatabasesForTag(String tag, boolean includeAll) throws RestException {
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      return client.getDatabasesForTag(tag, includeAll);

   }

   /**
    * This method is used to set the databases for a tag.
    *
    * @param tag - tag name.
    * @param databaseMap
    * @throws RestException
    */
   public static void setTagDatabases(String tag, java.util.Map<Integer, EditTagDialog.MyDatabase> databaseMap) throws RestException {

      SetInstances data  = new SetInstances();
      IntList ids        = new IntList();
      List<String> names = new ArrayList<>();

      // As with instances, ids come from the map values and names stays empty.
      for (EditTagDialog.MyDatabase myDatabase : databaseMap.values()) {
         ids.add(myDatabase.getId());
      }

      data.setIds(ids);
      data.setNames(names);

      setTagDatabases(tag, data);

   }

   public static void setTagDatabases(String tag, SetInstances data) throws RestException {

      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      client.setTagDatabases(tag, data);

   }

   public static void removeTagsFromDatabase(int databaseId, List<Tag> tags) throws RestException {

      try {

         InventoryManagerCoreRestClient client = new InventoryManagerCoreRestClient();
         // Same shape as addTagsToDatabase: one core client call, with failures rewrapped under a
         // removal message key.
         client.removeTagsFromDatabse(databaseId, tags);

      } catch (RestException x) {
         throw new RestException(x, "Messages.sqlinventorymanager.exception-occurred-removing-tags-from-database");
      }

   }

   public static void removeTagsFromInstance(int instanceId, List<Tag> tags) throws RestException {

      try {

         InventoryManagerCoreRestClient client = new InventoryManagerCoreRestClient();
         client.removeTagsFromInstance(instanceId, tags);

      } catch (RestException x) {
         throw new RestException(x, "Messages.sqlinventorymanager.exception-occurred-removing-tags-from-database");
      }

   }

   //Delete Tag(s)
   public static void deleteTags(List<Tag> tags) throws RestException {

      // Deletion is sent as a PUT carrying the tags, with the method named in the query string.
      final String apiUrl = "/Tags?method=delete";
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      RestResponse<Object> response = client.put(apiUrl, tags, new TypeReference<Object>() {
      });

      // Only status 200 counts as success; any other code, even 204, raises a RestException with
      // the code as its argument.
      if (response.getHttpReturnCode() != 200) { //NOT OK Error
         throw new RestException("Labels.server-returned-x", new Serializable[]{response.getHttpReturnCode()});
      }

   }

   /**
    * Adds a tag or a list of tags.
    *
    * @param tags
    */
   public static void addTags(List<Tag> tags) throws RestException {

      final String apiUrl = "/AddTags";
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      // Posts the tags in one request and applies the same 200-only check as deleteTags.
      RestResponse<Object> response = client.post(apiUrl, tags, new TypeReference<Object>() {});

      if (response.getHttpReturnCode() != 200) { //NOT OK Error
         throw new RestException("Labels.server-returned-x", new Serializable[]{response.getHttpReturnCode()});
      }
   }

   public static void renameTag(String tagName, String newTagName) throws RestException {
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      client.renameTag(tagName, newTagName);
   }

   public static List<SelectedInstance> getAllInstancesForTag(String tag) throws RestException {
      return getInstancesForTag(tag, true);
   }

   /**
    * Passes includeAll true to the separate getInstancesWithSelecteForTag client call.
    */
   public static List<SelectedInstance> getAllInstancesWithSelecteForTag(String tag) throws RestException {
      return getInstancesWithSelecteForTag(tag, true);
   }

   /**
    * Shared by the assigned and all-instances lookups, which differ only in includeAll.
    */
   private static List<SelectedInstance> getInstancesForTag(String tag, boolean includeAll) throws RestException {
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      return client.getInstancesTag(tag, includeAll);
   }

   private static List<SelectedInstance> getInstancesWithSelecteForTag(String tag, boolean includeAll) throws RestException {
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      return client.getInstancesWithSelecteForTag(tag, includeAll);
   }


}
