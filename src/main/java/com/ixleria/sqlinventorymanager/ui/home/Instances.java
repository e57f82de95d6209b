/*
 * A ZK Window whose afterCompose only prints a line to standard output and then returns.
 */
package com.ixleria.sqlinventorymanager.ui.home;

import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zul.Window;

public class Instances extends Window implements AfterCompose
{

	private static final long	serialVersionUID = 1L;

	public Instances()
	{

	}

	@Override
	public void afterCompose()
	{
		System.out.println("hello");
		return;
	}

}
