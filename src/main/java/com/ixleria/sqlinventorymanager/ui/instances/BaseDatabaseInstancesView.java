/*
 * Specializes the instance view for database instances. It supplies the title key and a database
 * filter data provider, and builds the list header from the instance count, the database count and
 * the total size.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.ui.components.filtering.IFilterDataProvider;

import util.NonLocalizedByteSizeFormatter;

public abstract class BaseDatabaseInstancesView extends BaseInstanceView {

    @Override
    protected String getTitleI18NKey() {
        return "Labels.sql-im.database-instances";
    }

    @Override
    public IFilterDataProvider getFilterDataProvider() {
        return (new DatabaseInstancesFilterDataProvider());
    }

    /**
     * Returns an empty header when there are no instances. Otherwise it picks singular labels only
     * for a count of exactly 1, so 0 databases gets the plural label, and formats the megabyte
     * total as a friendly size. With zero databases it uses the without-databases title, but still
     * passes all five parameters in the same order: instance count, instance label, database
     * count, database label, size.
     */
    @Override
    public String getComposedListHeader(int instancesCount, int totalDatabaseCount, double totalDatabaseSizeMb) {
        String header;
        if (instancesCount == 0) {
            header = "";
        } else {
            String instancesLabel = ELFunctions.getLabel(
                    instancesCount == 1 ? "Labels.instance" : "Labels.instances");
            String databasesLabel = ELFunctions.getLabel(
                    totalDatabaseCount == 1 ? "Labels.database" : "Labels.databases");

            if (totalDatabaseCount != 0) {
                header = getTitleWithSizes(instancesCount, instancesLabel, totalDatabaseCount, databasesLabel,
                        NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(totalDatabaseSizeMb));
            } else {
                header = getTitleWithoutDatabases(instancesCount, instancesLabel, totalDatabaseCount, databasesLabel,
                        NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(totalDatabaseSizeMb));
            }
        }

        return header;
    }
}
