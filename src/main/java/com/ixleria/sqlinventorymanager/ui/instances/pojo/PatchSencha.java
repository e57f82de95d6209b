package com.ixleria.sqlinventorymanager.ui.instances.pojo;

import java.util.List;

/**
 * One page of patch rows for the Sencha grid, plus the total row count used for paging.
 */
public class PatchSencha {

    private List<Patch> patchList;
    /**
     * Counts all rows, so it can exceed the size of patchList.
     */
    private Integer total;

    public List<Patch> getPatchList() {
        return patchList;
    }

    public void setPatchList(List<Patch> patchList) {
        this.patchList = patchList;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
