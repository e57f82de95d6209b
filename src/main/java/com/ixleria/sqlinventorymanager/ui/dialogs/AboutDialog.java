/*
 * Controls the modal About window. Once the ZUL is composed, it focuses the close button and binds
 * fixed version, build-date and vendor-site strings by name through an AnnotateDataBinder, then
 * loads them into the page. Clicking the close button detaches the window.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.Window;

public class AboutDialog extends ModalDialogTemplate
{


    public static final String ZUL_URL = "dialogs/aboutDialog.zul";
    private static final long serialVersionUID = 1L;

    @Wire
    Button closeButton;

    protected AnnotateDataBinder binder;


    @Override
    public void doAfterCompose( final Window comp ) throws Exception
    {
        super.doAfterCompose( comp );
        closeButton.setFocus( true );

        // The bindBean names must match the names the ZUL's binding expressions use, and loadAll
        // has to follow every bindBean call or the page shows nothing.
        binder = new AnnotateDataBinder( getSelf() );
        binder.bindBean( "versionString", "4.6.0.40");
        binder.bindBean( "buildDateString", "(2020/08/13 03:53)" );
        binder.bindBean( "vendorWebsiteString", "http://www.vendor.example" );
        // The link text joins the localized "visit" label and the site address with a single
        // space.
        binder.bindBean( "vendorWebsiteLabel", ELFunctions.getLabel( "Labels.visit" ) + " " + "http://www.vendor.example" );
        binder.loadAll();
    }

    @Listen( "onClick = #closeButton" )
    public void closeEventHandler()
    {
        ((Window)getSelf()).detach();
    }

}
