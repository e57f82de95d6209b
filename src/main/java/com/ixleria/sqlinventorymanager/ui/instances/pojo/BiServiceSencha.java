/*
 * Pairs a list of BiService rows with an int total. The two are set independently, so nothing here
 * keeps total equal to the list's size.
 */
package com.ixleria.sqlinventorymanager.ui.instances.pojo;

import java.util.List;

public class BiServiceSencha {

    private int total;
    private List<BiService> services;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<BiService> getServices() {
        return services;
    }

    public void setServices(List<BiService> services) {
        this.services = services;
    }

}
