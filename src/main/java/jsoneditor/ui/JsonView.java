/*
 * Paints JSON text with one colour per token type and marks the current parse error with a red
 * zigzag underline. drawUnselectedText asks SimpleParser for the tokens of the range and draws
 * each one in its colour, carrying the x position from one token to the next. paint draws the text
 * first, then the underline on top at the error offset the document reports. Each document change
 * repaints the whole container.
 */
package main.java.jsoneditor.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.Utilities;
import javax.swing.text.ViewFactory;

import main.java.jsoneditor.parser.SimpleParser;
import main.java.jsoneditor.parser.Token;
import main.java.jsoneditor.parser.TokenType;
import main.java.jsoneditor.validator.ParseError;
import main.java.variables.ui.editor.VariableStyles;

public class JsonView extends PlainView {

    /**
     * Variable colours are read from the foreground attribute of the matching VariableStyles
     * entry.
     */
    private Map<TokenType, Color> typeToColor = new HashMap<TokenType, Color>() {
        {
            put(TokenType.normal, Color.black);
            put(TokenType.name, new Color(0x62, 0x00, 0x62));
            put(TokenType.string, new Color(0x29, 0x95, 0x27));
            put(TokenType.number, Color.blue);
            put(TokenType.bool, new Color(0x00, 0x00, 0x80));
            put(TokenType.currentVariable,
                    (Color) VariableStyles.CURRENT.getAttribute(StyleConstants.Foreground));
            put(TokenType.definedVariable,
                    (Color) VariableStyles.DEFINED.getAttribute(StyleConstants.Foreground));
            put(TokenType.undefinedVariable,
                    (Color) VariableStyles.UNDEFINED.getAttribute(StyleConstants.Foreground));
        }
    };

    public JsonView(Element element) {
        super(element);
    }

    protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1)
            throws BadLocationException {

        // Ranges longer than 4,000,000 characters are drawn by PlainView in one colour, without
        // tokenizing.
        if (p1 - p0 > 4000000)
            return super.drawUnselectedText(g, x, y, p0, p1);

        JsonDocument jsonDocument = (JsonDocument) getDocument();
        List<Token> tokens = SimpleParser.parse(jsonDocument, p0, p1);
        
        Segment buffer = getLineBuffer();

        // Each token is drawn at the x returned for the previous one, so the tokens line up one
        // after another across the range.
        for (Token token : tokens) {
            g.setColor(typeToColor.get(token.type));
            jsonDocument.getText(token.start, token.length, buffer);
            x = Utilities.drawTabbedText(buffer, x, y, g, null, token.start);
        }
        return x;
    }

    public void paint(Graphics g, Shape a) {
        super.paint(g, a);

        JsonDocument doc = (JsonDocument) getDocument();
        ParseError parseError = doc.getParseError();
        if (parseError != null) {
            try {
                // If the error position does not map into the text, a BadLocationException is
                // thrown and no underline is drawn.
                int offset = doc.getOffsetAt(parseError.line, parseError.column);
                Shape s = modelToView(offset, a, Position.Bias.Forward);
                Rectangle r = s.getBounds();

                // The underline is drawn only when the error lies within the area being painted.
                if (a.intersects(r))
                    drawUnderline(g, r.x, r.y + r.height);
            } catch (BadLocationException ignored) {
            }
        }
    }

    private void drawUnderline(Graphics g, int x, int y) {
        g.setColor(Color.red);
        // Draws a zigzag 3 pixels above the bottom of the character box, from x to x+12 in 4-pixel
        // steps: three V shapes, each 2 pixels deep.
        int horizon = y - 3;
        int width = 12;
        int step = 4;
        for (int i = x; i < x + width; i = i + step) {
            g.drawLine(i, horizon, i + step / 2, horizon + step / 2);
            g.drawLine(i + step / 2, horizon + step / 2, i + step, horizon);
        }
    }

    protected void updateDamage(DocumentEvent changes, Shape a, ViewFactory f) {
        super.updateDamage(changes, a, f);
        // Besides the changed lines that the super call marks, repainting the whole container also
        // redraws the error underline at its new place.
        getContainer().repaint(); // repaint the whole surface
    }

}
