/*
 * Backs a modal ZK dialog that lists tags in a paged, sortable grid and lets the user add, edit
 * and delete them. Every load goes through getTags. It fetches one page from WeightedTagFacade
 * using the shared state: active page, spinner page size, sort column and direction. As a side
 * effect it refreshes totalTags, which setPagingDetails then pushes into the paging control and
 * the total label. Checkbox clicks keep numRowsSelected, which handleNumRowsSelected turns into
 * the enabled state of the edit and delete buttons. Add, edit and delete reload the page, reset
 * the selection and publish on the application-wide tag refresh queue.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.core.tags.Tag;
import com.ixleria.server.web.ELFunctions;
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
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Column;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Window;

/**
 * Users can view, create, update and delete tags using this dialog.
 */
public class ManageTagsDialog extends ModalDialogTemplate {

	public final static String ZUL_URL = "dialogs/manageTagsDialog.zul";

	private final static long serialVersionUID = 1L;

	@Wire
	protected Grid tagsGrid;

	@Wire
	protected Button addLink;

	@Wire
	protected Button editLink;

	@Wire
	protected Button deleteLink;

	/**
	 * Initial page size and zero-based page index, used for the first load in doAfterCompose.
	 */
	private static int DEFAULT_PAGE_SIZE=4;
	private static int DEFAULT_PAGE_NUMBER=0;
	
	@Wire
	private Paging paging;
	
	@Wire
	private Spinner pageSizeSpinner;
	
	@Wire
	protected Label totalRowsLbl;
	
	/**
	 * Total tag count as last set by getTags. setPagingDetails reads it, and add and delete
	 * compare it before and after a reload to decide whether to publish a refresh event.
	 */
	private int totalTags=0;

	protected AnnotateDataBinder binder = null;

	public ListModelList<SQLelementsWeightedTag> tagsModel = new BindingListModelList<SQLelementsWeightedTag>(new ArrayList<SQLelementsWeightedTag>(), false);

	/**
	 * Number of checked row checkboxes, changed by one on each checkbox click and reset to zero
	 * when the grid model is replaced.
	 */
	protected int numRowsSelected = 0;

	protected EventQueue<Event> tagQueue = null;

	/**
	 * Set for the duration of a click handler, so a second add, edit, delete or tag-link click
	 * that arrives before the handler finishes returns at once.
	 */
	private Boolean inOnClickEvent = false;

	private Boolean sort=true;
	
	private String columnName="name";
	
	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		// getTags must run before the label and paging control are set, because it is what fills
		// totalTags.
		tagsModel = new BindingListModelList<SQLelementsWeightedTag>(getTags(DEFAULT_PAGE_NUMBER,DEFAULT_PAGE_SIZE, columnName, sort), false);
		
		if(tagsModel!=null){
			
		totalRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files",new Object[]{totalTags}));
		
		}
		
		pageSizeSpinner.setValue(DEFAULT_PAGE_SIZE);
		paging.setPageSize(DEFAULT_PAGE_SIZE);
		paging.setTotalSize(totalTags);
		
	
		binder = new AnnotateDataBinder(comp);
		binder.bindBean("tagsModel", tagsModel);
		binder.loadAll();
		handleNumRowsSelected();
		// With autoCreate false the queue is only looked up, so tagQueue may stay null, and
		// postTagRefreshEvent then does nothing.
		tagQueue = EventQueues.lookup("tag-refresh-event-queue", EventQueues.APPLICATION, false);
	
