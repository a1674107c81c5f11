package main.java.jsoneditor.ui.event;

import javax.swing.event.DocumentListener;

/**
 * Implementers of this interface get notification of when the Document has
 * been verified
 * 
 */
public interface JsonDocumentListener extends DocumentListener {

	/**
	 * Implementers also receive the usual insert, remove and change callbacks from
	 * DocumentListener.
	 */
	public void verified (JsonDocumentEvent event);

}
