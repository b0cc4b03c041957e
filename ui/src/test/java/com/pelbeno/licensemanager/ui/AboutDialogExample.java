/*
 * A runnable example that stands in for the host. main writes a one-year license file with
 * LicenseGenerator, then opens a frame whose About button shows PluginAboutDialog for an in-memory
 * license that expires 90 days after now. Its listener only deserializes the chosen file and
 * prints its sizes. PluginAboutDialogTest reuses license, frame and DAY to build the same window.
 */
package com.pelbeno.licensemanager.ui;

import com.pelbeno.licensemanager.DurationType;
import com.pelbeno.licensemanager.LicenseMode;
import com.pelbeno.licensemanager.OroLicense;
import com.pelbeno.licensemanager.core.LicenseGenerator;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.nicholaswilliams.java.licensing.License;
import net.nicholaswilliams.java.licensing.ObjectSerializer;
import net.nicholaswilliams.java.licensing.SignedLicense;

/**
 * The example: plays the host's part. It writes a license file to choose, and opens a window whose
 * About button shows the About dialog for a license.
 */
public class AboutDialogExample {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    static final long DAY = 86400000L;

    /** A license as the host hands it over, with the holder and subject JSON that LicenseGenerator writes. */
    static OroLicense license(long issueDate, long expiryDate) {
        // Built directly and never signed. The holder and subject strings must contain the keys
        // that OroLicense reads (name, email, displayName, version), or its getters throw.
        return new OroLicense(new License.Builder()
                .withHolder("{\"name\":\"Jane Doe\",\"email\":\"jane@example.com\",\"demoLicense\":false}")
                .withSubject("{\"productId\":\"pos-7\",\"name\":\"Gold\",\"displayName\":\"Gold Edition\","
                        + "\"version\":\"2.1\",\"uuid\":\"6f1c2a8e-0d3b-4c55-9a1e-2b7d9e4f8c10\"}")
                .withProductKey("KEY-1")
                .withIssuer("Sample Issuer Inc")
                .withIssueDate(issueDate)
                .withGoodBeforeDate(expiryDate)
                .build());
    }

    /** The host's window: it has an icon, which the About dialog shows, and an About button. */
    static JFrame frame(LicenseSelectionListener listener, OroLicense license) {
        // A 48×48 image with a circle inset by 4 pixels gives the frame an icon for the About
        // dialog to show.
        BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = icon.getGraphics();
        graphics.setColor(new Color(0, 120, 180));
        graphics.fillOval(4, 4, 40, 40);
        graphics.dispose();
        JFrame frame = new JFrame("Point of Sale");
        frame.setIconImage(icon);
        frame.setLayout(new FlowLayout());
        // The action takes the frame as its owner; PluginAboutDialogTest finds the resulting
        // button by the text "About".
        frame.add(new JButton(new PluginAboutDialogAction(listener, license, frame)));
        // Closing the window disposes the frame rather than calling System.exit.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(300, 120);
        frame.setLocationRelativeTo(null);
        return frame;
    }

    public static void main(String[] args) throws Exception {
        File licenseFile = new File("example.lic");
        // A one-year standalone license, not a demo, with the single extra feature "reports". It
        // is written to the working directory, and Files.write replaces any existing file.
        Files.write(licenseFile.toPath(), LicenseGenerator.generate("Jane Doe", "jane@example.com",
                LicenseMode.STANDALONE, "KEY-2", "Gold", "2.1", DurationType.YEAR, 1, false, "reports"));
        System.out.println("License file to choose: " + licenseFile.getAbsolutePath());

        final LicenseSelectionListener listener = new LicenseSelectionListener() {
            @Override
            public void licenseFileSelected(File file) throws Exception {
                // The file is only parsed as a SignedLicense, with no signature check. A file that
                // is not one throws, and the listener contract has that message shown to the user.
                SignedLicense signed = new ObjectSerializer().readObject(SignedLicense.class,
                        Files.readAllBytes(file.toPath()));
                System.out.println("Installing " + file + ": a signed license of "
                        + signed.getLicenseContent().length + " bytes, signature of "
                        + signed.getSignatureContent().length + " bytes");
            }

            @Override
            public void restartPOS(boolean restartNow) {
                System.out.println("Restart of the POS requested, now: " + restartNow);
            }
        };
        final long now = System.currentTimeMillis();
        // The frame is built and shown on the event dispatch thread, as Swing components should
        // be.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The license runs from now to 90 days later, so the dialog has days left to show.
                frame(listener, license(now, now + 90 * DAY)).setVisible(true);
            }
        });
    }
}
