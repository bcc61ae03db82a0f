/*
 * Holds a site id, name and value; the constructor takes name before value, and the empty
 * constructor leaves all three null.
 */
package app.download.model;

public class SiteRecord {

    public String siteId;
    public String value;
    public String name;

    public SiteRecord(String siteId, String name, String value)
    {
        this.siteId = siteId;
        this.name = name;
        this.value = value;
    }

    public SiteRecord()
    {
        this.name = null;
        this.siteId = null;
        this.value = null;
    }

}
