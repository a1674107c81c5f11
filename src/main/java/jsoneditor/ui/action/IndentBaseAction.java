package main.java.jsoneditor.ui.action;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.TextAction;

/**
 * <code>IndentBaseAction</code> provides the common indent/unindent functionality
 * 
 */
public abstract class IndentBaseAction extends TextAction {

	public IndentBaseAction(String action) {
		super (action);
	}

	/**
	 * One indent level is four spaces; tab characters are never inserted.
	 */
	protected static final String TAB = "    ";

	/**
	 * Counts leading spaces only, so "  \tx" gives "  ".
	 */
	protected String getIndent (String text) {
		int ix = 0;
		for (; ix < text.length (); ix++) {
			if (text.charAt (ix) != ' ') {
				break;
			}
		}
		return text.substring (0, ix);
	}

	/**
	 * Scans from offset past spaces only; returns "" when only spaces remain.
	 */
	protected String getNextChar (Document doc, int offset) throws BadLocationException {
		int ix = offset;
		for (; ix < doc.getLength (); ix++) {
			if (! doc.getText (ix,  1).equals (" ")) {
				break;
			}
		}
		return ix < doc.getLength () ? doc.getText (ix, 1) : "";
	}

	/**
	 * Searches upward through the text before offset, the line holding offset included, for the
	 * opening brace that is still open there; each closing brace on the way passes over one
	 * opening brace, so a block already closed is skipped. The returned line keeps its newline,
	 * and "" means none was found.
	 */
	protected String getMatchingLine (Document doc, String target, int offset) throws BadLocationException {
		String matching = getMatchingBrace (target);
		Element rootNode = doc.getDefaultRootElement ();
		int ix = rootNode.getElementIndex (offset);
		int depth = 0;
		for (; ix >= 0; ix--) {
			Element elem = rootNode.getElement (ix);
			int lineStart = elem.getStartOffset ();
			int lineEnd = elem.getEndOffset ();
			String line = doc.getText (lineStart, lineEnd - lineStart);
			// Every line contains "", so the first line matches it.
			if (matching.isEmpty ()) {
				return line;
			}
			for (int cx = Math.min (lineEnd, offset) - lineStart - 1; cx >= 0; cx--) {
				if (line.startsWith (matching, cx) && depth-- == 0) {
					return line;
				}
				if (line.startsWith (target, cx)) {
					depth++;
				}
			}
		}
		return "";
	}

	/**
	 * Any other input gives "", which every line contains.
	 */
	protected String getMatchingBrace (String brace) {
		if (brace.equals ("}")) {
			return "{";
		}
		if (brace.equals ("]")) {
			return "[";
		}
		return "";
	}

}
