/*
 * A popup for assigning tags to one or more databases. Opening it reloads every SQL element tag
 * and ticks those assigned to the first database id. The user then toggles checkboxes or types new
 * semicolon-separated names. Each toggle flips the tag's changed flag, using the tags list as the
 * record of pending flips. The close link creates names that are not yet known, adds the selected
 * tags to every database and removes deselected ones that were on the first database. It then
 * fires a tag refresh event when anything changed.
 */
package com.ixleria.sqlinventorymanager.ui.components.instancetagspopup;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.tags.Tag;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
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

public class DatabaseTagsPopup extends BaseMacroComponent {
	private static final long serialVersionUID = 1L;

	private static final String ZUL_URL = "components/databaseTagsPopup.zul";

	@Wire
	private Popup macroComponentDatabseTagPopup;
	@Wire
	private Textbox addNewDatabseTagsTextbox;

	@Wire
	private Checkbox addNewDatabaseTagsLink;

	/**
	 * Holds names flipped an odd number of times since opening, plus names typed in as new;
	 * whether a name is present decides its changed flag.
	 */
	private List<String> tags = new ArrayList<String>();

	/**
	 * Used as a set of the names assigned to the first database (key equals value); it limits
	 * which tags removal may send.
	 */
	Map<String, String> persistedTagNamesMap = new HashMap<String, String>();

	@Override
	public String getZulUrl() {
		return ZUL_URL;
	}

	@Override
	public void setWidth(String width) {
		super.setWidth(width);
		macroComponentDatabseTagPopup.setWidth(width);
		// Changing the size reloads the component, so a width or height set after composition is
		// applied to the popup.
		loadComponent();
	}

	@Override
	public void setHeight(String height) {
		super.setHeight(height);

		macroComponentDatabseTagPopup.setHeight(height);
		loadComponent();
	}

	/**
	 * When empty, every tag opens unselected and saving makes no add or remove calls.
	 */
	private List<Integer> databaseIds = new ArrayList<Integer>();

	public List<Integer> getDatabaseIds() {
		return databaseIds;
	}

	public void setDatabaseIds(List<Integer> databaseIds) {
		this.databaseIds = databaseIds;
	}

	/**
	 * This is not the collection of tags of selected filter. This is the model
	 * which is displayed to the user. It contains all the SQL elements tags.
	 */
	private ListModelList<SelectedTag> tagsListModel = new BindingListModelList<SelectedTag>(new ArrayList<SelectedTag>(),
			false);
	
	/**
	 * The textbox is reset and the list reloaded before showing, so each opening reflects the
	 * server's current assignments.
	 */
	public void open(Component ref, String position) {
		setNewTagConstraint();
		updateTagList();
		macroComponentDatabseTagPopup.open(ref, position);
	}

	public void openTag(String x, String y) {
		setNewTagConstraint();
		updateTagList();
		macroComponentDatabseTagPopup.open(x, y);
	}

	private void updateTagList(){
		try {
			this.tags.clear();
			tagsListModel.clear();
			persistedTagNamesMap.clear();

			List<SQLelementsWeightedTag> tags = WeightedTagFacade.getSqlElementsTags();
			Collections.sort(tags, WeightedTagFacade.WEIGHTED_TAG_BY_NAME_COMPARATOR);
			
			// Read the tags of the first database
			List<SQLelementsWeightedTag> databaseTags = new ArrayList<SQLelementsWeightedTag>();
			// Only the first database decides the ticks, even when several ids are set.
			if(!databaseIds.isEmpty()) {
				int databaseId = databaseIds.get(0).intValue();
				databaseTags = WeightedTagFacade.getDatabaseTags(databaseId);
			}
			
			for (SQLelementsWeightedTag tag : tags) {
				
				if (!databaseTags.isEmpty()) {

					// find if tag is assigned to the database
					boolean assigned = false;
					
					for (SQLelementsWeightedTag databaseTag : databaseTags) {
						// Both name and global flag must match, so a local tag and a global tag
						// with the same name count as different tags.
						if (databaseTag.getName().equals(tag.getName()) && databaseTag.isGlobal() == tag.isGlobal()) {
							
							// Created map with database tag names. Later, if a tag name is removed from the UI
							// this map will be used to check if the tag.name is for a peristed tag
							// or not. If persisted, then the tag will be newly Not Selected (i.e. removed from database)
							persistedTagNamesMap.put(tag.getName(), tag.getName());
							
							assigned = true;
							break;
						}
					}
					
					SelectedState selectedState;
					if(assigned) {
						selectedState = SelectedState.SELECTED;
					} else {
						selectedState = SelectedState.NOT_SELECTED;
					}
	
					tagsListModel.add(new SelectedTag(tag.getName(), selectedState, false, tag.isGlobal()));
				} else {
					// No database tags. Tags must get Unselected by default
					tagsListModel.add(new SelectedTag(tag.getName(), tag.isGlobal()));
				}
			}
			dataBinder.bindBean("tagsListModel", tagsListModel);

			loadComponent();
		} catch (RestException x) {
			WebUtil.showErrorBox(x, "Labels.sqlinventorymanager.failed-to-get-database-tags");
		}
	}

