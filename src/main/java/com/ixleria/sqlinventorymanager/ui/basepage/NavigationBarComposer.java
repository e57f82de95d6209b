/*
 * Drives the product's navigation bar, search box and trial-license link. Before composition it
 * probes the service version and shows an error dialog in place of the bar when the call is
 * unsupported. Otherwise it checks the license and redirects when the license is missing or has a
 * non-zero status. The license details it fetches are kept for doAfterCompose, which builds the
 * navigation entries and marks the one matching the request path. It then binds an empty search
 * result model. Searches replace that model, rebind it and show it in a popup, and clicking a
 * result opens a details dialog or redirects to the explorer.
 */
package com.ixleria.sqlinventorymanager.ui.basepage;

import com.ixleria.ccl.NavigationBar;
import com.ixleria.ccl.NavigationModel;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.LicenseDetails;
import com.ixleria.sqlinventorymanager.facade.LicenseDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsServiceFacade;
import com.ixleria.sqlinventorymanager.facade.SearchFacade;
import com.ixleria.sqlinventorymanager.facade.SearchResponseModel;
import com.ixleria.sqlinventorymanager.facade.SearchResultType;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.explorer.ExplorerView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.metainfo.ComponentInfo;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

/**
 * Holds logic for the Nav Bar
 */
public class NavigationBarComposer extends SelectorComposer<Vlayout> {

    private static final long serialVersionUID = 1L;

    Logger logger = Logger.getLogger(NavigationBarComposer.class);

    /**
     * Each page URL is built once, when the composer instance is constructed, relative to the
     * current product.
     */
    private final String homePageURL = WebUtil.buildPathRelativeToCurrentProduct("dashboard");
    private final String explorerURL = WebUtil.buildPathRelativeToCurrentProduct("explorer");
    private final String instancesURL = WebUtil.buildPathRelativeToCurrentProduct("instances");
    private final String administrationURL = WebUtil.buildPathRelativeToCurrentProduct("administration");

    /**
     * Upper bound on the trimmed search text length; a longer value shows a warning on the textbox
     * and no search runs.
     */
    public static final int MAX_SEARCH_VALUE = 120;

    @Wire
    private Button searchButton;

    @Wire
    public Popup searchPopup;

    @Wire
    public Textbox searchTextbox;

    @Wire
    protected Grid searchGrid;

    @Wire
    protected Label noResultsLabel;

    @Wire
    private A licenseLink;

    @Wire
    private NavigationBar navigationBar;

    protected AnnotateDataBinder binder = null;

    /**
     * Filled by checkLicense before composition and read in doAfterCompose for the trial link;
     * stays null if the facade throws.
     */
    private LicenseDetails ld;


    /**
     * Starts empty and is replaced with a new model on every search, so it must be rebound each
     * time.
     */
    public ListModelList<SearchResponseModel> searchResults = new BindingListModelList<SearchResponseModel>(new ArrayList<SearchResponseModel>(), false);

    /**
     * The third argument marks the entry matching the current request path. Home, Explorer and
     * Instances pass true as the fourth argument, while Administration passes whether the session
     * user is an admin.
     */
    private List<NavigationModel> buildNavigationBarModels() {
        List<NavigationModel> result = new ArrayList<NavigationModel>();
        result.add(new NavigationModel("Home", homePageURL, isCurrentPage(homePageURL), true));
        result.add(new NavigationModel("Explorer", explorerURL, isCurrentPage(explorerURL), true));
        result.add(new NavigationModel("Instances", instancesURL, isCurrentPage(instancesURL), true));
        result.add(new NavigationModel("Administration", administrationURL, isCurrentPage(administrationURL), SessionUtil.isAdmin()));
        return result;
    }

    private void checkLicense() {
        try {
            ld = LicenseDetailsFacade.getLicenseDetails();
            // Here any non-zero status counts as a license problem and redirects the browser to
            // the license-expired page.
            if ((ld == null) || (ld.getStatus() != 0)) {
                String url = WebUtil.buildPathRelativeToCurrentProduct("licenseExpired");
                Executions.getCurrent().sendRedirect(url);
            }

        } catch (Exception ex) {
            // A facade failure is only logged; composition continues with ld possibly null.
            logger.error("Messages.sqlinventorymanager.exception-occurred-getting-license-details", ex);
        }
    }

    /**
     * Only UnsupportedOperationException marks the service as unavailable. A RestException shows
     * an error box but still counts as available, so the license check and composition go ahead.
     */
    private boolean isServiceAvailable() {
        boolean isServiceAvailable = true;
        try {
            SQLelementsServiceFacade.getVersion();
        } catch (UnsupportedOperationException ex) {
            isServiceAvailable = false;
        } catch (RestException e) {
            WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.exception-occurred-getting-sqlelements-version");
            isServiceAvailable = true;
        }
        return isServiceAvailable;
    }

