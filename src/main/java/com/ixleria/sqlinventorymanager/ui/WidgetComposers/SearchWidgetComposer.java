/*
 * Drives a dashboard search widget. Typing in the textbox enables or disables the search button.
 * Clicking it queries the search facade, rebinds the result model and opens a popup showing either
 * a results grid or a no-results label. Clicking a name link in a result row redirects to the
 * database dashboard or to the instance details page. The binder is created in doAfterCompose, so
 * setWidgetData and the click handlers depend on it having run first.
 */
package com.ixleria.sqlinventorymanager.ui.WidgetComposers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.dashboard.Composers.DashboardBaseWidgetComposer;
import com.ixleria.common.rest.RestException;
import com.ixleria.dashboard.ui.widget.DashboardWidget;
import com.ixleria.sqlinventorymanager.facade.SearchFacade;
import com.ixleria.sqlinventorymanager.facade.SearchResponseModel;
import com.ixleria.sqlinventorymanager.facade.SearchResultType;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;

public class SearchWidgetComposer extends DashboardBaseWidgetComposer {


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

    /**
     * Created only after the component tree is composed; it is null before then.
     */
    protected AnnotateDataBinder binder = null;

    private List<SearchResponseModel> searchResultsList;

    /**
     * Rebound under the name "searchResults" on every search and widget data update, so the
     * popup's bindings always read the latest list.
     */
    public ListModelList<SearchResponseModel> searchResults = new BindingListModelList<SearchResponseModel>(new ArrayList<SearchResponseModel>(), false);

    @Override
    public void doAfterCompose(DashboardWidget widget)
            throws Exception {
        super.doAfterCompose(widget);

        binder = new AnnotateDataBinder(getSelf());

    }

    @SuppressWarnings({"unchecked"})
    public void setWidgetData(Object o) {
        // Null widget data leaves the current results, button state and popup unchanged.
        if (o != null) {
            searchResultsList = (List<SearchResponseModel>) o;
            // The bound model is reset to an empty list here, not filled from the incoming data.
            searchResults = new BindingListModelList<SearchResponseModel>(new ArrayList<SearchResponseModel>(), false);

            searchButton.setDisabled(true);

            searchPopup.close();

            // The fresh model must be bound before loadAll, or the bindings would still read the
            // previous model.
            binder.bindBean("searchResults", searchResults);
            binder.loadAll();
        }
    }

    public TypeReference<List<SearchResponseModel>> getModelType() {
        return new TypeReference<List<SearchResponseModel>>() {
        };
    }

    public String getEventName() {
        // For example, a widget config id of 7 gives "7:" followed by this class's fully qualified
        // name, so each widget instance gets its own event name.
        return String.format("%d:%s", config.getId(), SearchWidgetComposer.class.getName());
    }

    public String getDataURI() {
        return String.format("%s%s", config.getProduct().getRestUrl(), config.getDataURI());
    }

    /* =====================================================
     *	Event Listeners
     * =====================================================
     */

    @Listen("onChanging = #searchTextbox")
    public void onChangingSearchTextbox(InputEvent e) {
        // Trimming keeps the button disabled for text made only of spaces.
        if (!e.getValue().trim().isEmpty()) {
            searchButton.setDisabled(false);
        } else {
            searchButton.setDisabled(true);
        }
    }

    @Listen("onClick = #searchButton")
    public void onClickSearchButton() {

        // If the facade throws, an error box is shown and modelList stays empty, which then goes
        // into the list model below.
        List<SearchResponseModel> modelList = new ArrayList<SearchResponseModel>();
        try {
            modelList = SearchFacade.searchByInstanceOrDatabaseName(searchTextbox.getText());
        } catch (RestException rException) {
            WebUtil.showErrorBox(rException, "Labels.sqlinventorymanager.exception-occured-until-searching", new Object[0]);
        } catch (UnsupportedEncodingException uEncodingException) {
            WebUtil.showErrorBox(uEncodingException, "Labels.sqlinventorymanager.exception-occured-until-searching", new Object[0]);
        }

        // On a failed search the empty list becomes the model, so the no-results label is shown.
        searchResults = new BindingListModelList<SearchResponseModel>(modelList, false);

        binder.bindBean("searchResults", searchResults);

        if (!searchResults.isEmpty()) {
            // The grid is reloaded only when there is something to show.
            binder.loadComponent(searchGrid);

            searchGrid.setVisible(true);
            noResultsLabel.setVisible(false);
        } else {
            noResultsLabel.setVisible(true);
            searchGrid.setVisible(false);
        }

        // Reloading the popup picks up the grid and label visibility changes made just above.
        binder.loadComponent(searchPopup);

        // Places the popup directly below the textbox, aligned with its start edge.
        searchPopup.open(searchTextbox, "after_start");
    }

    @Listen("onClick = #nameLink")
    public void onClickSelectedDatabase(Event evt) {

        // Does nothing while a database details dialog already exists on the current desktop.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "databaseDetailsDialog") != null) {
            return;
        }

        SearchResponseModel searchResponseModel = getSearchResponseModelFromRowComponentEvent(evt);

        String firstPart = config.getProduct().getRestUrl();

        // Keeps the second segment of the REST URL, lowercased: "/Abc/rest" gives "abc". A URL
        // without a slash throws here.
        firstPart = firstPart.split("/")[1].toLowerCase();

        String url = firstPart + "/" + config.getProduct().getInstanceName().toLowerCase() + "/";
        // Database results store the id in the session and go to the dashboard, while instance
        // results pass the id as a query parameter. A null model or any other result type leads to
        // no redirect.
        if (searchResponseModel != null && SearchResultType.DATABASE.equals(searchResponseModel.getResultType())) {
            SessionUtil.setSessionVariable("databaseId", searchResponseModel.getItemId());
            Executions.sendRedirect(url + "dashboard");
        } else if (searchResponseModel != null && SearchResultType.INSTANCE.equals(searchResponseModel.getResultType())) {
            Executions.sendRedirect(url + "instanceDetails?id=" + searchResponseModel.getItemId());
        }
    }

    private SearchResponseModel getSearchResponseModelFromRowComponentEvent(Event evt) {

        // The clicked link must sit directly inside a Row; if its parent is another kind of
        // component, this cast throws.
        Row row = (Row) evt.getTarget().getParent();
        SearchResponseModel searchResponseModel = null;

        // A row without a SearchResponseModel value yields null, which the caller treats as
        // nothing to open.
        if (row != null && row.getValue() != null && row.getValue() instanceof SearchResponseModel) {
            searchResponseModel = (SearchResponseModel) row.getValue();
        }

        return searchResponseModel;
    }

}
