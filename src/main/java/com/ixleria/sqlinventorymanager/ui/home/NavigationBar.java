/*
 * A ZK composer with no members of its own; all behaviour is inherited.
 */
package com.ixleria.sqlinventorymanager.ui.home;

import org.zkoss.zk.ui.util.GenericForwardComposer;

public class NavigationBar extends GenericForwardComposer
{
    private static final long serialVersionUID = 1L;

}
