/*
 * Edits the stale-backup alert threshold. The dialog loads the current warning and critical day
 * values and the databases excluded from that alert. The user picks new presets and moves
 * databases between a paged, searchable list of available databases and the excluded list, and
 * save writes the result. A database is excluded by giving it its own threshold row with BIG_VALUE
 * as warning and critical; including it again deletes that row. The excluded model, the
 * pending-include list and the loaded thresholds are shared by the list handlers and the save
 * path.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaSearch;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.AlertThresholdFacade;
import com.ixleria.sqlinventorymanager.facade.AvailableDBPagingRequest;
import com.ixleria.sqlinventorymanager.facade.AvailableDatabaseFilters;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.DatabaseInstance;
import com.ixleria.sqlinventorymanager.facade.DatabasePaging;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;
import com.ixleria.sqlinventorymanager.server.web.Help;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;
import com.ixleria.sqlinventorymanager.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.bind.annotation.Command;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Window;

/**
 * ZK composer for the modal dialog; each list model is published to the view through
 * binder.bindBean, and the handlers rebind after they change a model.
 */
public class EditBackUpNotCurrentAlertThresholdDialog extends ModalDialogTemplate {

    private static final long serialVersionUID = 1L;

    protected static final Logger logger = LoggerFactory.getLogger(EditBackUpNotCurrentAlertThresholdDialog.class);
    public static final String ZUL_URL = "dialogs/editBackUpNotCurrentAlertThresholdDialog.zul";
    /**
     * Warning and critical value for each per-database exclusion row: a million days, far above
     * the largest preset of 21 days.
     */
    private static double BIG_VALUE = 1E06;
    private static final int DEFAULT_PAGE_SIZE = 50;
    /**
     * Page indexes are zero-based, matching paging.setActivePage(0) in the handlers.
     */
    private static final int DEFAULT_PAGE_NUMBER = 0;

    /**
     * Preset warning choices; the label is shown to the user, and the value in days is written to
     * the threshold and matched against the stored one.
     */
    public enum WarningValues {
        DAYS_7("7 days (Default)", 7.0),
        DAYS_10("10 days", 10.0),
        DAYS_14("14 days", 14.0),
        DAYS_21("21 days", 21.0),
        ;

        private String label;
        private double value;

        private WarningValues(String label, double value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        /**
         * Uses exact double equality, so a stored 10.0 gives DAYS_10 while 8.0 or 10.5 gives null,
         * and that null becomes the initial selection.
         */
        public static WarningValues getWarningValueByValue(double value) {
        	WarningValues[] values = values();
            for (WarningValues warningValue : values) {
                if (warningValue.getValue() == value) {
                    return warningValue;
                }
            }
            return null;
        }
    }

    /**
     * Preset critical choices; these are the same presets as the warning ones, minus the 21-day
     * option.
     */
    public enum CriticalValues {
        DAYS_7("7 days (Default)", 7.0),
        DAYS_10("10 days", 10.0),
        DAYS_14("14 days", 14.0),
        ;

        private String label;
        private double value;

        private CriticalValues (String label, double value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        /**
         * Same exact-match lookup as the warning presets; null when no constant has the value.
         */
        public static CriticalValues getCriticalValueByValue(double value) {
        	CriticalValues[] values = values();
            for (CriticalValues criticalValue : values) {
                if (criticalValue.getValue() == value) {
                    return criticalValue;
                }
            }
            return null;
        }
    }

    private List<AvailableDatabaseFilters> tags;
    @Wire protected IxleriaSearch databaseSearch;
    @Wire protected Label warning;
    @Wire protected Listbox availableDatabasesLb;
    @Wire protected Button excludeDatabase;
    @Wire private Paging paging;
    @Wire private Spinner pageSizeSpinner;
    @Wire private Label totalRowsLbl;
    private ListModelList<String> tagModel = new ListModelList<>();
    /**
     * Holds only the current page returned by the server, not every available database.
     */
    private ListModelList<DatabaseInstance> availableDatabasesLML = new BindingListModelList<>(new ArrayList<DatabaseInstance>(), false);
    /**
     * The excluded databases; their IDs are sent with every page query so they are left out of the
     * available list, and save writes one threshold row for each.
     */
    private ListModelList<DatabaseInstance> databasesLML = new ListModelList<>();
    private ListModelList<WarningValues> warningValuesLML = new ListModelList<>(WarningValues.values());
    private ListModelList<CriticalValues> criticalValuesLML = new ListModelList<>(CriticalValues.values());
    /**
     * Every threshold row loaded for the metric; save matches these by database and instance ID to
     * reuse or delete rows.
     */
    private List<AlertThreshold> thresholds = new ArrayList<>();
    /**
     * The first loaded row, or a new AlertThreshold when none was returned; carries the warning
     * and critical values the presets edit.
     */
    private AlertThreshold threshold = new AlertThreshold();
    /**
     * Databases moved out of the excluded list since the dialog opened; save deletes their rows
     * unless they were excluded again.
     */
    private List<DatabaseInstance> databasesToInclude = new ArrayList<>();
    protected AnnotateDataBinder binder = null;
    /**
     * Status filter from the last include or exclude, passed to the page query; the other reloads
     * pass an empty filter instead.
     */
    private String status = "";

