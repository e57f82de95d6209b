/*
 * Backs a popup that lists every SQL-elements tag with a checkbox state worked out across a set of
 * instances, and writes the user's changes back to those instances. open loads all tags and each
 * instance's own tags into tagsListModel, marking each row selected, not selected or mixed. The
 * checkbox and add-tag handlers then edit rows in that model and flag them as changed. Saving adds
 * flagged selected tags to every instance, creating tags the server does not yet know, and removes
 * flagged unselected local tags from the instances that hold them. The rows, the change list and
 * the per-instance tag snapshot are shared state that open rebuilds each time.
 */
package com.ixleria.sqlinventorymanager.ui.components.instancetagspopup;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.tags.Tag;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.components.BaseMacroComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Textbox;

public class InstanceTagsPopup extends BaseMacroComponent {

   private static final long serialVersionUID = 1L;
   private static final String ZUL_URL = "components/instanceTagsPopup.zul";
   /**
    * Values stored in mixedStateLocalTags and passed to setChanged; false means a mixed local tag
    * has not been clicked since open.
    */
   private static final Boolean IS_NOT_CHANGED = false;
   private static final Boolean IS_CHANGED = true;

   @Wire
   private Popup macroComponentPopup;

   @Wire
   private Textbox addNewTagsTextbox;

   @Wire
   private Checkbox tagCheckbox;

   /**
    * Names the user has flipped since open; the checkbox handler toggles membership here to decide
    * whether a row counts as changed, and save empties it after each attempt.
    */
   private List<String> tags = new ArrayList<String>();

   // Names of tags already assigned to at least one of the selected instances
   Map<String, String> persistedTagNamesMap = new HashMap<String, String>();

   @Override
   protected String getZulUrl() {
      return ZUL_URL;
   }

   /**
    * Size changes are applied to the inner popup as well, then loadComponent is called again.
    */
   @Override
   public void setWidth(String width) {
      super.setWidth(width);
      macroComponentPopup.setWidth(width);
      loadComponent();
   }

   @Override
   public void setHeight(String height) {
      super.setHeight(height);
      macroComponentPopup.setHeight(height);
      loadComponent();
   }

   private List<Integer> instanceIds = new ArrayList<Integer>();

   public List<Integer> getInstanceIds() {
      return instanceIds;
   }

   /**
    * These ids are read by open to build the snapshot and by save to apply changes, so they should
    * stay the same between the two calls.
    */
   public void setInstanceIds(List<Integer> instanceIds) {
      this.instanceIds = instanceIds;
   }

   private ListModelList<SelectedTag> tagsListModel = new BindingListModelList<SelectedTag>(new ArrayList<SelectedTag>(), false);

   /**
    * Snapshot of each instance's tags taken in updateTagList; save uses it to find which
    * deselected tags each instance actually holds.
    */
   private Map<Integer, List<SQLelementsWeightedTag>> instancesTagsList = new HashMap<Integer, List<SQLelementsWeightedTag>>();

   /**
    * Local tags that were MIXED at open, mapped to whether the user has clicked them since.
    */
   private Map<String, Boolean> mixedStateLocalTags = new HashMap<String, Boolean>();

   /**
    * Resets the text box and its constraint, reloads all rows from the server, then shows the
    * popup at ref.
    */
   public void open(Component ref, String position) {
      setNewTagConstraint();
      updateTagList();
      macroComponentPopup.open(ref, position);
   }

