/*
 * Splits a range of a JsonDocument into typed tokens for colouring. parse copies the range into a
 * Segment and lexes it into JSON tokens by cutting at operators and at newline, tab and carriage
 * return outside quoted strings. When the document has a variable model, parse then finds variable
 * tokens in the same text and splices them over the JSON tokens. Token offsets are absolute
 * document offsets, so callers can read each token's text straight from the document. The input is
 * never validated, and malformed JSON still yields tokens.
 */
package main.java.jsoneditor.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;

import main.java.jsoneditor.ui.JsonDocument;
import main.java.variables.model.VariableModel;
import main.java.variables.parser.VariableParser;
import main.java.variables.parser.VariableToken;

/*
 * Well, that is not a real parser. It's just a quick and dirty tokenizer which relies on JSON
 * specification only (i.e. ",]} symbols) and never checks the input for correctness.
 */
public class SimpleParser {

    /**
     * Space is not a delimiter, so spaces stay inside the neighbouring text token; getTokenType
     * trims them before it classifies the token.
     */
    private static final String DELIMITERS = "\n\t\r";
    private static final String OPERATORS = ":{},[]";

    /**
     * Returns tokens in document order for the range from startOffset up to, but not including,
     * endOffset. An empty range gives an empty list without reading the document.
     */
    public static List<Token> parse(JsonDocument document, int startOffset, int endOffset)
            throws BadLocationException {
        if (startOffset == endOffset)
            return new ArrayList<Token>();

        Segment s = new Segment();
        document.getText(startOffset, endOffset - startOffset, s);

        List<Token> jsonTokens = getJsonTokens(startOffset, endOffset, s);
        List<Token> variableTokens = getVariableTokens(startOffset, document, s);

        return variableTokens.size() > 0 ? mergeTokens(jsonTokens, variableTokens) : jsonTokens;
    }

    /**
     * Each operator or delimiter outside a string becomes its own one-character normal token. The
     * text collected before it becomes one token, typed by getTokenType with that operator as
     * context. Example: `"a": 1,` at offset 0 yields `"a"` (name, 0..2), `:` (3), ` 1` (number,
     * 4..5) and `,` (6).
     */
    private static List<Token> getJsonTokens(int startOffset, int endOffset, Segment s) {
        List<Token> tokens = new ArrayList<Token>();

        StringBuffer currentToken = new StringBuffer();
        char c = ' ';
        int startIndex = startOffset;
        boolean inString = false;
        int index = startOffset;
        for (int i = 0; i < s.length() && index <= endOffset; i++, index++) {
            c = s.charAt(i);
            // A quote preceded by a backslash counts as escaped and does not toggle the in-string
            // state.
            if (c == '"' && !(i > 0 && s.charAt(i - 1) == '\\'))
                inString = !inString;

            if (!inString && (isDelimiter(c) || isOperator(c))) {
                // add the text token if present
                if (currentToken.length() != 0) {
                    TokenType type = getTokenType(currentToken.toString(), c);
                    tokens.add(new Token(type, startIndex, currentToken.length()));
                }
                // add delimiter or operator
                tokens.add(new Token(TokenType.normal, index, 1));
                currentToken = new StringBuffer();
                // The next text token starts just after the operator.
                startIndex = index + 1;
            } else
                currentToken.append(c);
        }

        // If the range ends with an operator, startIndex already equals endOffset and no empty
        // token is added. Otherwise the remaining text becomes a final token, typed with c set to
        // its own last character.
        if (startIndex < endOffset) {
            TokenType type = getTokenType(currentToken.toString(), c);
            tokens.add(new Token(type, startIndex, currentToken.length()));
        }
        return tokens;
    }

    private static boolean isDelimiter(char c) {
        return DELIMITERS.indexOf(c) != -1;
    }

    private static boolean isOperator(char c) {
        return OPERATORS.indexOf(c) != -1;
    }

    /**
     * Text that parses as a double counts as a number, so "12", "1.5" and "1e3" all do. "true" and
     * "false" must be lower case.
     */
    private static TokenType getTokenType(String token, char c) {
        // Trimming drops the spaces the tokenizer leaves in, so " 1" still counts as a number.
        token = token.trim();

        // A quoted token followed directly by a colon is a member name, and any other quoted token
        // is a string value. Because spaces stay in the token, `"a" :` still gives a name, but a
        // newline before the colon gives a string.
        if (token.startsWith("\"")) {
            if (c == ':')
                return TokenType.name;
            else
                return TokenType.string;
        }
        if (Boolean.TRUE.toString().equals(token) || Boolean.FALSE.toString().equals(token))
            return TokenType.bool;
        try {
            Double.parseDouble(token);
            return TokenType.number;
        } catch (NumberFormatException ignored) {
        }
        return TokenType.normal;
    }