    @Override
    public void doAfterCompose(Window component) throws Exception {
        // Order matters: the binder must exist before the loaders bind beans, and tags and
        // excluded databases must be loaded before the first page query, which reads both.
        super.doAfterCompose(component);
        binder = new AnnotateDataBinder(component);
        initializeDialogHelpLink(component);
        initialiseThreshold();
        initializeTags();
        initializeExcludedDatabases();
        initializeAvailableDatabases(DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE, "");
        // Status comparators are bound under these names for the view's sorting; loadAll then
        // pushes every bound bean to the components.
        binder.bindBean("statusSortAsc", DATABASE_INSTANCE_STATUS_STRING_COMPARATOR_ASC);
        binder.bindBean("statusSortDesc", DATABASE_INSTANCE_STATUS_STRING_COMPARATOR_DESC);
        binder.loadAll();
    }

    /**
     * Orders rows by the natural string order of getStatus; the descending variant swaps the
     * operands.
     */
    public static final Comparator<DatabaseInstance> DATABASE_INSTANCE_STATUS_STRING_COMPARATOR_ASC = new Comparator<DatabaseInstance>() {
        @Override
        public int compare(DatabaseInstance o1, DatabaseInstance o2) {
            return o1.getStatus().compareTo(o2.getStatus());
        }
    };
    
    public static final Comparator<DatabaseInstance> DATABASE_INSTANCE_STATUS_STRING_COMPARATOR_DESC = new Comparator<DatabaseInstance>() {
        @Override
        public int compare(DatabaseInstance o1, DatabaseInstance o2) {
            return o2.getStatus().compareTo(o1.getStatus());
        }
    };

    private void initializeDialogHelpLink(Window component) {
        if (dialogHelpLink != null) {
            dialogHelpLink.setHref(Help.getDialogHelpUrl(component.getId()));
            dialogHelpLink.setTarget("_blank");
        }
    }

    private void initialiseThreshold() {
        try {
            thresholds = AlertThresholdFacade.getThreshold(AlertMetrics.DATABASE_STALE_BACKUP);
            // A null or empty result leaves threshold as the new, empty instance.
            if (thresholds != null && thresholds.size() != 0) {
                threshold = thresholds.get(0);
            }
            warningValuesLML.setSelection(Arrays.asList(WarningValues.getWarningValueByValue(threshold.getWarning())));
            binder.bindBean("warningValuesLML",warningValuesLML);

            criticalValuesLML.setSelection(Arrays.asList(CriticalValues.getCriticalValueByValue(threshold.getCritical())));
            binder.bindBean("criticalValuesLML",criticalValuesLML);
        } catch (RestException e) {
            // A failed load aborts the dialog's composition.
            throw new RuntimeException(e);
        }
    }

    private void initializeTags(){
        List<String> tagNames = new ArrayList<>();
        try {
            tags = DatabaseFacade.getAvailableDBFilters();
            for (AvailableDatabaseFilters tag: tags) {
                tagNames.add(tag.getName());
            }
        } catch (Exception ex) {
            // On failure the error box is shown and the window detached, but any names already
            // collected are still added and the model is bound.
            WebUtil.showErrorBox(ex,"Labels.administration-failed-load-tags");
            ((Window)getSelf()).detach();
        }
        tagModel.addAll(tagNames);
        tagModel.setMultiple(true);
        binder.bindBean("tagModel", tagModel);
    }