	private void setNewTagConstraint() {
		addNewDatabseTagsTextbox.setRawValue("");
		
		// Accepts blank input, or names separated by ';' that each start with a letter or digit
		// and run to at most 50 letters, digits, whitespace or the listed punctuation; for example
		// "a;b" passes.
		addNewDatabseTagsTextbox
				.setConstraint("/^\\s*$|(\\s*[\\p{L}0-9][\\p{L}0-9-_':()#!.@\\s]{0,49}\\s*)(;((\\s*)|(\\s*[\\p{L}0-9][\\p{L}0-9-_':()#!.@\\s]{0,49}\\s*)))*/: "
						+ ELFunctions
								.getLabel("Labels.sqlinventorymanager.manage-tags-invalid-tag-name"));
	}

	private void allTagsListModelAddOrUpdateTag(String tag) {
		
		for (SelectedTag selectedTag : tagsListModel) {
			// The match ignores case, and an existing global or already selected tag is left
			// unchanged. Returning after the first match keeps a typed name from being added
			// twice.
			if (selectedTag.getName().equalsIgnoreCase(tag)) {
				// If selectedTag is not global
				if (!SelectedState.SELECTED.equals(selectedTag.getSelectedState()) && !selectedTag.isGlobal()) {
					selectedTag.setSelectedState(SelectedState.SELECTED);
					selectedTag.setChanged(true);
				}
				return;
			}
		}
		
		// A name with no match enters as selected and changed, and it also goes into tags so that
		// unticking it later clears the changed flag.
		tagsListModel.add(new SelectedTag(tag, SelectedState.SELECTED, true));
		tags.add(tag);
	}

	@Listen("onClick = #closeDatabseTagsPopupLink")
	public void saveTagsAndClosePopup() {
		try {
			
			// Existing names are read again at save time; a selected name missing from them, by
			// case-sensitive match, is created before it is assigned.
			List<String> preexistingTags = WeightedTagFacade.getTagStrings(WeightedTagFacade.getSqlElementsTags());
			
			// Only changed tags are sent to the service.
			List<Tag> newlySelectedTags = new ArrayList<Tag>();
			List<Tag> newlyNotSelectedTags = new ArrayList<Tag>();

			// For each changed tag create new or add existing tag to the
			// Sql Element list
			for (SelectedTag tag : tagsListModel) {

				if (tag.isChanged()){
					
					if (SelectedState.SELECTED.equals(tag.getSelectedState())) {
						
						if (!preexistingTags.contains(tag.getName())) {
							InventoryManagerTagFacade.addTags(Arrays.asList(new Tag(tag.getName())));
						}
						
						newlySelectedTags.add(tag);
					} else if (SelectedState.NOT_SELECTED.equals(tag.getSelectedState())) {
						newlyNotSelectedTags.add(tag);
					}
				}
			}

			
			// A RestException stops this loop midway: databases already processed keep their
			// changes, and the popup stays open behind the error box.
			for (Integer databaseId : databaseIds) {
				// Add new tags to all selected databases
				if (!newlySelectedTags.isEmpty()) {
					InventoryManagerTagFacade.addTagsToDatabase(databaseId, newlySelectedTags);
				}
				
				// Remove newly unselected tags from the current database
				if (!newlyNotSelectedTags.isEmpty()) {
					// Only names that were assigned to the first database are sent for removal.
					InventoryManagerTagFacade.removeTagsFromDatabase(databaseId, filterNotPersistedTags(newlyNotSelectedTags));
				}
			}

			if (!newlySelectedTags.isEmpty() || !newlyNotSelectedTags.isEmpty()) {
				WebUtil.triggerTagRefreshEvent();
			}

			macroComponentDatabseTagPopup.close();
		} catch (RestException x) {
			WebUtil.showErrorBox(x, "Messages.sqlinventorymanager.failed-to-save-database-tags");
		}
		
		// This runs after success and after failure alike, so pending flips are forgotten either
		// way.
		tags.removeAll(tags);
	}
	
