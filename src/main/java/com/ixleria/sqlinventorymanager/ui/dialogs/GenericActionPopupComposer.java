/*
 * Fills a shared tooltip with the text of whichever label opened it: the forwarded event is
 * unwrapped to its original OpenEvent, and the reference label's value is copied into the wired
 * msg label.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.event.OpenEvent;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.GenericForwardComposer;
import org.zkoss.zul.Label;

public class GenericActionPopupComposer extends GenericForwardComposer {

    private static final long serialVersionUID = 5210871267395151062L;

    @Wire
    private Label msg;

    /**
     * The Constructor.
     */
    public GenericActionPopupComposer() {
    }

    /**
     * Shows the text of the referenced label in the tooltip.
     */
    public void onOpenTooltip(ForwardEvent event) {

        // Without an original event, or with no reference label, the tooltip keeps its previous
        // text.
        if (event.getOrigin() != null) {
            final OpenEvent openEvent = (OpenEvent) event.getOrigin();
            final Label label = (Label) openEvent.getReference();
            if (label != null) {
                msg.setValue(label.getValue());
            }

        }

    }
}
