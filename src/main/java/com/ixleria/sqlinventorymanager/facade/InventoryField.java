/*
 * Holds one custom inventory field as exchanged in JSON with the inventory service, with nested
 * request and response bodies for checking and changing pick-list values and per-object values.
 * Display text is derived from the stored state. getValue translates Yes/No text through
 * EditInventoryFieldValueDialog.YesNoValues, and getDefaultValue builds a summary from the values
 * list. getSplitter and getFormattedDefaultValue both rebuild that summary to test or cut it at
 * 100 characters. The display helpers read values on each call, so values must be set and
 * non-empty before they run; @JsonIgnore keeps these derived getters out of serialized JSON.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.ui.dialogs.EditInventoryFieldValueDialog;

import java.util.List;

/**
 * Unknown JSON properties are skipped when reading, so extra fields sent by the server do not fail
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InventoryField {

   @JsonProperty("Id")
   private Integer id;

   @JsonProperty("Name")
   private String name;

   @JsonProperty("TotalCount")
   private int totalCount;

   @JsonProperty("FieldLevel")
   private InventoryFieldLevel level;

   @JsonProperty("Type")
   private InventoryFieldType type;

   @JsonProperty("Value")
   private String value;

   /**
    * Starts as FALSE, and stays FALSE when the JSON has no AllowNull property.
    */
   @JsonProperty("AllowNull")
   private Boolean allowNull = Boolean.FALSE;

   /**
    * For PICK_LIST fields these are all the options; for the other types the display helpers read
    * only the first element.
    */
   @JsonProperty("Values")
   private List<PickListValue> values;


   public Integer getId() {
      return id;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public int getTotalCount() {
      return totalCount;
   }

   public void setTotalCount(int totalCount) {
      this.totalCount = totalCount;
   }

   public InventoryFieldLevel getLevel() {
      return level;
   }

   public void setLevel(InventoryFieldLevel level) {
      this.level = level;
   }

   public InventoryFieldType getType() {
      return type;
   }

   public void setType(InventoryFieldType type) {
      this.type = type;
   }

   public String getValue() {
      // Only YES_NO fields are translated; a null value or any other type returns the stored text
      // as is.
      if (InventoryFieldType.YES_NO.equals(getType())) {
         if(value != null) {
            // A value that matches no Yes/No option is shown as empty
            if(EditInventoryFieldValueDialog.YesNoValues.getByName(this.value) == null){
               return "";
            }
            return EditInventoryFieldValueDialog.YesNoValues.getByName(this.value).getValue();
         }
      }
      return this.value;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public Boolean getAllowNull() {
      return allowNull;
   }

   public void isAllowNull(Boolean allowNull) {
      this.allowNull = allowNull;
   }

   public List<PickListValue> getValues() {
      return values;
   }

   public void setValues(List<PickListValue> values) {
      this.values = values;
   }

   // True when the default value text is longer than 100 characters
   @JsonIgnore
   public boolean getSplitter() {
      // Rebuilds the full default text on every call, so it has the same requirements on values as
      // getDefaultValue.
      boolean splitter = false;
      if (getDefaultValue().length() > 100) {
         splitter = true;
      }

      return splitter;
   }

   @JsonIgnore
   public String getDefaultValue() {

      // Each option is followed by ", " or " (Default), ", and the last two characters are then
      // cut off: options A (default) and B give "A (Default), B, " and then "A (Default), B". At
      // least one option is needed, since an empty list leaves substring with an end of -2. Each
      // IsDefault must also be non-null to unbox.
      if (InventoryFieldType.PICK_LIST.equals(getType())) {
         StringBuilder value = new StringBuilder();
         for (PickListValue listValue : this.getValues()) {
            if (listValue.getIsDefault()) {
               value.append(listValue.getValue());
               value.append(" (Default), ");
            } else {
               value.append(listValue.getValue());
               value.append(", ");
            }
         }
         return value.substring(0, value.toString().length() - 2);

      } else {
         // Other types use only the first value. Empty text shows as "(empty)", and text equal
         // (ignoring case) to the True or False label is replaced by the yes or no label, so ""
         // gives "Default: (empty)".
         String value = this.getValues().get(0).getValue().isEmpty() ? "(empty)" : this.getValues().get(0).getValue();
         if(value.equalsIgnoreCase(ELFunctions.getLabel("Labels.sqlinventorymanager.True"))){
            value = ELFunctions.getLabel("Labels.sqlinventorymanager.UI.yes");
         } else if (value.equalsIgnoreCase(ELFunctions.getLabel("Labels.sqlinventorymanager.False"))) {
            value = ELFunctions.getLabel("Labels.sqlinventorymanager.UI.no");
         }
         return "Default: " + value;
      }
   }

   @JsonIgnore
   public String getFormattedDefaultValue() {
      // Text over 100 characters is cut to its first 99, so a 150-character summary comes back as
      // 99 characters; the summary is built twice on every call.
      if (this.getDefaultValue().length() > 100) {
         return this.getDefaultValue().substring(0, 99);
      }

      return this.getDefaultValue();
   }

   @JsonIgnore
   public String getFormattedValue() {

      // Pick lists concatenate the text of every default option with no separator, so defaults A
      // and B give "AB" and no default gives "". Other types return the first value's raw text,
      // without the "(empty)" or yes/no handling of getDefaultValue.
      if (InventoryFieldType.PICK_LIST.equals(getType())) {
         StringBuilder value = new StringBuilder();
         for (PickListValue listValue : this.getValues()) {
            if (listValue.getIsDefault()) {
               value.append(listValue.getValue());
            }
         }
         return value.toString();

      } else {
         return this.getValues().get(0).getValue();
      }
   }

   /**
    * One pick-list option; its ordering puts default options ahead of the others.
    */
   public static class PickListValue implements Comparable<PickListValue> {

      @JsonProperty("Id")
      private int id;

      @JsonProperty("IsDefault")
      private Boolean isDefault;

      @JsonProperty("Value")
      private String value;

      public int getId() {
         return id;
      }

      public void setId(int id) {
         this.id = id;
      }

      public Boolean getIsDefault() {
         return isDefault;
      }

      public void setIsDefault(Boolean isDefault) {
         this.isDefault = isDefault;
      }

      public String getValue() {
         return value;
      }

      public void setValue(String value) {
         this.value = value;
      }

      @Override
      public int compareTo(InventoryField.PickListValue pickListValue) {
         // A default receiver returns -1; otherwise a default argument returns 1, and two
         // non-defaults compare as equal. A null isDefault fails when it is unboxed.
         return this.isDefault ? -1 : (pickListValue.isDefault ? 1 : 0);
      }
   }

   /**
    * Body passed to InventoryFieldsFacade.checkCustomField, which answers with a list of
    * CheckPickListValueResponseModel entries.
    */
   public static class CheckPickListValueRequestModel {

      @JsonProperty("FieldId")
      private int fieldId;

      @JsonProperty("Level")
      private InventoryFieldLevel level;

      @JsonProperty("ValueId")
      private int valueId;

      public int getFieldId() {
         return fieldId;
      }

      public void setFieldId(int fieldId) {
         this.fieldId = fieldId;
      }

      public InventoryFieldLevel getLevel() {
         return level;
      }

      public void setLevel(InventoryFieldLevel level) {
         this.level = level;
      }

      public int getValueId() {
         return valueId;
      }

      public void setValueId(int valueId) {
         this.valueId = valueId;
      }
   }

   /**
    * One entry of the checkCustomField answer, naming an object and the value it currently holds
    * for the field.
    */
   public static class CheckPickListValueResponseModel {

      @JsonProperty("CurrentValue")
      private String currentValue;

      @JsonProperty("FieldId")
      private int fieldId;

      @JsonProperty("FieldName")
      private String fieldName;

      @JsonProperty("ObjectId")
      private int objectId;

      @JsonProperty("ObjectName")
      private String objectName;

      public String getCurrentValue() {
         return currentValue;
      }

      public void setCurrentValue(String currentValue) {
         this.currentValue = currentValue;
      }

      public int getFieldId() {
         return fieldId;
      }

      public void setFieldId(int fieldId) {
         this.fieldId = fieldId;
      }

      public String getFieldName() {
         return fieldName;
      }

      public void setFieldName(String fieldName) {
         this.fieldName = fieldName;
      }

      public int getObjectId() {
         return objectId;
      }

      public void setObjectId(int objectId) {
         this.objectId = objectId;
      }

      public String getObjectName() {
         return objectName;
      }

      public void setObjectName(String objectName) {
         this.objectName = objectName;
      }
   }

   /**
    * Body for InventoryFieldsFacade.updateCustomFieldValue. The value ids are boxed Integers so
    * they can be null or absent in JSON, unlike the int ids.
    */
   public static class UpdatePickListValueModel {

      @JsonProperty("FieldId")
      private int fieldId;

      @JsonProperty("Ids")
      private List<Integer> ids;

      @JsonProperty("Level")
      private InventoryFieldLevel level;

      @JsonProperty("NewValueId")
      private Integer newValueId;

      @JsonProperty("NewValue")
      private String newValue;

      @JsonProperty("OldValueId")
      private Integer oldValueId;

      public int getFieldId() {
         return fieldId;
      }

      public void setFieldId(int fieldId) {
         this.fieldId = fieldId;
      }

      public List<Integer> getIds() {
         return ids;
      }

      public void setIds(List<Integer> ids) {
         this.ids = ids;
      }

      public InventoryFieldLevel getLevel() {
         return level;
      }

      public void setLevel(InventoryFieldLevel level) {
         this.level = level;
      }

      public Integer getNewValueId() {
         return newValueId;
      }

      public void setNewValueId(Integer newValueId) {
         this.newValueId = newValueId;
      }

      public String getNewValue() {
         return newValue;
      }

      public void setNewValue(String newValue) {
         this.newValue = newValue;
      }

      public Integer getOldValueId() {
         return oldValueId;
      }

      public void setOldValueId(Integer oldValueId) {
         this.oldValueId = oldValueId;
      }


   }

   /**
    * Shared body for updateServerCustomField and updateInstanceCustomField; the facade method that
    * is called decides which level the object id refers to.
    */
   public static class UpdateCustomLevelInventoryFieldValueModel {

      @JsonProperty("FieldId")
      private int fieldId;

      @JsonProperty("ObjectId")
      private int objectId;

      @JsonProperty("Value")
      private String value;

      @JsonProperty("ValueId")
      private int valueId;

      public int getFieldId() {
         return fieldId;
      }

      public void setFieldId(int fieldId) {
         this.fieldId = fieldId;
      }

      public int getObjectId() {
         return objectId;
      }

      public void setObjectId(int objectId) {
         this.objectId = objectId;
      }

      public String getValue() {
         return value;
      }

      public void setValue(String value) {
         this.value = value;
      }

      public int getValueId() {
         return valueId;
      }

      public void setValueId(int valueId) {
         this.valueId = valueId;
      }
   }

   /**
    * Goes through getValue, so Yes/No text is translated; a null name or value appears as "null",
    * as in "Owner: null".
    */
   public String getNameValue(){
      return this.getName() + ": " + this.getValue();
   }
}
