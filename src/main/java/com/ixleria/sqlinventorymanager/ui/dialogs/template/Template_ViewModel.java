/*
 * Backs a ZUL dialog whose title, tips markup and help link come from fixed getter values, and
 * reports save or cancel to an optional listener. show puts the listener in the execution
 * arguments under LISTENER_ARG, creates the window and shows it highlighted. afterCompose then
 * wires the window field and receives the listener. Each command calls the listener before close
 * detaches the window.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs.template;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.bind.annotation.AfterCompose;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ContextParam;
import org.zkoss.bind.annotation.ContextType;
import org.zkoss.bind.annotation.ExecutionArgParam;
import org.zkoss.bind.annotation.Init;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Window;

public class Template_ViewModel {
	protected static final String LISTENER_ARG = "listener_arg";
	public static final String ZUL_PATH = "dialogs/template/template_Dialog.zul";

	protected static final Logger log = Logger.getLogger(Template_ViewModel.class);

	@Wire(".popup-window-class-wire-id")
	private Window window;

	
	private Listener listener;
	
	@Init
	public void init()throws Exception{
	}

	@AfterCompose
	public void afterCompose(@ContextParam(ContextType.VIEW) Component view,@ExecutionArgParam(LISTENER_ARG) Listener listener){
		Selectors.wireComponents(view, this, false);
		this.listener=listener;
	}
	
	public String getTips(){
		return "<b>TIPS</b> example";
	}
	
	public String getHelpUrl(){
		return "http://google.com.ua";
	}
	
	public String getTitle(){
		return "DIALOG title 2";
	}
	
	/**
	 * Requires that afterCompose wired the window; if no element in the view carries the wire
	 * class, window is null and detach throws after the listener has already run.
	 */
	private void close(){
    	window.detach();
    }
	
	@Command
	public void cancel(){
		if(listener!=null){
			listener.onCancel();
		}
		close();
	}
	
	@Command
	public void save(){
		if(listener!=null){
			listener.onSave();
		}
		
		close();
	}
	

	public static void show(Listener listener) {
		Map<String,Object> args = new HashMap<>();
		args.put(LISTENER_ARG,listener);
		
		Window window = (Window)Executions.createComponents(ZUL_PATH,null,args);
		window.doHighlighted(); 
	}
	/**
	 * Opens the dialog with a null listener, so save and cancel only close it.
	 */
	public static void show(){
		show((Listener)null);
	}

	public interface Listener{
		public void onCancel();
		public void onSave();
	}
}
