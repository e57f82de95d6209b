/*
 * Supplies web UI settings on top of CoreConfiguration. The auto-refresh interval is read from a
 * classpath properties file on every call, multiplied by 1000 and then clamped. The REST
 * authentication flag is cached in a public static field.
 */
package com.ixleria.sqlinventorymanager.core;

import com.ixleria.core.CoreConfiguration;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class InventoryManagerCoreConfiguration extends CoreConfiguration {

    private static final String INVENTORY_MANAGER_CONFIG_FILE_PATH = "web/sqlinventorymanager/InventoryManagerCoreConfiguration.properties";

    private static final String AUTO_REFRESH_INTERVAL = "AutoRefreshInterval";

    private static final String DEFAULT_AUTO_REFRESH_INTERVAL = "300";

    private static Integer autoRefreshInterval;

    public static Boolean authenticateForRest;

    public static Integer getAutoRefreshInterval() throws IOException {
        // always reload so changes to the configuration file are picked up
        autoRefreshInterval = null;
        if (autoRefreshInterval == null) {
            loadCoreConfiguration();
        }

        // The bounds apply after multiplying by 1000. A file value of 30 gives 30000, raised to
        // 60000; 900 gives 900000, lowered to 600000; the default 300 passes through as 300000.
        if (autoRefreshInterval < 60000) {
            return 60000;
        } else if (autoRefreshInterval > 600000) {
            return 600000;
        }

        return autoRefreshInterval;
    }

    public static Boolean getAuthenticationForRest() throws IOException {
        // The inherited getIxleriaCoreServiceHost is called only while the flag is null. After
        // that the stored value is returned without another call.
        if(authenticateForRest == null){
            getIxleriaCoreServiceHost();
        }
        return authenticateForRest;
    }

    private static void loadCoreConfiguration() throws IOException {
        try {
            InputStream is = getWebConfigFilePath();
            Properties props = new Properties();
            // A missing resource leaves props empty, so the default of 300 applies. The stream is
            // closed in finally even if load throws.
            if (is != null) {
                try {
                    props.load(is);
                } finally {
                    is.close();
                }
            }

            try {
                autoRefreshInterval = (Integer.parseInt(props.getProperty(AUTO_REFRESH_INTERVAL,
                        DEFAULT_AUTO_REFRESH_INTERVAL)) * 1000);
            } catch (NumberFormatException nfe) {
                autoRefreshInterval = (Integer.parseInt(DEFAULT_AUTO_REFRESH_INTERVAL) * 1000);
            }

        } catch (IOException e) {
            WebUtil
                    .showErrorBox(
                            e,
                            "Messages.sqlinventorymanager.exception-occurred-reading-inventory-manager-configuration-file");
        }
    }

    private static InputStream getWebConfigFilePath() {
        InputStream webConfigPath = InventoryManagerCoreConfiguration.class.getClassLoader().getResourceAsStream(
                INVENTORY_MANAGER_CONFIG_FILE_PATH);
        return webConfigPath;
    }

}