		// Focus goes to the add button when the first page is empty, otherwise to the grid.
		if (tagsModel.getSize() == 0) {
		 addLink.setFocus(true);

		 } else {
			 tagsGrid.setFocus(true);
		  }

	}

	@Listen("onClick = #tagCheckbox")
	public void onClick_tagCheckBox(Event event) {
		Checkbox cb = (Checkbox) event.getTarget();
		// Checking two rows gives a count of 2, which leaves edit disabled and delete enabled.
		if (cb.isChecked()) {
			numRowsSelected++;
		} else {
			numRowsSelected--;
		}
		handleNumRowsSelected();
	}
	
	@Listen("onPaging = #paging")
	public void changePage(){
		// Loads the page the paging control now points at, with the spinner's page size, then
		// clears the selection count.
		tagsGrid.setModel(new ListModelList<SQLelementsWeightedTag>(getTags(paging.getActivePage(), ((Spinner)pageSizeSpinner).getValue().intValue(), columnName, sort)));			
		setPagingDetails();
		numRowsSelected=0;
		disableLinks();
	}
	
	@Listen("onChange = #pageSizeSpinner; onOK = #pageSizeSpinner")
	public void setPageSize(Event evt){
		// Only input events that carry a value are handled, and the view goes back to page 0
		// before reloading.
		if(evt instanceof InputEvent && pageSizeSpinner.getValue() != null){	
		numRowsSelected=0;
		paging.setActivePage(0);
		tagsGrid.setModel(new ListModelList<SQLelementsWeightedTag>(getTags(paging.getActivePage(), ((Spinner)pageSizeSpinner).getValue().intValue(), columnName, sort)));
		setPagingDetails();
		disableLinks();
		}
	}

	private void setPagingDetails() {
		// Keeps the paging control in step with the spinner and with the totalTags left by the
		// latest getTags call.
		paging.setPageSize(((Spinner)pageSizeSpinner).getValue());
		paging.setTotalSize(totalTags);
		totalRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files",new Object[]{totalTags}));
	}
	
	@Listen("onClick = #addLink")
	public void onClick_addLink() {
		if (inOnClickEvent)
			return;
		inOnClickEvent = true;
		try {
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("operation", EditTagDialog.Operation.Add);
			// The edit dialog receives only the tags on the current page as existingTagList.
			map.put("existingTagList",getTags(paging.getActivePage(), pageSizeSpinner.getValue(),columnName, sort));

			Window window = (Window) Executions.createComponents("dialogs/editTagDialog.zul", null, map);
		
			window.doModal();
			
			// Total tag counts before and after the reload are compared; a refresh event is only
			// published when the count changed, such as after a tag was added.
			int oldCnt = totalTags;
			tagsGrid.setModel(new ListModelList<SQLelementsWeightedTag>(getTags(paging.getActivePage(),
					((Spinner) pageSizeSpinner).getValue().intValue(), columnName, sort) ));
			if (oldCnt != totalTags) {
				postTagRefreshEvent();
			}
			numRowsSelected = 0;
			handleNumRowsSelected();
			tagsGrid.setFocus(true);
		} finally {
			inOnClickEvent = false;
		}
		// Reached only when the try block completes normally, after the reload has updated
		// totalTags.
		setPagingDetails();
	}
	
	@Listen("onClick = #selectedTag")
	public void onClickSelectedTag(Event evt) {
		if (inOnClickEvent)
			return;
		inOnClickEvent = true;
		try {
			SQLelementsWeightedTag weightedTag = getWeightedTagFromRowComponentEvent(evt);
			if (weightedTag != null) {
				// A local tag opens the edit dialog for that tag plus any checked rows; a global
				// tag instead redirects to the administration tags page.
				if (!weightedTag.isGlobal()) {
					List<String> tags = getSelectedTags();
					tags.add(weightedTag.getName());
					editTags(tags);
				} else {
					doRedirectToCwfTagsPage();
				}
			}
		} finally {
			inOnClickEvent = false;
		}
	}

	private void doRedirectToCwfTagsPage() {		
		Executions.sendRedirect("/administration/tags.zul");
	}

	private SQLelementsWeightedTag getWeightedTagFromRowComponentEvent(Event evt) {
		// Expects the clicked component to sit directly inside a Row whose value is the bound tag;
		// any other value yields null and the click is ignored.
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
			
			editTags(tags);
			
			tagsGrid.setFocus(true);
			
		} finally {
			inOnClickEvent = false;
		}
		setPagingDetails();
		
	}

	private void editTags(List<String> tags) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("operation", EditTagDialog.Operation.Edit);
		map.put("tags", tags);
		map.put("existingTagList",getTags(paging.getActivePage(), pageSizeSpinner.getValue(),columnName, sort));
		
		Window window = (Window) Executions.createComponents("dialogs/editTagDialog.zul", null, map);
		window.doModal();
		
		
		tagsGrid.setModel(new ListModelList<SQLelementsWeightedTag>(getTags(paging.getActivePage(), pageSizeSpinner.getValue(), columnName, sort)));
		numRowsSelected = 0;
		handleNumRowsSelected();
		// Published after every edit, whereas add and delete first compare counts.
		postTagRefreshEvent();
	 }

	@Listen("onClick = #deleteLink")
	public void onClick_deleteLink() {
		if (inOnClickEvent)
			return;
		inOnClickEvent = true;
		try {
			final List<String> selectedTags = getSelectedTags();

			if (WebUtil.showConfirmationBox("Messages.tags-delete-confirmation-message",
					"Messages.tags-delete-confirmation-title")) {
				ArrayList<Tag> tagsForDelete = new ArrayList<Tag>();
				for (String name : selectedTags) {
					// Tags are identified for deletion by name only, taken from the link labels of
					// the checked rows.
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
				int oldCnt = totalTags;
				tagsGrid.setModel(new ListModelList<SQLelementsWeightedTag>(getTags(paging.getActivePage(),
						((Spinner) pageSizeSpinner).getValue().intValue(), columnName, sort)));
				if (oldCnt != totalTags) {
					postTagRefreshEvent();
				}
				// When every checked row was deleted the counter drops to 0 and both buttons are
				// disabled.
				numRowsSelected -= selectedTags.size();
				handleNumRowsSelected();
	 
			}
		} finally {
			inOnClickEvent = false;
		}
		setPagingDetails();
	}

	@Listen("onClick = #closeButton")
	public void onClick_closeButton() {
		((Window) getSelf()).detach();
	}

	private List<SQLelementsWeightedTag> getTags(int pageNumber, int pageSize, String columnName, boolean sort) {
		List<SQLelementsWeightedTag> tags = null;
		try {
			// Page number and size are passed as decimal strings; page 2 with size 4 becomes "2"
			// and "4".
			tags = WeightedTagFacade.getSqlElementsTagsPagging(((Integer)pageNumber).toString(), ((Integer)pageSize).toString(), columnName, sort);
			// An empty page (e.g. after deleting its last tags) falls back to the previous one
			if(tags.isEmpty()){
				// For example, page 3 coming back empty is queried again as page 2, only one step
				// back. The paging control's active page is not changed here.
				if(pageNumber!=0)
					pageNumber-=1;
				else
					pageNumber=DEFAULT_PAGE_NUMBER;
			}
			tags.clear();
			tags = WeightedTagFacade.getSqlElementsTagsPagging(((Integer)pageNumber).toString(), ((Integer)pageSize).toString(), columnName, sort);
			
			// The total tag count is carried by the last entry of the page
			if(!tags.isEmpty()){
				totalTags=tags.get((tags.size()-1)).getTotalSize();
			}
			else{
				totalTags=0;
			}
			
		} catch (Exception ex) {
			// The user sees an error, the dialog is detached, and an empty list is returned so
			// callers can still build a model.
			WebUtil.showErrorBox(ex, "Labels.administration-failed-load-tags", new Object[0]);
			tags = new ArrayList<SQLelementsWeightedTag>();
			((Window) getSelf()).detach();
		}
		return tags;

	}

	private List<String> getSelectedTags() {
		ArrayList<String> tags = new ArrayList<String>();
		// Forces every row to render so its children can be read; each row is expected to hold a
		// Checkbox first and an A link carrying the tag name second.
		tagsGrid.renderAll();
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

	/**
	 * A negative count matches no branch and leaves the buttons as they were.
	 */
	private void handleNumRowsSelected() {
		if (numRowsSelected == 0) {
			disableLinks();
		} else if (numRowsSelected == 1) {
			editLink.setDisabled(false);
			deleteLink.setDisabled(false);
		} else if (numRowsSelected > 1) {
			editLink.setDisabled(true);
			deleteLink.setDisabled(false);
		}
	}

	private void disableLinks() {
		editLink.setDisabled(true);
		deleteLink.setDisabled(true);
	}

	private int getTagsInGrid() {
		int cnt = 0;
		try {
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
	
	@Listen("onSort = .customSortGrid")
	public void customSortGrid(Event event) {
		Column column=(Column)event.getTarget();	
		
		  // Natural and descending set the flag to true and ascending sets it to false; the column
		  // id becomes the facade's sort column.
		  if(column.getSortDirection().equals("natural")){
			  sort=true;
		  }
		  else if(column.getSortDirection().equals("ascending")){
			  sort=false;
		  }
		  else if(column.getSortDirection().equals("descending")){
			  sort=true;
		  }
		  columnName=column.getId();
		  // Reloads the current page in the new order; the selection count and paging details are
		  // left unchanged.
		  tagsGrid.setModel(new ListModelList<SQLelementsWeightedTag>(getTags(paging.getActivePage(), pageSizeSpinner.getValue(), columnName, sort)));
		}

}