   private void updateTagList() {
      try {
         // All five collections are cleared first so a reopen never mixes state from a previous
         // set of instances.
         this.tags.clear();
         tagsListModel.clear();
         persistedTagNamesMap.clear();
         mixedStateLocalTags.clear();
         instancesTagsList.clear();

         // This local list shadows the tags field cleared above; it holds every SQL-elements tag
         // sorted by name.
         List<SQLelementsWeightedTag> tags = WeightedTagFacade.getSqlElementsTags();
         Collections.sort(tags, WeightedTagFacade.WEIGHTED_TAG_BY_NAME_COMPARATOR);

         if (!instanceIds.isEmpty()) {
            for (Integer instanceIdIndex = 0; instanceIdIndex < instanceIds.size(); instanceIdIndex++) {
               instancesTagsList.put(instanceIds.get(instanceIdIndex), WeightedTagFacade.getInstanceTags(instanceIds.get(instanceIdIndex)));

            }
         }

         // A tag counts for an instance only when both its name and its global flag match. Example
         // with three instances: found on all three gives SELECTED, on two gives MIXED, on none it
         // stays NOT_SELECTED.
         for (SQLelementsWeightedTag tag : tags) {
            SelectedState selectedState = SelectedState.NOT_SELECTED;
            if (!instancesTagsList.isEmpty()) {
               int countCheckedTag = 0;
               for (Map.Entry<Integer, List<SQLelementsWeightedTag>> entry : instancesTagsList.entrySet()) {
                  List<SQLelementsWeightedTag> instanceTags = entry.getValue();
                  for (SQLelementsWeightedTag instanceTag : instanceTags) {
                     if (instanceTag.getName().equals(tag.getName()) && instanceTag.isGlobal() == tag.isGlobal()) {
                        persistedTagNamesMap.put(tag.getName(), tag.getName());
                        countCheckedTag++;
                     }
                  }
               }
               if (countCheckedTag == instancesTagsList.size()) {
                  selectedState = SelectedState.SELECTED;
               } else if (countCheckedTag > 0) {
                  selectedState = SelectedState.MIXED;
               }
            }
            // Only local mixed tags are tracked, because the checkbox handler treats them
            // specially.
            if (selectedState.equals(SelectedState.MIXED) && !tag.isGlobal()) {
               mixedStateLocalTags.put(tag.getName(), IS_NOT_CHANGED);
            }
            // Rows start unchanged; only later edits set the flag that save looks for.
            tagsListModel.add(new SelectedTag(tag.getName(), selectedState, false, tag.isGlobal()));
         }

         dataBinder.bindBean("tagsListModel", tagsListModel);
         loadComponent();
      } catch (RestException x) {
         WebUtil.showErrorBox(x, "Labels.failed-to-get-instance-tags");
      }
   }

   private void setNewTagConstraint() {
      this.addNewTagsTextbox.setRawValue("");
      // Accepts blank input or semicolon-separated names, each starting with a letter or digit and
      // at most 50 characters from the allowed set, with whitespace allowed around each name.
      this.addNewTagsTextbox.setConstraint("/^\\s*$|(\\s*[\\p{L}0-9][\\p{L}0-9-_':()#!.@\\s]{0,49}\\s*)(;((\\s*)|(\\s*[\\p{L}0-9][\\p{L}0-9-_':()#!.@\\s]{0,49}\\s*)))*/: " + ELFunctions.getLabel("Labels.sqlinventorymanager.manage-tags-invalid-tag-name"));
   }

   /**
    * Matching is case-insensitive. An existing local row that is not yet selected becomes selected
    * and changed; an existing global row is left as it is; an unknown name becomes a new selected,
    * changed row and is recorded in tags.
    */
   private void allTagsListModelAddOrUpdateTag(String tag) {
      for (SelectedTag selectedTag : tagsListModel) {
         if (selectedTag.getName().equalsIgnoreCase(tag)) {
            if (!SelectedState.SELECTED.equals(selectedTag.getSelectedState()) && !selectedTag.isGlobal()) {
               selectedTag.setSelectedState(SelectedState.SELECTED);
               selectedTag.setChanged(true);
            }
            return;
         }
      }
      tagsListModel.add(new SelectedTag(tag, SelectedState.SELECTED, true));
      tags.add(tag);
   }

