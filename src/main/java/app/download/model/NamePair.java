/*
 * Holds two strings, first and second, both null until assigned.
 */
package app.download.model;

public class NamePair {

    public String first = null;
    public String second = null;

}
