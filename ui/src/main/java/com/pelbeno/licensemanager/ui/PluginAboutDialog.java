/*
 * Builds a modal Swing dialog that lists a license's product name, version, issuer, holder, email,
 * and issue and expiry dates, under the owner frame's icon and a bold title. It also has Close,
 * Update and Restart Now buttons. Update lets the user pick a file, hands it to the listener, and
 * reports the outcome in a message dialog. Restart Now closes the dialog and asks the listener to
 * restart. The owner must be a JFrame, because the constructors and layout cast it. Callers switch
 * between Update and Restart Now with setUpdateBtnvisibility.
 */
package com.pelbeno.licensemanager.ui;

import com.pelbeno.licensemanager.OroLicense;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class PluginAboutDialog extends JDialog {

    private Component owner;
    private LicenseSelectionListener licenseListener;
    private URL changeLogURL;
    private OroLicense license;
    private JButton updateButton;
    private JButton restartButton;

    /**
     * The change log URL stays null here until setChangeLogURL is called. An owner that is not a
     * JFrame fails the cast with a ClassCastException.
     */
    public PluginAboutDialog(LicenseSelectionListener licenseListener, OroLicense license, Component owner) throws HeadlessException {
        super((JFrame)owner);
        this.licenseListener = licenseListener;
        this.license = license;
        this.owner = owner;
        buildLayout();
    }

    public PluginAboutDialog(LicenseSelectionListener licenseListener, OroLicense license, Component owner, URL changeLogURL) throws HeadlessException {
        super((JFrame)owner);
        this.licenseListener = licenseListener;
        this.license = license;
        this.owner = owner;
        // The URL is only stored. buildLayout does not read it, so setting it before or after
        // makes no difference to the display.
        this.changeLogURL = changeLogURL;
        buildLayout();
    }

    /**
     * Runs from the constructors after license and owner are assigned, because every value label
     * reads the license immediately.
     */
    private void buildLayout() {
        JFrame mainFrame = (JFrame) owner;
        setLayout(new BorderLayout());
        setModal(true);
        setTitle("About");
        // The frame's icon is used twice, as the dialog's window icon and as the picture beside
        // the title.
        Image icon = mainFrame.getIconImage();
        setIconImage(icon);
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(20, 20, 20, 20));

        JPanel titlePanel = new JPanel(new MigLayout("fillx"));
        // The two column specs hold label and value, and each value's "wrap" starts the next row.
        JPanel summaryPanel = new JPanel(new MigLayout("fillx,center,inset 20", "[][]", ""));
        summaryPanel.setBorder(new LineBorder(Color.gray));
        summaryPanel.setBackground(Color.white);
        JLabel title = new JLabel("License Information");
        title.setFont(new Font(title.getFont().getName(), Font.BOLD, 24));
        title.setOpaque(true);
        JLabel iconLabel = new JLabel(new ImageIcon(icon), JLabel.CENTER);
        iconLabel.setBackground(Color.WHITE);
        iconLabel.setOpaque(true);
        titlePanel.add(iconLabel, "split 2");
        titlePanel.add(title, "h 40!,grow,center,wrap");
        titlePanel.add(new JSeparator(), "grow,span");
        contentPanel.add(titlePanel, BorderLayout.NORTH);

        JLabel pNameLbl = new JLabel("Product Name");
        JLabel pNameValue = new JLabel(license.getProductName());
        summaryPanel.add(pNameLbl);
        summaryPanel.add(pNameValue, "wrap");

        JLabel pVersionLbl = new JLabel("Version ");
        JLabel pVersionValue = new JLabel(license.getProductVersion());
        summaryPanel.add(pVersionLbl);
        summaryPanel.add(pVersionValue, "wrap");

        JLabel issuerLbl = new JLabel("Issuer Name");
        JLabel issuerValue = new JLabel(license.getIssuer());
        summaryPanel.add(issuerLbl);
        summaryPanel.add(issuerValue, "wrap");

        JLabel holderNameLbl = new JLabel("Holder Name");
        JLabel holderNameValue = new JLabel(license.getHolderName());
        summaryPanel.add(holderNameLbl);
        summaryPanel.add(holderNameValue, "wrap");

        JLabel holderEmailLbl = new JLabel("Holder Email");
        JLabel holderEmailValue = new JLabel(license.getHolderEmail());
        holderEmailValue.setForeground(Color.blue);
        summaryPanel.add(holderEmailLbl);
        summaryPanel.add(holderEmailValue, "wrap");

        JLabel issueDateLbl = new JLabel("Issue Date");
        // Uses a 12-hour clock with an AM/PM marker. The same formatter serves both the issue and
        // expiry rows.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        JLabel issueDateValue = new JLabel(formatter.format(license.getIssueDate()));
        summaryPanel.add(issueDateLbl);
        summaryPanel.add(issueDateValue, "wrap");

        JLabel expiryLbl = new JLabel("Expiry Date");
        // Whole days left, found by dividing the millisecond gap by 86400000 (milliseconds per
        // day) and rounding. For example, an expiry 36 hours away gives 1.5, which rounds to 2. An
        // expiry 12 hours past gives -0.5, which rounds to 0. Expired licenses give negative
        // counts.
        long timeToExpiry = (long)Math.round((double)(license.getExpiryDate().getTime() - (new Date()).getTime()) / 86400000L);
        // The plural is used only when the absolute count exceeds 1, so 0, 1 and -1 read "day".
        JLabel expiryValue = new JLabel(formatter.format(license.getExpiryDate()) + " (" + timeToExpiry + (Math.abs(timeToExpiry) > 1L? " days)": " day)"));
        summaryPanel.add(expiryLbl);
        summaryPanel.add(expiryValue, "wrap");

        contentPanel.add(summaryPanel);
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        updateButton = new JButton("Update");
        updateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chooseAndInstallLicense();
            }
        });
        restartButton = new JButton("Restart Now");
        // Hidden at first. The panel's hidemode 3 makes an invisible button take no space, so the
        // visible buttons stay centred.
        restartButton.setVisible(false);
        restartButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is disposed before the restart request, so it is already closed when
                // the listener acts.
                dispose();
                licenseListener.restartPOS(true);
            }
        });
        JPanel pnlButtons = new JPanel(new MigLayout("center, hidemode 3"));
        pnlButtons.add(restartButton, "h 40!,w 100!");
        pnlButtons.add(updateButton, "h 40!,w 100!");
        pnlButtons.add(closeButton, "h 40!,w 100!");
        contentPanel.add(pnlButtons, BorderLayout.SOUTH);

        setContentPane(contentPanel);
        setSize(500, 400);
    }

    /**
     * A null file means the chooser was dismissed, and nothing happens. Any exception from the
     * listener is caught, and its message is shown with the error flag set.
     */
    private void chooseAndInstallLicense() {
        File selectedFile = PluginFileChooser.selectPluginFile(owner);
        if(selectedFile == null) {
            return;
        } 
        try {
            licenseListener.licenseFileSelected(selectedFile);
            PluginMessageDialog.show(owner, licenseListener, null, "Plugin Install", false);
        } catch (Exception ex) {
            PluginMessageDialog.show(owner,licenseListener, ex.getMessage(), "Plugin Install", true);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Centres on the owner on every call, including when the dialog is being hidden.
        setLocationRelativeTo(owner);
        super.setVisible(visible);
    }

    public URL getChangeLogURL() {
        return changeLogURL;
    }

    public void setChangeLogURL(URL changeLogURL) {
        this.changeLogURL = changeLogURL;
    }

    /**
     * After this call, exactly one of Update and Restart Now is visible.
     */
    public void setUpdateBtnvisibility(boolean isVisible){
        updateButton.setVisible(isVisible);
        restartButton.setVisible(!isVisible);
    }

}
