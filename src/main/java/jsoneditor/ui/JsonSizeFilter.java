package main.java.jsoneditor.ui;

import com.google.gson.JsonSyntaxException;

import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Segment;

import main.java.ui.DocumentSizeFilter;

public class JsonSizeFilter extends DocumentSizeFilter {

    /**
     * Builds the text as it would be after inserting data at offset, pretty-prints it and replaces
     * the document with the result. If any step fails, including running out of memory, it falls
     * back to the superclass handling.
     */
    protected void handleError(DocumentFilter.FilterBypass fb, int offset, String data) {
        try {
            JsonDocument doc = (JsonDocument) fb.getDocument();
            Segment segment = new Segment();
            doc.getText(0, offset, segment);
            StringBuilder builder = new StringBuilder(segment);
            builder.append(data);
            doc.getText(offset, doc.getLength() - offset, segment);
            builder.append(segment);

            long start = System.currentTimeMillis();
            String formattedData = doc.format(builder.toString());
            //noinspection UnusedAssignment
            segment = null;

            // The filter is detached during the insert so the formatted text does not pass through
            // it again, and reattached even if the insert fails. The old text is removed only once
            // the formatted text is in, so a failed insert leaves it in place.
            doc.setDocumentFilter(null);
            try {
                doc.insertString(0, formattedData, null);
                doc.remove(formattedData.length(), doc.getLength() - formattedData.length());
            } finally {
                doc.setDocumentFilter(this);
            }
            //noinspection UnusedAssignment
            formattedData = null;
        } catch (BadLocationException e) {
            super.handleError(fb, offset, data);
        } catch (JsonSyntaxException e) {
            super.handleError(fb, offset, data);
        } catch (OutOfMemoryError e) {
            super.handleError(fb, offset, data);
        }
    }

}
