package main.java.jsoneditor.parser;

/**
 * JsonView looks up a drawing colour for every constant, so each one needs an entry there.
 */
public enum TokenType {
    /* general tokens */normal,
    /* json name-value pairing */name,
    string,
    number,
    bool,
    /* variable types */currentVariable,
    definedVariable,
    undefinedVariable
}
