/*
 * Backs the dashboard variant of the tag dialog, which loads every tag at once through
 * WeightedTagFacade.getSqlElementsTags into an unpaged grid. Four count comparators are bound into
 * the data binder beside tagsModel for use by the page. Checkbox clicks keep numRowsSelected,
 * which handleNumRowsSelected maps to the enabled state of the edit and delete links. Add, edit
 * and delete open editTagDialog.zul or a confirmation box, rebuild the grid model from a fresh
 * full load, reset the selection and publish on the application-wide tag refresh queue.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.core.tags.Tag;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

/**
 * Users can view, create, update and delete tags using this dialog.
 */
public class ManageTagsDialogForDashboard extends ModalDialogTemplate {

	public final static String ZUL_URL = "dialogs/manageTagsDialogForDashboard.zul";

	private final static long serialVersionUID = 1L;

	@Wire
	protected Grid tagsGrid;

	@Wire
	protected A addLink;

	@Wire
	protected A editLink;

	@Wire
	protected A deleteLink;

	protected AnnotateDataBinder binder = null;

	public ListModelList<SQLelementsWeightedTag> tagsModel = new BindingListModelList<SQLelementsWeightedTag>(new ArrayList<SQLelementsWeightedTag>(), false);

	protected int numRowsSelected = 0;

	protected EventQueue<Event> tagQueue = null;

	/**
	 * Set while a click handler runs, so overlapping add, edit, delete or tag-link clicks return
	 * at once.
	 */
	private Boolean inOnClickEvent = false;

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		// If loading fails, the model is empty and the window has already been detached.
		tagsModel = new BindingListModelList<SQLelementsWeightedTag>(getTags(), false);
		
		binder = new AnnotateDataBinder(comp);
		binder.bindBean("tagsModel", tagsModel);
		
		// Comparators for sorting by instance count and database count, in both directions,
		// exposed to the page by name.
		binder.bindBean("CountSortAsc", WeightedTagFacade.WEIGHTED_TAG_BY_INSTANCE_COUNT_COMPARATOR_ASC);
		binder.bindBean("CountSortDesc", WeightedTagFacade.WEIGHTED_TAG_BY_INSTANCE_COUNT_COMPARATOR_DESC);

		binder.bindBean("CountDatabaseSortAsc", WeightedTagFacade.WEIGHTED_TAG_BY_DATABASE_COUNT_COMPARATOR_ASC);
		binder.bindBean("CountDatabaseSortDesc", WeightedTagFacade.WEIGHTED_TAG_BY_DATABASE_COUNT_COMPARATOR_DESC);
		
		binder.loadAll();
		handleNumRowsSelected();
		// With autoCreate false the queue may be null, and postTagRefreshEvent then publishes
		// nothing.
		tagQueue = EventQueues.lookup("tag-refresh-event-queue", EventQueues.APPLICATION, false);

