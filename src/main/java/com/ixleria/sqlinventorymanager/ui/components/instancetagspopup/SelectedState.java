/*
 * State of a tag across selected instances; MIXED means some.
 */
package com.ixleria.sqlinventorymanager.ui.components.instancetagspopup;

public enum SelectedState {
   SELECTED,
   NOT_SELECTED,
   MIXED
}