    /**
     * Rebuilds the available page from the search text, the excluded IDs and the status filter,
     * and updates the paging controls through getDatabasesWithPaging.
     */
    private void initializeAvailableDatabases(int pageNumber, int pageSize, String status){
        String[] selectedTagNames = null;
        String selectedInstanceName = null;
        String selectedServerName = null;
        String selectedDatabases = null;
        String selectedPartialName = null;
        String selectedValue = databaseSearch.getValue();
        String tag = findTag(selectedValue);
        List<DatabaseInstance> availableDatabases = null;
        // Text that matches no filter name becomes a partial-name search; for example "sales" with
        // no filter named "sales" sets only partialName.
        if( tag == null && ! selectedValue.isEmpty()){
            selectedPartialName = selectedValue;
            availableDatabases = getDatabasesWithPaging(selectedDatabases, pageNumber, pageSize, getExcludedDatabasesIds(), selectedTagNames, selectedInstanceName, selectedServerName, selectedPartialName, status);
        }
        else {
            if (databaseSearch != null && !(selectedValue.isEmpty())) {
                // A filter name routes the text into one field by its type; an unknown type sets
                // no field, giving an unfiltered page minus the excluded databases.
                switch (tag) {
                    case "database":
                        selectedDatabases = selectedValue;
                        break;
                    case "instance":
                        selectedInstanceName = selectedValue;
                        break;
                    case "tag":
                        selectedTagNames = new String[]{selectedValue};
                        break;
                    case "server":
                        selectedServerName = selectedValue;
                        break;
                }
            }
            availableDatabases = getDatabasesWithPaging(selectedDatabases, pageNumber, pageSize, getExcludedDatabasesIds(), selectedTagNames, selectedInstanceName, selectedServerName, selectedPartialName, status);
        }
        if (availableDatabases == null) {
            availableDatabasesLML.clear();
        } else {
        	availableDatabasesLML.clear();
        	availableDatabasesLML.addAll(availableDatabases);
        }
        availableDatabasesLML.setMultiple(true);
        // Checkmarks are shown only when the page has rows.
        if(availableDatabasesLML != null && availableDatabasesLML.size() != 0) {
            availableDatabasesLb.setCheckmark(true);
        } else {
            availableDatabasesLb.setCheckmark(false);
        }
        binder.bindBean("availableDatabasesLML", availableDatabasesLML);
    }

    /**
     * Returns the type of the first filter whose name equals the text exactly, or null when none
     * does.
     */
    private String findTag(String selectedValue) {
        String type = null;
        for(AvailableDatabaseFilters tag: tags) {
            if(tag.getName().equals(selectedValue)){
                type = tag.getType();
                break;
            }
        }
        return type;
    }

    private void initializeExcludedDatabases() {
        List<DatabaseInstance> excludedDatabases = null;
        try {
            excludedDatabases = DatabaseFacade.getExcludedDatabases(AlertMetrics.DATABASE_STALE_BACKUP.getValue());
        } catch (RestException e) {
            throw new RuntimeException(e);
        }
        if (excludedDatabases == null) {
        	databasesLML.clear();
        } else {
        	databasesLML.clear();
        	databasesLML.addAll(excludedDatabases);
        }
        databasesLML.setMultiple(true);
        binder.bindBean("excludedDatabasesLML", databasesLML);
    }

    /**
     * Copies the excluded models' database IDs in order; an empty model gives an empty array.
     */
    private int[] getExcludedDatabasesIds() {
    	int[] excludedDatabasesIds = new int[databasesLML.size()];
        for (int i = 0; i < databasesLML.size(); i++) {
        	excludedDatabasesIds[i] = databasesLML.get(i).getDatabaseId();
        }
        return excludedDatabasesIds;
    }

    private List<DatabaseInstance> getDatabasesWithPaging(String databaseName, int pageNumber, int pageSize, int[] databaseIds, String[] tagNames, String instanceName, String serverName, String partialName, String status) {
        AvailableDBPagingRequest pagingRequest = new AvailableDBPagingRequest();
        pagingRequest.setDatabaseName(databaseName);
        pagingRequest.setPage(pageNumber);
        pagingRequest.setStatus(status);
        pagingRequest.setPageSize(pageSize);
        pagingRequest.setDatabaseIds(databaseIds);
        pagingRequest.setTagNames(tagNames);
        pagingRequest.setInstanceName(instanceName);
        pagingRequest.setServerName(serverName);
        pagingRequest.setPartailName(partialName);
        DatabasePaging databasesWithPaging = null;
        try {
            databasesWithPaging = DatabaseFacade.GetAllDatabaseValuesWithPagination(pagingRequest);
        } catch (RestException e) {
            throw new RuntimeException(e);
        }
        // The server's total drives the label and the paging bar; for example a total of 120 with
        // page size 50 gives three pages. The spinner is set back to the size that was used.
        int totalCount = databasesWithPaging.getTotal();
        totalRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", new Object[]{totalCount}));
        paging.setPageSize(pageSize);
        paging.setTotalSize(totalCount);
        pageSizeSpinner.setValue(pageSize);
        return databasesWithPaging.getDatabases();
    }

