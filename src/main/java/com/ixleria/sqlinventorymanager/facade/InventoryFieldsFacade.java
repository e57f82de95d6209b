/*
 * Static entry points for custom inventory field operations: each method creates a new
 * SQLInventoryManagerRestClient, hands it its arguments unchanged and returns whatever it returns.
 * No state is kept between calls. Any RestException from the client propagates without wrapping,
 * so callers handle failures themselves.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class InventoryFieldsFacade {

   /**
    * Updates a list of custom inventory fields.
    */
   public static void updateInventoryField(List<InventoryField> inventoryFields) throws RestException {
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      client.updateInventoryField(inventoryFields);
   }

   /**
    * Gets the custom inventory fields paginated by page and page size.
    */
   public static List<InventoryField> getCustomInventoryFields(String page, String pageSize) throws RestException {
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      List<InventoryField> inventoryFields = client.getCustomInventoryFields(page, pageSize);
      return inventoryFields;
   }

   /**
    * Returns the client's list of CheckPickListValueResponseModel entries for the field, level and
    * value id in the request.
    */
   public static List<InventoryField.CheckPickListValueResponseModel> checkCustomField(InventoryField.CheckPickListValueRequestModel model) throws RestException {
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      List<InventoryField.CheckPickListValueResponseModel> instanceNames = client.checkCustomField(model);
      return instanceNames;
   }

   /**
    * Sends every update model in one client call.
    */
   public static void updateCustomFieldValue(List<InventoryField.UpdatePickListValueModel> model) throws RestException {
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      client.updateCustomFieldValue(model);
   }

   /**
    * Fetches one field by its name; getCustomInventoryFieldById does the same by id.
    */
   public static InventoryField getCustomInventoryFieldByName(String inventoryFieldName) throws RestException, UnsupportedEncodingException {
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      return client.getCustomInventoryFieldByName(inventoryFieldName);
   }

   public static void removeCustomFields(List<Integer> ids) throws RestException {
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      client.removeCustomFields(ids);
   }

   /**
    * Server and instance updates take the same model type and differ only in which client method
    * is called, so the caller picks the level by choosing the method.
    */
   public static void updateServerCustomField(InventoryField.UpdateCustomLevelInventoryFieldValueModel model) throws RestException{
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      client.updateServerCustomField(model);
   }

   public static void updateInstanceCustomField(InventoryField.UpdateCustomLevelInventoryFieldValueModel model) throws RestException{
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      client.updateInstanceCustomField(model);
   }

   public static InventoryField getCustomInventoryFieldById(Integer inventoryFieldId) throws RestException, UnsupportedEncodingException {
      SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
      return client.getCustomInventoryFieldById(inventoryFieldId);
   }

}
