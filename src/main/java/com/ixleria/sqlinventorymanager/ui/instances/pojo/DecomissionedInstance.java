/*
 * Data holder adding five fields to IgnoredInstance, each with a getter and setter that store and
 * return the value as given.
 */
package com.ixleria.sqlinventorymanager.ui.instances.pojo;

/**
 * Grid row for a decommissioned instance: the ignored-instance row plus location, owner, size,
 * database count and decommission date.
 */
public class DecomissionedInstance extends IgnoredInstance {

    private String location;
    private String owner;
    /**
     * Size is a boxed Float, so it may be null.
     */
    private Float size;
    /**
     * The underscore names give the bean properties total_database_count and decommissioned_date,
     * so bindings and mappings must use those exact names.
     */
    private Integer total_database_count;
    /**
     * The decommission date is kept as text, not as a date.
     */
    private String decommissioned_date;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Float getSize() {
        return size;
    }

    public void setSize(Float size) {
        this.size = size;
    }

    public Integer getTotal_database_count() {
        return total_database_count;
    }

    public void setTotal_database_count(Integer total_database_count) {
        this.total_database_count = total_database_count;
    }

    public String getDecommissioned_date() {
        return decommissioned_date;
    }

    public void setDecommissioned_date(String decommissioned_date) {
        this.decommissioned_date = decommissioned_date;
    }
}