   @Listen("onClick = #closePopupLink")
   public void saveTagsAndClosePopup() {
      try {
         // Names of all tags the server knows before saving, used to decide which selected tags
         // must be created first.
         List<String> preexistingTags = WeightedTagFacade.getTagStrings(WeightedTagFacade.getSqlElementsTags());
         List<Tag> newlySelectedTags = new ArrayList<Tag>();
         List<Tag> newlyNotSelectedTags = new ArrayList<Tag>();
         if (!this.addNewTagsTextbox.isValid()) {
            // If new tag is invalid, don't close popup
            return;
         }
         if (this.addNewTagsTextbox.isValid()) {
            String constraint = "";
            StringTokenizer st = new StringTokenizer(addNewTagsTextbox.getValue().trim(), ";");
            while (st.hasMoreElements()) {
               String tagNameToAdd = st.nextToken().trim();
               if (tagNameToAdd.length() == 0) {
                  continue;
               }
               if (isLocalTagExist(tagNameToAdd)) {
                  allTagsListModelAddOrUpdateTag(tagNameToAdd);
                  continue;
               }
               if (isSuchGlobalTagExist(tagNameToAdd)) {
                  WebUtil.showMessageListErrorBox(Arrays.asList("Labels.sql-im.one-or-more-tags-already-exist-as-global"), "Labels.sql-im.cannot-add-tags");
                  return;
               }
               allTagsListModelAddOrUpdateTag(tagNameToAdd);
            }
            addNewTagsTextbox.setConstraint("/" + constraint + "/: " + com.ixleria.server.web.ELFunctions.getLabel("Labels.sqlinventorymanager.manage-tags-invalid-tag-name"));
            tagsListModel.sort(new Comparator<SelectedTag>() {
               @Override
               public int compare(SelectedTag a, SelectedTag b) {
                  return a.getName().compareToIgnoreCase(b.getName());
               }
            }, true);
         }

         // Collect changed tags into the newly selected and newly not selected lists
         for (SelectedTag tag : tagsListModel) {
            if (tag.isChanged()) {
               if (SelectedState.SELECTED.equals(tag.getSelectedState())) {
                  // A selected name unknown to the server is created as a tag before it is
                  // assigned to instances.
                  if (!preexistingTags.contains(tag.getName())) {
                     InventoryManagerTagFacade.addTags(Arrays.asList(new Tag(tag.getName())));
                  }
                  newlySelectedTags.add(tag);
               } else if (SelectedState.NOT_SELECTED.equals(tag.getSelectedState())) {
                  newlyNotSelectedTags.add(tag);
               }
            }
         }

         // Selected tags go to every instance, while a deselected tag is removed only from
         // instances whose snapshot holds it as a local tag. Example: tag x deselected, held
         // locally by instance 1 but not by instance 2, is removed from instance 1 only.
         for (Integer instanceId : instanceIds) {
            // add newly selected tags
            if (!newlySelectedTags.isEmpty()) {
               InventoryManagerTagFacade.addTagsToInstance(instanceId, newlySelectedTags);
            }
            // remove newly not selected tags
            if (!newlyNotSelectedTags.isEmpty()) {
               List<Tag> removeFromIntsanceTags = new ArrayList<Tag>();
               for (Tag newlyNotSelectedTag : newlyNotSelectedTags) {
                  // get returns the snapshot taken in open, so each id here must have been loaded
                  // there.
                  for (SQLelementsWeightedTag instanceTag : instancesTagsList.get(instanceId)) {
                     if (newlyNotSelectedTag.getName().equals(instanceTag.getName()) && !instanceTag.isGlobal()) {
                        removeFromIntsanceTags.add(newlyNotSelectedTag);
                     }
                  }
               }
               if (!removeFromIntsanceTags.isEmpty()) {
                  InventoryManagerTagFacade.removeTagsFromInstance(instanceId, removeFromIntsanceTags);
               }
            }
         }

         // Other views are asked to refresh only when something was actually sent.
         if (!newlySelectedTags.isEmpty() || !newlyNotSelectedTags.isEmpty()) {
            WebUtil.triggerTagRefreshEvent();
         }
         macroComponentPopup.close();
      } catch (RestException x) {
         WebUtil.showErrorBox(x, "Messages.failed-to-save-instance-tags");
      }
      // Empties the change list whether saving succeeded or failed.
      tags.removeAll(tags);
   }