    @Override
    public ComponentInfo doBeforeCompose(Page page, Component parent, ComponentInfo compInfo) {
        // On success compInfo is returned unchanged, so composition proceeds normally after the
        // license check.
        if (isServiceAvailable()) {
            checkLicense();
            return compInfo;
        } else {

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("errorMessage", ELFunctions.getMessage("Labels.sqlinventorymanager.sql-inventory-manager-service-is-unavailable"));
            Window window = (Window) Executions.createComponents("dialogs/errorDialog.zul", null, map);
            window.doHighlighted();

            // Returning null tells ZK not to create this component, leaving only the error dialog.
            return null;
        }
    }

    @Override
    public void doAfterCompose(Vlayout component) throws Exception {
        super.doAfterCompose(component);

        // Fails the whole composition when no current product is set, before any links are built.
        if (WebUtil.getCurrentProduct() == null) {
            throw new RuntimeException(" Product not found! ");
        }

        // The trial link text is the message followed by the expiration date as month
        // abbreviation, day and year, then a period.
        if (ld != null && ld.isTrial()) {
            licenseLink.setVisible(true);
            DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
            String formattedDate = formatter.format(ld.getExpiration());
            licenseLink.setLabel(ELFunctions.getMessage("Labels.sqlinventorymanager.trial-license-message") + formattedDate + ".");
        }

        List<NavigationModel> navBarModels = buildNavigationBarModels();
        navigationBar.setNavigationModels(navBarModels);

        binder = new AnnotateDataBinder(component);
        // The button starts disabled and only onChangingSearchTextbox enables it, once non-blank
        // text is typed.
        searchButton.setDisabled(true);
        searchPopup.close();
        // Binds the initial empty model; onClickSearchButton replaces this binding after each
        // search.
        binder.bindBean("searchResults", searchResults);
        binder.loadAll();
    }

    private void setDefaultTab(A navLink, Div navDiv) {
        // Applies the current-page style whatever navLink is.
        navDiv.setSclass("padding-t-16 padding-lr-24 nav-bar-element nav-bar-height nav-bar-element-current-page");
    }

    private void setNavElementStyle(String navLink, Div navDiv) {
        // Picks the current-page or other-page style class based on whether navLink names the
        // requested page.
        if (isCurrentPage(navLink)) {
            navDiv.setSclass("padding-t-16 padding-lr-24 nav-bar-element nav-bar-height nav-bar-element-current-page");
        } else {
            navDiv.setSclass("padding-t-16 padding-lr-24 nav-bar-element nav-bar-height nav-bar-element-other-page");
        }
    }

    /**
     * Cuts at the last period only, so "index.zul" gives "index", "a.b.zul" gives "a.b", and a
     * name with no period is returned as is.
     */
    private String removeExtension(String page) {
        int lastPeriodPos = page.lastIndexOf('.');
        if (lastPeriodPos < 0) {
            return page;
        }
        return page.substring(0, lastPeriodPos);
    }

    /**
     * Compares the bare file names of the request path and the given path, extensions dropped,
     * ignoring case. For example, a request for ".../Explorer.zul" matches a page path ending in
     * "explorer". Null or empty input, or an empty request name, counts as no match.
     */
    private boolean isCurrentPage(String pageNameWithExtension) {
        if (pageNameWithExtension == null || pageNameWithExtension.isEmpty()) {
            return false;
        }
        String requestPath = Executions.getCurrent().getDesktop().getRequestPath();
        requestPath = new File(requestPath).getName();
        requestPath = removeExtension(requestPath);
        if (requestPath == null || requestPath.isEmpty()) {
            return false;
        }
        String pageName = new File(pageNameWithExtension).getName();
        pageName = removeExtension(pageName);
        if (requestPath.equalsIgnoreCase(pageName)) {
            return true;
        }
        return false;
    }

    @Listen("onChanging = #searchTextbox")
    public void onChangingSearchTextbox(InputEvent event) {
        // Whitespace-only input counts as empty, so the button stays disabled until real
        // characters are typed.
        if (!event.getValue().trim().isEmpty()) {
            searchButton.setDisabled(false);
        } else {
            searchButton.setDisabled(true);
        }
    }

