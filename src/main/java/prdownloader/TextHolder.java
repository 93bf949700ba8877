/*
 * Mutable holder for a single public String, null until it is assigned.
 */
package prdownloader;

public class TextHolder {
    public String value;
}
