/*
 * Three shared attribute sets, each setting only a foreground colour, which VariableDocument
 * applies to variables according to their type.
 */
package main.java.variables.ui.editor;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Character styles of the current, defined and undefined variables.
 */
public class VariableStyles {
    public static final AttributeSet CURRENT = createStyle(new Color(0xE0, 0x70, 0x00));
    public static final AttributeSet DEFINED = createStyle(new Color(0x00, 0x80, 0x80));
    public static final AttributeSet UNDEFINED = createStyle(Color.red);

    /**
     * Each call builds a fresh set, so the three constants share no state.
     */
    private static AttributeSet createStyle(Color foreground) {
        SimpleAttributeSet style = new SimpleAttributeSet();
        StyleConstants.setForeground(style, foreground);
        return style;
    }
}
