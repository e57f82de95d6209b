/*
 * Enumerates the three levels a custom field can belong to, each with a numeric id and a display
 * name. Jackson writes a level as its id and reads it back through getInventoryFieldLevel, which
 * looks the id up in a map filled once when the class loads. getByName matches display names
 * ignoring case.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum InventoryFieldLevel {

   SERVER(0, "Server"),
   INSTANCE(1, "Instance"),
   DATABASE(2, "Database");

   private int id;
   private String name;

   InventoryFieldLevel(int id, String name) {
      this.id = id;
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   @JsonValue
   public int getId() {
      return this.id;
   }

   private static final Map<Integer, InventoryFieldLevel> lookup = new HashMap<>();

   static {
      for (InventoryFieldLevel fieldLevel : InventoryFieldLevel.values()) {
         lookup.put(fieldLevel.getId(), fieldLevel);
      }
   }

   /**
    * An id with no level, such as 5, yields null instead of throwing.
    */
   @JsonCreator
   public static InventoryFieldLevel getInventoryFieldLevel(int id) {
      return lookup.get(id);
   }

   public static InventoryFieldLevel getByName(String name) {
      for (InventoryFieldLevel type : values()) {
         if (type.getName().equalsIgnoreCase(name)) {
            return type;
         }
      }
      return null;
   }

   public static List<InventoryFieldLevel> getAll() {
      return Arrays.asList(InventoryFieldLevel.values());
   }
}
