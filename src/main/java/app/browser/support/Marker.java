package app.browser.support;

// Marker interface with no members.
public interface Marker {}
