/*
 * A Swing text action that asks the event source's document to reformat itself.
 */
package main.java.jsoneditor.ui.action;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import main.java.jsoneditor.ui.JsonDocument;

/**
 * <code>FormatAction</code> handles aligning all of the text and brackets
 * 
 */
public class FormatAction extends TextAction {

	private static Logger log = Logger.getLogger (FormatAction.class.getName ());

	public FormatAction() {
		super ("format");
	}

	@Override
	public void actionPerformed (ActionEvent ae) {
		log.entering ("FormatAction", "actionPerformed");
		Document genDoc = ((JTextComponent)ae.getSource ()).getDocument ();
		// The type is checked before casting, so a document of another kind makes the action do
		// nothing instead of throwing.
		if (! (genDoc instanceof JsonDocument)) {
			return;
		}
		JsonDocument doc = (JsonDocument)genDoc;
		doc.format ();
	}

}
