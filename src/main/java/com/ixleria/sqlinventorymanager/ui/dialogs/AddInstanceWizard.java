/*
 * Runs the ZK wizard that registers one or more SQL Server instances. It collects their names, SQL
 * and WMI credentials, owner, location, comments and tags, then sends them in one bulk add
 * request. doAfterCompose loads tags, instance lists and owner/location choices through the
 * facades, pre-fills the name textbox, and binds every list model to an AnnotateDataBinder. The
 * tag handlers keep the current, popular and see-all tag models in step with one another. They
 * rebind a model after replacing it, because the binder holds model objects by reference. onDoSave
 * validates, removes deselected tags from the first passed-in instance, registers the names, and
 * reports failures in a registration status window.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.tags.Tag;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceCredentials;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.InventoryManagerTagFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsTag;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.WeightedTagFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInstanceConnectionStatus;
import com.ixleria.sqlinventorymanager.server.web.Help;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.explorer.RegistrationStatusWindow;
import com.ixleria.sqlinventorymanager.ui.widgets.AbstractWizardComposer;
import com.ixleria.sqlinventorymanager.ui.widgets.Generic4StepWizardComposer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * Controller for adding Instances.
 */
public class AddInstanceWizard extends Generic4StepWizardComposer implements AddInstanceWizardInterface {

    /**
     * Path of the page for this wizard.
     */
    public static final String ZUL_URL = "dialogs/addInstanceWizard.zul";
    protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(AddInstanceWizard.class);
    protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(AddInstanceWizard.class);
    public final static String INSTANCE_LIST_ARG = "instanceListArg";
    /**
     * Has the same value as the separator that the instance name textbox uses between names.
     */
    public static final String INSTANCE_SPLIT_ARG = ";";
    /**
     * Summary labels longer than this are cut by getTrimmedString and end in " ...".
     */
    public static final int MAX_SUMMARY_CHARACTERS = 100;
    /**
     * Key in the execution argument map under which the caller passes the List of
     * InstanceViewInstance to pre-fill.
     */
    public static final String INSTANCE_LIST = "instanceList";
    private static final long serialVersionUID = 1L;
    @Wire
    protected Textbox instanceNameTextbox;
    @Wire
    protected Label SQLloginLabel;
    @Wire
    protected Textbox loginUsernameSQLTextBox;
    @Wire
    protected Textbox passwordSQLTextBox;
    @Wire
    protected Textbox loginUsernameWMITextBox;
    @Wire
    protected Textbox passwordWMITextBox;
    @Wire
    protected Textbox commentsTextBox;
    @Wire
    protected Textbox addNewTagTextbox;
    @Wire
    protected Combobox accountTypeSQLCombobox;
    @Wire
    protected Combobox accountTypeWMICombobox;
    @Wire
    protected Hbox hboxSQL;
    @Wire
    protected Hbox hboxWMI;
    @Wire
    protected Button testCredentialsButton;
    // -------------------------------------- Summary anchors ----------------------
    @Wire
    public A instanceNameSummaryItem;
    @Wire
    public A sqlServerCredentialsSummaryItem;
    @Wire
    public A wmiCredentialsSumarryItem;
    @Wire
    public A ownerSummaryItem;
    @Wire
    public A locationSummaryItem;
    @Wire
    public A commentsSummaryItem;
    @Wire
    public A addNewTagSummaryItem;
    // -------------------------------------- See All Tags Dialog ----------------------
    @Wire
    public Popup seeAllTagsPopup;
    // -------------------------------------- Browse Instance Dialog ----------------------
    @Wire
    public Popup browseInstancePopup;
    @Wire
    protected Grid browseInstanceGrid;
    // -------------------------------------- Tag for step 3 ----------------------
    @Wire
    public Grid currentTagGid;
    @Wire
    public Grid popularTagGrid;
    @Wire
    public Vlayout tagsVLayout;
    @Wire
    protected Combobox ownerCombobox;
    @Wire
    protected Combobox locationCombobox;
    @Wire
    protected Checkbox cloudInstanceCheckbox;
    @Wire
    protected Div wmiDiv;
    /**
     * All known tags from WeightedTagFacade, sorted by weight in getAndSetAllData. The popular
     * list, the see-all list and the local/global checks on typed tag names all come from this
     * list.
     */
    protected List<SQLelementsWeightedTag> existingTags = new ArrayList<SQLelementsWeightedTag>();
    /**
     * Unregistered plus removed instances, sorted by name. They are the rows of the browse popup
     * and the lookup source for prePopulateCurrentTags.
     */
    protected List<SQLelementsInstance> sqlElementsInstanceWrapperList = new ArrayList<SQLelementsInstance>();
    /**
     * Already registered instances. doAfterCompose uses them to drop pre-filled names that are
     * registered already.
     */
    protected List<SQLelementsInstance> sqlElementManagedInstanceWrapperList = new ArrayList<SQLelementsInstance>();
    public ListModelList<InstanceCredentials.AccountType> accountTypeSQLModel = new BindingListModelList<InstanceCredentials.AccountType>(
            InstanceCredentials.AccountType.getSqlAccountTypes(), false);
    public ListModelList<InstanceCredentials.AccountType> accountTypeWMIModel = new BindingListModelList<InstanceCredentials.AccountType>(
            InstanceCredentials.AccountType.getWmiAccountTypes(), false);
    /**
     * Filled by getAllOwners when the object is constructed, before doAfterCompose runs, with
     * blank or null owners left out.
     */
    public ListModelList<String> ownerModel = new BindingListModelList<String>(getAllOwners(), false);
    public ListModelList<String> locationModel = new BindingListModelList<String>(getAllLocation(), false);
    /**
     * Tags that will be attached on save. Each entry is unique by case-insensitive name plus
     * global flag, because every add goes through isCurrentTagListModelContainsTag.
     */
    public ListModelList<SQLelementsWeightedTag> currentTagListModel = new BindingListModelList<SQLelementsWeightedTag>(new ArrayList<SQLelementsWeightedTag>(),
            false);
    public ListModelList<SQLelementsWeightedTag> popularTagListModel = new BindingListModelList<SQLelementsWeightedTag>(new ArrayList<SQLelementsWeightedTag>(),
            false);
    /**
     * Rows of the see-all tags popup. In each row isSelected means the tag is current and
     * isDisabled means the tag is global.
     */
    public ListModelList<SelectedEntry> seeAllTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
    public ListModelList<SelectedEntry> browseInstanceModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
    /**
     * Created in doAfterCompose. Any handler that calls binder methods must not run before that.
     */
    protected AnnotateDataBinder binder = null;
    /**
     * Upper bound on the entries that getPopularTagList returns.
     */
    public static final int MAX_POPULAR_LIST = 5;
    /**
     * Set the first time prePopulateCurrentTags gets past its single-name check, so tags are
     * fetched at most once for each wizard.
     */
    private boolean isCurrentTagListPrePopulate = false;
    /**
     * Instances passed in by the caller. It can be null. removeTags acts only on its first
     * element.
     */
    private List<InstanceViewInstance> instances;
    /**
     * Names of tags removed by the user. addSelectedTagButton takes them back out, and removeTags
     * applies the list on save.
     */
    private List<String> tagNamesForRemove = new ArrayList<String>();