   /**
    * Keeps only tags whose names were found on at least one instance at open.
    */
   private List<Tag> filterNotPersistedTags(List<Tag> newlyNotSelectedTags) {
      List<Tag> result = new ArrayList<Tag>(newlyNotSelectedTags.size());
      for (Tag tag : newlyNotSelectedTags) {
         if (this.persistedTagNamesMap.get(tag.getName()) != null) {
            result.add(tag);
         }
      }
      return result;
   }

   @Listen("onClick = #addNewTagsLink")
   public void addNewTagsToTagsPopup() {
      if (this.addNewTagsTextbox.isValid()) {
         StringTokenizer st = new StringTokenizer(addNewTagsTextbox.getValue().trim(), ";");
         while (st.hasMoreElements()) {
            String tagNameToAdd = st.nextToken().trim();
            if (tagNameToAdd.length() == 0) {
               continue;
            }
            if (isLocalTagExist(tagNameToAdd)) {
               allTagsListModelAddOrUpdateTag(tagNameToAdd);
               continue;
            }
            if (isSuchGlobalTagExist(tagNameToAdd)) {
               WebUtil.showMessageListErrorBox(Arrays.asList("Labels.sql-im.one-or-more-tags-already-exist-as-global"), "Labels.sql-im.cannot-add-tags");
               return;
            }
            allTagsListModelAddOrUpdateTag(tagNameToAdd);
         }
         
         // Clears the box and restores the constraint before re-sorting the rows
         // case-insensitively by name.
         setNewTagConstraint();
         
         tagsListModel.sort(new Comparator<SelectedTag>() {
            @Override
            public int compare(SelectedTag a, SelectedTag b) {
               return a.getName().compareToIgnoreCase(b.getName());
            }
         }, true);
      }
   }

   /**
    * Case-insensitive lookup among local rows; isSuchGlobalTagExist below does the same among
    * global rows.
    */
   private boolean isLocalTagExist(String tagNameToAdd) {
      for (SelectedTag selectedTag : tagsListModel) {
         if (selectedTag.getName().equalsIgnoreCase(tagNameToAdd) && !selectedTag.isGlobal()) {
            return true;
         }
      }
      return false;
   }

   private boolean isSuchGlobalTagExist(String tagNameToAdd) {
      for (SelectedTag selectedTag : tagsListModel) {
         if (selectedTag.getName().equalsIgnoreCase(tagNameToAdd) && selectedTag.isGlobal()) {
            return true;
         }
      }
      return false;
   }

   @Listen("onCheck = #tagCheckbox")
   public void tagCheckboxOnCheck(Event event) {
      if (event == null || event.getTarget() == null || !(event.getTarget() instanceof Checkbox)) {
         return;
      }
      Checkbox checkbox = (Checkbox) event.getTarget();
      SelectedTag tag = (SelectedTag) WebUtil.getRowBindingData(event);
      String tagName = tag.getName();
      boolean isChanged = false;
      if (checkbox.isChecked()) {
         tag.setSelectedState(SelectedState.SELECTED);
      } else {
         tag.setSelectedState(SelectedState.NOT_SELECTED);
      }
      if (!this.mixedStateLocalTags.isEmpty() && this.mixedStateLocalTags.containsKey(tagName)) {
         if (this.mixedStateLocalTags.get(tagName).booleanValue() == IS_NOT_CHANGED) {
            this.tags.add(tagName);
            tag.setChanged(IS_CHANGED);
            this.mixedStateLocalTags.put(tagName, IS_CHANGED);
         }
      } else {
         if (this.tags.contains(tagName)) {
            this.tags.remove(tag.getName());
            tag.setChanged(IS_NOT_CHANGED);
         } else {
            this.tags.add(tagName);
            tag.setChanged(IS_CHANGED);
         }
      }
   }

}
