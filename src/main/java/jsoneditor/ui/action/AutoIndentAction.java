package main.java.jsoneditor.ui.action;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

import main.java.jsoneditor.ui.JsonDocument;

/**
 * <code>AutoIndentAction</code> handles indenting a new line after the ENTER key is pressed
 * 
 */
public class AutoIndentAction extends IndentBaseAction {

	private static Logger log = Logger.getLogger (AutoIndentAction.class.getName ());

	public AutoIndentAction() {
		super ("auto-indent");
	}

	@Override
	public void actionPerformed (ActionEvent ae) {
		JTextComponent target = (JTextComponent)ae.getSource ();
		JsonDocument doc = (JsonDocument)target.getDocument ();
		int caretIndex = target.getCaretPosition ();
		try {
			// Only spaces are skipped, so a newline or tab counts as the next character; at the
			// end of the document this is "" and neither test matches.
			String nextChar = getNextChar (doc, caretIndex);
			if (nextChar.startsWith ("}") || nextChar.startsWith ("]")) {
				// if the user hits enter when just before a closing } then add a new line with the correct indent
				String text = getMatchingLine (doc, nextChar, caretIndex);
				// The indent comes from the line that holds the matching opening brace, so the
				// closing brace lines up with it.
				target.replaceSelection ('\n' + getIndent (text));
			}
			else {
				Element elem = doc.getParagraphElement (caretIndex);
				int start = elem.getStartOffset ();
				int end = elem.getEndOffset ();
				// The whole current line is read, including its newline, not only the part before
				// the caret.
				String text = doc.getText (start, end - start);
				StringBuffer buffer = new StringBuffer ();
				buffer.append ('\n').append (getIndent (text));
				// increase the indent if they press enter after certain types of text
				text = text.trim ();
				// After a line ending with {, [ or : the new line gets one more level, e.g. "  "a": {"
				// gives "\n" plus 2 + 4 spaces.
				if (text.endsWith ("{") || text.endsWith ("[") || text.endsWith (":")) {
					buffer.append (TAB);
				}
				target.replaceSelection (buffer.toString ());
			}
		}
		catch (BadLocationException e) {
			log.log (Level.SEVERE, "Unable to perform action: ", e);
		}
	}

}
