/*
 * Pairs a list of SqlLicenseInfo rows with an int total. A fresh wrapper reports 0 and null, and
 * nothing keeps total equal to the number of entries in the list.
 */
package com.ixleria.sqlinventorymanager.ui.instances.pojo;

import java.util.List;

public class SqlLicenseInfoSencha {

    private int total;

    private List<SqlLicenseInfo> sqlLicenseInfos;

    public int getTotal() {
            return total;
    }

    public void setTotal(int total) {
            this.total = total;
    }

    public List<SqlLicenseInfo> getSqlLicenseInfos() {
            return sqlLicenseInfos;
    }

    public void setSqlLicenseInfos(List<SqlLicenseInfo> sqlLicenseInfos) {
            this.sqlLicenseInfos = sqlLicenseInfos;
    }

}