	private List<Tag> filterNotPersistedTags(List<Tag> newlyNotSelectedTags) {
		List<Tag> result = new ArrayList<>(newlyNotSelectedTags.size());
		
		for (Tag tag : newlyNotSelectedTags) {
			
			// The lookup is by name only, ignoring the global flag.
			if (persistedTagNamesMap.get(tag.getName()) != null) {
				result.add(tag);
			}
		}
		
		return result;
	}

	@Listen("onClick = #addNewDatabaseTagsLink")
	public void addNewTagsToTagsPopup() {
		// isValid checks the regular expression set by setNewTagConstraint.
		if (addNewDatabseTagsTextbox.isValid()) {

			// For "a; ;b" the tokens are "a", " " and "b"; the blank one trims to empty and is
			// skipped.
			StringTokenizer st = new StringTokenizer(addNewDatabseTagsTextbox.getValue().trim(), ";");
			
			while (st.hasMoreElements()) {

				String tagNameToAdd = st.nextToken().trim();
				if (tagNameToAdd.length() == 0) {
					continue;
				}

				if (isLocalTagExist(tagNameToAdd)) {
					allTagsListModelAddOrUpdateTag(tagNameToAdd);
				} else {
					if (isSuchGlobalTagExist(tagNameToAdd)) {
						// A name that exists only as a global tag stops the rest of the input, but
						// names added earlier from the same input stay in the model.
						WebUtil.showMessageListErrorBox(
								Arrays.asList("Labels.sql-im.one-or-more-tags-already-exist-as-global"),
								"Labels.sql-im.cannot-add-tags");
						return;
					}

					allTagsListModelAddOrUpdateTag(tagNameToAdd);
				}
			}

			// Calling this again clears the textbox once every name has been handled.
			setNewTagConstraint();

			// Sort the tags for visual
			tagsListModel.sort(new Comparator<SelectedTag>() {
				@Override
				public int compare(SelectedTag a, SelectedTag b) {
					return a.getName().compareToIgnoreCase(b.getName());
				}
			}, true);
		}
	}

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

	@Listen("onCheck = #databseTagCheckbox")
	public void tagCheckboxOnCheck(Event event) {
		// Only events coming from a checkbox are handled.
		if(event != null && event.getTarget() != null && event.getTarget() instanceof Checkbox) {
			
			Checkbox checkbox = (Checkbox) event.getTarget();
			
			SelectedTag tag = (SelectedTag)WebUtil.getRowBindingData(event);
	
			boolean isChanged = false;
			
			// Update tag model
			if (checkbox.isChecked()) {
				tag.setSelectedState(SelectedState.SELECTED);
				// Two flips cancel out: checking and then unchecking an unselected tag adds and
				// then removes its name, so changed ends false and save sends nothing for it.
				if(tags.contains(tag.getName())) {
					tags.remove(tag.getName());
					isChanged = false;
				}else{
					tags.add(tag.getName());
					isChanged = true;
				}
			} else {
				tag.setSelectedState(SelectedState.NOT_SELECTED);
				
				if(tags.contains(tag.getName())) {
					tags.remove(tag.getName());
					isChanged = false;
				}else{
					tags.add(tag.getName());
					isChanged = true;
				}
			}
			
			if(isChanged) {
				tag.setChanged(true);
			}else {
				tag.setChanged(false);
			}
		}
	}
}