    @Command
    @Listen("onSearch = #databaseSearch")
    public void selectTag() {
        // A new search always restarts at the first page with no status filter.
        paging.setActivePage(0);
        initializeAvailableDatabases(paging.getActivePage(), pageSizeSpinner.getValue(), "");
    }

    /**
     * The selected excluded databases are removed from the excluded list and recorded so that
     * save() can delete their per-database rows. The refresh then filters the available page by
     * this status.
     */
    @Listen("onClick = #includeDatabase")
    public void includeDatabase(Event evt) {
        Set<DatabaseInstance> selectedDbs = databasesLML.getSelection();
        status = "Included";
        if (selectedDbs == null) {
            return;
        }
        // The selection goes into a separate list, so that addAll and removeAll use the same items
        // even if the model's selection changes as they are removed.
        List<DatabaseInstance> selected = new ArrayList<>(selectedDbs);
        databasesToInclude.addAll(selected);
        databasesLML.removeAll(selected);
        // The current page is queried again without the moved IDs in the exclusion list, so the
        // moved databases can show up in it again.
        initializeAvailableDatabases(paging.getActivePage(), pageSizeSpinner.getValue(), status);
        binder.bindBean("availableDatabasesLML", availableDatabasesLML);
        binder.bindBean("excludedDatabasesLML", databasesLML);
    }

    /**
     * Sets status before the null check, so the filter changes even when nothing is selected. The
     * selection is not removed from the available model directly; the new query leaves it out
     * because its IDs are now excluded.
     */
    @Listen("onClick = #excludeDatabase")
    public void excludeDatabase(Event evt) {
        status = "Excluded";
        Set<DatabaseInstance> selectedDbs = availableDatabasesLML.getSelection();
        if (selectedDbs == null) {
            return;
        }
        databasesLML.addAll(selectedDbs);
    	initializeAvailableDatabases(paging.getActivePage(), pageSizeSpinner.getValue(), status);
        binder.bindBean("availableDatabasesLML", availableDatabasesLML);
        binder.bindBean("excludedDatabasesLML", databasesLML);

    }

    /**
     * No server query: every excluded row is recorded for deletion and appended to the current
     * page's model.
     */
    @Listen("onClick = #includeAllDbs")
    public void includeAllDatabases(Event evt) {
		for(int i = 0; i < databasesLML.size(); i++) {
			databasesToInclude.add(databasesLML.get(i));
		}
        availableDatabasesLML.addAll(databasesLML);
        databasesLML.clear();
        binder.bindBean("availableDatabasesLML", availableDatabasesLML);
        binder.bindBean("excludedDatabasesLML", databasesLML);
    }

    /**
     * Only the rows of the loaded page move; databases on other pages are not excluded, and no
     * query runs.
     */
    @Listen("onClick = #excludeAllDbs")
    public void excludeAllDatabases(Event evt) {
		databasesLML.addAll(availableDatabasesLML);
        availableDatabasesLML.clear();
        binder.bindBean("availableDatabasesLML", availableDatabasesLML);
        binder.bindBean("excludedDatabasesLML", databasesLML);
    }

    @Listen("onPaging = #paging")
    public  void changePage() {
    	// Page changes clear the status filter.
    	initializeAvailableDatabases(paging.getActivePage(), pageSizeSpinner.getValue(), "");
    }

    @Listen("onChange = #pageSizeSpinner; onOK = #pageSizeSpinner")
    public void setPageSize(Event evt) {
        // Events that are not an InputEvent, and a cleared spinner, are ignored; a new size
        // restarts at page 0.
        if (evt instanceof InputEvent && pageSizeSpinner.getValue() != null) {
            paging.setActivePage(0);
            initializeAvailableDatabases(paging.getActivePage(), pageSizeSpinner.getValue(), "");
        }
    }