    @Listen("onClick = #searchButton")
    public void onClickSearchButton() {
        List<SearchResponseModel> modelList = new ArrayList<SearchResponseModel>();

        // The value is trimmed before the length check, so surrounding spaces don't count toward
        // the limit.
        String searchValue = searchTextbox.getText().trim();
        if (!isValidSearchValue(searchValue)) {
            return;
        }

        try {
            // If the facade throws, an error box is shown and modelList stays the empty list
            // created above, so the popup shows the no-results label.
            modelList = SearchFacade.searchByInstanceOrDatabaseName(searchValue);
        } catch (RestException | UnsupportedEncodingException e) {
            WebUtil.showErrorBox(e, "Labels.sqlinventorymanager.exception-occured-until-searching");
        }
        // A new model object replaces the field, so it must be bound again under the same name
        // before loading.
        searchResults = new BindingListModelList<SearchResponseModel>(modelList, false);
        binder.bindBean("searchResults", searchResults);

        // Exactly one of the grid and the no-results label is made visible.
        if (!searchResults.isEmpty()) {
            binder.loadComponent(searchGrid);
            searchGrid.setVisible(true);
            noResultsLabel.setVisible(false);
        } else {
            noResultsLabel.setVisible(true);
            searchGrid.setVisible(false);
        }

        binder.loadComponent(searchPopup);
        // The popup opens anchored to the textbox, positioned after its end.
        searchPopup.open(searchTextbox, "after_end");
    }

    private boolean isValidSearchValue(String searchValue) {
        // Any earlier warning is cleared first, so a value now within the limit removes the stale
        // marker.
        Clients.clearWrongValue(searchTextbox);
        if (searchValue.length() > MAX_SEARCH_VALUE) {
            Clients.wrongValue(searchTextbox, ELFunctions.getLabel("Labels.sql-im.search-value-length-warning"));
            return false;
        }
        return true;
    }

    @Listen("onClick = #nameLink")
    public void onClickSelectedDatabase(Event evt) {
        // Returns early while a database details dialog is open; this guard applies to every
        // result type, including servers and listeners.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "databaseDetailsDialog") != null) {
            return;
        }

        // Null when the clicked link's parent row holds no search result model, in which case none
        // of the branches below run.
        SearchResponseModel searchResponseModel = getSearchResponseModelFromRowComponentEvent(evt);

        // Three separate checks on the result type: a database opens its details dialog, a server
        // opens the computer dialog, and a listener redirects to the explorer.
        if (searchResponseModel != null && SearchResultType.DATABASE.equals(searchResponseModel.getResultType())) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("databaseId", searchResponseModel.getItemId());
            Window window = (Window) Executions.createComponents("databaseDetails/databaseDetailsDialog.zul", null, map);
            window.doHighlighted();
        }

        if (searchResponseModel != null && SearchResultType.SERVER.equals(searchResponseModel.getResultType())) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("computerId", searchResponseModel.getItemId());
            Window window = (Window) Executions.createComponents("computerDetails/computerDetailsDialog.zul", null, map);
            window.doHighlighted();
        }

        if (searchResponseModel != null && SearchResultType.AVAILABILITY_GROUP_LISTENER.equals(searchResponseModel.getResultType())) {
            // Session filters are reset first, then the listener name is taken from the clicked
            // link's label. The view mode and groupbox state are set next, so the explorer opens
            // filtered to that listener.
            ExplorerView.resetSessionFilters();
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-listener-key", ((A)evt.getTarget()).getLabel());
            InventoryManagerSessionUtil.setCurrentUserData("explorer-view-by-key", SQLelementsQueryFacade.ViewBy.DB_ON_AVAILABILITY_GROUP.toString());
            InventoryManagerSessionUtil.setCurrentUserData("explorer-listener-groupbox-state-key", "true");

            Executions.sendRedirect("explorer");
        }
    }

    private SearchResponseModel getSearchResponseModelFromRowComponentEvent(Event evt) {
        // The cast requires the clicked component's parent to be a Row; the row's value is used
        // only if it is a SearchResponseModel.
        Row row = (Row) evt.getTarget().getParent();
        SearchResponseModel searchResponseModel = null;
        if (row != null && row.getValue() != null && row.getValue() instanceof SearchResponseModel) {
            searchResponseModel = (SearchResponseModel) row.getValue();
        }
        return searchResponseModel;
    }

    @Listen("onClick = #licenseLink")
    public void onClickLicenseLink(Event evt) {
        // Same duplicate guard as the header's license link, so only one manage-license dialog
        // exists per desktop.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "manageLicenseDialog") != null) {
            return;
        }
        Window window = (Window) Executions.createComponents("dialogs/manageLicenseDialog.zul", null, null);
        window.doHighlighted();
    }
}
