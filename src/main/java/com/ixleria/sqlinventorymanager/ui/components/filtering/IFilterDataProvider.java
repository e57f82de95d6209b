/*
 * Supplies the filter options for BI service types, major versions, minor versions and editions,
 * each as a list of Filter or failing with FilterDataProviderException.
 */
package com.ixleria.sqlinventorymanager.ui.components.filtering;

import com.ixleria.sqlinventorymanager.facade.Filter;
import com.ixleria.sqlinventorymanager.facade.FilterDataProviderException;

import java.util.List;

public interface IFilterDataProvider {
	
	List<Filter> getBiServiceTypes() throws FilterDataProviderException;
	
	List<Filter> getMajorVersions() throws FilterDataProviderException;
	
	List<Filter> getMinorVersions() throws FilterDataProviderException;
	
	List<Filter> getEditions() throws FilterDataProviderException;
}
