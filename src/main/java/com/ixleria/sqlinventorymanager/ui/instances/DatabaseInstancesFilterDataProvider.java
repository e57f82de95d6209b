/*
 * Supplies the filter choices for database instances. It asks the instance facade for major
 * versions, minor versions and editions and wraps each value in a Filter of the matching type.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.ixleria.sqlinventorymanager.facade.Filter;
import com.ixleria.sqlinventorymanager.facade.FilterDataProviderException;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.ui.components.filtering.IFilterDataProvider;

import java.util.ArrayList;
import java.util.List;

public class DatabaseInstancesFilterDataProvider implements IFilterDataProvider {

    /**
     * Always returns a new empty list, so no BI-service type options are offered here.
     */
    @Override
    public List<Filter> getBiServiceTypes() throws FilterDataProviderException {
        return new ArrayList<Filter>();
    }

    @Override
    public List<Filter> getMajorVersions() throws FilterDataProviderException {
        List<Filter> filters = new ArrayList<Filter>();
        try {
            // Any exception, whether from the facade or while building, is wrapped in
            // FilterDataProviderException, so callers get either the full list or none.
            for (String tmp : SQLelementsInstanceFacade.getInstanceMajorVersions(true, true, true, true)) {
                filters.add(new Filter(FilterTypes.MAJOR_VERSIONS, tmp, false));
            }
            return filters;
        } catch (Exception ex) {
            throw new FilterDataProviderException(ex);
        }
    }

    @Override
    public List<Filter> getMinorVersions() throws FilterDataProviderException {
        List<Filter> filters = new ArrayList<Filter>();
        try {
            for (MinorVersionFilter tmp : SQLelementsInstanceFacade.getInstanceMinorVersions(true, true, true, true)) {
                // The version is the filter's value, and the minor version is set as its view
                // value.
                Filter filter = new Filter(FilterTypes.VERSIONS, tmp.getVersion(), false);
                filter.setViewValue(tmp.getMinorVersion());
                filters.add(filter);
            }
            return filters;
        } catch (Exception ex) {
            throw new FilterDataProviderException(ex);
        }
    }

    @Override
    public List<Filter> getEditions() throws FilterDataProviderException {
        List<Filter> filters = new ArrayList<Filter>();
        try {
            // Unlike the two version queries, the editions query takes no arguments.
            for (String tmp : SQLelementsInstanceFacade.getInstanceEditions()) {
                filters.add(new Filter(FilterTypes.EDITIONS, tmp, false));
            }
            return filters;
        } catch (Exception ex) {
            throw new FilterDataProviderException(ex);
        }
    }
}
