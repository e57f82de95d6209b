/*
 * Drives a modal window that shows one database's details, found by an integer id passed in the
 * window's creation arguments. doAfterCompose fetches the details once, fills the labels, builds
 * the file model and three inventory-field column models, binds them through an
 * AnnotateDataBinder, and loads tags; the binder must exist before prepareModels runs, because
 * that method binds its models. Guests see the same data with action links disabled and edit
 * images hidden. Tag edits, comment saves, inventory-field edits and decommissioning go to facades
 * or the REST client, while recommission and removal only publish the database id on desktop event
 * queues and close the window.
 */
package com.ixleria.sqlinventorymanager.ui.databasedetails;

import com.ixleria.common.DatabaseStatus;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.tags.Tag;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.facade.DatabaseDetails;
import com.ixleria.sqlinventorymanager.facade.DatabaseDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.DatabaseFile;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.components.TagList;
import com.ixleria.sqlinventorymanager.ui.components.VisualTag;
import com.ixleria.sqlinventorymanager.ui.components.instancetagspopup.DatabaseTagsPopup;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.apache.commons.lang.StringUtils;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

import util.NonLocalizedByteSizeFormatter;

public class DatabaseDetailsDialog extends ModalDialogTemplate {

	// file identification
	static final long serialVersionUID = 1L;
	public static final String ZUL_URL = "databaseDetails/databaseDetailsDialog.zul";

	protected final static Logger logger = LoggerFactory.getLogger(DatabaseDetailsDialog.class);

	// request parameters and result ids
	public static final String DATABASE = "databaseId";

	/**
	 * Major version compared against the instance's SQL version in getDbccCheckDateString; a match
	 * disables the principals button and shows a not-supported label in place of the DBCC date.
	 */
	private static final int SERVER_2000_MAJOR_VERSION = 8;

	/**
	 * Split point for extractServerMajorVersion: the text before the first dot is taken as the
	 * major version.
	 */
	public static final String SERVER_VERSION_SEPARATOR = ".";

	// parameters needed by the dialog
	protected int databaseId;
	/**
	 * Created in doAfterCompose before prepareModels uses it, then reused by the tag popup and the
	 * inventory-field edit handler to reload grids.
	 */
	protected AnnotateDataBinder dataBinder;
	/**
	 * Starts empty and is replaced in doAfterCompose by the details' file list, or by an empty
	 * list when the database or its instance is disabled.
	 */
	public ListModelList<DatabaseFile> fileModel = new BindingListModelList<DatabaseFile>(new ArrayList<DatabaseFile>(), false);

	// UI components
	@Wire
	protected Grid fileGrid;
	@Wire
	protected Label labelState;
	@Wire
	protected Label labelDateCreated;
	@Wire
	protected Label labelDataSize;
	@Wire
	protected Label labelLogSize;
	@Wire
	protected Label labelLastFullBackup;
	@Wire
	protected Label labelLastLogBackup;
	@Wire
	protected Label labelLastDiffBackup;
	@Wire
	protected Label labelLastDbccCheckdb;
	@Wire
	protected Label labelSystemDatabase;
	@Wire
	protected Label labelDbRecoveryModel;
	@Wire
	protected Label labelCompatabilityLevelDescription;
	@Wire
	protected Label labelOwner;
	@Wire
	protected Div tagComposor;
	@Wire
	protected Textbox databaseComments;
	@Wire
	protected Button closeButton;
	@Wire
	protected Button viewDatabasePrincipals;
	@Wire
	protected DatabaseTagsPopup databaseTagsPopup;
	@Wire
	protected Boolean commentsEditFlag = false;
	@Wire
	protected TagList databaseTagList;
	@Wire
	protected Grid firstInventoryFieldsGrid;
	@Wire
	protected Grid secondInventoryFieldsGrid;
	@Wire
	protected Grid thirdInventoryFieldsGrid;
	@Wire
	protected Label databaseInventoryFieldsLabel;
	@Wire
	protected Div databaseInventoryFields;
	@Wire
	protected Hbox recomissionLinksHbox;
	@Wire
	protected A decomissionDatabaselink;
	@Wire
	protected Hbox recomissionDateHbox;
	@Wire
	protected A removeDatabase;
	@Wire
	protected A recomissionDatabase;
	@Wire
	protected Image editTagsImageBtn;
	@Wire
	protected Image editCommentsImageBtn;
	/**
	 * Name, instance name and dns are kept for the principals dialog; dns is filled only as a side
	 * effect of getDbccCheckDateString, so it stays null when that branch is not reached or no
	 * instance is found.
	 */
	private String databaseName;
	private String instanceName;
	private String dns;
	
