/*
 * Declares a class with no members.
 */
package main.java.jsoneditor.ui.action;

public class ExitAction {
}