    /**
     * Pre-fills tags and names from the passed instances, loads all data, then binds the models.
     * Binding has to come after getAndSetAllData, because that method swaps in new model objects
     * and bindBean must see the final ones.
     */
    @Override
    public void doAfterCompose(org.zkoss.zul.Window comp) throws Exception {
        super.doAfterCompose(comp);

        List listInstanceNames = new LinkedList();
        List<SQLelementsWeightedTag> instanceTags = new ArrayList<SQLelementsWeightedTag>();
        // Init and set up all the data

        setNewTagTextboxConstraint();
        Execution execution = Executions.getCurrent();
        // The cast trusts the caller to put a List of InstanceViewInstance under INSTANCE_LIST. A
        // missing key gives null, and then no pre-fill happens.
        instances = (List<InstanceViewInstance>) execution.getArg().get(INSTANCE_LIST);
        if (instances != null) {
            // Tags are pre-filled only when exactly one instance was passed. For that instance,
            // its removed tags become the current tags.
            if (instances.size() == 1) {
                instanceTags.addAll(WeightedTagFacade.getRemovedInstanceTags(instances.get(0).getId().intValue()));
                currentTagListModel.addAll(instanceTags);
                // Populate
                for (SQLelementsWeightedTag tag : instanceTags) {
                    // At this point popularTagListModel is still the empty list from the field
                    // initializer. getAndSetAllData later builds a fresh one through
                    // getPopularTagList, which skips tags that are already current.
                    if (!tag.isGlobal()) {
                        removeFromPopularTagListModel(tag);
                    }
                }
            }
            // For instance names
            for (InstanceViewInstance instanceViewInstance : instances) {
                listInstanceNames.add(instanceViewInstance.getName());
            }
        }
        // Must run after the current tags are set, because getPopularTagList and getAllTagList
        // both look at currentTagListModel.
        getAndSetAllData();
        // Now lets remove all existing hosts
        if (listInstanceNames != null && listInstanceNames instanceof List) {
            String instanceNames = new String();
            for (Object tmp : listInstanceNames) {
                if (!(tmp instanceof String)) {
                    continue;
                }
                // Exact, case-sensitive match against registered names. For example, with passed
                // names A and B where only B is registered, the textbox gets "A;".
                boolean isExist = false;
                for (SQLelementsInstance cInstance : sqlElementManagedInstanceWrapperList) {
                    if (cInstance.getSqlServerName().equals(tmp)) {
                        isExist = true;
                    }
                }
                // Every kept name ends in ";", so the textbox keeps the same form that
                // sanitizeInstanceNames produces.
                if (!isExist) {
                    instanceNames = instanceNames + tmp + ";";
                }
            }
            instanceNameTextbox.setValue(instanceNames);
        }
        // Starts unchecked, which leaves the WMI section visible until
        // onCheckCloudInstanceCheckbox hides it.
        cloudInstanceCheckbox.setChecked(false);
        // now wire it to the data binder
        binder = new AnnotateDataBinder(comp);
        // Now bind the data here
        binder.bindBean("accountTypeSQLModel", accountTypeSQLModel);
        binder.bindBean("accountTypeWMIModel", accountTypeWMIModel);
        binder.bindBean("ownerModel", ownerModel);
        binder.bindBean("locationModel", locationModel);
        binder.bindBean("seeAllTagListModel", seeAllTagListModel);
        binder.bindBean("currentTagListModel", currentTagListModel);
        binder.bindBean("popularTagListModel", popularTagListModel);
        binder.bindBean("browseInstanceModel", browseInstanceModel);
        // Bind help URL
        binder.bindBean("helpURL", Help.instanceWizardHelp());
        // Pushes every bound model into the page once, after all beans, including the help URL,
        // are registered.
        binder.loadAll();
    }

    /**
     * Get all the initialization data.
     */
    protected void getAndSetAllData() {
        // Update all tags
        try {
            // Sorting by weight here decides the order of the see-all list and which tags reach
            // the popular list. A failed fetch leaves the previous list in place and is only
            // logged.
            existingTags = WeightedTagFacade.getSqlElementsTags();
            Collections.sort(existingTags, WeightedTagFacade.WEIGHTED_TAG_BY_WEIGHT_COMPARATOR);
        } catch (RestException exception) {
            logger.error(exception, "Labels.failed-to-fetch-tags");
        }
        try { /* Fill up the sqlElementsInstanceWrapperList */
            InstanceStepComposer insc = new InstanceStepComposer();
            // The selectedRadio value of a new InstanceStepComposer is passed through as the
            // filter for both instance queries.
            String selectedRadio = insc.selectedRadio;
            sqlElementsInstanceWrapperList = SQLelementsInstanceFacade.getUnregisteredInstances(
                    selectedRadio);
            // Removed instances are appended to the unregistered ones, and the combined list is
            // sorted by name. Any failure logs and leaves whatever was assigned so far.
            sqlElementsInstanceWrapperList.addAll(SQLelementsInstanceFacade.getRemovedInstances(selectedRadio));
            Collections.sort(sqlElementsInstanceWrapperList, SQLelementsInstanceFacade.SQL_ELEMENTS_INSTANCE_NAME_COMPARATOR);
        } catch (Exception exception) {
            logger.error(exception, "Labels.sqlinventorymanager.failed-to-fetch-instances");
        }
        try { /* Fill up the sqlElementManagedInstanceWrapperList */
            InstanceStepComposer insc = new InstanceStepComposer();
            String selectedRadio = insc.selectedRadio;
            // A failure here leaves the registered list empty or unchanged, so no pre-filled name
            // is dropped as already registered.
            sqlElementManagedInstanceWrapperList = SQLelementsInstanceFacade.getRegisteredInstances();
            Collections.sort(sqlElementManagedInstanceWrapperList, SQLelementsInstanceFacade.SQL_ELEMENTS_INSTANCE_NAME_COMPARATOR);
        } catch (Exception exception) {
            logger.error(exception, "Labels.sqlinventorymanager.failed-to-fetch-instances");
        }

        // We also have to put the tag on the side
        popularTagListModel = new BindingListModelList<SQLelementsWeightedTag>(getPopularTagList(), false);
        // Put all tags
        seeAllTagListModel = new BindingListModelList<SelectedEntry>(getAllTagList(), false);
        // Instance rows start unselected. updateBrowseInstanceList marks them from the textbox
        // each time the popup opens.
        browseInstanceModel = new BindingListModelList<SelectedEntry>(getAllInstanceNames(), false);
    }

    /**
     * Get a list with all owners.
     *
     * @return
     */
    protected List<String> getAllOwners() {
        // On an InstanceException the error is logged and the owners gathered so far are returned,
        // possibly none.
        final List<String> returnList = new ArrayList<String>();
        try {
            for (String tmp : SQLelementsInstanceFacade.getInstanceOwners(true)) {
                if (tmp != null && !tmp.isEmpty()) {
                    returnList.add(tmp);
                }
            }
        } catch (InstanceException ex) {
            logger.error(ex, "Labels.failed-to-fetch-owners");
        }
        return returnList;
    }

