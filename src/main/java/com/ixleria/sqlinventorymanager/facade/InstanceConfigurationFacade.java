/*
 * Fetches the configuration options of one instance through a new REST client on each call. It
 * also supplies a comparator that sorts those options by name.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

public class InstanceConfigurationFacade {

	/**
	 * Orders options by name without regard to case; a null name sorts first.
	 */
	public static final Comparator<InstanceConfiguration> CONFIGURATION_NAME_COMPARATOR = new Comparator<InstanceConfiguration>() {
		@Override
		public int compare(InstanceConfiguration o1, InstanceConfiguration o2) {
			// Both names are lower-cased before comparing, so "Max Memory" and "max memory"
			// compare as 0 and a stable sort keeps them in input order.
			return new CompareToBuilder()
					.append(StringUtils.lowerCase(o1.getName()), StringUtils.lowerCase(o2.getName()))
					.toComparison();
		}
	};

	public static List<InstanceConfiguration> getInstanceConfiguration(int instanceId) throws RestException {
		return new SQLInventoryManagerRestClient().getInstanceConfiguration(instanceId);
	}
}
