package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.List;

/**
 * Facade for discovery configuration
 */
public class DiscoveryConfigurationFacade {

	/**
     * Cached discovery configuration
     */
    private static DiscoveryConfiguration discoveryConfigurationSingleton;

    /**
     * Gets discovery configuration.
     *
     * @return discovery configuration
     */
    public static DiscoveryConfiguration getDiscoveryConfiguration() throws RestException {
        // Always makes a REST call, even when a cached copy exists. The cache is replaced when it
        // is empty, marked outdated, or differs under equals; otherwise the older instance is kept
        // and returned.
        DiscoveryConfiguration configFromRest = new SQLInventoryManagerRestClient().getDiscoveryConfiguration();
        // equals skips only outdated, so a fresh config that differs in any stored field replaces
        // the cached instance.
        if (discoveryConfigurationSingleton == null || discoveryConfigurationSingleton.isOutdated() || !discoveryConfigurationSingleton.equals(configFromRest)) {
            discoveryConfigurationSingleton = configFromRest;
        }
        return discoveryConfigurationSingleton;
    }
    
    /**
     * Gets cached discovery configuration.
     *
     * @return discovery configuration
     */
    public static DiscoveryConfiguration getCachedDiscoveryConfiguration() throws RestException {
        // Unlike getDiscoveryConfiguration, this goes to the REST service only when nothing is
        // cached or the cached copy is marked outdated.
        if (discoveryConfigurationSingleton == null || discoveryConfigurationSingleton.isOutdated()) {
            discoveryConfigurationSingleton = new SQLInventoryManagerRestClient().getDiscoveryConfiguration();
        }

        return discoveryConfigurationSingleton;
    }

    /**
     * Sets discovery configuration.
     *
     * @param discoveryConfiguration discovery configuration
     */
    public static void updateDiscoveryConfiguration(DiscoveryConfiguration discoveryConfiguration) throws RestException {
        new SQLInventoryManagerRestClient().setDiscoveryConfiguration(discoveryConfiguration);
        // Clears the cache only after the REST call succeeds, so the next read refetches. If the
        // call throws, the old cached value is kept.
        discoveryConfigurationSingleton = null;
    }

    /**
     * Gets list of discovery IP Ranges.
     *
     * @return list of discovery IP Ranges
     */
    public static List<DiscoveryIPRange> getIPRanges() throws RestException {
        return new SQLInventoryManagerRestClient().getDiscoveryIPRanges();
    }
    
    /**
     * Gets a page of discovery IP range values.
     *
     * @return discovery IP range values
     */
    public static IPRangeValues getIPRangeValues(String page, String pageSize) throws RestException {
        // Page and pageSize are passed to the REST client as strings, with no parsing or checks
        // here.
        return new SQLInventoryManagerRestClient().getIpRangeValues(page,pageSize);
    }

    /**
     * Deletes IP ranges from discovery list.
     *
     * @param ipRangesList list of IP ranges
     */
    public static void deleteIPRanges(List<Integer> ipRangesList) throws RestException {
        new SQLInventoryManagerRestClient().deleteDiscoveryIpRanges(ipRangesList);
    }


    /**
     * Edits IP range settings
     *
     * @param ipRange IP ranges
     * @throws RestException
     */
    public static void updateIPRange(DiscoveryIPRange ipRange) throws RestException {
        new SQLInventoryManagerRestClient().updateDiscoveryIpRange(ipRange);
    }

    /**
     * Adds new IP range
     *
     * @param ipRange IP range
     * @return new IP range
     * @throws RestException
     */
    public static DiscoveryIPRange addIPRange(DiscoveryIPRange ipRange) throws RestException {
        return new SQLInventoryManagerRestClient().insertDiscoveryIpRange(ipRange);
    }

    /**
     * Gets list of discovery domains.
     *
     * @return list of discovery domains
     */
    public static List<DiscoveryConfiguration.DomainSettings> getDomainSettings(String page, String pageSize) throws RestException {
        // Paged the same way as getIPRangeValues, with page and pageSize handed on unchanged.
        return new SQLInventoryManagerRestClient().getDomains(page, pageSize);
    }

    /**
     * Deletes domains from discovery list.
     *
     * @param domainIdList list of domain IDs
     */
    public static void deleteDomains(List<Integer> domainIdList) throws RestException {
        new SQLInventoryManagerRestClient().deleteDomains(domainIdList);
    }

    /**
     * Edits domain settings
     *
     * @param domain domain settings
     * @throws RestException
     */
    public static void updateDomain(DiscoveryConfiguration.DomainSettings domain) throws RestException {
        new SQLInventoryManagerRestClient().updateDomain(domain);
    }

    /**
     * Adds new domain
     *
     * @param domain domain settings
     * @return new domain
     * @throws RestException
     */
    public static DiscoveryConfiguration.DomainSettings addDomain(DiscoveryConfiguration.DomainSettings domain) throws RestException {
        return new SQLInventoryManagerRestClient().insertDomain(domain);
    }

    /**
     * Checks domain
     *
     * @param domain domain settings
     * @return domain check result
     * @throws RestException
     */
    public static CheckDomainStatus checkDomain(DiscoveryConfiguration.DomainSettings domain) throws RestException {
        return new SQLInventoryManagerRestClient().checkDomain(domain);
    }
}
