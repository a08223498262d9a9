/*
 * The launcher's settings as read from the installation files: LauncherFrameLogic fills one and
 * keeps a copy of it as read, to tell later which values the user changed.
 */
package telrarix.ui;

import java.util.ArrayList;

import telrarix.ui.datatypes.ProjectUIOpenProject;

public class LauncherFrameData {

    private String javaRuntime = "";
    private String javaRuntimePath = "";
    /**
     * -1 stands for a size that the conf file holds outside 1, 2, 4, 8, 16 and 32 GB.
     */
    private int usedMemory = -1;
    private ArrayList<ProjectUIOpenProject> openProjects = new ArrayList<>();
    private boolean debugConsole;
    private boolean clearCache;

    public LauncherFrameData() {
    }

    public LauncherFrameData(LauncherFrameData other) {
        javaRuntime = other.javaRuntime;
        javaRuntimePath = other.javaRuntimePath;
        usedMemory = other.usedMemory;
        openProjects = new ArrayList<>(other.openProjects);
        debugConsole = other.debugConsole;
        clearCache = other.clearCache;
    }

    public String getJavaRuntime() {
        return javaRuntime;
    }

    public void setJavaRuntime(String javaRuntime) {
        this.javaRuntime = javaRuntime;
    }

    public String getJavaRuntimePath() {
        return javaRuntimePath;
    }

    public void setJavaRuntimePath(String javaRuntimePath) {
        this.javaRuntimePath = javaRuntimePath;
    }

    public int getUsedMemory() {
        return usedMemory;
    }

    public void setUsedMemory(int usedMemory) {
        this.usedMemory = usedMemory;
    }

    public ArrayList<ProjectUIOpenProject> getOpenProjects() {
        return openProjects;
    }

    public void setOpenProjects(ArrayList<ProjectUIOpenProject> openProjects) {
        this.openProjects = openProjects;
    }

    public boolean isDebugConsole() {
        return debugConsole;
    }

    public void setDebugConsole(boolean debugConsole) {
        this.debugConsole = debugConsole;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }
}
