package main.java.variables.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.java.variables.model.VariableModel;

/**
 * Finds ${name} references, the name made of letters, digits and '_'.
 */
public class VariableParser {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)\\}");

    private VariableModel model;

    /**
     * Without a model every variable is undefined.
     */
    public VariableParser(VariableModel model) {
        this.model = model;
    }

    /**
     * Returns the variables in the order they appear, with offsets relative to the text.
     */
    public List<VariableToken> findVariables(String text) {
        List<VariableToken> tokens = new ArrayList<VariableToken>();
        Matcher matcher = VARIABLE.matcher(text);
        while (matcher.find()) {
            tokens.add(new VariableToken(matcher.start(), matcher.end() - matcher.start(),
                    getType(matcher.group(1))));
        }
        return tokens;
    }

    private VariableToken.Type getType(String name) {
        if (model == null)
            return VariableToken.Type.undefined;
        if (name.equals(model.getCurrentVariable()))
            return VariableToken.Type.current;
        return model.isDefined(name) ? VariableToken.Type.defined : VariableToken.Type.undefined;
    }
}
