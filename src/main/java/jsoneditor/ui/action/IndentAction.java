/*
 * Shifts every selected line right by one four-space step, or inserts one step at the caret when
 * nothing is selected. The lines are rebuilt with a step in front of each, swapped in through one
 * remove and one insert, and then the caret and selection are restored, moved by the added spaces.
 */
package main.java.jsoneditor.ui.action;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

import main.java.jsoneditor.ui.JsonDocument;

/**
 * <code>IndentAction</code> handles indenting selected
 * lines in a JSON document.
 * 
 */
public class IndentAction extends IndentBaseAction {

	private static Logger log = Logger.getLogger (IndentAction.class.getName ());

	public IndentAction() {
		super ("indent");
	}

	public void actionPerformed (ActionEvent ae) {
		JTextComponent target = (JTextComponent)ae.getSource ();
		JsonDocument doc = (JsonDocument)target.getDocument ();
		int selectionStart = target.getSelectionStart ();
		int selectionEnd = target.getSelectionEnd ();
		int caretIndex = target.getCaretPosition ();
		if (selectionEnd - selectionStart == 0) {
			// no selection so just insert a TAB
			target.replaceSelection (TAB);
			return;
		}

		Element rootNode = doc.getDefaultRootElement ();
		int topLineNumber = rootNode.getElementIndex (selectionStart);
		// Using selectionEnd - 1 leaves out a line when the selection stops exactly at its start.
		int bottomLineNumber = rootNode.getElementIndex (selectionEnd - 1);
		StringBuilder buffer = new StringBuilder ();
		int fromIx = 0;
		int toIx = 0;
		try {
			for (int ix = topLineNumber; ix <= bottomLineNumber; ix++) {
				Element elem = rootNode.getElement (ix);
				int lineStart = elem.getStartOffset ();
				int lineEnd = elem.getEndOffset ();
				if (ix == topLineNumber) {
					fromIx = lineStart;
					// A selection that starts mid-line moves right with the text; one that starts
					// at the line start stays put, so the new indent falls inside it.
					if (selectionStart != lineStart) {
						selectionStart += TAB.length ();
					}
				}
				if (ix == bottomLineNumber) {
					// The last line stops before its newline, so the remove and insert leave that
					// newline in place.
					toIx = lineEnd - 1;
					lineEnd = toIx;
				}
				String line = doc.getText (lineStart, lineEnd - lineStart);
				buffer.append (TAB).append (line);
				// The selection end and the caret both move by one step per line; for example,
				// three lines move them by 12.
				selectionEnd += TAB.length ();
				caretIndex += TAB.length ();
			}
			doc.remove (fromIx, toIx - fromIx);
			doc.insertString (fromIx, buffer.toString (), null);
			// The caret is placed before the selection bounds are set, because setting the caret
			// position clears the selection.
			target.setCaretPosition (caretIndex);
			target.setSelectionStart (selectionStart);
			target.setSelectionEnd (selectionEnd);
		}
		catch (BadLocationException e) {
			log.log (Level.SEVERE, "Unable to perform action: ", e);
		}
	}

}
