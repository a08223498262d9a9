/*
 * One entry of the application's list of open projects, as read from projectui.properties, with
 * whether the user keeps it open for the next start.
 */
package telrarix.ui.datatypes;

public class ProjectUIOpenProject {

    private boolean selected;
    private final String projectDisplayName;
    private final String projectURL;
    private final String projectFileURL;
    private final String projectIcon;

    public ProjectUIOpenProject(boolean selected, String projectDisplayName, String projectURL, String projectFileURL, String projectIcon) {
        this.selected = selected;
        this.projectDisplayName = projectDisplayName;
        this.projectURL = projectURL;
        this.projectFileURL = projectFileURL;
        this.projectIcon = projectIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getProjectDisplayName() {
        return projectDisplayName;
    }

    public String getProjectURL() {
        return projectURL;
    }

    public String getProjectFileURL() {
        return projectFileURL;
    }

    public String getProjectIcon() {
        return projectIcon;
    }
}
