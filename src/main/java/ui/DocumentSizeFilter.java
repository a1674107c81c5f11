package main.java.ui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Keeps text holding a line longer than MAX_LINE_LENGTH out of the document, since Swing draws such
 * lines very slowly. That text is handed to handleError instead; any other text passes through.
 */
public class DocumentSizeFilter extends DocumentFilter {
    private static final int MAX_LINE_LENGTH = 10000;

    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
            throws BadLocationException {
        if (hasLongLine(string))
            handleError(fb, offset, string);
        else
            super.insertString(fb, offset, string, attr);
    }

    /**
     * The replaced range is removed first, so handleError sees the document as it is before text
     * goes in at offset.
     */
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
        if (hasLongLine(text)) {
            fb.remove(offset, length);
            handleError(fb, offset, text);
        } else
            super.replace(fb, offset, length, text, attrs);
    }

    /**
     * Refuses the text with a beep.
     */
    protected void handleError(DocumentFilter.FilterBypass fb, int offset, String data) {
        Toolkit.getDefaultToolkit().beep();
    }

    private static boolean hasLongLine(String text) {
        if (text == null)
            return false;
        int lineLength = 0;
        for (int i = 0; i < text.length(); i++) {
            lineLength = text.charAt(i) == '\n' ? 0 : lineLength + 1;
            if (lineLength > MAX_LINE_LENGTH)
                return true;
        }
        return false;
    }
}
