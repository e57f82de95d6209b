package com.ixleria.sqlinventorymanager.ui.explorer;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.common.rest.JSONHelper;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.facade.FavoriteFilter;
import com.ixleria.sqlinventorymanager.facade.FilterFacade;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.rest.KeyValue;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.LoggerFactory;
import org.apache.log4j.Logger;
import org.zkoss.json.JSONArray;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

public class ExplorerView extends SelectorComposer<Window> {

    protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ExplorerView.class);
    protected static final Logger debug = Logger.getLogger(ExplorerView.class);

    @Wire
    protected Combobox viewByCombobox;
    @Wire
    protected Combobox groupByCombobox;

    @Wire
    protected Checkbox autoUpdateCheckbox;

    private boolean updateFilteredByGridFlag = true;

    public ListModelList<SQLelementsQueryFacade.ViewBy> viewByValuesModel = new BindingListModelList(getAllViewByValues(), false);

    public ListModelList<SQLelementsQueryFacade.GroupBy> groupByValuesModel = new BindingListModelList(getAllGroupByValues(), false);

    protected AnnotateDataBinder binder = null;


    @Listen("onClick = #saveFavoriteFilterLink")
    public void saveFavoriteFilter() {
        SQLelementsQueryFacade.ViewBy viewBySelection = getViewBySelection();
        SQLelementsQueryFacade.GroupBy groupBySelection = getGroupBySelection();

        // Both selections are needed because their indexes are stored as the "view-by" and
        // "group-by" entries of the favorite.
        if (groupBySelection == null || viewBySelection == null) {
            WebUtil.showBox("Messages.sqlinventorymanager.favorite-filter-no-data", "Messages.sqlinventorymanager.cant-save-label");
        } else {
            // Forces getQueryMap to collect the current filters. With the flag off it would return
            // an empty map and the favorite would be saved without filters.
            if (!updateFilteredByGridFlag) {
                updateFilteredByGridFlag = true;
            }
            Map<FilterTypes, List<Object>> queryMap = getQueryMap();
            try {
                FavoriteFilter favoriteFilter = new FavoriteFilter();
                // Every user has a single favorite under this fixed name, and loadFavoriteFilter
                // reads it back by the same name. Saving again replaces the user's only favorite
                // under that name.
                favoriteFilter.setFilterName("default-explorer-favorite-filter");
                favoriteFilter.setUserId(SessionUtil.getCurrentUser().getId());

                List<com.ixleria.common.rest.KeyValue> filtersList = new ArrayList();
                com.ixleria.common.rest.KeyValue viewKeyValue = new com.ixleria.common.rest.KeyValue();
                viewKeyValue.setKey("view-by");
                // The enum index is stored as text. loadFavoriteFilter parses it back with
                // getByIndex, so changing index values breaks favorites that are already saved.
                viewKeyValue.setValue(String.valueOf(viewBySelection.getIndex()));
                filtersList.add(viewKeyValue);

                com.ixleria.common.rest.KeyValue groupKeyValue = new com.ixleria.common.rest.KeyValue();
                groupKeyValue.setKey("group-by");
                groupKeyValue.setValue(String.valueOf(groupBySelection.getIndex()));
                filtersList.add(groupKeyValue);

                // Serializing can throw IOException, which is reported as a save failure. In that
                // case nothing has been sent to FilterFacade.
                String queryMapJson = JSONHelper.serializeToJson(queryMap);
                com.ixleria.common.rest.KeyValue mapKeyValue = new com.ixleria.common.rest.KeyValue();
                mapKeyValue.setKey("query-map");
                mapKeyValue.setValue(queryMapJson);
                filtersList.add(mapKeyValue);

                favoriteFilter.setFilters(filtersList);
                FilterFacade.saveFavoriteFilter(favoriteFilter);
                WebUtil.showSuccessBox("Messages.sqlinventorymanager.save-favorite-filter-success");
            } catch (IOException e) {
                e.printStackTrace();
                logger.error(e, "Parse to Json exception.");
                WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.save-favorite-filter-exception");
            } catch (RestException e) {
                WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.save-favorite-filter-exception");
            }
        }
    }

    @Listen("onClick = #loadFavoriteFilterLink")
    public void loadFavoriteFilter() {
        try {
            // Clears every current filter first, so values from the previous view cannot mix with
            // the loaded favorite.
            this.onClickClearAllLink(null);

            FavoriteFilter favoriteFilter = FilterFacade.getFavoriteFilter(SessionUtil.getCurrentUser().getId(), "default-explorer-favorite-filter");

            if (favoriteFilter == null || favoriteFilter.getFilters().isEmpty()) {
                WebUtil.showBox("Messages.sqlinventorymanager.no-favorite-filter", "Messages.sqlinventorymanager.no-favorite-filter-label");
            } else {
                setFilterOutdatedState(false);

                SQLelementsQueryFacade.ViewBy viewBySelection = null;
                SQLelementsQueryFacade.GroupBy groupBySelection = null;
                Map<FilterTypes, List<Object>> queryMap = null;

                // Keys not matched here are ignored. A missing "view-by" or "group-by" leaves the
                // selection null, which the setExplorer* calls below then fill from session data.
                // A non-numeric index throws NumberFormatException, which neither catch block
                // handles.
                for (com.ixleria.common.rest.KeyValue keyValue : favoriteFilter.getFilters()) {
                    switch (keyValue.getKey()) {
                        case "view-by":
                            viewBySelection = SQLelementsQueryFacade.ViewBy.getByIndex(Integer.parseInt(keyValue.getValue()));
                            break;
                        case "group-by":
                            groupBySelection = SQLelementsQueryFacade.GroupBy.getByIndex(Integer.parseInt(keyValue.getValue()));
                            break;
                        case "query-map":
                            queryMap = parseJsonToMap(keyValue);
                            break;
                    }
                }

                // Either stores the loaded selection in the session or, when it is null, restores
                // the last one saved there.
                viewBySelection = setExplorerViewBy(viewBySelection);

                groupBySelection = setExplorerGroupBy(groupBySelection);

                // The view-by change handler runs after the view-by selection is set and before
                // group-by is applied, because it may rebuild the group-by choices that the next
                // selection depends on.
                viewByValuesModel.addToSelection(viewBySelection);
                this.onChangeViewByCombobox(null);

                groupByValuesModel.addToSelection(groupBySelection);
                // setFilters may receive null when the favorite has no "query-map" entry.
                setFilters(queryMap);
                // The grid is only refreshed when both selections could be resolved from the
                // favorite or the session. Otherwise the filters are set but the grid and combobox
                // bindings are left unchanged.
                if (groupBySelection != null && viewBySelection != null) {
                    updateGridHeadersAndData(viewBySelection, groupBySelection, queryMap);
                    autoUpdateCheckbox.setChecked(true);
                    binder.loadComponent(viewByCombobox);
                    binder.loadComponent(groupByCombobox);
                }
            }
        } catch (RestException e) {
            WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.load-favorite-filter-exception");
        } catch (IOException e) {
            e.printStackTrace();
            logger.error(e, "Parse to Json exception.");
            WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.load-favorite-filter-exception");
        }
    }

    /**
     * Rebuilds the filter map from the "query-map" JSON written by saveFavoriteFilter.
     * DB_INVENTORY_FIELD, INST_INVENTORY_FIELD and VERSIONS must all be present in the JSON: their
     * nodes are dereferenced without a null check, so a missing key throws a NullPointerException
     * instead of an IOException. Every other filter type is optional and is simply left out of the
     * map when absent.
     */
    private Map<FilterTypes, List<Object>> parseJsonToMap(com.ixleria.common.rest.KeyValue keyValue) throws IOException {
        Map<FilterTypes, List<Object>> queryMap = new HashMap<>();

        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode rootNodes = objectMapper.readValue(keyValue.getValue(), JsonNode.class);
        // specific objects handling
        JsonNode dbInventoryFieldNode = rootNodes.get(FilterTypes.DB_INVENTORY_FIELD.toString());
        List<KeyValue> listDbKeyValues = JSONHelper.deserializeFromJson(dbInventoryFieldNode.toString(), new TypeReference<List<KeyValue>>() {
        });
        List<Object> dbInventoryFieldResultList = new ArrayList<Object>();
        dbInventoryFieldResultList.addAll(listDbKeyValues);
        queryMap.put(FilterTypes.DB_INVENTORY_FIELD, dbInventoryFieldResultList);

        JsonNode instInventoryFieldNode = rootNodes.get(FilterTypes.INST_INVENTORY_FIELD.toString());
        List<KeyValue> listInstKeyValues = JSONHelper.deserializeFromJson(instInventoryFieldNode.toString(), new TypeReference<List<KeyValue>>() {
        });
        List<Object> instInventoryFieldResultList = new ArrayList<Object>();
        instInventoryFieldResultList.addAll(listInstKeyValues);
        queryMap.put(FilterTypes.INST_INVENTORY_FIELD, instInventoryFieldResultList);

        JsonNode minorVersionNode = rootNodes.get(FilterTypes.VERSIONS.toString());
        List<MinorVersionFilter> minorVersions = JSONHelper.deserializeFromJson(minorVersionNode.toString(), new TypeReference<List<MinorVersionFilter>>() {
        });
        List<Object> minorVersionsResultList = new ArrayList<Object>();
        minorVersionsResultList.addAll(minorVersions);
        queryMap.put(FilterTypes.VERSIONS, minorVersionsResultList);

        // Remaining filter types hold plain values and are read as List<Object>; the three typed
        // ones are skipped here so that their typed lists above are not overwritten.
        for (FilterTypes filterType : FilterTypes.values()) {
            if (!filterType.equals(FilterTypes.DB_INVENTORY_FIELD) && !filterType.equals(FilterTypes.INST_INVENTORY_FIELD) && !filterType.equals(FilterTypes.VERSIONS)) {
                JsonNode jsonNode = rootNodes.get(filterType.toString());
                if (jsonNode != null) {
                    List<Object> listNodes =
                            JSONHelper.deserializeFromJson(jsonNode.toString(), new TypeReference<List<Object>>() {
                            });
                    queryMap.put(filterType, listNodes);
                }
            }
        }
        return queryMap;
    }

    /**
     * Prefers the item actually selected in the combobox. If none is selected, it falls back to
     * the single selection in the bound model, which covers the case where the model was changed
     * but the component was not re-rendered yet. Returns null if neither has a value.
     */
    private SQLelementsQueryFacade.ViewBy getViewBySelection() {
        Comboitem viewByComboitemSelected = viewByCombobox.getSelectedItem();
        SQLelementsQueryFacade.ViewBy viewBySelection = null;
        if (viewByComboitemSelected != null) {
            viewBySelection = viewByComboitemSelected.getValue();
        } else if (viewByValuesModel != null) {
            viewBySelection = Utils.getSingleSelectedItem(viewByValuesModel);
        }
        return viewBySelection;
    }

    /**
     * Unlike view-by, this has no fallback to the model: with nothing selected in the combobox it
     * returns null.
     */
    private SQLelementsQueryFacade.GroupBy getGroupBySelection() {
        Comboitem groupByComboitemSelected = groupByCombobox.getSelectedItem();

        SQLelementsQueryFacade.GroupBy groupBySelection = null;
        if (groupByComboitemSelected != null) {
            groupBySelection = groupByComboitemSelected.getValue();
        }
        return groupBySelection;
    }

    /**
     * Returns an empty map when updateFilteredByGridFlag is false. When true, it reads every
     * filter widget and also copies each selection into per-user session data, so the explorer can
     * restore it later.
     */
    private Map<FilterTypes, List<Object>> getQueryMap() {
        Map<FilterTypes, List<Object>> queryMap = new HashMap<>();
        if (updateFilteredByGridFlag) {
            //filter by tags
            queryMap.put(FilterTypes.TAGS, this.getSelectedStrings(this.getAllTagListModel()));
            // Plain string lists are stored as a JSON array. Typed selections such as versions and
            // inventory fields are stored through Utils.objectToJson instead.
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-tags-key", JSONArray.toJSONString(queryMap.get(FilterTypes.TAGS)));

            //filter by database tags
            queryMap.put(FilterTypes.DATABASE_TAGS, this.getSelectedStrings(this.getAllDatabaseTagListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-databse-tags-key", JSONArray.toJSONString(queryMap.get(FilterTypes.DATABASE_TAGS)));

            //filter by owner
            queryMap.put(FilterTypes.OWNERS, this.getSelectedStrings(this.getAllOwnerListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-owners-key", JSONArray.toJSONString(queryMap.get(FilterTypes.OWNERS)));
            debug.info("Alex:" + JSONArray.toJSONString(queryMap.get(FilterTypes.OWNERS)));

            //filter by location
            queryMap.put(FilterTypes.LOCATIONS, this.getSelectedStrings(this.getAllLocationListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-location-key", JSONArray.toJSONString(queryMap.get(FilterTypes.LOCATIONS)));

            //filter by instances
            queryMap.put(FilterTypes.INSTANCES, this.getSelectedStrings(this.getAllInstanceListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-instance-key", JSONArray.toJSONString(queryMap.get(FilterTypes.INSTANCES)));


            //filter by editions
            queryMap.put(FilterTypes.EDITIONS, this.getSelectedStrings(this.getAllEditionListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-edition-key", JSONArray.toJSONString(queryMap.get(FilterTypes.EDITIONS)));

            //filter by versions
            queryMap.put(FilterTypes.VERSIONS, this.getSelectedMinorVersion(this.getAllVersionListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-version-key", Utils.objectToJson(queryMap.get(FilterTypes.VERSIONS)));

            //filter by major version
            queryMap.put(FilterTypes.MAJOR_VERSIONS, this.getSelectedStrings(this.getAllMajorVersionListModel()));
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-major-version-key", JSONArray.toJSONString(queryMap.get(FilterTypes.MAJOR_VERSIONS)));

            //filter by database
            queryMap.put(FilterTypes.DATABASE, this.convertToList(this.getFilterDatabaseValue()));
            // Database and listener filters keep a single value. The first element is stored in
            // the session, or an empty string when nothing is set.
            String explorerFilterByDatabaseKey = (queryMap.get(FilterTypes.DATABASE) != null && !queryMap.get(FilterTypes.DATABASE).isEmpty()) ? (String) queryMap.get(FilterTypes.DATABASE).get(0) : "";
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-database-version-key", explorerFilterByDatabaseKey);


            //filter by listener
            queryMap.put(FilterTypes.LISTENER, this.convertToList(this.getFilterListenerValue()));
            String explorerFilterByListenerKey = (queryMap.get(FilterTypes.LISTENER) != null && !queryMap.get(FilterTypes.LISTENER).isEmpty()) ? (String) queryMap.get(FilterTypes.LISTENER).get(0) : "";
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-listener-key", explorerFilterByListenerKey);

            //filter db by optional inventory fields
            List<Object> selectedDbInventoryField = getSelectedInventoryField(getAllDbInventoryFieldsListModel());
            queryMap.put(FilterTypes.DB_INVENTORY_FIELD, selectedDbInventoryField);
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-db-inventory-field-key", Utils.objectToJson(selectedDbInventoryField));

            //filter inst by optional inventory fields
            List<Object> selectedInstInventoryField = getSelectedInstInventoryField(getAllInstInventoryFieldsListModel());
            queryMap.put(FilterTypes.INST_INVENTORY_FIELD, selectedInstInventoryField);
            InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-inst-inventory-field-key", Utils.objectToJson(selectedInstInventoryField));
        }
        return queryMap;
    }

    /**
     * A non-null selection is written to the session and returned unchanged. For null, the
     * selection stored for the current user is returned instead, which may itself be null if none
     * was saved or fromString finds no match.
     */
    private SQLelementsQueryFacade.GroupBy setExplorerGroupBy(SQLelementsQueryFacade.GroupBy groupBySelection) {
        if (groupBySelection != null) {
            InventoryManagerSessionUtil.setCurrentUserData("explorer-group-by-key", groupBySelection.toString());
        } else {
            groupBySelection = SQLelementsQueryFacade.GroupBy.fromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-group-by-key"));
        }
        return groupBySelection;
    }

    private SQLelementsQueryFacade.ViewBy setExplorerViewBy(SQLelementsQueryFacade.ViewBy viewBySelection) {
        if (viewBySelection != null) {
            InventoryManagerSessionUtil.setCurrentUserData("explorer-view-by-key", viewBySelection.toString());
        } else {
            viewBySelection = SQLelementsQueryFacade.ViewBy.fromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-view-by-key"));
        }
        return viewBySelection;
    }


}