	/**
	 * One model per column of inventory fields; prepareModels recreates all three on each call, so
	 * they stay null when the database has no field list.
	 */
	public ListModelList<InventoryField> firstInventoryFieldsListModel;
	public ListModelList<InventoryField> secondInventoryFieldsListModel;
	public ListModelList<InventoryField> thirdInventoryFieldsListModel;

	/**
	 * Overwritten by loadTags with the tags currently attached to this database.
	 */
	List<SQLelementsWeightedTag> databaseTags = new ArrayList<SQLelementsWeightedTag>();
	

	/**
	 * Read once from the session at compose time; decides which action links are disabled and
	 * which tag style loadTags applies.
	 */
	private boolean isGuest;

	/**
	 * The steps must keep this order: the parent compose wires the components used below, the
	 * binder is created before prepareModels binds into it, and loadAll runs after every bindBean
	 * so labels and grids pick up their beans. A missing id key leaves databaseId at 0. A failure
	 * fetching details shows an error and closes the window; any later exception is only logged,
	 * leaving the window partly filled.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);

		isGuest = SessionUtil.isGuest();

		removeDatabase.setDisabled( isGuest );
		recomissionDatabase.setDisabled( isGuest );
		decomissionDatabaselink.setDisabled( isGuest );

		editTagsImageBtn.setVisible( !isGuest ); 
		editCommentsImageBtn.setVisible( !isGuest );
		// Enabled here so that getDbccCheckDateString, called later, can disable it again for the
		// matching server version.
		viewDatabasePrincipals.setDisabled(false);

		try {
			DatabaseDetails dd = null;
			HashMap<String, Object> map = (HashMap<String, Object>) Executions.getCurrent().getArg();

			if (map.containsKey(DATABASE)) {
				databaseId = ((Integer) (map.get(DATABASE))).intValue();
			}

			try {
				dd = (DatabaseDetails) DatabaseDetailsFacade.getDatabaseDetails(databaseId);
			} catch (Exception ex) {
				logger.error(ex, "Messages.exception-occurred-getting-database-details");
				WebUtil.showErrorBox(ex, "Messages.exception-occurred-getting-database-details");
				((Window) (getSelf())).detach();
				return;
			}
			
			// Created if absent at application scope, so tag changes published from this or other
			// windows reach this subscriber.
			final EventQueue qTag = EventQueues.lookup("tag-refresh-event-queue", EventQueues.APPLICATION, true);
			
			if (qTag != null) {
				qTag.subscribe(new EventListener() {
					public void onEvent(Event evt) throws Exception {
						// Once the window is detached it has no page, so the listener removes
						// itself on the next event instead of reloading tags for a closed dialog.
						if (getSelf().getPage() == null) {
							qTag.unsubscribe(this);
							return;
						}
						loadTags();
					}
				});
			}

			Database db = dd.getDatabase();
			this.databaseName = db.getName();
			this.instanceName = db.getInstanceName();
			List<DatabaseFile> fileList = new ArrayList<DatabaseFile>();
			// set default values
			labelDateCreated.setValue(getDateString(db, db.getCreateDate()));
			labelSystemDatabase.setValue(db.isSystemDatabase() ? ELFunctions.getLabel("Labels.True")
					: ELFunctions.getLabel("Labels.False"));
			labelCompatabilityLevelDescription.setValue(db.getCompatibilityLevelDescription());
			labelOwner.setValue(db.getOwner());
			labelOwner.setTooltiptext(db.getOwner());

			// Live values are shown only when both the instance and the database are enabled;
			// otherwise every metric label reads n/a and the file grid stays empty with a
			// not-available message.
			if ((dd.getInstanceEnabled()) && ((db != null) && (db.getEnabled()))) {
				fileList = dd.getDatabaseFiles();
				fileGrid.setEmptyMessage(ELFunctions.getLabel("Labels.database-files-not-found"));
				labelState.setValue(ELFunctions.getLabel(db.getEnabled() ? DatabaseStatus.getDatabaseStatus(
						db.getEnabled(), Integer.valueOf(db.getAvailability())).getState() : "Labels.disabled"));
				labelDataSize.setValue(NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(dd.getDataSizeMB()));
				labelLogSize.setValue(NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(dd.getLogSizeMB()));
				labelLastFullBackup.setValue(getDateString(db, db.getLastFullBackup()));
				labelLastLogBackup.setValue(getDateString(db, db.getLastLogBackup()));
				labelLastDiffBackup.setValue(getDateString(db, db.getLastDiffBackup()));
				// Besides formatting the date, this call looks up the instance, stores its dns and
				// may disable the principals button.
				labelLastDbccCheckdb.setValue(getDbccCheckDateString(db, db.getLastDbccCheckdb()));
				labelDbRecoveryModel.setValue(ELFunctions.getLabel(db.getRecoveryModel().getI18Nkey()));
			} else {
				fileGrid.setEmptyMessage(ELFunctions.getLabel("Labels.database-files-not-available"));
				labelState.setValue(ELFunctions.getLabel("Labels.disabled"));
				labelDataSize.setValue(ELFunctions.getLabel("Labels.n-a"));
				labelLogSize.setValue(ELFunctions.getLabel("Labels.n-a"));
				labelLastFullBackup.setValue(ELFunctions.getLabel("Labels.n-a"));
				labelLastLogBackup.setValue(ELFunctions.getLabel("Labels.n-a"));
				labelLastDiffBackup.setValue(ELFunctions.getLabel("Labels.n-a"));
				labelLastDbccCheckdb.setValue(ELFunctions.getLabel("Labels.n-a"));
				labelDbRecoveryModel.setValue(ELFunctions.getLabel("Labels.n-a"));
			}

			List<InventoryField> inventoryFields= db.getCustomFields();
			fileModel = new BindingListModelList<DatabaseFile>(fileList, false);
			
			dataBinder = new AnnotateDataBinder(comp);
			
			databaseComments.setValue(dd.getDatabase().getComments());
			databaseComments.setTooltiptext(dd.getDatabase().getComments());

			// With a null field list prepareModels is skipped, so the three column models stay
			// null and are never bound.
			if (inventoryFields != null) {
				prepareModels(inventoryFields);
			}
			
			

			dataBinder.bindBean("database", dd.getDatabase());
			dataBinder.bindBean("fileModel", fileModel);

			// For a decommissioned database, the recommission and remove links and the
			// decommission date are shown and the decommission link is hidden; the date text is
			// bound as a bean named decommissionDate, and a null raw date shows formatDate's
			// placeholder.
			if (db.isDecommissioned()) {

				recomissionLinksHbox.setVisible(true);
				recomissionDateHbox.setVisible(true);
				decomissionDatabaselink.setVisible(false);
				dataBinder.bindBean(
						"decommissionDate",
						ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.decommissioned-date",
								formatDate(db.getDecommissionRawDate())));

			}

			dataBinder.loadAll();
			
			// loadTags also runs again later, for each event on the tag refresh queue.
			loadTags();
			
			closeButton.setFocus(true);
		} catch (Exception ex) {
			logger.error(ex, "Messages.exception-occurred-getting-database-details");
		}
	}

	/**
	 * Deals the fields round-robin into three columns: with five fields, the first column gets
	 * fields one and four, the second gets two and five, and the third gets field three. Each call
	 * builds fresh models and rebinds them, so callers must reload the grids afterward, and
	 * dataBinder must already exist. An empty list shows the no-fields label and shrinks the
	 * container to 30px; a non-empty list hides that label.
	 */
	private void prepareModels(List<InventoryField> fields) {
		this.firstInventoryFieldsListModel = new BindingListModelList<InventoryField>(new ArrayList<InventoryField>(), false);
		this.secondInventoryFieldsListModel = new BindingListModelList<InventoryField>(new ArrayList<InventoryField>(), false);
		this.thirdInventoryFieldsListModel = new BindingListModelList<InventoryField>(new ArrayList<InventoryField>(), false);		
		
		if (fields.isEmpty()) {
			databaseInventoryFieldsLabel.setVisible(true);
			databaseInventoryFields.setHeight("30px");
		} else {
			databaseInventoryFieldsLabel.setVisible(false);
		}

		// Exactly one flag is true at a time, cycling first, second, third and back to first.
		boolean first = true;
		boolean second = false;
		boolean third = false;
		for (InventoryField field : fields) {
			if (first){
				firstInventoryFieldsListModel.add(field);
				first = false;
				second = true;
				third = false;
				continue;
			}
				
			if (second){
				secondInventoryFieldsListModel.add(field);
				first = false;
				second = false;
				third = true;
				continue;
			}
			
			if (third){
				thirdInventoryFieldsListModel.add(field);
				first = true;
				second = false;
				third = false;
				continue;
			}
		}

		dataBinder.bindBean("firstInventoryFieldsListModel", firstInventoryFieldsListModel);
		dataBinder.bindBean("secondInventoryFieldsListModel", secondInventoryFieldsListModel);
		dataBinder.bindBean("thirdInventoryFieldsListModel", thirdInventoryFieldsListModel);
		
	}

