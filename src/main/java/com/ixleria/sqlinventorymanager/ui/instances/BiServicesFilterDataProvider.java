/*
 * Supplies the filter choices for the BI services view: service types, major versions, minor
 * versions and editions. The first getter called fetches the filter data from BiServicesFacade
 * once. Each getter then turns its own part of that data into unselected Filter objects and caches
 * them in a list of its own. A REST failure during the fetch, or any failure while building a
 * list, is rethrown as FilterDataProviderException.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.common.BiServiceType;
import com.ixleria.sqlinventorymanager.facade.BiServicesFacade;
import com.ixleria.sqlinventorymanager.facade.BiServicesFilterData;
import com.ixleria.sqlinventorymanager.facade.Filter;
import com.ixleria.sqlinventorymanager.facade.FilterDataProviderException;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.ui.components.filtering.IFilterDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class BiServicesFilterDataProvider.
 */
public class BiServicesFilterDataProvider implements IFilterDataProvider {
	
    private BiServicesFilterData biServicesFilterData = null;
    /**
     * This flag, not a null check, records that the fetch succeeded, so a fetch that returns null
     * is not repeated. A failed fetch leaves the flag false, so the next getter tries again.
     */
    private boolean biServicesFilterDataCalled = false;

	/**
	 * Built lazily by the getters: an empty list means not built yet, so a category with no data
	 * is rebuilt on every call.
	 */
	private List<Filter> serviceTypes = new ArrayList<Filter>();
	private List<Filter> majorVersions = new ArrayList<Filter>();
	private List<Filter> minorVersions = new ArrayList<Filter>();
	private List<Filter> editions = new ArrayList<Filter>();

    private void loadFilterDataIfNull() throws FilterDataProviderException {
        if (!biServicesFilterDataCalled) {
            try {
                biServicesFilterData = BiServicesFacade.getServiceFilters();
                biServicesFilterDataCalled = true;
            } catch (RestException ex) {
                throw new FilterDataProviderException(ex);
            }
        }
    }

    /**
     * BI services
     *
     * @throws FilterDataProviderException 
     */
    @Override
    public List<Filter> getBiServiceTypes() throws FilterDataProviderException {
        loadFilterDataIfNull();
        if (serviceTypes.isEmpty() && biServicesFilterData != null) {
            try {
                // Each service type id is stored as its string form (for example, id 3 becomes
                // value "3"). The shown label comes from BiServiceType, which falls back to its
                // unknown type for an id it does not know.
                for (int serviceTypeId : biServicesFilterData.getFilterBiServiceTypes()) {
                    Filter filter = new Filter(FilterTypes.BI_SERVICES, String.valueOf(serviceTypeId), false);
                    filter.setViewValue(BiServiceType.getByIdOrUnknown(serviceTypeId).getLabel());
                    serviceTypes.add(filter);
                }
            } catch (Exception ex) {
                throw new FilterDataProviderException(ex);
            }
        }
        return serviceTypes;
    }
    
	/**
     * major versions
     *
     * @throws FilterDataProviderException 
	 */
    @Override
    public List<Filter> getMajorVersions() throws FilterDataProviderException {
        loadFilterDataIfNull();
        if (majorVersions.isEmpty() && biServicesFilterData != null) {
            try {
                for (String majorVersion : biServicesFilterData.getFilterMajorVersions()) {
                    // Major versions use the version string as the filter value, with no separate
                    // view value.
                    majorVersions.add(new Filter(FilterTypes.MAJOR_VERSIONS, majorVersion, false));
                }
            } catch (Exception ex) {
                throw new FilterDataProviderException(ex);
            }
        }
        return majorVersions;
	}

    /**
     * {@inheritDoc}
     *
     * @throws FilterDataProviderException 
     * Get the version filter data
     */
    @Override
    public List<Filter> getMinorVersions() throws FilterDataProviderException {
        loadFilterDataIfNull();
        if (minorVersions.isEmpty() && biServicesFilterData != null) {
            try {
                for (MinorVersionFilter minorVersion : biServicesFilterData.getFilterMinorVersions()) {
                    // Minor versions use the VERSIONS type: the full version is the filter value
                    // and the minor version text is what the user sees.
                    Filter filter = new Filter(FilterTypes.VERSIONS, minorVersion.getVersion(), false);
                    filter.setViewValue(minorVersion.getMinorVersion());
                    minorVersions.add(filter);
                }
            } catch (Exception ex) {
                throw new FilterDataProviderException(ex);
            }
        }
        return minorVersions;
    }

    /**
     * {@inheritDoc}
     * editions
     *
     * @throws FilterDataProviderException 
     */
    @Override
    public List<Filter> getEditions() throws FilterDataProviderException {
        loadFilterDataIfNull();
        if (editions.isEmpty() && biServicesFilterData != null) {
            try {
                for (String edition : biServicesFilterData.getFilterSqlEditions()) {
                    // Editions use the EDITIONS type, with the edition string as the filter value.
                    editions.add(new Filter(FilterTypes.EDITIONS, edition, false));
                }
            } catch (Exception ex) {
                throw new FilterDataProviderException(ex);
            }
        }
        return editions;
    }
}
