package main.java.variables.model;

import java.util.HashSet;
import java.util.Set;

/**
 * The names of the variables a caller knows, and the one being edited now.
 */
public class VariableModel {
    private Set<String> variables = new HashSet<String>();
    private String currentVariable;

    public void addVariable(String name) {
        variables.add(name);
    }

    public boolean isDefined(String name) {
        return variables.contains(name);
    }

    public void setCurrentVariable(String name) {
        currentVariable = name;
    }

    public String getCurrentVariable() {
        return currentVariable;
    }
}
