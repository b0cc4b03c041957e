/*
 * Exercises PluginAboutDialog through the frame that AboutDialogExample builds: the labels it
 * shows, the Update flow that installs the chosen file and offers a restart, install errors,
 * cancelling, and Restart Now. The listener records each call in a list; installFailure switches
 * installs to failing. Helpers post clicks to the event thread, poll the window list for dialogs,
 * and search component trees by type and text. After each test every window is disposed.
 */
package com.pelbeno.licensemanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the modal dialogs as a user would: each blocking step runs on the event thread, and the
 * test thread waits for the window it opens.
 */
public class PluginAboutDialogTest {

    /**
     * Synchronized because the listener is called on the event thread while the test thread reads
     * the list.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Null means installs succeed; a non-null value makes licenseFileSelected throw with that
     * message.
     */
    private volatile String installFailure;
    private final LicenseSelectionListener listener = new LicenseSelectionListener() {
        @Override
        public void licenseFileSelected(File file) throws Exception {
            calls.add("install " + file.getName());
            if (installFailure != null) {
                throw new Exception(installFailure);
            }
        }

        @Override
        public void restartPOS(boolean restartNow) {
            calls.add("restart " + restartNow);
        }
    };
    private final long now = System.currentTimeMillis();
    /**
     * Expires one minute beyond 30 days, which keeps the expiry off the exact day boundary while
     * the test runs.
     */
    private final long expiry = now + 30 * AboutDialogExample.DAY + 60000;
    /**
     * JUnit creates a new instance for each test, so each test gets its own listener, call list
     * and frame.
     */
    private final JFrame frame = AboutDialogExample.frame(listener, AboutDialogExample.license(now, expiry));

    @After
    public void closeWindows() {
        // Window.getWindows lists every window in the application, so dialogs left open by a
        // failed step are disposed too.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    private static void later(final Runnable step) {
        // Modal dialogs block their caller, so each step that may open one is posted to the event
        // thread while the test thread goes on to wait for it.
        SwingUtilities.invokeLater(step);
    }

    private static void click(final AbstractButton button) {
        later(new Runnable() {
            @Override
            public void run() {
                button.doClick();
            }
        });
    }

    /** Waits for a showing dialog titled title, or for one holding a file chooser when title is null. */
    private static Dialog waitForDialog(String title) throws InterruptedException {
        // Polls up to 200 times at 50 ms intervals, about ten seconds, before failing.
        for (int tries = 0; tries < 200; tries++) {
            for (Window window : Window.getWindows()) {
                // With a null title, the file chooser's dialog is recognised by its content rather
                // than by its title.
                if (window instanceof Dialog && window.isShowing() && (title == null
                        ? find(window, JFileChooser.class, null) != null
                        : title.equals(((Dialog) window).getTitle()))) {
                    return (Dialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** The first component of the type inside root whose text is text, or any text when text is null. */
    private static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component child : root.getComponents()) {
            // The search is depth-first in component order. When text is given, any component that
            // is not a JLabel is cast to AbstractButton, so text lookups suit only labels and
            // buttons.
            if (type.isInstance(child) && (text == null || text.equals(child instanceof JLabel
                    ? ((JLabel) child).getText() : ((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog openAbout(JFrame frame) throws InterruptedException {
        frame.setVisible(true);
        click(find(frame, JButton.class, "About"));
        return waitForDialog("About");
    }

    private void chooseInUpdate(Dialog about, final File file) throws InterruptedException {
        click(find(about, JButton.class, "Update"));
        // The chooser is approved or cancelled on the event thread; either action closes the
        // dialog and lets showOpenDialog return.
        final JFileChooser chooser = find(waitForDialog(null), JFileChooser.class, null);
        later(new Runnable() {
            @Override
            public void run() {
                if (file == null) {
                    chooser.cancelSelection();
                } else {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                }
            }
        });
    }

    @Test
    public void aboutShowsLicenseFieldsAndDaysLeft() throws Exception {
        Dialog about = openAbout(frame);
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        for (String shown : Arrays.asList("Gold Edition", "2.1", "Sample Issuer Inc", "Jane Doe", "jane@example.com",
                format.format(new Date(now)), format.format(new Date(expiry)) + " (30 days)")) {
            assertTrue(shown, find(about, JLabel.class, shown) != null);
        }
        about.dispose();

        // A day or less left reads in the singular.
        frame.dispose();
        // One minute under a full day left.
        long dayLeft = now + AboutDialogExample.DAY - 60000;
        about = openAbout(AboutDialogExample.frame(listener, AboutDialogExample.license(now, dayLeft)));
        assertTrue(find(about, JLabel.class, format.format(new Date(dayLeft)) + " (1 day)") != null);
    }

    @Test
    public void updateInstallsChosenFileAndOffersRestart() throws Exception {
        File licenseFile = new File("chosen.lic");
        Dialog about = openAbout(frame);

        chooseInUpdate(about, licenseFile);
        Dialog message = waitForDialog("Plugin Install");
        // A successful install shows a confirm dialog, whose message type defaults to
        // QUESTION_MESSAGE.
        assertEquals(JOptionPane.QUESTION_MESSAGE, find(message, JOptionPane.class, null).getMessageType());
        click(find(message, JButton.class, "Yes"));
        // Only the first call is checked because the Yes click is posted asynchronously, so
        // "restart true" may not be recorded yet.
        assertEquals(Arrays.asList("install chosen.lic"), calls.subList(0, 1));

        installFailure = "Not a license file";
        chooseInUpdate(about, licenseFile);
        JOptionPane error = find(waitForDialog("Plugin Install"), JOptionPane.class, null);
        assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
        assertEquals("Not a license file", error.getMessage());
        // The error must be dismissed before Update can be clicked again.
        click(find(error, JButton.class, "OK"));

        // Cancelling must neither call the listener nor show a message.
        chooseInUpdate(about, null);
        // Once this empty task runs, every event queued before it, including the cancel, has been
        // handled.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
        for (Window window : Window.getWindows()) {
            // Only the About dialog and the frame may still be showing.
            assertFalse(window.isShowing() && window != about && window != frame);
        }
        // The cancel added no install call, and the failed second install led to no restart.
        assertEquals(Arrays.asList("install chosen.lic", "restart true", "install chosen.lic"), calls);
    }

    @Test
    public void restartNowDisposesDialogAndRestarts() throws Exception {
        // The expiry equals the issue date.
        final PluginAboutDialog about = new PluginAboutDialog(listener, AboutDialogExample.license(now, now), frame);
        about.setUpdateBtnvisibility(false);
        later(new Runnable() {
            @Override
            public void run() {
                about.setVisible(true);
            }
        });
        waitForDialog("About");
        // setUpdateBtnvisibility(false) hides the Update button, while Restart Now stays showing.
        assertFalse(find(about, JButton.class, "Update").isVisible());
        JButton restart = find(about, JButton.class, "Restart Now");
        assertTrue(restart.isShowing());

        click(restart);
        // The click is asynchronous, so this polls until dispose makes the dialog undisplayable.
        for (int tries = 0; tries < 200 && about.isDisplayable(); tries++) {
            Thread.sleep(50);
        }
        assertFalse(about.isDisplayable());
        // Restart Now both disposes the dialog and calls restartPOS(true) exactly once.
        assertEquals(Arrays.asList("restart true"), calls);
    }
}
