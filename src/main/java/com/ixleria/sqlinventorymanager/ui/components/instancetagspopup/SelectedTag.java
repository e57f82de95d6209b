/*
 * A popup row for a tag that carries its checkbox state, whether the user changed it, and whether
 * the tag is global.
 */
package com.ixleria.sqlinventorymanager.ui.components.instancetagspopup;

import com.ixleria.core.tags.Tag;

public class SelectedTag extends Tag {
   /**
    * New rows default to NOT_SELECTED and unchanged unless a constructor sets otherwise.
    */
   private SelectedState selectedState = SelectedState.NOT_SELECTED;
   private boolean isChanged;
   private boolean isGlobal;

   public SelectedState getSelectedState() {
      return selectedState;
   }

   public void setSelectedState(SelectedState selectedState) {
      this.selectedState = selectedState;
   }

   public boolean isChanged() {
      return isChanged;
   }

   public void setChanged(boolean changed) {
      isChanged = changed;
   }

   public boolean isGlobal() {
      return isGlobal;
   }

   public void setGlobal(boolean global) {
      isGlobal = global;
   }

   public SelectedTag(String name) {
      super(name);
   }

   public SelectedTag(String name, boolean isGlobal) {
      super(name);
      this.isGlobal = isGlobal;
   }

   /**
    * This constructor and the next leave isGlobal false, so they always produce local rows; the
    * popup uses the three-argument one for tags the user types in.
    */
   public SelectedTag(String name, SelectedState selectedState) {
      setName(name);
      this.selectedState = selectedState;
   }

   public SelectedTag(String name, SelectedState selectedState, boolean isChanged) {
      setName(name);
      this.selectedState = selectedState;
      this.isChanged = isChanged;
   }

   public SelectedTag(String name, SelectedState selectedState, boolean isChanged, boolean isGlobal) {
      setName(name);
      this.selectedState = selectedState;
      this.isChanged = isChanged;
      this.isGlobal = isGlobal;
   }

}
