/*
 * View model for a ZK modal dialog that lists discovery credentials one page at a time and lets
 * the user add them, change their password, remove them and reorder them. Each page is fetched
 * through DiscoveryCredentialsFacade into a ListModelList that the view binds to. Moving a row up
 * or down only swaps order values in that in-memory list and sets isAnyChanges. Those swaps are
 * written back through updateCredentials before a page change, an add or a password change, and on
 * save. Add, change password and remove call the server at once and then reload the current page.
 * @Init loads the first page before @AfterCompose wires the components, and the paging widgets are
 * set from the total that this first load found.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.google.common.collect.Lists;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredential;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredentialsFacade;
import com.ixleria.sqlinventorymanager.rest.CredentialsRequest;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.zkoss.bind.annotation.AfterCompose;
import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ContextParam;
import org.zkoss.bind.annotation.ContextType;
import org.zkoss.bind.annotation.Init;
import org.zkoss.bind.annotation.NotifyChange;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Window;

public class ManageDiscoveryCredentialsDialog extends ModalDialogTemplate
{
    public static final String ZUL_URL = "dialogs/manageDiscoveryCredentialsDialog.zul";

    @Wire
    protected Listbox discoveryCredentialsListBox;
    @Wire
    protected Button changePasswordLink;
    @Wire
    protected Label totalRowsLbl;
    @Wire
    protected Button removeLink;
    @Wire
    protected Button moveUpLink;
    @Wire
    protected Button moveDownLink;
    @Wire
    protected Button saveButton;

    @Wire
    private Paging paging;
    @Wire
    private Spinner pageSizeSpinner;

    /**
     * Rows per page when the dialog opens; the spinner and the paging bar both start from this
     * value.
     */
    private static int DEFAULT_PAGE_SIZE = 4;
    /**
     * Zero-based index of the first page, matching the zero-based active page of the Paging
     * component.
     */
    private static int DEFAULT_PAGE_NUMBER = 0;

    /**
     * Rows of the current page only, kept in the order given by their natural sort; the listbox
     * selection is read from this model.
     */
    private ListModelList<DiscoveryCredential> discoveryCredentials;
    /**
     * Largest order value known so far, seeded by loadCredentials with the order of the last row
     * on the page and raised in addDiscoveryCredentials to the maximum over all credentials.
     */
    private int lastElementOrder;
    /**
     * True once a move has changed order values that have not yet been sent to the server; each
     * reload path resets it to false.
     */
    private boolean isAnyChanges;
    /**
     * Clicks on the move-down link counted by its onClick listener since the last completed move
     * down; a click on move up resets it.
     */
    private int moveDownOnClickCounter;
    private int moveUpOnClickCounter;
    /**
     * Total number of credentials on the server, taken from the getTotalSize of the last fetched
     * row; it feeds the paging bar and the total label.
     */
    private int totalDiscoveryCredentials;


    public ListModelList<DiscoveryCredential> getDiscoveryCredentials()
    {
        return discoveryCredentials;
    }

    @Init
    public void init(Component component)
    {
        // Only the data is loaded here; the paging bar and label are set in afterCompose, after
        // the components have been wired.
        loadCredentials(DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE);
        isAnyChanges = false;
    }

    @AfterCompose
    public void afterCompose(@ContextParam(ContextType.VIEW) Component view)
    {
        // Wiring has to come first, because every widget used below is a @Wire field that stays
        // null until this call.
        Selectors.wireComponents(view, this, false);
        pageSizeSpinner.setValue(DEFAULT_PAGE_SIZE);
        paging.setPageSize(DEFAULT_PAGE_SIZE);
        paging.setTotalSize(totalDiscoveryCredentials);
        totalRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files",
                new Object[]{totalDiscoveryCredentials}));

        // These listeners sit next to the bound moveUp and moveDown commands and only keep the
        // click counters up to date.
        moveDownLink.addEventListener("onClick", moveDownOnClickEventListener());
        moveUpLink.addEventListener("onClick", moveUpOnClickEventListener());

        // The checkbox column is shown only when the page has rows; the same check is repeated
        // after every reload or reorder.
        if (discoveryCredentials == null || discoveryCredentials.size() == 0)
            discoveryCredentialsListBox.setCheckmark(false);
        else
            discoveryCredentialsListBox.setCheckmark(true);

    }

    @Command
    @NotifyChange("discoveryCredentials")
    public void changePage()
    {
        // Pending swaps belong to the page being left, so they are stored before that page is
        // replaced.
        if (isAnyChanges)
            updateCredentials(this.discoveryCredentials);
        loadCredentials(paging.getActivePage(), pageSizeSpinner.getValue());
        setPagingDetails();
        disableLinks();
        saveButton.setDisabled(true);
        isAnyChanges = false;
    }

    /**
     * Pending swaps are stored before anything else, and the list then goes back to page 0.
     * Example: on page 3 with a size of 4, changing the size to 10 reloads rows 1 to 10, not page
     * 3 of the new size.
     */
    @Command
    @NotifyChange("discoveryCredentials")
    public void setPageSize(Event evt)
    {
        if (isAnyChanges)
            updateCredentials(this.discoveryCredentials);
        // reload credentials from the beginning
        paging.setActivePage(0);
        loadCredentials(paging.getActivePage(), pageSizeSpinner.getValue());
        setPagingDetails();
        disableLinks();
        saveButton.setDisabled(true);
        isAnyChanges = false;
        if (discoveryCredentials == null || discoveryCredentials.size() == 0)
            discoveryCredentialsListBox.setCheckmark(false);
        else
            discoveryCredentialsListBox.setCheckmark(true);

    }


    @Command
    public void closeWindow(@BindingParam("comp") Window window)
    {
        // Confirmation is asked only when there are unsaved moves; if the user declines, the
        // window stays open, and if the user agrees, the swaps are dropped.
        if (isAnyChanges)
        {
            if (WebUtil.showConfirmationBox("Labels.sqlinventorymanager.close-manage-discovery-credentials-confirmation-message",
                    "Labels.sqlinventorymanager.close-manage-discovery-credentials-confirmation-title"))
                window.detach();
        }
        else
            window.detach();
    }

    @Command
    public void save(@BindingParam("comp") Window window)
    {
        // Sends the whole current page with its swapped order values, then closes the dialog
        // whether or not the update succeeded.
        if (isAnyChanges)
            updateCredentials(this.discoveryCredentials);
        window.detach();
    }

    /**
     * Sets the enabled state of the action links from the current selection. Both move links need
     * exactly one selected row, and they test position within the page only. Example: with 4 rows
     * and index 3 selected, move up is enabled, while move down keeps whatever state it had, since
     * nothing here turns it on for the last row.
     */
    @Command
    public void doCheck()
    {
        Integer selectedCount = discoveryCredentialsListBox.getSelectedCount();
        Integer selectedItemIndex = discoveryCredentialsListBox.getSelectedIndex();
        Integer totalCount = discoveryCredentials.size();

        if (selectedCount > 0)
        {
            // if there is more than one selected item, make all buttons disabled except remove and change password button
            if (selectedCount == 1)
            {
                if (selectedItemIndex != 0)
                    moveUpLink.setDisabled(false);
                if (selectedItemIndex != totalCount - 1)
                    moveDownLink.setDisabled(false);
            }
            else
            {
                moveDownLink.setDisabled(true);
                moveUpLink.setDisabled(true);
            }
            changePasswordLink.setDisabled(false);
            removeLink.setDisabled(false);
        }
        else
            disableLinks();

        if (discoveryCredentials == null || discoveryCredentials.size() == 0)
            discoveryCredentialsListBox.setCheckmark(false);
        else
            discoveryCredentialsListBox.setCheckmark(true);
    }


    @Command
    @NotifyChange("discoveryCredentials")
    public void addDiscoveryCredentials()
    {
        // Swaps are stored first, because the reload at the end of this method would otherwise
        // drop them.
        if (isAnyChanges)
        {
            updateCredentials(this.discoveryCredentials);
        }

        // Returns early if a credential window is already open on this desktop, so that no second
        // one is opened.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "addDiscoveryCredentialsWindow") != null)
            return;

        HashMap<String, Object> map = new HashMap<>();
        map.put("discoveryCredentialsOperation", AddDiscoveryCredentialsDialog.Operations.ADD);

        // doModal blocks until the child window closes, so the attributes read next are the ones
        // that the window set.
        Window window = (Window) Executions.createComponents("dialogs/addDiscoveryCredentialsDialog.zul", null, map);
        window.doModal();

        // No DiscoveryCredential attribute is taken to mean the add was cancelled, and nothing is
        // stored.
        if (window.getAttribute("discoveryCredential") == null ||
                !(window.getAttribute("discoveryCredential") instanceof DiscoveryCredential))
            return;

        DiscoveryCredential addedDiscoveryCredential = (DiscoveryCredential) window.getAttribute("discoveryCredential");
        // The new credential takes the next order after the last credential of all pages. Example:
        // if that one has order 7, the new one gets 8.
        try
        {
            CredentialsRequest credentialsRequest = new CredentialsRequest();
            credentialsRequest.setIds(new ArrayList<Integer>());
            credentialsRequest.setPage(0);
            credentialsRequest.setPageSize(0);
            for (DiscoveryCredential credential : DiscoveryCredentialsFacade.getDiscoveryCredentials(credentialsRequest))
                lastElementOrder = Math.max(lastElementOrder, credential.getOrder());
        } catch (RestException x)
        {
            WebUtil.showErrorBox(x, "Labels.sqlinventorymanager.exception-occured-getting-discovery-credentials",
                    new Object[0]);
        }
        // If the full fetch failed, lastElementOrder still holds the order of the last row on the
        // current page, so the new order is based on that page alone.
        addedDiscoveryCredential.setOrder(lastElementOrder + 1);
        // The new credential is sent through the update call, and the reload then shows it on
        // whichever page its order puts it.
        updateCredentials(Arrays.asList(addedDiscoveryCredential));
        loadCredentials(paging.getActivePage(), pageSizeSpinner.getValue());
        setPagingDetails();
        disableLinks();
        saveButton.setDisabled(true);
        isAnyChanges = false;

        if (discoveryCredentials == null || discoveryCredentials.size() == 0)
            discoveryCredentialsListBox.setCheckmark(false);
        else
            discoveryCredentialsListBox.setCheckmark(true);
    }

    @Command
    @NotifyChange("discoveryCredentials")
    public void changePassword()
    {
        // Needs at least one selected row; the new password is applied to every selected
        // credential.
        if (discoveryCredentialsListBox.getSelectedCount() < 1)
            return;

        if (isAnyChanges)
        {
            updateCredentials(this.discoveryCredentials);
        }
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "addDiscoveryCredentialsWindow") != null)
            return;

        HashMap<String, Object> map = new HashMap<>();
        map.put("discoveryCredentialsOperation", AddDiscoveryCredentialsDialog.Operations.CHANGE_PASSWORD);

        Window window = (Window) Executions.createComponents("dialogs/addDiscoveryCredentialsDialog.zul", null, map);
        window.doModal();

        // The change goes ahead only if the window set a Boolean false for the cancel attribute
        // and a String password; a missing or differently typed attribute counts as a cancel.
        Object actionCancelled = window.getAttribute("discoveryCredentialCancelled");
        if (actionCancelled == null || !(actionCancelled instanceof Boolean) || (Boolean) actionCancelled)
            return;

        if (window.getAttribute("newPassword") == null
                || !(window.getAttribute("newPassword") instanceof String))
            return;

        String newPassword = (String) window.getAttribute("newPassword");
        List<DiscoveryCredential> credentials = new ArrayList<>();
        for (DiscoveryCredential model :
                discoveryCredentials.getSelection())
        {
            model.setPassword(newPassword);
            credentials.add(model);
        }
        updateCredentials(credentials);
        loadCredentials(paging.getActivePage(), pageSizeSpinner.getValue());
        setPagingDetails();
        disableLinks();
        saveButton.setDisabled(true);
        isAnyChanges = false;
    }

    /**
     * Keeps the paging bar and the total label in step with the spinner value and the total found
     * by the last loadCredentials call.
     */
    private void setPagingDetails()
    {
        paging.setPageSize(pageSizeSpinner.getValue());
        paging.setTotalSize(totalDiscoveryCredentials);
        totalRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files",
                new Object[]{totalDiscoveryCredentials}));
    }

    @Command
    @NotifyChange("discoveryCredentials")
    public void removeDiscoveryCredentials()
    {
        if (discoveryCredentialsListBox.getSelectedCount() < 1)
            return;

        String removeConfirmationTitle;
        String removeConfirmationMessage;

        // Picks singular or plural wording for the confirmation, depending on how many rows are
        // selected.
        if (discoveryCredentialsListBox.getSelectedCount() == 1)
        {
            removeConfirmationTitle = "Labels.sqlinventorymanager.remove-discovery-credential-confirmation-title";
            removeConfirmationMessage = "Labels.sqlinventorymanager.remove-discovery-credential-confirmation-message";
        } else
        {
            removeConfirmationTitle = "Labels.sqlinventorymanager.remove-discovery-credentials-confirmation-title";
            removeConfirmationMessage = "Labels.sqlinventorymanager.remove-discovery-credentials-confirmation-message";
        }

        if (WebUtil.showConfirmationBox(removeConfirmationMessage, removeConfirmationTitle))
        {
            // Ids of the selected rows are collected from the model selection and removed in one
            // call.
            List<Integer> ids = new ArrayList<>();
            for (DiscoveryCredential credential :
                    discoveryCredentials.getSelection())
            {
                ids.add(credential.getId());
            }

            try
            {
                DiscoveryCredentialsFacade.removeDiscoveryCredentials(ids);
            } catch (RestException e)
            {
                WebUtil.showErrorBox(e, "Labels.sqlinventorymanager.exception-occured-removing-discovery-credentials",
                        new Object[0]);
            }
        }
        // The page is reloaded even when the user declines; loadCredentials falls back to the
        // previous page if removal left the current one empty.
        loadCredentials(paging.getActivePage(), pageSizeSpinner.getValue());
        setPagingDetails();
        disableLinks();
        Clients.resize(discoveryCredentialsListBox);
        if (discoveryCredentials == null || discoveryCredentials.size() == 0)
            discoveryCredentialsListBox.setCheckmark(false);
        else
            discoveryCredentialsListBox.setCheckmark(true);
    }

    @Command
    @NotifyChange("discoveryCredentials")
    public void moveUp()
    {
        // Marks the page as changed and enables Save before any checks, so an early return below
        // still leaves Save enabled.
        isAnyChanges = true;
        saveButton.setDisabled(false);

        DiscoveryCredential selectedItem = discoveryCredentials.getSelection().iterator().next();

        // A move runs only while the click counter is no larger than the selected row's index.
        // Example: with the row at index 2, a counter of 1 or 2 lets it through, while 3 returns
        // without resetting the counter.
        if (moveUpOnClickCounter > discoveryCredentials.indexOf(selectedItem))
            return;

        int temp;
        DiscoveryCredential movedItem = null;
        int selectedItemIndex = 0;
        int movedItemIndex = 0;
        // find the element just before the selected one and swap their orders
        for (DiscoveryCredential model :
                this.discoveryCredentials)
        {
            // The row just above the selected one swaps its order value with the selected row, and
            // both indexes are recorded for the swap of list positions below.
            if (discoveryCredentials.indexOf(model) == discoveryCredentials.indexOf(selectedItem) - 1)
            {
                temp = model.getOrder();
                model.setOrder(selectedItem.getOrder());
                selectedItem.setOrder(temp);
                selectedItemIndex = discoveryCredentials.indexOf(model) + 1;
                movedItemIndex = discoveryCredentials.indexOf(model);
                movedItem = model;
            }
        }

        discoveryCredentials.set(selectedItemIndex, selectedItem);
        discoveryCredentials.set(movedItemIndex, movedItem);

        // The selection is set again after the swap so that the moved row stays selected and the
        // next click moves it further.
        discoveryCredentials.setSelection(Lists.newArrayList(selectedItem));
        // Sorting after the swap makes the list positions follow the new order values.
        Collections.sort(discoveryCredentials);

        // Move up is disabled once the row reaches the top of this page; move down is enabled,
        // since a row that moved up has a row below it.
        moveUpLink.setDisabled(selectedItem.equals(discoveryCredentials.get(0)));
        moveDownLink.setDisabled(false);

        Clients.resize(discoveryCredentialsListBox);
        moveUpOnClickCounter = 0;

        if (discoveryCredentials == null || discoveryCredentials.size() == 0)
            discoveryCredentialsListBox.setCheckmark(false);
        else
            discoveryCredentialsListBox.setCheckmark(true);
    }

    /**
     * Builds the onClick listener that counts move-up clicks and resets the move-down counter, so
     * each counter only measures a run of clicks in one direction.
     */
    private EventListener<Event> moveUpOnClickEventListener()
    {
        return new EventListener<Event>()
        {
            @Override
            public void onEvent(Event arg0) throws Exception
            {
                moveUpOnClickCounter++;
                moveDownOnClickCounter = 0;
            }
        };
    }

    @Command
    @NotifyChange("discoveryCredentials")
    public void moveDown()
    {
        isAnyChanges = true;
        saveButton.setDisabled(false);

        DiscoveryCredential selectedItem = discoveryCredentials.getSelection().iterator().next();

        // Mirrors the test in moveUp, against the number of rows below the selection. Example: on
        // a 4-row page with index 1 selected, 2 rows lie below, so a counter above 2 returns
        // without moving.
        if (moveDownOnClickCounter > (discoveryCredentials.size() - (discoveryCredentials.indexOf(selectedItem) + 1)))
            return;

        int temp;
        DiscoveryCredential movedItem = null;
        int selectedItemIndex = 0;
        int movedItemIndex = 0;
        // find the element just after the selected one and swap their orders
        for (DiscoveryCredential model :
                this.discoveryCredentials)
        {
            // The row just below the selection swaps order values with it, and the loop stops at
            // the first match.
            if (discoveryCredentials.indexOf(model) == discoveryCredentials.indexOf(selectedItem) + 1)
            {
                temp = model.getOrder();
                model.setOrder(selectedItem.getOrder());
                selectedItem.setOrder(temp);
                selectedItemIndex = discoveryCredentials.indexOf(model) - 1;
                movedItemIndex = discoveryCredentials.indexOf(model);
                movedItem = model;
                break;
            }
        }

        discoveryCredentials.set(selectedItemIndex, selectedItem);
        discoveryCredentials.set(movedItemIndex, movedItem);

        discoveryCredentials.setSelection(Lists.newArrayList(selectedItem));
        Collections.sort(discoveryCredentials);

        // Move down is disabled once the row is last on this page.
        moveDownLink.setDisabled(selectedItem.equals(discoveryCredentials.get(discoveryCredentials.size() - 1)));
        moveUpLink.setDisabled(false);

        Clients.resize(discoveryCredentialsListBox);
        moveDownOnClickCounter = 0;
        if (discoveryCredentials == null || discoveryCredentials.size() == 0)
            discoveryCredentialsListBox.setCheckmark(false);
        else
            discoveryCredentialsListBox.setCheckmark(true);
    }

    /**
     * Builds the onClick listener that counts move-down clicks and resets the move-up counter.
     */
    private EventListener<Event> moveDownOnClickEventListener()
    {
        return new EventListener<Event>()
        {
            @Override
            public void onEvent(Event arg0) throws Exception
            {
                moveDownOnClickCounter++;
                moveUpOnClickCounter = 0;
            }
        };
    }

    /**
     * Disables all four row actions and clears the model selection, so no row stays selected after
     * a reload.
     */
    private void disableLinks()
    {
        changePasswordLink.setDisabled(true);
        removeLink.setDisabled(true);
        moveUpLink.setDisabled(true);
        moveDownLink.setDisabled(true);
        discoveryCredentials.clearSelection();
    }

    /**
     * The parameter shadows the field, so callers can pass a single new credential or only the
     * selected rows. A failed call is shown in an error box and not rethrown, and the caller goes
     * on to reload.
     */
    private void updateCredentials(List<DiscoveryCredential> discoveryCredentials)
    {
        try
        {
            DiscoveryCredentialsFacade.updateDiscoveryCredentials(discoveryCredentials);
        } catch (RestException x)
        {
            WebUtil.showErrorBox(x, "Labels.sqlinventorymanager.exception-occured-updeting-discovery-credentials",
                    new Object[0]);
        }
    }

    private void loadCredentials(int page, int pageSize)
    {
        // A new model is created on each load, and @NotifyChange on the calling command makes the
        // view bind to it.
        this.discoveryCredentials = new ListModelList<>();

        List<DiscoveryCredential> allFields;
        try
        {
            CredentialsRequest credentialsRequest = new CredentialsRequest();
            credentialsRequest.setIds(new ArrayList<Integer>());
            credentialsRequest.setPage(page);
            credentialsRequest.setPageSize(pageSize);

            this.discoveryCredentials.clear();
            List<DiscoveryCredential> credentials = DiscoveryCredentialsFacade.getDiscoveryCredentials(credentialsRequest);
            // An empty page, as happens after removing the last rows of the last page, makes the
            // request step back one page. Example: page 2 returns nothing, so page 1 is fetched
            // instead, while page 0 stays at 0.
            if (credentials.isEmpty())
            {
                if (page != 0)
                    credentialsRequest.setPage(page - 1);
                else
                    credentialsRequest.setPage(DEFAULT_PAGE_NUMBER);
            }
            // The page is fetched a second time with the possibly adjusted request, and this
            // result is the one shown.
            allFields = DiscoveryCredentialsFacade.getDiscoveryCredentials(credentialsRequest);
            // The server reports the total count on each row, and the last row's value is used; an
            // empty result means a total of 0.
            if (!allFields.isEmpty())
                totalDiscoveryCredentials = allFields.get(allFields.size() - 1).getTotalSize();
            else
                totalDiscoveryCredentials = 0;
            Collections.sort(allFields);
            this.discoveryCredentials.addAll(allFields);
        } catch (RestException x)
        {
            WebUtil.showErrorBox(x, "Labels.sqlinventorymanager.exception-occured-getting-discovery-credentials",
                    new Object[0]);
        }

        // After sorting, the last row holds the largest order value on this page; an empty page or
        // failed fetch gives 0.
        lastElementOrder = this.discoveryCredentials.isEmpty() ? 0
                : this.discoveryCredentials.get(this.discoveryCredentials.size() - 1).getOrder();

        // Lets the listbox hold several selected rows for remove and change password, while the
        // move actions need exactly one.
        this.discoveryCredentials.setMultiple(true);

    }

}
