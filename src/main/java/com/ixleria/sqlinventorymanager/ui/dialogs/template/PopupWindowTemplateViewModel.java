/*
 * Opens a modal popup defined in a ZUL page and passes its OK and cancel commands to an optional
 * listener. The static show methods create the window from the page, passing the listener as an
 * execution argument. The binder then calls afterCompose, which wires the window field from the
 * view and stores the listener. Each command notifies the listener first and then detaches the
 * window, which closes it.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs.template;

import java.util.HashMap;

import org.zkoss.bind.annotation.AfterCompose;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ContextParam;
import org.zkoss.bind.annotation.ContextType;
import org.zkoss.bind.annotation.ExecutionArgParam;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Window;

public class PopupWindowTemplateViewModel {
    private static final String ZUL_URL = "dialogs/template/popupWindowTemplate.zul";
    private static final String DIALOG_LISTENER_ARG = "dialog_listener_arg";

    /**
     * Found by CSS class only after wireComponents runs in afterCompose; it stays null if no
     * element carries the class, hence the checks in the commands.
     */
    @Wire(".popup-window-class")
    private Window popupWindow;

    private DialogListener listener;

    public static void show(){
        Window window = (Window)Executions.createComponents(ZUL_URL, null, null);
        window.doModal();
    }

    public static void show(DialogListener listener){
        HashMap<String,Object> args = new HashMap<String, Object>();
        // The key must match the ExecutionArgParam name in afterCompose so the binder can hand the
        // listener over.
        args.put(DIALOG_LISTENER_ARG,listener);
        Window window = (Window)Executions.createComponents(ZUL_URL, null, args);
        window.doModal();
    }

    @AfterCompose
    public void afterCompose(@ContextParam(ContextType.VIEW) Component view,@ExecutionArgParam(DIALOG_LISTENER_ARG) DialogListener listener){
        Selectors.wireComponents(view, this, false);
        this.listener = listener;
    }

    @Command
    public void ok(){
        if (listener!=null) listener.ok();
        if (popupWindow!=null) popupWindow.detach();
    }

    @Command
    public void cancel(){
        if (listener!=null) listener.cancel();
        if (popupWindow!=null) popupWindow.detach();
    }

    public interface DialogListener{
        public void ok();
        public void cancel();
    }
}
