/*
 * Enumerates the four custom field types, each with a numeric id and a display name. Jackson
 * writes a type as its id and reads it back through getInventoryFieldType, using an id map built
 * once at class load. InventoryField branches on YES_NO and PICK_LIST to build its display text.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum InventoryFieldType {


   OPEN_ENDED(0, "Open Ended"),
   YES_NO(1, "Yes/No"),
   PICK_LIST(2, "Picklist"), DATE(3, "Date");

   private int id;
   private String name;

   InventoryFieldType(int id, String name) {
      this.id = id;
      this.name = name;
   }

   @JsonValue
   public int getId() {
      return this.id;
   }

   public String getName() {
      return this.name;
   }

   private static final Map<Integer, InventoryFieldType> lookup = new HashMap<>();

   static {
      for (InventoryFieldType fieldType : InventoryFieldType.values()) {
         lookup.put(fieldType.getId(), fieldType);
      }
   }

   @JsonCreator
   public static InventoryFieldType getInventoryFieldType(int id) {
      return lookup.get(id);
   }

   /**
    * Matches ignoring case, so "picklist" finds PICK_LIST; an unknown name returns null.
    */
   public static InventoryFieldType getByName(String name) {
      for (InventoryFieldType type : values()) {
         if (type.getName().equalsIgnoreCase(name)) {
            return type;
         }
      }
      return null;
   }

   public static List<InventoryFieldType> getAll() {
      return Arrays.asList(InventoryFieldType.values());
   }
}
