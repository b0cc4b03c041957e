/*
 * Swing action labelled "About" that, each time it fires, builds a PluginAboutDialog from its
 * stored listener, license, parent component and change-log URL, then shows it.
 */
package com.pelbeno.licensemanager.ui;

import com.pelbeno.licensemanager.OroLicense;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;

/**
 * Action for displaying a PluginAboutDialog
 *
 */

@SuppressWarnings("serial")
public class PluginAboutDialogAction extends AbstractAction {

	private OroLicense license;
	private Component parent;
	private LicenseSelectionListener listener;
	/**
	 * Stays null after the three-argument constructor unless setChangeLogURL is called, and is
	 * passed to the dialog unchanged.
	 */
	private URL changeLogURL;

	public PluginAboutDialogAction(LicenseSelectionListener listener, OroLicense license, Component parent) {
		super("About");
		this.license = license;
		this.parent = parent;
		this.listener = listener;
	}

	public PluginAboutDialogAction(LicenseSelectionListener listener, OroLicense license, Component parent, URL changeLogURL) {
		super("About");
		this.license = license;
		this.parent = parent;
		this.listener = listener;
		this.changeLogURL = changeLogURL;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// A fresh dialog is built on every action, so a URL set later through the setter takes
		// effect on the next click.
		PluginAboutDialog dialog = new PluginAboutDialog(listener, license, parent, changeLogURL);
		// The zero height sets no height floor, so only the 500-pixel width is enforced.
		dialog.setMinimumSize(new Dimension(500, 0));
		dialog.setVisible(true);
	}

	public URL getChangeLogURL() {
		return changeLogURL;
	}

	public void setChangeLogURL(URL changeLogURL) {
		this.changeLogURL = changeLogURL;
	}
}
