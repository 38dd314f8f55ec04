/*
 * Stand-in for the maker's PDVersion class, which can't be had: holds a
 * product's version information and formats it.
 */
public class PDVersion
{
    private String description;
    private String version;
    private String patches;
    private int build;

    public PDVersion( String description, String version, String patches, int build )
    {
        this.description = description;
        this.version = version;
        this.patches = patches;
        this.build = build;
    }

    public String EverythingFormatted()
    {
        return "Description: " + description + "\n"
             + "Version: " + version + "\n"
             + "Patches: " + patches + "\n"
             + "Build: " + build;
    }
}