    @Listen("onClick = #save")
    public void save() {
        try {
            // Rows are written first, then rows for included databases are deleted, then the
            // server threshold cache is refreshed. A RestException is rethrown before detach is
            // reached.
            saveThreshold();
            includeDatabases();
            AlertThresholdFacade.refreshThreshold();
        } catch (RestException e) {
            throw new RuntimeException(e);
        }
        ((Window)getSelf()).detach();
    }

    @Listen("onClick = #closeButton")
    public void onClickCloseButton() {
        ((Window)getSelf()).detach();
    }

    /**
     * Sends the main threshold row first, followed by one row for each excluded database.
     */
    private void saveThreshold() throws RestException {
        List<AlertThreshold> thresholdsToSave = new ArrayList<>();
        WarningValues selectedWarningValues = Utils.getSingleSelectedItem(warningValuesLML);
        // With no preset selected, the loaded value is kept.
        if (selectedWarningValues != null) {
            threshold.setWarning(selectedWarningValues.getValue());
        }
        CriticalValues selectedCriticalValues = Utils.getSingleSelectedItem(criticalValuesLML);
        if (selectedCriticalValues != null) {
            threshold.setCritical(selectedCriticalValues.getValue());
        }
        thresholdsToSave.add(threshold);
        for (DatabaseInstance databaseToExclude : databasesLML) {
            if (!saveIfDatabaseWasExcluded(thresholdsToSave, databaseToExclude)) {
                excludeNewDatabase(thresholdsToSave, databaseToExclude);
            }
        }
        AlertThresholdFacade.updateInsertThreshold(thresholdsToSave);
    }

    /**
     * Matches on both database and instance ID, skipping rows where either is null; a match is
     * sent unchanged, keeping its stored values.
     */
    private boolean saveIfDatabaseWasExcluded(List<AlertThreshold> thresholdsToSave, DatabaseInstance databaseToExclude) {
        for (AlertThreshold currentThreshold : thresholds) {
            if (currentThreshold.getDatabaseID() != null && currentThreshold.getInstanceId() != null
                && currentThreshold.getDatabaseID().equals(databaseToExclude.getDatabaseId())
                && currentThreshold.getInstanceId().equals(databaseToExclude.getInstanceId())) {
                thresholdsToSave.add(currentThreshold);
                return true;
            }
        }
        return false;
    }

    /**
     * The local variable shadows the field, hence this.threshold. A new exclusion gets 1E06 for
     * warning and critical and copies enabled, metric, resource type and metric ID from the main
     * row.
     */
    private void excludeNewDatabase(List<AlertThreshold> thresholdsToSave, DatabaseInstance databaseToExclude) {
        AlertThreshold threshold = new AlertThreshold();
        threshold.setWarning(BIG_VALUE);
        threshold.setCritical(BIG_VALUE);
        threshold.setDatabaseID(databaseToExclude.getDatabaseId());
        threshold.setInstanceId(databaseToExclude.getInstanceId());
        threshold.setEnabled(this.threshold.isEnabled());
        threshold.setMetric(this.threshold.getMetric());
        threshold.setResourceType(this.threshold.getResourceType());
        threshold.setMetricId(this.threshold.getMetricId());
        thresholdsToSave.add(threshold);
    }

    private void includeDatabases() throws RestException {
        List<AlertThreshold> thresholdsToInclude = new ArrayList<>();
        for (DatabaseInstance databaseToInclude : databasesToInclude) {
            // A database included and then excluded again still appears in databasesToInclude;
            // skipping it keeps the row saveThreshold just wrote.
            if (isExcluded(databaseToInclude)) {
                continue;
            }
            // There is no break, so every matching row for the database is collected.
            for(AlertThreshold threshold : thresholds) {
                if (threshold.getDatabaseID() != null && threshold.getInstanceId() != null
                    && threshold.getDatabaseID().equals(databaseToInclude.getDatabaseId())
                    && threshold.getInstanceId().equals(databaseToInclude.getInstanceId())) {
                    thresholdsToInclude.add(threshold);
                }
            }
        }
        // Called even when the list is empty.
        AlertThresholdFacade.deleteThreshold(thresholdsToInclude);
    }

    private boolean isExcluded(DatabaseInstance database) {
        for (DatabaseInstance excluded : databasesLML) {
            // Objects.equals lets null IDs compare, so two null IDs count as a match.
            if (Objects.equals(excluded.getDatabaseId(), database.getDatabaseId())
                && Objects.equals(excluded.getInstanceId(), database.getInstanceId())) {
                return true;
            }
        }
        return false;
    }
}
