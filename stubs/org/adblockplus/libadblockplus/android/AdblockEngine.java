/*
 * Stand-in for libadblockplus-android's AdblockEngine (the library is not on Maven Central and
 * needs a native engine). A small working replacement: it parses the filter lists it is given
 * (||host^ anchors, | anchors, * wildcards, ^ separators, @@ exceptions, ! comments; element
 * hiding rules and $options are ignored) and answers whether a request is blocked on a page,
 * honouring the enabled flag and the allowlisted domains.
 */
package org.adblockplus.libadblockplus.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class AdblockEngine {

    public interface SettingsChangedListener {
        void onEnableStateChanged(boolean enabled);
    }

    private final List<Pattern> blocking = new ArrayList<>();
    private final List<Pattern> exceptions = new ArrayList<>();
    private final List<SettingsChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final List<String> allowlistedDomains = new CopyOnWriteArrayList<>();
    private volatile boolean enabled = true;

    /** Adds every filter of a list, one per line. */
    public void addFilters(List<String> lines) {
        for (String line : lines) {
            String filter = line.trim();
            if (filter.isEmpty() || filter.startsWith("!") || filter.startsWith("[") || filter.contains("#")) {
                continue;
            }
            boolean exception = filter.startsWith("@@");
            if (exception) {
                filter = filter.substring(2);
            }
            int options = filter.indexOf('$');
            if (options >= 0) {
                filter = filter.substring(0, options);
            }
            if (filter.isEmpty()) {
                continue;
            }
            (exception ? exceptions : blocking).add(toPattern(filter));
        }
    }

    /** Turns one filter into a regular expression over the whole URL. */
    static Pattern toPattern(String filter) {
        StringBuilder regex = new StringBuilder();
        int start = 0;
        int end = filter.length();
        if (filter.startsWith("||")) {
            regex.append("^[a-z][a-z0-9+.-]*://([^/?#]*\\.)?");
            start = 2;
        } else if (filter.startsWith("|")) {
            regex.append('^');
            start = 1;
        }
        boolean anchoredEnd = end > start && filter.charAt(end - 1) == '|';
        if (anchoredEnd) {
            end--;
        }
        for (int i = start; i < end; i++) {
            char c = filter.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else if (c == '^') {
                regex.append("(?:[^a-z0-9_.%-]|$)");
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        if (anchoredEnd) {
            regex.append('$');
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }

    /**
     * Whether the request is blocked on the page: never while disabled or on an allowlisted page,
     * never when an exception filter matches, otherwise when a blocking filter matches.
     */
    public boolean isBlocked(String requestUrl, String pageUrl) {
        if (!enabled || requestUrl == null || isAllowlisted(pageUrl)) {
            return false;
        }
        for (Pattern pattern : exceptions) {
            if (pattern.matcher(requestUrl).find()) {
                return false;
            }
        }
        for (Pattern pattern : blocking) {
            if (pattern.matcher(requestUrl).find()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the page's host is an allowlisted domain or one of its subdomains. */
    public boolean isAllowlisted(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String host = android.net.Uri.parse(pageUrl).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String domain : allowlistedDomains) {
            String d = domain.toLowerCase(Locale.ROOT);
            if (host.equals(d) || host.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        boolean changed = this.enabled != enabled;
        this.enabled = enabled;
        if (changed) {
            for (SettingsChangedListener listener : listeners) {
                listener.onEnableStateChanged(enabled);
            }
        }
    }

    public void setAllowlistedDomains(List<String> domains) {
        allowlistedDomains.clear();
        if (domains != null) {
            allowlistedDomains.addAll(domains);
        }
    }

    public void addSettingsChangedListener(SettingsChangedListener listener) {
        listeners.add(listener);
    }

    public void removeSettingsChangedListener(SettingsChangedListener listener) {
        listeners.remove(listener);
    }
}
