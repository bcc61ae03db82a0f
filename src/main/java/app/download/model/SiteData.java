/*
 * Pairs a site name with a string of data for that site.
 */
package app.download.model;

public final class SiteData {

    public String siteName;

    public String siteData;

    public SiteData(String siteName, String siteData) {
        this.siteName = siteName;
        this.siteData = siteData;
    }

}