	/**
	 * Medium date with short time in the locale selected for the session; a null date yields a
	 * fixed placeholder instead of throwing.
	 */
	private String formatDate(Date date) {
		if (date == null) {
			return "????";
		}
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
				com.ixleria.server.web.session.SessionUtil.getSelectedLocale()).format(date);
	}

	/**
	 * Fetches the database's instance by id and, when its major version equals
	 * SERVER_2000_MAJOR_VERSION, disables the principals button and returns the not-supported
	 * label. When the instance is missing, its version can't be parsed, or the version differs, it
	 * falls back to getDateString. A RestException from the lookup reaches doAfterCompose's outer
	 * catch.
	 */
	private String getDbccCheckDateString(Database db, Date date) throws RestException {
		if (db != null) {
			SQLelementsInstance instance = SQLelementsInstanceFacade
					.getSqlElementsInstance(db.getInstanceId());
			if (instance != null) {
				Integer serverMajorVersion = extractServerMajorVersion(instance.getSqlVersion());
				this.dns = instance.getDns();
				// The null check must come first, because comparing the Integer with the int
				// constant unboxes it.
				if ((serverMajorVersion != null) && (serverMajorVersion == SERVER_2000_MAJOR_VERSION)) {
					viewDatabasePrincipals.setDisabled(true);
					return ELFunctions.getLabel("Labels.sql-im.not-supported");
				}
			}
		}

		return getDateString(db, date);

	}

	/**
	 * Takes the text before the first dot and parses it: "8.0.1" gives 8, and "12" with no dot
	 * gives 12 because the whole string is kept. Null, empty or non-numeric input returns null;
	 * non-numeric input also logs a warning.
	 */
	private Integer extractServerMajorVersion(String serverVersion) {
		Integer result = null;

		if ((serverVersion != null) && !serverVersion.isEmpty()) {
			String majorVer = StringUtils.substringBefore(serverVersion, SERVER_VERSION_SEPARATOR);

			if ((majorVer != null) && !majorVer.isEmpty()) {
				try {
					result = Integer.valueOf(majorVer);
				} catch (NumberFormatException e) {
					logger.warn(" Parse server version error ", e);
				}
			}
		}

		return result;
	}

	/**
	 * A null or disabled database gives n/a whatever the date is; for an enabled database, a null
	 * date shows the Never label.
	 */
	private String getDateString(Database db, Date date) {
		if ((db != null) && (db.getEnabled())) {
			if (date == null) {
				return ELFunctions.getLabel("Labels.Never");
			}

			return formatDate(date);
		}
		return ELFunctions.getLabel("Labels.n-a");
	}

	@Listen("onClick = #closeButton")
	public void closeButtonEventHandler() {
		((Window) (getSelf())).detach();
	}

	/**
	 * Opens the principals dialog with the instance name, database name and dns captured at
	 * compose time as its arguments; dns may be null, as noted on the field.
	 */
	@Listen("onClick = #viewDatabasePrincipals")
	public void viewDatabasePrincipals() {
	
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("instance_name", instanceName);
		map.put("database_name", databaseName);
		map.put("dns", dns);
		Window window = (Window) Executions.createComponents("dialogs/databaseUsersAndPrincipalsDialog.zul", null,
				map);
		window.doHighlighted();
	}
	/**
	 * Hands the popup this dialog's binder and a one-element id list before opening it next to the
	 * tag area.
	 */
	@Listen("onClick = #editTagsImageBtn")
	public void tagListButtonEventHandler() {
		
		databaseTagsPopup.setAnnotateDataBinder(dataBinder);
		databaseTagsPopup.setDatabaseIds(Arrays.asList(databaseId));
		databaseTagsPopup.open(tagComposor, "overlap_after");
	
	}
	
	/**
	 * Toggles whether the comments box is editable; saving happens on blur, which also locks the
	 * box again.
	 */
	@Listen("onClick = #editCommentsImageBtn")
	public void editCommentsButtonEventHandler() {
		if(databaseComments.isDisabled()){
			databaseComments.setDisabled(false);
		}else{
			databaseComments.setDisabled(true);
		}
	}
	
	
	/**
	 * Replaces databaseTags with the tags currently on this database and pushes them into the tag
	 * list. Guests get neutral tags with no click handler; other users get removable tags whose
	 * clicks go to getTagOnClickEventListener. RestException from the facades propagates to the
	 * caller.
	 */
	private void loadTags() throws RestException {
		
		List<String> tags = WeightedTagFacade.getTagStrings(WeightedTagFacade.getSqlElementsTags());

		databaseTags.removeAll(tags);

		// Sort in alphabetical order
		Collections.sort(tags, InventoryManagerTagFacade.TAG_NAME_COMPARATOR_ASC);
		
		databaseTags = WeightedTagFacade.getDatabaseTags(databaseId);
		
		if (isGuest){
			databaseTagList.setTagStyle(VisualTag.TagStyle.NEUTRAL);
		}else{
			databaseTagList.setTagStyle(VisualTag.TagStyle.REMOVE);
			databaseTagList.setTagOnClickEventListener(getTagOnClickEventListener());
		}

		databaseTagList.setTagsObjects(databaseTags);
	}

	
	/**
	 * Global tags are refused with an info box. For other tags, after confirmation, the tag is
	 * removed by its label through the facade and a refresh event is published on the application
	 * tag queue; the subscriber set up in doAfterCompose then reloads this list. The lookup does
	 * not create the queue, so nothing is published if the queue doesn't exist.
	 */
	private EventListener<Event> getTagOnClickEventListener() {

		return new EventListener<Event>() {
			public void onEvent(Event evt) throws Exception{

				VisualTag visualTag = (VisualTag) evt.getTarget();

				if (visualTag != null) {
					if (visualTag.isGlobal()) {
						WebUtil.showInfoBox("Labels.sql-im.global-tag-can-be-deleted-only-on-ixleria-dashboard");
					} else {

						if (WebUtil.showConfirmationBox("Messages.sqlinventorymanager.remove-tag-from-database",
								"Messages.remove-the-tag")) {

							Tag tagToRemove = new Tag();
							tagToRemove.setName(visualTag.getTagLabel());

							InventoryManagerTagFacade.removeTagsFromDatabase(databaseId,
									Arrays.asList(tagToRemove));

							EventQueue tagQueue = EventQueues.lookup("tag-refresh-event-queue",
									EventQueues.APPLICATION, false);

							if (tagQueue != null) {
								tagQueue.publish(new Event("tag-refresh-event", null, null));
							}
						}
					}
				}
			}
		};
	}
	
	/**
	 * Saves the comment text on each blur through a new REST client and locks the box again; on
	 * failure the error is shown and the whole dialog closes.
	 */
	@Listen("onBlur = #databaseComments")
	public void editCommentsTextEventHandler() {
		
		try {
			SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();
			restClient.setDatabaseComments(this.databaseId, databaseComments.getValue());
			databaseComments.setDisabled(true);
		} catch (Exception ex) {
			logger.error(ex, "Messages.sqlinventorymanager.exception-occurred-setting-database-comments");
			WebUtil.showErrorBox(ex, "Messages.sqlinventorymanager.exception-occurred-setting-database-comments");
			((Window) (getSelf())).detach();
			return;
		}
		
	}
	
	/**
	 * Opens the field editor modally unless one is already on the desktop, and reads its
	 * attributes after doModal returns. The update is sent only when the editor leaves
	 * editingActionCancelled set to Boolean false and provides a requestModel of the expected
	 * type; a missing attribute counts as cancelled. After saving, the details are refetched and
	 * the three column models rebuilt, and the grids reload even when the save failed.
	 */
	@Listen("onClick = #firstEditInventoryFieldImage; onClick = #secondEditInventoryFieldImage; onClick = #thirdEditInventoryFieldImage;")
	public void onClickEditInventoryField(Event evt) {
		InventoryField inventoryField = getInventoryFieldFromRowComponentEvent(evt);
		if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(),
				"editInventoryFieldValueDialogWindow") != null) {
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("inventoryField", inventoryField);
		Window window = (Window) Executions.createComponents("dialogs/editInventoryFieldValueDialog.zul", null,
				map);
		window.doModal();

		Object actionCancelled = window.getAttribute("editingActionCancelled");
		if ((actionCancelled != null) && (actionCancelled instanceof Boolean)
				&& (((Boolean) actionCancelled).booleanValue() == false)) {

			if (window.getAttribute("requestModel") != null
					&& window.getAttribute("requestModel") instanceof InventoryField.UpdateCustomLevelInventoryFieldValueModel) {
				InventoryField.UpdateCustomLevelInventoryFieldValueModel model = (InventoryField.UpdateCustomLevelInventoryFieldValueModel) window
						.getAttribute("requestModel");
				// Ties the request to this dialog's database before it is sent.
				model.setObjectId(databaseId);
				try {
					DatabaseDetailsFacade.updateDatabaseCustomField(model);
					DatabaseDetails databaseDetails = DatabaseDetailsFacade.getDatabaseDetails(databaseId);
					List<InventoryField> inventoryFields = databaseDetails.getDatabase().getCustomFields();
					prepareModels(inventoryFields);
				
				} catch (RestException x) {
					WebUtil.showErrorBox(x, "Labels.sqlinventorymanager.exception-occured-editing-inctance-custom-field-value");
				}
				dataBinder.loadComponent(firstInventoryFieldsGrid);
				dataBinder.loadComponent(secondInventoryFieldsGrid);
				dataBinder.loadComponent(thirdInventoryFieldsGrid);
			}
		}

	}

	/**
	 * The clicked image is expected two levels below its Row, whose value carries the field;
	 * returns null when that value is missing or is not an InventoryField.
	 */
	private InventoryField getInventoryFieldFromRowComponentEvent(Event evt) {
		Row row = (Row) evt.getTarget().getParent().getParent();
		InventoryField inventoryField = null;
		if ((row != null) && (row.getValue() != null) && (row.getValue() instanceof InventoryField)) {
			inventoryField = (InventoryField) row.getValue();
		}
		return inventoryField;
	}
	
	/**
	 * After confirmation, publishes the database id as event data on a desktop queue whose name is
	 * read from a label, then closes; no service is called here, and if the queue doesn't exist,
	 * only the close happens.
	 */
	@Listen("onClick = #recomissionDatabase")
	public void recomissionDatabase() {
		if (WebUtil.showConfirmationBox("Labels.sqlinventorymanager.recommission-database-confirmation-message",
				"Labels.sqlinventorymanager.recommission")) {
			EventQueue<Event> eventQueueDatabaseDecommission = EventQueues.lookup(
					ELFunctions.getLabelWithParams("Labels.sqlinventorymanager.refresh-database-decommission-grid"),
					EventQueues.DESKTOP, false);
			if (eventQueueDatabaseDecommission != null) {
				eventQueueDatabaseDecommission.publish(new Event("onClick", null, databaseId));
			}
			((Window) (getSelf())).detach();
		}
	}

	/**
	 * Same pattern as recomissionDatabase, but on the remove queue, whose name also comes from a
	 * label.
	 */
	@Listen("onClick = #removeDatabase")
	public void removeDatabase() {
		if (WebUtil.showConfirmationBox("Labels.sqlinventorymanager.remove-database-confirmation-message",
				"Labels.sqlinventorymanager.remove")) {
			EventQueue<Event> eventQueueDatabaseDecommission = EventQueues.lookup(ELFunctions
					.getLabelWithParams("Labels.sqlinventorymanager.refresh-database-remove-decommission-grid"),
					EventQueues.DESKTOP, false);

			if (eventQueueDatabaseDecommission != null) {
				eventQueueDatabaseDecommission.publish(new Event("onClick", null, databaseId));
			}
			((Window) (getSelf())).detach();
		}
	}
	
	/**
	 * Unlike the two handlers above, this marks the database decommissioned directly through the
	 * facade, then closes the window and asks the dashboard to refresh. An InstanceException only
	 * prints a stack trace, leaving the window open with no refresh posted.
	 */
	@Listen("onClick = #decomissionDatabaselink")
	public void decomissionDatabase() {
		if (WebUtil.showConfirmationBoxWithIcon(
				ELFunctions.getLabel("Messages.sqlinventorymanager.decommission-database-message"),
				ELFunctions.getLabel("Messages.sqlinventorymanager.decommission-database-title"), Messagebox.NONE,
				false)) {
			try {
				DatabaseFacade.setDatabaseDecomissioned(Collections.singletonList(this.databaseId), true);
				((Window) (getSelf())).detach();
			
				postDashboardRefreshEvent();
			} catch (InstanceException e) {
			
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Publishes only if the application-scope queue already exists; it is not created here.
	 */
	private void postDashboardRefreshEvent() {

		EventQueue q = EventQueues.lookup("instance-properties-refresh-event-queue", EventQueues.APPLICATION,
				false);
		if (q != null) {
			q.publish(new Event("instance-properties-refresh-event", null, null));
		}
	}
	
	
}