		if (tagsModel.getSize() == 0) {
		 addLink.setFocus(true);

		 } else {
			 tagsGrid.setFocus(true);
		  }
	 
	}

	@Listen("onClick = #tagCheckbox")
	public void onClick_tagCheckBox(Event event) {
		Checkbox cb = (Checkbox) event.getTarget();
		// The counter moves by one per click and drives the link states below.
		if (cb.isChecked()) {
			numRowsSelected++;
		} else {
			numRowsSelected--;
		}
		handleNumRowsSelected();
	}
	
	@Listen("onClick = #addLink")
	public void onClick_addLink() {
		if (inOnClickEvent)
			return;
		inOnClickEvent = true;
		try {
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("operation", EditTagDialog.Operation.Add);
			// Here existingTagList is the complete tag list, not a page.
			map.put("existingTagList",getTags());

			Window window = (Window)Executions.createComponents("/~./sqlinventorymanager/dialogs/editTagDialog.zul",
					null, map);
		
			window.doModal();

			// A change is detected by comparing grid row counts before and after the model is
			// replaced; 7 rows becoming 8 after an add triggers a refresh event.
			int oldCnt = getTagsInGrid();
			tagsGrid.setModel(new ListModelList<SQLelementsWeightedTag>(getTags()));
			if (oldCnt != getTagsInGrid()) {
				postTagRefreshEvent();
			}

			numRowsSelected = 0;
			handleNumRowsSelected();
			tagsGrid.setFocus(true);

		} finally {
			inOnClickEvent = false;
		}
	 }

	@Listen("onClick = #selectedTag")
	public void onClickSelectedTag(Event evt) {
		if (inOnClickEvent)
			return;
		inOnClickEvent = true;
		try {
			SQLelementsWeightedTag weightedTag = getWeightedTagFromRowComponentEvent(evt);
			if (weightedTag != null) {
					// A click on a tag name edits that tag together with any checked rows; global
					// tags get no separate handling in this variant.
					List<String> tags = getSelectedTags();
					tags.add(weightedTag.getName());
					EditTags(tags);
			}
		} finally {
			inOnClickEvent = false;
		}
	}
	
	private SQLelementsWeightedTag getWeightedTagFromRowComponentEvent(Event evt) {
		// Expects the clicked component's parent to be a Row carrying the tag as its value;
		// otherwise the result is null and nothing happens.
		Row row = (Row) evt.getTarget().getParent();
		SQLelementsWeightedTag di = null;
		if (row != null && row.getValue() != null && row.getValue() instanceof SQLelementsWeightedTag) {
			di = (SQLelementsWeightedTag) row.getValue();
		}
		return di;
	}

	@Listen("onClick = #editLink")
	public void onClick_editLink() {
		if (inOnClickEvent)
			return;
		inOnClickEvent = true;
		try {
			List<String> tags = getSelectedTags();
			EditTags(tags);

			tagsGrid.setFocus(true);

		} finally {
			inOnClickEvent = false;
		}
	}

	/**
	 * This variant passes no existingTagList. The grid is rebuilt and a refresh event is published
	 * after every edit.
	 */
	private void EditTags(List<String> tags) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("operation", EditTagDialog.Operation.Edit);
		map.put("tags", tags);
     	Window window = (Window)Executions.createComponents("/~./sqlinventorymanager/dialogs/editTagDialog.zul",
				null, map);
 		window.doModal();
			
		tagsGrid.setModel(new ListModelList<SQLelementsWeightedTag>(getTags()));
			numRowsSelected = 0;
			handleNumRowsSelected();
			postTagRefreshEvent();
	 }

	@Listen("onClick = #deleteLink")
	public void onClick_deleteLink() {
		if (inOnClickEvent)
			return;
		inOnClickEvent = true;
		try {
			final List<String> selectedTags = getSelectedTags();

			// Nothing is deleted or reloaded unless the user confirms.
			if (WebUtil.showConfirmationBox("Messages.tags-delete-confirmation-message",
					"Messages.tags-delete-confirmation-title")) {
				ArrayList<Tag> tagsForDelete = new ArrayList<Tag>();
				for (String name : selectedTags) {
					Tag t = new Tag();
					t.setName(name);
					tagsForDelete.add(t);
				}
				try {
					InventoryManagerTagFacade.deleteTags(tagsForDelete);
				} catch (Exception ex) {
					WebUtil.showErrorBox(ex, "Labels.administration-failed-delete-tags", new Object[0]);
					((Window) getSelf()).detach();
				}
				// Row counts before and after the reload decide whether to publish, as in the add
				// path.
				int oldCnt = getTagsInGrid();
				tagsGrid.setModel(new ListModelList<SQLelementsWeightedTag>(getTags()));
				if (oldCnt != getTagsInGrid()) {
					postTagRefreshEvent();
				}
				// Deleting all checked rows brings the counter to 0, which disables both links.
				numRowsSelected -= selectedTags.size();
				handleNumRowsSelected();
	 
			}
		} finally {
			inOnClickEvent = false;
		}
	}

	@Listen("onClick = #closeButton")
	public void onClick_closeButton() {
		((Window) getSelf()).detach();
	}

	private List<SQLelementsWeightedTag> getTags() {
		List<SQLelementsWeightedTag> tags = null;
		try {
			// No paging or sort arguments; the whole list is fetched on every call.
			tags = WeightedTagFacade.getSqlElementsTags();
		} catch (Exception ex) {
			WebUtil.showErrorBox(ex, "Labels.administration-failed-load-tags", new Object[0]);
			tags = new ArrayList<SQLelementsWeightedTag>();
			((Window) getSelf()).detach();
		}
		return tags;
	}

	private List<String> getSelectedTags() {
		ArrayList<String> tags = new ArrayList<String>();
		// Reads the rows as currently rendered, without renderAll, expecting a Checkbox then an A
		// link holding the tag name in each row.
		List<Component> components = tagsGrid.getRows().getChildren();
		for (Object obj : components) {
			Row comp = (Row) obj;
			Checkbox ck = (Checkbox) comp.getChildren().get(0);
			if (ck.isChecked()) {
				A link = (A) comp.getChildren().get(1);
				tags.add(link.getLabel());
			}
		}
		return tags;
	}

	private void handleNumRowsSelected() {
		// A negative count matches no branch and leaves the links unchanged.
		if (numRowsSelected == 0) {
			editLink.setDisabled(true);
			deleteLink.setDisabled(true);
		} else if (numRowsSelected == 1) {
			editLink.setDisabled(false);
			deleteLink.setDisabled(false);
		} else if (numRowsSelected > 1) {
			editLink.setDisabled(true);
			deleteLink.setDisabled(false);
		}
	}

	private int getTagsInGrid() {
		int cnt = 0;
		try {
			// Any exception while reading the rows, such as when no rows component exists, yields
			// 0.
			cnt = tagsGrid.getRows().getChildren().size();
		} catch (Exception e) {
			cnt = 0;
		}
		return cnt;
	}

	private void postTagRefreshEvent() {
		if (tagQueue != null) {
			tagQueue.publish(new Event("tag-refresh-event", null, null));
		}
	}
}
