/*
 * Contract between the launcher window and whatever drives it. LauncherFrame reads the runtime,
 * memory, project and launch-state values to fill its widgets, writes the user's choices back
 * through the setters, then calls save and launch in that order.
 */
package telrarix.ui;

import java.util.ArrayList;

import telrarix.ui.datatypes.ProjectUIOpenProject;

public interface ILauncherFrameLogic
{
	public LauncherFrameLogic.LaunchCode canLaunched();

	public void launch();

	public void save();

	public String getJavaRuntime();

	public String detectSyncDrive();

	public ArrayList<ProjectUIOpenProject> getOpenProjects();

	public String getJavaRuntimePath();

	public int getUsedMemory();

	public boolean isClearCache();

	public boolean isDebugConsole();

	public void setClearCache(boolean value);

	public void setDebugConsole(boolean value);

	public void setJavaRuntime(String javaRuntime);

	public void setJavaRuntimePath(String javaRuntimePath);

	public void setOpenProjects(ArrayList<ProjectUIOpenProject> openProjects);

	public void setUsedMemory(int usedMemory);
}
