package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.facade.CoreException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

/**
 * Facade for e-mail configuration.
 */
public class EmailConfigurationFacade {

    /**
     * Gets e-mail configuration
     *
     * @return e-mail configuration
     */
    public static EmailConfiguration getEmailConfiguration() throws RestException {
        return new SQLInventoryManagerRestClient().getEmailConfiguration();
    }

    /**
     * Sets e-mail settings
     *
     * @param emailConfiguration e-mail settings
     */
    public static void setEmailConfiguration(EmailConfiguration emailConfiguration) throws RestException {
        new SQLInventoryManagerRestClient().setEmailConfiguration(emailConfiguration);
    }

    /**
     * Sends test e-mail
     *
     * @param emailConfiguration e-mail settings
     */
    public static void sendTestEmail(EmailConfiguration emailConfiguration) throws RestException {
        new SQLInventoryManagerRestClient().sendTestEmail(emailConfiguration);
    }
    
    /**
     * Determines whether e-mail for SQL Inventory Manager is configured (a sender address is set).
     *
     * @return "on" if e-mail is configured
     */
    public static boolean isEmailServerConfigured() throws CoreException {

        // Always fetches fresh from the REST service, since e-mail configuration is not cached.
        try {
            EmailConfiguration emailConfiguration = new SQLInventoryManagerRestClient().getEmailConfiguration();
            // Only the sender address decides the result: null or empty means not configured,
            // whatever the SMTP server fields hold.
            return emailConfiguration.getFromAddr() != null && !emailConfiguration.getFromAddr().isEmpty();
        } catch (RestException x) {
            // Wraps the REST failure into a CoreException that carries a localization key, so
            // callers see one exception type.
            throw new CoreException(x, "Messages.exception-occurred-getting-email-configuration");
        }
    }
}