    /**
     * Get list of location.
     *
     * @return
     */
    protected List<String> getAllLocation() {
        // Same filtering as getAllOwners, applied to locations: null and empty strings are
        // dropped, and a facade failure yields what was collected.
        final List<String> returnList = new ArrayList<String>();
        try {
            for (String tmp : SQLelementsInstanceFacade.getInstanceLocations(true)) {
                if (tmp != null && !tmp.isEmpty()) {
                    returnList.add(tmp);
                }
            }
        } catch (InstanceException ex) {
            logger.error(ex, "Labels.failed-to-fetch-location");
        }
        return returnList;
    }

    /**
     * Returns all tag.
     *
     * @return
     */
    protected List<SelectedEntry> getAllTagList() {
        // One entry per existing tag, in weight order. Selected means it is already current, and
        // disabled carries the tag's global flag.
        List<SelectedEntry> allTagList = new ArrayList<SelectedEntry>();
        for (SQLelementsWeightedTag tag : existingTags) {
            allTagList.add(new SelectedEntry(tag.getName(), isCurrentTagListModelContainsTag(tag),
                    tag.isGlobal()));
        }
        return allTagList;
    }

    /**
     * Returns all instance names.
     *
     * @return
     */
    protected List<SelectedEntry> getAllInstanceNames() {
        // Each row keeps the instance id, so prePopulateCurrentTags can fetch tags for a name
        // typed into the textbox.
        List<SelectedEntry> instanceList = new ArrayList<SelectedEntry>();
        for (SQLelementsInstance tmp : sqlElementsInstanceWrapperList) {
            instanceList.add(new AddInstanceWizard.SelectedEntry(tmp.getSqlServerName(), false, tmp.getId()));
        }
        return instanceList;
    }

    /**
     * Returns a list of the first 5 tags.
     *
     * @return
     */
    protected List<SQLelementsWeightedTag> getPopularTagList() {
        // Walks the weight-ordered tags until five are collected or the list ends. Global tags and
        // tags already current are skipped. For example, with tags G(global), A, B(current), C, D,
        // E, F, the result is A, C, D, E, F.
        final List<SelectedEntry> allTagList = getAllTagList();
        final List<SQLelementsWeightedTag> popularTagList = new ArrayList<SQLelementsWeightedTag>();
        for (int i = 0; popularTagList.size() < MAX_POPULAR_LIST && allTagList.size() > i; i++) {
            SelectedEntry tag = allTagList.get(i);
            if (!isTagGlobal(tag)) {
                // Built as a local tag, so the containment check compares against current tags
                // with the global flag false.
                final SQLelementsWeightedTag localTag = new SQLelementsWeightedTag(tag.getName(), false);
                if (!isCurrentTagListModelContainsTag(localTag)) {
                    popularTagList.add(localTag);
                }
            }
        }
        return popularTagList;
    }

