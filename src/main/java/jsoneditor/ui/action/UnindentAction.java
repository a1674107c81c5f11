package main.java.jsoneditor.ui.action;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

import main.java.jsoneditor.ui.JsonDocument;

/**
 * <code>UnindentAction</code> handles outdenting selected
 * lines in a JSON document.
 * 
 */
public class UnindentAction extends IndentBaseAction {

	private static Logger log = Logger.getLogger (UnindentAction.class.getName ());

	public UnindentAction() {
		super ("unindent");
	}

	public void actionPerformed (ActionEvent ae) {
		JTextComponent target = (JTextComponent)ae.getSource ();
		JsonDocument doc = (JsonDocument)target.getDocument ();
		int selectionStart = target.getSelectionStart ();
		int selectionEnd = target.getSelectionEnd ();
		int caretIndex = target.getCaretPosition ();

		Element rootNode = doc.getDefaultRootElement ();
		int topLineNumber = rootNode.getElementIndex (selectionStart);
		// As in indenting, a selection ending at a line start leaves that line out; with no
		// selection the caret's line is unindented.
		int bottomLineNumber = rootNode.getElementIndex (selectionEnd > selectionStart ? selectionEnd - 1 : selectionEnd);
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
				}
				if (ix == bottomLineNumber) {
					// The last line's newline stays outside the range that is removed and rebuilt.
					toIx = lineEnd - 1;
					lineEnd = toIx;
				}
				String line = doc.getText (lineStart, lineEnd - lineStart);
				String indent = getIndent (line);
				// now figure out how many tabs make up the indent
				int tabCount = (int)Math.ceil ((double)indent.length () / TAB.length ());
				log.finer ("tabCount = " + tabCount);
				// Lines with no leading spaces are copied unchanged and do not move the selection
				// or caret.
				if (tabCount > 0) {
					tabCount--;
					// Each position moves back by the spaces removed before it on this line, so one
					// at a line start stays put.
					int removed = indent.length () - tabCount * TAB.length ();
					selectionStart -= Math.max (0, Math.min (removed, target.getSelectionStart () - lineStart));
					selectionEnd -= Math.max (0, Math.min (removed, target.getSelectionEnd () - lineStart));
					caretIndex -= Math.max (0, Math.min (removed, target.getCaretPosition () - lineStart));
				}
				// adjust for the number of tabs left in indent
				for (int tix = 0; tix < tabCount; tix++) {
					buffer.append (TAB);
				}
				// get the rest of the line
				int indentEnd = lineStart + indent.length ();
				// The rest of the line after its leading spaces, with its newline except on the
				// last line.
				buffer.append (doc.getText (indentEnd, lineEnd - indentEnd));
			}
			// All lines are replaced with one remove and one insert.
			doc.remove (fromIx, toIx - fromIx);
			doc.insertString (fromIx, buffer.toString (), null);
			target.setCaretPosition (caretIndex);
			target.setSelectionStart (selectionStart);
			target.setSelectionEnd (selectionEnd);
		}
		catch (BadLocationException e) {
			log.log (Level.SEVERE, "Unable to perform action: ", e);
		}
	}

}
