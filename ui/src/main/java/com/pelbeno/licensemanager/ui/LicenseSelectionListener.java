package com.pelbeno.licensemanager.ui;

import java.io.File;

/**
 * Implemented by the POS plug-in that shows the About dialog: it installs the license files that
 * the user chooses and restarts the POS on request.
 */
public interface LicenseSelectionListener {

    /**
     * Installs the chosen license file; the message of any exception is shown to the user.
     */
    void licenseFileSelected(File file) throws Exception;

    void restartPOS(boolean restartNow);
}
