/*
 * Starts a Swing window that holds a JSON text pane with a status bar beneath it. main only queues
 * createAndShowGUI on the event dispatch thread. That method sets the system look and feel, builds
 * the pane and sizes the frame to half the screen. createJsonPane registers JsonEditorKit for the
 * application/json type before the text pane asks for that type, so setContentType picks up that
 * kit and its document.
 */
package main.java.jsoneditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import main.java.jsoneditor.ui.JsonEditorKit;
import main.java.jsoneditor.ui.status.EditorStatusPane;

public class JsonEditorApp {

    private static Logger log = Logger.getLogger(JsonEditorApp.class.getName());

    private void createAndShowGUI() {
        // If the system look and feel cannot be set, the failure is only logged and the window is
        // still built with the default look and feel.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException e) {
            logError(e);
        } catch (InstantiationException e) {
            logError(e);
        } catch (IllegalAccessException e) {
            logError(e);
        } catch (UnsupportedLookAndFeelException e) {
            logError(e);
        }

        JFrame frame = new JFrame();
        frame.getContentPane().add(createJsonPane());
        // pack lays the components out first, and the size set next replaces the packed size. For
        // example, a 1920x1080 screen gives a 960x540 window, which is centred on screen because
        // null is passed to setLocationRelativeTo.
        frame.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        frame.setSize(screenSize.width / 2, screenSize.height / 2);
        frame.setLocationRelativeTo(null);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    private JPanel createJsonPane() {
        // This registration must come before setContentType below, or the pane would not find
        // JsonEditorKit for this content type.
        JEditorPane
                .registerEditorKitForContentType("application/json", JsonEditorKit.class.getName());

        JTextPane textPane = new JTextPane();
        textPane.setContentType("application/json");

        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setBorder(null);

        JPanel container = new JPanel();
        container.setLayout(new BorderLayout());
        container.add(scrollPane, BorderLayout.CENTER);
        // The status pane gets the same text pane that holds the edited document.
        container.add(new EditorStatusPane(textPane), BorderLayout.SOUTH);

        return container;
    }

    private void logError(Exception e) {
        log.log(Level.SEVERE, "Unable to set look and feel: ", e);
    }

    public static void main(String args[]) {
        final JsonEditorApp app = new JsonEditorApp();
        // main may run off the event dispatch thread, so building the GUI is queued with
        // invokeLater.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                app.createAndShowGUI();
            }
        });
    }
}
