package com.elbeza.component;

/**
 * Implemented by the host activity to give the texts of the menu's header.
 */
public interface InitializeComponentInfo {

	/**
	 * The example host also puts this into the action bar once the menu has loaded.
	 */
	public String getElbezaTitle();

	public String getElbezaSubTitle();
}