    /**
     * VariableParser offsets are relative to the segment text, so startOffset is added to turn
     * them into document offsets. Without a variable model, no variables are looked up.
     */
    private static List<Token> getVariableTokens(int startOffset, JsonDocument document, Segment s) {
        VariableModel model = document.getVariableModel();
        if (model == null)
            return Collections.emptyList();

        List<VariableToken> variables = new VariableParser(model).findVariables(s.toString());
        if (variables.size() == 0)
            return Collections.emptyList();

        List<Token> tokens = new ArrayList<Token>();
        for (VariableToken variable : variables) {
            TokenType type = getTokenType(variable);
            Token token =
                    new Token(type, variable.getStartOffset() + startOffset, variable.getLength());
            tokens.add(token);
        }
        return tokens;
    }

    /**
     * Maps each variable kind to its token type; any kind not listed here is shown as undefined.
     */
    private static TokenType getTokenType(VariableToken variable) {
        TokenType type;
        switch (variable.getType()) {
            case current:
                type = TokenType.currentVariable;
                break;
            case defined:
                type = TokenType.definedVariable;
                break;
            case undefined:
                type = TokenType.undefinedVariable;
                break;
            default:
                type = TokenType.undefinedVariable;
        }

        return type;
    }

    /* Merges two collections of tokens so that variable tokens split the regular tokens if needed */
    private static List<Token> mergeTokens(List<Token> tokens, List<Token> variableTokens) {
        if (variableTokens.size() == 0)
            return tokens;

        // Works in place on tokens. For each variable, it finds the JSON tokens holding the
        // variable's first and last characters, trims them to the parts outside the variable and
        // puts the variable token between them. Example: a string token at 10..19 and a variable
        // at 13..16 become tokens at 10..12 (string), 13..16 (variable) and 17..19 (string).
        int startIndex = 0;
        for (Token current : variableTokens) {
            int leftBorderIndex = getTokenIndexForPosition(tokens, startIndex, current.start);
            // A variable whose first character lies in no token at or after startIndex is skipped.
            if (leftBorderIndex == -1)
                continue;
            int rightBorderOffset = current.start + current.length - 1;
            int rightBorderIndex =
                    getTokenIndexForPosition(tokens, leftBorderIndex, rightBorderOffset);
            if (rightBorderIndex == -1)
                rightBorderIndex = tokens.size() - 1;
            // Later variables are searched from this token on, so a later variable that starts
            // before it is not found and is skipped.
            startIndex = leftBorderIndex;

            List<Token> replaceWith = new ArrayList<Token>();

            Token leftToken = tokens.get(leftBorderIndex);
            if (leftToken.start < current.start) {
                Token left =
                        new Token(leftToken.type, leftToken.start, current.start - leftToken.start);
                replaceWith.add(left);
            }

            replaceWith.add(current);

            Token rightToken = tokens.get(rightBorderIndex);
            int endOffset = rightToken.start + rightToken.length - 1;
            if (endOffset > rightBorderOffset) {
                Token right = new Token(rightToken.type, rightBorderOffset + 1, endOffset
                        - rightBorderOffset);
                replaceWith.add(right);
            }

            replace(tokens, leftBorderIndex, rightBorderIndex, replaceWith);
        }
        return tokens;
    }

    /**
     * Removes the tokens from leftBorderIndex through rightBorderIndex inclusive and inserts
     * replaceWith at leftBorderIndex. Removing repeatedly at one index works because each removal
     * shifts the rest of the list left.
     */
    private static void replace(List<Token> tokens, int leftBorderIndex, int rightBorderIndex,
            List<Token> replaceWith) {
        if (leftBorderIndex >= rightBorderIndex) {
            tokens.remove(leftBorderIndex);
        } else {
            int count = rightBorderIndex - leftBorderIndex;
            // removes the tokens from the left border up to and including the right border
            for (int i = 0; i <= count; i++)
                tokens.remove(leftBorderIndex);
        }
        tokens.addAll(leftBorderIndex, replaceWith);
    }

    /**
     * Linear search from startIndex for the token whose range, from start up to start+length
     * exclusive, holds position. Returns -1 when no token does.
     */
    private static int getTokenIndexForPosition(List<Token> tokens, int startIndex, int position) {
        int tokenIndex = -1;
        for (int i = startIndex; i < tokens.size(); i++) {
            Token token = tokens.get(i);
            if (token.start <= position && token.start + token.length > position) {
                tokenIndex = i;
                break;
            }
        }
        return tokenIndex;
    }
}