    /* ########################### The listeners are below ############################## */
    @Listen("onChange = #accountTypeSQLCombobox")
    public void onChangeAccountTypeSQLCombobox(final Event evt) {
        // Changing the account type always clears the typed username and password, along with any
        // error shown on them.
        loginUsernameSQLTextBox.clearErrorMessage();
        passwordSQLTextBox.clearErrorMessage();
        loginUsernameSQLTextBox.setValue("");
        passwordSQLTextBox.setValue("");
        // The service account choice needs no login, so the input row is hidden. Windows accounts
        // are labelled "username" and any other type "login".
        if (InstanceCredentials.AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeSQLCombobox.getSelectedItem().getValue())) {
            hboxSQL.setVisible(false);
        } else {
            if (InstanceCredentials.AccountType.WINDOWS_USER_ACCOUNT.equals(accountTypeSQLCombobox.getSelectedItem().getValue())) {
                SQLloginLabel.setValue(ELFunctions.getMessage("Labels.UI.username"));
            } else {
                SQLloginLabel.setValue(ELFunctions.getMessage("Labels.UI.login"));
            }
            hboxSQL.setVisible(true);
        }
    }

    @Listen("onInitRenderLater = #accountTypeSQLCombobox")
    public void onInitRenderLaterAccountTypeSQLCombobox(final Event evt) {
        // Selects the first SQL account type once the combobox has rendered its model.
        final int selectedsQLAccountTypeIndex = 0;
        accountTypeSQLCombobox.setSelectedIndex(selectedsQLAccountTypeIndex);
    }

    @Listen("onInitRenderLater = #accountTypeSQLCombobox")
    public void onInitRenderLaterCurrentTagsGrid(final Event evt) {
        // Listens to the SQL combobox's render event but selects the first entry of the WMI
        // combobox.
        final int selectedWMIAccountTypeIndex = 0;
        accountTypeWMICombobox.setSelectedIndex(selectedWMIAccountTypeIndex);
    }

    @Listen("onChange = #accountTypeWMICombobox")
    public void onChangeaccountTypeWMICombobox(final Event evt) {
        // Same reset as the SQL side: clear the fields, then show the login row only for types
        // other than the service account.
        loginUsernameWMITextBox.clearErrorMessage();
        passwordWMITextBox.clearErrorMessage();
        loginUsernameWMITextBox.setValue("");
        passwordWMITextBox.setValue("");
        if (InstanceCredentials.AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeWMICombobox.getSelectedItem().getValue())) {
            hboxWMI.setVisible(false);
        } else {
            hboxWMI.setVisible(true);
        }
    }

    // The user has submitted the add new tag
    @Listen("onClick = #submitButton")
    public void onClicksubmitButton(final Event evt) {
        // Runs only when the text matches the constraint from setNewTagTextboxConstraint.
        // Otherwise nothing is added.
        if (addNewTagTextbox.isValid()) {
            final List<SQLelementsWeightedTag> validTagNames = new ArrayList<SQLelementsWeightedTag>();
            String tagNameToAdd;
            // Entries are separated by ";" and trimmed, and blank entries are skipped. For
            // example, with an existing local tag "Web", the input "web; new" adds "Web" and
            // "new".
            final StringTokenizer st = new StringTokenizer(addNewTagTextbox.getValue().trim(), ";");
            while (st.hasMoreElements()) {
                tagNameToAdd = st.nextToken().trim();
                if (tagNameToAdd.length() == 0) {
                    continue;
                }
                // A name that matches an existing local tag, ignoring case, takes that tag's
                // stored spelling, so no second spelling of the tag is created.
                if (isLocalTagExist(tagNameToAdd)) {
                    SQLelementsWeightedTag localTag = new SQLelementsWeightedTag(tagNameToAdd, false);
                    if (!isCurrentTagListModelContainsTag(localTag)) {
                        for (SQLelementsWeightedTag existingTag : existingTags) {
                            // Enforcing case-insensitive matches
                            if (existingTag.getName().equalsIgnoreCase(tagNameToAdd) && !existingTag.isGlobal()) {
                                // This will not pick a global tag
                                localTag.setName(existingTag.getName());
                                validTagNames.add(localTag);
                                break;
                            }
                        }
                    }
                } else if (isGlobalTagExist(tagNameToAdd)) {
                    // A name that matches a global tag aborts the whole submit. Earlier valid
                    // names are discarded, and the textbox keeps its text.
                    validTagNames.clear();
                    WebUtil.showMessageListErrorBox(Arrays.asList("Labels.sql-im.one-or-more-tags-already-exist-as-global"), "Labels.sql-im.cannot-add-tags");
                    return;
                } else {
                    SQLelementsWeightedTag localTag = new SQLelementsWeightedTag(tagNameToAdd, false);
                    if (!isCurrentTagListModelContainsTag(localTag)) {
                        validTagNames.add(localTag);
                    }
                }
            }
            // Checks against the current list happen before this point, but names within one
            // submission are not compared with each other.
            currentTagListModel.addAll(validTagNames);
            binder.loadComponent(currentTagGid);
            // Fixing popular tag from getting displayed as the new tag
            popularTagListModel.removeAll(validTagNames);
            // The constraint is removed while the textbox is emptied and applied again afterwards.
            clearNewTagTextboxConstraint();
            addNewTagTextbox.setValue("");
            setNewTagTextboxConstraint();
            // Rebuilds the popular list so that newly current tags drop out of it.
            updatePopularTags();
        }
    }

    private boolean isLocalTagExist(String tagNameToAdd) {
        // Case-insensitive check for a non-global tag with this name among existingTags.
        for (SQLelementsWeightedTag existingTag : existingTags) {
            if (existingTag.getName().equalsIgnoreCase(tagNameToAdd) && !existingTag.isGlobal()) {
                return true;
            }
        }
        return false;
    }

    private boolean isGlobalTagExist(String tagNameToAdd) {
        // Case-insensitive check for a global tag with this name among existingTags.
        for (SQLelementsWeightedTag existingTag : existingTags) {
            if (existingTag.getName().equalsIgnoreCase(tagNameToAdd) && existingTag.isGlobal()) {
                return true;
            }
        }
        return false;
    }

    private void clearNewTagTextboxConstraint() {
        addNewTagTextbox.setConstraint("");
    }

    private void setNewTagTextboxConstraint() {
        // Accepts blank input, or one or more ";"-separated tags. Each tag starts with a letter or
        // digit and is followed by at most 49 letters, digits, spaces or the characters
        // -_':()#!.@, so a tag name is at most 50 characters plus surrounding spaces. Empty
        // segments between semicolons are allowed. The text after ": " is the error message ZK
        // shows.
        addNewTagTextbox.setConstraint(
                "/^\\s*$|"
                        + // empty char(s) allowed
                        "(\\s*[\\p{L}0-9][\\p{L}0-9-_':()#!.@\\s]{0,49}\\s*)" + // this part is to avoid weird space patterns
                        "(;((\\s*)|(\\s*[\\p{L}0-9][\\p{L}0-9-_':()#!.@\\s]{0,49}\\s*)))*/: " + ELFunctions.getLabel(
                                "Labels.sqlinventorymanager.manage-tags-invalid-tag-name")); // multiple tags separated by ;
    }

    // The user has clicked the test credentials button
    @Listen("onClick = #testCredentialsButton")
    public void onClickTestCredentialsButton(final Event evt) {
        // Throws, and so stops the test, when a required username or password is blank.
        validateSQLAndWMICredentials();
        SQLelementsInstance sqlElementsInstance = new SQLelementsInstance();
        // The template carries the raw textbox value as its name. The individual names travel as
        // the keys of registrationStatusMap.
        sqlElementsInstance.setSqlServerName(instanceNameTextbox.getValue());
        sqlElementsInstance.setInstanceCredentials(getInstanceCredentials());
        sqlElementsInstance.setOwner(ownerCombobox.getValue().trim());
        sqlElementsInstance.setLocation(locationCombobox.getValue().trim());
        sqlElementsInstance.setComments(commentsTextBox.getValue().trim());
        sqlElementsInstance.setCloudInstance(cloudInstanceCheckbox.isChecked());
        sqlElementsInstance.setAttemptLogin(false);
        final Map<String, String> registrationStatusMap = new HashMap<String, String>();
        // Sanitizing first means each name is tested once. For example, "a; b;a" becomes "a;b;",
        // which splits to a and b because split drops the trailing empty string.
        final List<String> listOfInstanceNames = Arrays.asList(sanitizeInstanceNames(instanceNameTextbox.getValue()).split(";"));
        for (final String instanceName : listOfInstanceNames) {
            if (!instanceName.trim().isEmpty()) {
                registrationStatusMap.put(instanceName, ELFunctions.getLabel("Labels.processing"));
            }
        }
        final Map<String, Object> valueMap =
                RegistrationStatusWindow.getSettingsMap(
                        registrationStatusMap,
                        "Labels.test-credentials",
                        true,
                        true,
                        sqlElementsInstance);
        // The status window receives the names and the template instance through valueMap and runs
        // the credential test.
        final Window registrationStatusWindow = (Window) Executions.createComponents(
                "explorer/registration-status-window.zul",
                null,
                valueMap);
        registrationStatusWindow.doModal();
        // When the window leaves a list in selectedServerNames, those names are taken out of the
        // textbox. For example, names a and b with a selected leave "b;".
        if (registrationStatusWindow.getAttribute("selectedServerNames") != null && registrationStatusWindow.getAttribute("selectedServerNames") instanceof List) {
            final List<String> selectedList = (List<String>) registrationStatusWindow.getAttribute("selectedServerNames");
            String setString = "";
            for (final String tmp : listOfInstanceNames) {
                if (!tmp.isEmpty() && !selectedList.contains(tmp)) {
                    setString = setString + tmp + ";";
                }
            }
            instanceNameTextbox.setValue(setString);
        }
        // Runs after the textbox may have been emptied, so it can throw and jump back to step 1.
        validateInstanceName();
    }

    // Close dialog window
    @Listen("onClick = #closeSeeAllTagsPopup")
    public void closeSeeAllTagsPopup() {
        // we reset current list and add back the selected one
        currentTagListModel.clear();
        // The current tags are rebuilt entirely from the popup's selections. Each entry's disabled
        // flag becomes the tag's global flag, so unselecting a tag here drops it from the current
        // list.
        for (final SelectedEntry tag : seeAllTagListModel.getInnerList()) {
            if (tag.isSelected) {
                currentTagListModel.add(new SQLelementsWeightedTag(tag.getName(), tag.isDisabled()));
                removeFromPopularTagListModel(new SQLelementsWeightedTag(tag.getName(), isTagGlobal(tag)));
            }
        }
        // The popular list is rebuilt after the loop, so tags unselected here can appear in it
        // again.
        updatePopularTags();
        seeAllTagsPopup.close();
    }

    @Listen("onClick = #removeSelectedTagButton")
    public void onClickRemoveSelectedTagButton(final Event evt) {
        // The clicked row's bound tag is removed from the current list by exact name and global
        // flag.
        final SQLelementsWeightedTag tag = (SQLelementsWeightedTag) WebUtil.getRowBindingData(evt);
        removeFromCurrentTagListModel(new SQLelementsWeightedTag(tag.getName(), tag.isGlobal()));
        // Recorded for removeTags, which on save removes these names from the first passed-in
        // instance.
        tagNamesForRemove.add(tag.getName());

        updatePopularTags();
    }

    @Listen("onClick = #addSelectedTagButton")
    public void addSelectedTagButton(final Event evt) {
        final SQLelementsWeightedTag tag = (SQLelementsWeightedTag) WebUtil.getRowBindingData(evt);
        // Adds the popular tag only when it is not already current. The name is then taken off the
        // pending removals, in case it was removed earlier in this session.
        if (!isCurrentTagListModelContainsTag(tag)) {
            currentTagListModel.add(tag);
            removeFromPopularTagListModel(tag);
        }
        tagNamesForRemove.remove(tag.getName());
        updatePopularTags();
    }

    @Listen("onClick = #seeAllTagsItem")
    public void onCLickSeeAllTagsItem() {
        // Now we will try to calculate where it should go
        String topPXInString = ((Window) getSelf()).getTop();
        String leftPXInString = ((Window) getSelf()).getLeft();
        String widthPXString = ((Window) getSelf()).getWidth();
        // Top, left and width must be pixel strings such as "120px". The last two characters are
        // cut off before parsing, and any other form throws.
        int topInt = Integer.parseInt(topPXInString.substring(0, topPXInString.length() - 2 /*get the string after trimming px */));
        int leftInt = Integer.parseInt(leftPXInString.substring(0, leftPXInString.length() - 2 /*get the string after trimming px */));
        int widthInt = Integer.parseInt(widthPXString.substring(0, widthPXString.length() - 2 /*get the string after trimming px */));
        // The popup is refreshed before it opens, so its checkboxes match the current tags.
        updateSeeAllTags();
        /*we will use 280 px as and open at 40 px lower*/
        seeAllTagsPopup.open((leftInt + (widthInt - 280)), (topInt + 40));
    }

    @Listen("onClick = #closeBrowseInstancePopup")
    public void closeBrowseInstancePopup() {
        // Take all the items
        final Set<String> parsedList = new HashSet<String>(Arrays.asList(instanceNameTextbox.getValue().split(";")));
        for (SelectedEntry tmp : browseInstanceModel) {
            if (tmp.isSelected) {
                // Add to the list
                parsedList.add(tmp.getName());
            } else {
                // Remove if already present
                parsedList.remove(tmp.getName());
            }
        }
        // For example, "a;b" with row a selected, c selected and b unselected becomes "a;" and
        // "c;" joined in set order.
        instanceNameTextbox.setValue(getCommaSeperated(parsedList));
        browseInstancePopup.close();
    }

    /**
     * Comma seperated.
     *
     * @param parsedList
     * @return
     */
    public String getCommaSeperated(Set<String> parsedList) {
        // Joins with ";" after every name, including the last, and skips blank names. An empty set
        // gives an empty string.
        String returnString = new String();
        for (String tmp : parsedList) {
            if (tmp.trim().isEmpty()) {
                continue;
            }
            returnString = returnString + tmp + ";";
        }
        return returnString;
    }

    @Listen("onClick = #browseInstance")
    public void onCLickBrowseInstancePopup() {
        // Now we will try to calculate where it should go
        String topPXInString = ((Window) getSelf()).getTop();
        String leftPXInString = ((Window) getSelf()).getLeft();
        String widthPXString = ((Window) getSelf()).getWidth();
        // Same pixel parsing and placement as onCLickSeeAllTagsItem, so the window's position and
        // width must again be "px" strings.
        int topInt = Integer.parseInt(topPXInString.substring(0, topPXInString.length() - 2 /*get the string after trimming px */));
        int leftInt = Integer.parseInt(leftPXInString.substring(0, leftPXInString.length() - 2 /*get the string after trimming px */));
        int widthInt = Integer.parseInt(widthPXString.substring(0, widthPXString.length() - 2 /*get the string after trimming px */));
        // We have to flag/unflag the box depending upon the current instance
        updateBrowseInstanceList();
        /*we will use 280 px as and open at 40 px lower*/
        browseInstancePopup.open((leftInt + (widthInt - 280)), (topInt + 40));
    }

    /**
     * Updates List to show the one which are selected. *
     */
    private void updateBrowseInstanceList() {
        // A list from Arrays.asList supports set, so names can be lowercased in place for the
        // case-insensitive match below.
        final List<String> parsedList = Arrays.asList(instanceNameTextbox.getValue().split(";"));
        for (int i = 0; i < parsedList.size(); i++) {
            parsedList.set(i, parsedList.get(i).toLowerCase());
        }

        for (SelectedEntry tmp : browseInstanceModel) {
            if (parsedList.contains(tmp.getName().toLowerCase())) {
                tmp.setIsSelected(true);
            } else {
                tmp.setIsSelected(false);
            }
        }
        // Reloading the grid is needed because flags changed inside existing entries and the model
        // itself was not replaced.
        binder.loadComponent(browseInstanceGrid);
    }
    /* ################################# Summary section ################################## */

    @Listen("onClick = #instanceNameSummaryItem")
    public void onClickInstanceNameSummaryItem(final Event evt) {
        // Jumps back to step 1 and focuses the name textbox.
        activate(
                new AbstractWizardComposer.StepComponents(
                        step1Tips,
                        step1Content,
                        step1Item));
        instanceNameTextbox.setFocus(true);
    }

    @Listen("onClick = #sqlServerCredentialsSummaryItem")
    public void onClickSQLServerCredentialsSummaryItem(final Event evt) {
        // Jumps to step 2 and focuses the SQL login field.
        activate(
                new AbstractWizardComposer.StepComponents(
                        step2Tips,
                        step2Content,
                        step2Item));
        loginUsernameSQLTextBox.setFocus(true);
    }

    @Listen("onClick = #wmiCredentialsSumarryItem")
    public void onClickWMICredentialsSumarryItem(final Event evt) {
        // Also jumps to step 2, but focuses the WMI username field.
        activate(
                new AbstractWizardComposer.StepComponents(
                        step2Tips,
                        step2Content,
                        step2Item));
        loginUsernameWMITextBox.setFocus(true);
    }

    @Listen("onClick = #ownerSummaryItem")
    public void onClickOwnerSummaryItem(final Event evt) {
        // The owner, location, comments and tag links all jump to step 3. Each one focuses its own
        // field.
        activate(
                new AbstractWizardComposer.StepComponents(
                        step3Tips,
                        step3Content,
                        step3Item));
        ownerCombobox.setFocus(true);
    }

    @Listen("onClick = #locationSummaryItem")
    public void onClickLocationSummaryItem(final Event evt) {
        activate(
                new AbstractWizardComposer.StepComponents(
                        step3Tips,
                        step3Content,
                        step3Item));
        locationCombobox.setFocus(true);
    }

    @Listen("onClick = #commentsSummaryItem")
    public void onClickCommentsSummaryItem(final Event evt) {
        activate(
                new AbstractWizardComposer.StepComponents(
                        step3Tips,
                        step3Content,
                        step3Item));
        commentsTextBox.setFocus(true);
    }

    @Listen("onClick = #addNewTagSummaryItem")
    public void onClickAddNewTagSummaryItem(final Event evt) {
        activate(
                new AbstractWizardComposer.StepComponents(
                        step3Tips,
                        step3Content,
                        step3Item));
        addNewTagTextbox.setFocus(true);
    }

    @Override
    protected void updateSummaryValues() {
        instanceNameSummaryItem.setLabel(
                getTrimmedString(instanceNameTextbox.getValue()));
        // Shows the localized name of each selected account type. A combobox with no selected item
        // would fail here.
        sqlServerCredentialsSummaryItem.setLabel(
                ELFunctions.getLabel(((InstanceCredentials.AccountType) accountTypeSQLCombobox.getSelectedItem().getValue()).getI18nKey()));
        wmiCredentialsSumarryItem.setLabel(
                ELFunctions.getLabel(((InstanceCredentials.AccountType) accountTypeWMICombobox.getSelectedItem().getValue()).getI18nKey()));
        ownerSummaryItem.setLabel(
                getTrimmedString(ownerCombobox.getValue().trim()));
        locationSummaryItem.setLabel(getTrimmedString(locationCombobox.getValue().trim()));
        commentsSummaryItem.setLabel(getTrimmedString(commentsTextBox.getValue().trim()));
        // When no tags are chosen and exactly one name is entered, that instance's existing tags
        // are loaded before the summary is built.
        if (currentTagListModel.isEmpty()) {
            prePopulateCurrentTags();
        }
        String allTagsSummaryString = "";
        for (SQLelementsWeightedTag tag : currentTagListModel.getInnerList()) {
            allTagsSummaryString += tag.getName() + ", ";
        }
        if (!allTagsSummaryString.isEmpty()) {
            // Strips the trailing ", ". For example, tags A and B give "A, B, ", which becomes "A,
            // B".
            allTagsSummaryString = allTagsSummaryString.substring(0, allTagsSummaryString.length() - 2);
        }
        addNewTagSummaryItem.setLabel(getTrimmedString(allTagsSummaryString));
        addNewTagSummaryItem.setTooltiptext(getTrimmedString(allTagsSummaryString));
    }

    /**
     * Restricts the string to get into UI.
     *
     * @param value
     * @return
     */
    private String getTrimmedString(String value) {
        // Values over 100 characters keep their first 100 characters plus " ...". For example, a
        // 150-character value becomes 104 characters. Null comes back as null.
        return (value != null && value.length() > MAX_SUMMARY_CHARACTERS) ? value.subSequence(0, MAX_SUMMARY_CHARACTERS) + " ..." : value;
    }

    /**
     * Update the popular Tag Model.
     */
    public void updatePopularTags() {
        // A new model object has to be bound again, because the binder keeps the one it was given.
        popularTagListModel = new BindingListModelList<SQLelementsWeightedTag>(getPopularTagList(), false);
        binder.bindBean("popularTagListModel", popularTagListModel);
        binder.loadComponent(popularTagGrid);
        binder.loadComponent(tagsVLayout);
    }

    /**
     * Updates the seeAllTags list.
     */
    public void updateSeeAllTags() {
        // Names are collected exactly as stored, so the check below is case-sensitive.
        final List<SelectedEntry> allTagsList = getAllTagList();
        final List<String> tagsName = new ArrayList<String>();
        for (final SelectedEntry list : allTagsList) {
            if (!tagsName.contains(list.getName())) {
                tagsName.add(list.getName());
            }
        }

        // Current tags unknown to existingTags, such as ones just typed, are placed first and
        // shown selected. Their disabled flag stays false.
        for (int t = 0; t < currentTagListModel.size(); t++) {
            if (!tagsName.contains(currentTagListModel.get(t).getName())) {
                allTagsList.add(0, new SelectedEntry(currentTagListModel.get(t).getName(),
                        true));
            }
        }
        seeAllTagListModel = new BindingListModelList<SelectedEntry>(allTagsList, false);
        // The rebuilt list is bound again and the whole popup reloaded, so its checkboxes reflect
        // it.
        binder.bindBean("seeAllTagListModel", seeAllTagListModel);
        binder.loadComponent(seeAllTagsPopup);
    }

    /**
     * Saves when the wizard finishes. A failed validation throws before anything is changed on the
     * server.
     */
    @Override
    // We have to do a very special handling once a wizard save is done
    // Where After adding instance
    // We need to put the status in a dialog
    @Listen("onDoSave = window")
    public void onDoSave(final Event event) {
        // skip while the registration status window is still open
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "registrationStatusWindow") != null) {
            // An open status window means a save or test is still showing results, so this event
            // is ignored.
            return;
        }
        Clients.clearBusy();
        // Tags are removed only after validation passes, because validate throws on bad input.
        validate();
        // Tag removal runs only once the save goes ahead.
        removeTags();
        SQLelementsInstance sqlElementsInstance = new SQLelementsInstance();
        // The shared template has an empty name. The names to register are listed in the bulk
        // wrapper.
        sqlElementsInstance.setSqlServerName("");
        sqlElementsInstance.setAttemptLogin(false);
        sqlElementsInstance.setInstanceCredentials(getInstanceCredentials());
        sqlElementsInstance.setOwner(ownerCombobox.getValue().trim());
        sqlElementsInstance.setLocation(locationCombobox.getValue().trim());
        sqlElementsInstance.setComments(commentsTextBox.getValue().trim());
        sqlElementsInstance.setCloudInstance(cloudInstanceCheckbox.isChecked());
        List<SQLelementsTag> translateTags = new ArrayList<SQLelementsTag>();
        List<Tag> newlySelectedTags = new ArrayList<Tag>(); // We need this to call the common Tag API
        // Each current tag is copied twice: as SQLelementsTag for the instance, and as Tag for
        // InventoryManagerTagFacade.
        for (SQLelementsWeightedTag tag : currentTagListModel.getInnerList()) {
            translateTags.add(new SQLelementsTag(tag.getName()));
            newlySelectedTags.add(new Tag(tag.getName()));
        }
        sqlElementsInstance.setTags(translateTags);
        // Need to bypass validation here
        sqlElementsInstance.setSkipValidation(true);
        // This instance now needs a wrapper to wrap up
        SQLelementsBulkInstance sqlElementsBulkInstance = new SQLelementsBulkInstance();
        // validateInstanceName has already replaced the textbox value with its sanitized form. The
        // trailing ";" therefore yields no empty name.
        sqlElementsBulkInstance.setSqlServerNames(Arrays.asList(instanceNameTextbox.getValue().split(";")));
        sqlElementsBulkInstance.setSqlElementsInstance(sqlElementsInstance);
        final Map<String, String> registrationStatusMap = new HashMap<String, String>();
        try {
            List<SQLInstanceConnectionStatus> returnStatus = SQLelementsInstanceFacade.addInstances(sqlElementsBulkInstance);
            // Deal with the returnStatus
            for (SQLInstanceConnectionStatus status : returnStatus) {
                // For each status with error code 1, its name and message go into the status map,
                // and the tags are added to that instance's id. A tag failure shows an error but
                // does not stop the loop.
                if (status.getErrorCode() == 1) {
                    registrationStatusMap.put(status.getSqlServerName(), status.getErrorMsg());
                    // InventoryManagerTagFacade still expects Tag as type not SQLelementsTag
                    try {
                        InventoryManagerTagFacade.addTagsToInstance(status.getId(), newlySelectedTags);
                    } catch (RestException x) {
                        WebUtil.showErrorBox(x, "Messages.failed-to-save-instance-tags");
                    }
                }
            }

            // The status window opens only when some status was collected. The title depends on
            // whether there is one entry or several.
            if (!registrationStatusMap.isEmpty()) {
                final Map<String, Object> valueMap =
                        RegistrationStatusWindow.getSettingsMap(
                                registrationStatusMap,
                                (registrationStatusMap.size() > 1 ? "Errors.failed-to-add-instances" : "Errors.failed-to-add-an-instance"),
                                false,
                                false,
                                sqlElementsInstance);
                final Window window = (Window) Executions.createComponents(
                        "explorer/registration-status-window.zul",
                        null,
                        valueMap);
                window.doHighlighted();
            }
        } catch (InstanceException exception) {
            // A failed bulk request ends the save here. The dashboard is not refreshed, and the
            // wizard stays open.
            WebUtil.showErrorBox(exception, "Errors.failed-to-add-an-instance");
            return;
        }
        WebUtil.showSuccessBoxThatStopsExecution(
                "Messages.sqlinventorymanager.successfully-registered-instances-message");

        // Lets refresh the dashboard
        EventQueue<Event> q = EventQueues.lookup("dashboard-instance-refresh-event-queue", "application", false);
        if (q != null) {
            q.publish(new Event("dashboard-instance-refresh-event", null, null));
        }

        // Close the wizard
        ((Window) getSelf()).detach();
    }

    private void removeTags() {
        // Applies only when instances were passed in, and always to the first one. Errors are
        // shown but not thrown, so the save goes on.
        if (instances != null && instances.size() > 0) {
            List<Tag> tagForRemove = new LinkedList<Tag>();
            for (String tagName : tagNamesForRemove) {
                tagForRemove.add(new Tag(tagName));
            }
            try {
                InventoryManagerTagFacade.removeTagsFromInstance(instances.get(0).getId(), tagForRemove);
                tagForRemove.clear();
            } catch (RestException e) {
                WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.failed-to-remove-instance-tags");
            }
        }
    }

    /**
     * Validate everything.
     *
     * @throws WrongValuesException
     */
    @Override
    public void validate() throws WrongValuesException {
        // Name validation runs first. Its exception stops the credential check and leaves step 1
        // active.
        validateInstanceName();
        validateSQLAndWMICredentials();
    }

    /**
     * Validate the instance name.
     */
    protected void validateInstanceName() {
        try {
            // Blank input, or input that sanitizes to nothing such as " ; ;", is rejected.
            if (instanceNameTextbox.getValue() == null
                    || instanceNameTextbox.getValue().trim().isEmpty()
                    || sanitizeInstanceNames(instanceNameTextbox.getValue()).isEmpty()) {
                throw new WrongValueException(instanceNameTextbox, ELFunctions.getMessage("Labels.instance-name-cannot-be-empty"));
            }
            // The limit applies to the raw text length before sanitizing, at 16000 characters.
            if (instanceNameTextbox.getValue().length() > 16000) {
                throw new WrongValueException(instanceNameTextbox, ELFunctions.getMessage("Labels.sqlinventorymanager.textbox-cannot-contain-more-than"));
            }
            // Counts raw segments, so blanks and duplicates count too, except trailing empties
            // that split drops. For example, "a;;b" is 3 segments. More than 100 is rejected.
            if (instanceNameTextbox.getValue().split(";").length > 100) {
                throw new WrongValueException(instanceNameTextbox, ELFunctions.getMessage("Labels.sqlinventorymanager.instances-allowed"));
            }
            // From here on the textbox holds the sanitized form that later steps split.
            instanceNameTextbox.setValue(sanitizeInstanceNames(instanceNameTextbox.getValue()));
        } catch (WrongValueException ex) {
            // Any failure switches the wizard to step 1 before the exception is passed on.
            activate(
                    new AbstractWizardComposer.StepComponents(
                            step1Tips,
                            step1Content,
                            step1Item));
            throw ex;
        }
    }

    /**
     * Removes whitespace, empty entries and duplicate names.
     *
     * @param instanceNames
     * @return
     */
    private String sanitizeInstanceNames(String instanceNames) {
        String returnString = new String();
        Set<String> hashSet = new HashSet<String>();
        // Removes all whitespace inside each name, not just at the ends. It keeps the first
        // spelling of names that differ only in case. For example, " Srv A ;srva;B" becomes
        // "SrvA;B;".
        for (String tmp : instanceNames.split(";")) {
            // Remove empty value
            String filteredText = tmp.replaceAll("\\s+", "");
            // Remove duplicate values
            if (!filteredText.isEmpty() && !hashSet.contains(filteredText.toLowerCase())) {
                hashSet.add(filteredText.toLowerCase());
                returnString = returnString + filteredText + ";";
            }
        }
        return returnString;
    }

    /**
     * Validates SQL and WMI credentials.
     */
    protected void validateSQLAndWMICredentials() {
        // Problems are collected, so every missing field is flagged at once.
        final List<WrongValueException> exs = new ArrayList<WrongValueException>();
        // The SQL fields are checked only when the chosen type is not the service account. The
        // username message depends on whether a Windows account is chosen.
        if (!InstanceCredentials.AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeSQLCombobox.getSelectedItem().getValue())) {
            if (loginUsernameSQLTextBox.getValue() == null || loginUsernameSQLTextBox.getValue().trim().isEmpty()) {
                String msg;
                if (InstanceCredentials.AccountType.WINDOWS_USER_ACCOUNT.equals(accountTypeSQLCombobox.getSelectedItem().getValue())) {
                    msg = ELFunctions.getMessage("Labels.user-name-can-not-be-empty");
                } else {
                    msg = ELFunctions.getMessage("Labels.login-name-can-not-be-empty");
                }
                exs.add(new WrongValueException(loginUsernameSQLTextBox, msg));
            }
            if (passwordSQLTextBox.getValue() == null || passwordSQLTextBox.getValue().trim().isEmpty()) {
                exs.add(new WrongValueException(passwordSQLTextBox, ELFunctions.getMessage("Labels.UI.password-can-not-be-empty")));
            }
        }
        // The WMI fields are checked the same way, whether or not the cloud checkbox hides them.
        if (!InstanceCredentials.AccountType.USE_SQL_ELEMENTS_SERVICE_ACCOUNT.equals(accountTypeWMICombobox.getSelectedItem().getValue())) {
            if (loginUsernameWMITextBox.getValue() == null || loginUsernameWMITextBox.getValue().trim().isEmpty()) {
                exs.add(new WrongValueException(loginUsernameWMITextBox, ELFunctions.getMessage("Labels.user-name-can-not-be-empty")));
            }
            if (passwordWMITextBox.getValue() == null || passwordWMITextBox.getValue().trim().isEmpty()) {
                exs.add(new WrongValueException(passwordWMITextBox, ELFunctions.getMessage("Labels.UI.password-can-not-be-empty")));
            }
        }
        // On any problem the wizard switches to step 2 and throws all collected errors together.
        if (!exs.isEmpty()) {
            activate(
                    new AbstractWizardComposer.StepComponents(
                            step2Tips,
                            step2Content,
                            step2Item));
            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }

    /**
     * Validate step 1.
     */
    @Override
    public void validatesTEP1() {
        // Leaving step 1 with no tags chosen loads the tags of a single typed instance.
        if (currentTagListModel.isEmpty()) {
            prePopulateCurrentTags();
        }
    }

    /**
     * prePopulates current tags if there is only 1 instance. Called from validate step 1.
     */
    private void prePopulateCurrentTags() {
        // Only one name qualifies. Thanks to the trailing ";" that sanitizing adds, "a;" splits to
        // one element.
        final String[] listofNames = instanceNameTextbox.getValue().split(";");
        if (listofNames.length != 1) {
            return;
        }
        if (!isCurrentTagListPrePopulate) { // we dont have it popuates so we populate
            // The flag is set before the lookup, so a failed lookup or an unknown name is not
            // retried later.
            isCurrentTagListPrePopulate = true;
            final String instanceName = listofNames[0];
            List<SQLelementsWeightedTag> listOfTags = null;
            // Only browse-list instances (unregistered or removed) are searched, with a
            // case-insensitive name match. The first match's id is used.
            for (final SelectedEntry tmp : this.browseInstanceModel) {
                if (!tmp.getName().equalsIgnoreCase(instanceName)) {
                    continue;
                }
                try {
                    listOfTags = WeightedTagFacade.getApplicationInstanceTags(tmp.getId());
                } catch (RestException e) {
                    // A fetch failure is silent, and the current tag list stays empty.
                    return;
                }
                break;
            }
            if (listOfTags != null && !listOfTags.isEmpty()) {
                //populate the current model
                for (final SQLelementsWeightedTag tmp : listOfTags) {
                    // Copies name and global flag into new objects, which are added only when not
                    // already current.
                    SQLelementsWeightedTag tag = new SQLelementsWeightedTag(tmp.getName(), tmp.isGlobal());
                    if (!isCurrentTagListModelContainsTag(tag)) {
                        currentTagListModel.add(tag);
                    }
                }
                // Refreshes the popular list so the loaded tags drop out of it, then rebinds and
                // reloads the current tag grid.
                updatePopularTags();
                binder.bindBean("currentTagListModel", currentTagListModel);
                binder.loadComponent(currentTagGid);
            }
        }
    }

    @Override
    public void validatesTEP2() {
        // Step 2 blocks on missing credentials.
        validateSQLAndWMICredentials();
    }

    @Override
    public void validatesTEP3() {
        // Refreshes the summary links before the summary step is shown.
        updateSummaryValues();
    }

    @Listen("onCheck = #cloudInstanceCheckbox")
    public void onCheckCloudInstanceCheckbox(final Event evt) {
        // Only the visibility of the WMI section changes. The WMI values stay in the credentials
        // that are built and validated.
        if (cloudInstanceCheckbox.isChecked()) {
            wmiDiv.setVisible(false); // Hide WMI credentials for cloud instances
        } else {
            wmiDiv.setVisible(true);
        }
    }

    private InstanceCredentials getInstanceCredentials() {
        final InstanceCredentials instanceCredentials = new InstanceCredentials();
        // Both account types come from the selected combobox items and must be selected.
        instanceCredentials.setSqlAccountType((InstanceCredentials.AccountType) accountTypeSQLCombobox.getSelectedItem().getValue());
        instanceCredentials.setSqlUsername(loginUsernameSQLTextBox == null ? null : loginUsernameSQLTextBox.getValue());
        instanceCredentials.setSqlPassword(passwordSQLTextBox == null ? null : passwordSQLTextBox.getValue());
        instanceCredentials.setWmiAccountType((InstanceCredentials.AccountType) accountTypeWMICombobox.getSelectedItem().getValue());
        instanceCredentials.setWmiUsername(loginUsernameWMITextBox == null ? null : loginUsernameWMITextBox.getValue());
        instanceCredentials.setWmiPassword(passwordWMITextBox == null ? null : passwordWMITextBox.getValue());
        return instanceCredentials;
    }

    @Override
    public boolean showWarningOnClose() {
        // Asks for a warning on close whenever some non-blank instance text has been entered.
        return !instanceNameTextbox.getValue().trim().isEmpty();
    }

    public boolean isTagGlobal(SelectedEntry tag) {
        // In tag entries the disabled flag holds the tag's global status.
        return tag.isDisabled();
    }

    private boolean isCurrentTagListModelContainsTag(final SQLelementsWeightedTag tag) {
        // Matches names ignoring case and requires the same global flag. For example, local "Prod"
        // matches local "prod" but not global "prod".
        for (final SQLelementsWeightedTag sqlElementsWeightedTag : currentTagListModel) {
            if (sqlElementsWeightedTag.getName().equalsIgnoreCase(tag.getName())
                    && sqlElementsWeightedTag.isGlobal() == tag.isGlobal()) {
                return true;
            }
        }
        return false;
    }

    private void removeFromPopularTagListModel(SQLelementsWeightedTag tag) {
        // Removes only the first entry whose name matches exactly, case included, and whose global
        // flag matches.
        final Iterator<SQLelementsWeightedTag> iterator = popularTagListModel.iterator();
        while (iterator.hasNext()) {
            final SQLelementsWeightedTag sqlElementsWeightedTag = iterator.next();
            if (sqlElementsWeightedTag.getName().equals(tag.getName()) && sqlElementsWeightedTag.isGlobal() == tag.isGlobal()) {
                iterator.remove();
                break;
            }
        }
    }

    private void removeFromCurrentTagListModel(SQLelementsWeightedTag tag) {
        // Same exact-case, first-match removal as removeFromPopularTagListModel, applied to the
        // current tags.
        final Iterator<SQLelementsWeightedTag> iterator = currentTagListModel.iterator();
        while (iterator.hasNext()) {
            final SQLelementsWeightedTag sqlElementsWeightedTag = iterator.next();
            if (sqlElementsWeightedTag.getName().equals(tag.getName()) && sqlElementsWeightedTag.isGlobal() == tag.isGlobal()) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Row object for both popups. Tag rows use isDisabled for the global flag, and instance rows
     * use id. The class is an inner class, so each entry belongs to a wizard instance.
     */
    public class SelectedEntry {

        protected String name;
        protected boolean isSelected = false;
        protected boolean isDisabled = false;
        protected int id;

        /**
         * Leaves id at 0 and isDisabled false.
         */
        public SelectedEntry(String name, boolean isSelected) {
            this.name = name;
            this.isSelected = isSelected;
        }

        /**
         * Chains to the two-argument constructor, so id stays 0.
         */
        public SelectedEntry(String name, boolean isSelected, boolean isDisabled) {
            this(name, isSelected);
            this.isDisabled = isDisabled;
        }

        /**
         * Sets name, selection and id only, so isDisabled stays false.
         */
        public SelectedEntry(String name, boolean isSelected, int id) {
            this.name = name;
            this.isSelected = isSelected;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The getIsSelected and setIsSelected pair is the selection property that the popups and
         * updateBrowseInstanceList read and write.
         */
        public boolean getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public boolean isDisabled() {
            return isDisabled;
        }

        public void setDisabled(boolean disabled) {
            isDisabled = disabled;
        }
    }
}
