/*
 * Plain holder for the app details parsed from the server's reply; AppConfig.appInfo keeps the one
 * that was fetched.
 */
package app.model;

/**
 * The app details fetched from the server.
 */
public class AppInfo {
    public String name;
    public String logo;
    public String description;
    public String version;
    public String author;
    public String contact;
    public String email;
    public String website;
    public String privacy;
    public String developed;

    /**
     * Takes all ten fields in declaration order; every one is a String, so two swapped arguments
     * still compile.
     */
    public AppInfo(String name, String logo, String description, String version, String author, String contact, String email, String website, String privacy, String developed) {
        this.name = name;
        this.logo = logo;
        this.description = description;
        this.version = version;
        this.author = author;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.privacy = privacy;
        this.developed = developed;
    }
}
