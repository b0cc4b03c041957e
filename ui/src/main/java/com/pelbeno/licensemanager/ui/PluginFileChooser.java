package com.pelbeno.licensemanager.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class PluginFileChooser {

    /**
     * Shows an open dialog over the owner; returns the chosen file, or null when cancelled.
     */
    public static File selectPluginFile(Component owner) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }
}
