package com.pelbeno.licensemanager.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

public class PluginMessageDialog {

    /**
     * Shows a modal message over the owner. An error shows the message; otherwise the message
     * says that the license was installed and asks to restart, and Yes restarts the POS now.
     */
    public static void show(Component owner, LicenseSelectionListener listener, String message, String title,
            boolean error) {
        if (error) {
            JOptionPane.showMessageDialog(owner, message, title, JOptionPane.ERROR_MESSAGE);
            return;
        }
        int answer = JOptionPane.showConfirmDialog(owner,
                "The license was installed. It takes effect after a restart. Restart now?", title,
                JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            listener.restartPOS(true);
        }
    }
}
