/*
 * Reads launcher settings from installation files found relative to the working directory into a
 * LauncherFrameData, decides whether the application may start, writes edited settings back and
 * starts the 64-bit binary. The constructor runs four parsers that fill data from the .conf file
 * under ../etc and from two properties files under ../../userdir, then builds originalData from
 * the filled data. The accessors delegate to data, so the caller's LauncherFrameData and this
 * class work on the same object. canLaunched is meant to be checked before launch, which needs a
 * non-empty runtime path, and save writes the memory size, project list and clear-cache flag back.
 * All parsing is plain string search on text from readFile, which ends every line with "\n".
 */
package telrarix.ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import telrarix.ui.datatypes.ProjectUIOpenProject;
import telrarix.utilities.io.FileUtils;
import telrarix.utilities.jre.JavaRuntimeInfo;

/**
 * Logic of the Projektor Launcher
 * 
 */
public class LauncherFrameLogic implements ILauncherFrameLogic {

    //Info messages
    public static final String INFO_READY_TO_RUN = "Projektor application ready to run.";

    //Error messages
    public static final String ERROR_UNSUITABLE_JRE = "No suitable JRE runtime available. Projektor can't be started.";

    //Warning messages
    public static final String WARNING_SYNCED_LOCATION = "It seems that Projektor is located in an synchronized location (cloud storage). It's not recommended to start Projektor within this location, data errors may result. Please copy Projektor to a local unsynchronized location and run it again. The current path contains the keyword: \"";
    public static final String WARNING_FORCE_LAUNCH = "It is not recommended to ignore warnings and force the launch of the Projektor application.";

    
    //Constant values:
    private static final String BINARY_PATH = ".";
    /**
     * All paths are relative to the working directory, which the code treats as the binary folder
     * (BINARY_PATH is "."); etc sits one level up, userdir and cachedir two levels up.
     */
    private static final String ETC_PATH = ".." + File.separator + "etc";
    private static final String PROJECT_UI_PATH = ".." + File.separator + ".." + File.separator + "userdir" + File.separator + "config" + File.separator + "Preferences" + File.separator + "org" + File.separator + "netbeans" + File.separator + "modules" + File.separator + "projectui.properties";
    private static final String ROOT_PREFERENCES_PATH = ".." + File.separator + ".." + File.separator + "userdir" + File.separator + "config" + File.separator + "Preferences.properties";
    private static final String WINDOWS_2_LOCAL_COMPONENT_PATH = ".." + File.separator + ".." + File.separator + "userdir" + File.separator + "config" + File.separator + "Windows2Local" + File.separator + "Components";
    private static final String CACHEDIR_PATH = ".." + File.separator + ".." + File.separator + "cachedir";

    /**
     * Result of canLaunched; ErrorJRE blocks the start, WarningSyncedLocation only warns.
     */
    public enum LaunchCode {
        Normal,
        ErrorJRE,
        WarningSyncedLocation,
    }

    /**
     * The object passed to the constructor; every getter and setter reads or writes it, so changes
     * made through this class are visible to whoever holds it.
     */
    private final LauncherFrameData data;
    /**
     * Built after all init methods ran, so it holds the values as read from disk; saveUsedMemory
     * compares against it to skip an unchanged write.
     */
    private final LauncherFrameData originalData;

    /**
     * The init calls must come before originalData is built, otherwise the snapshot would not
     * reflect the files and saveUsedMemory could not tell whether the memory value changed.
     */
    public LauncherFrameLogic(LauncherFrameData data) {
        this.data = data;
        initJavaRuntime();
        initUsedMemory();
        initOpenProjects();
        initClearCache();
        originalData = new LauncherFrameData(data);
    }

    //Initialize menthods:
    private void initJavaRuntime() {
        File confFile = getConfFile();
        if (confFile != null) {
            String confFileContent = readFile(getConfFile());
            if (confFileContent != null && !confFileContent.isEmpty()) {
                //Parse: Java runtime path
                //jdkhome="C:/foo/bar/foo.bar"
                String jdkhome = "jdkhome=";
                int indexOfjdkhome = confFileContent.indexOf(jdkhome);
                // The value is quoted, so +1 skips the opening quote and -1 before the newline
                // drops the closing one: for jdkhome="jre" followed by "\n", the substring is jre.
                int beginIndex = indexOfjdkhome + jdkhome.length() + 1;
                int endIndex = confFileContent.indexOf("\n", indexOfjdkhome) - 1;
                try {
                    String javaRuntimeRootPath = confFileContent.substring(beginIndex, endIndex);
                    String javaRuntimePath = javaRuntimeRootPath + "/bin/java.exe";
                    // A relative runtime path in the conf file is resolved one level above the
                    // working directory, the same base as ETC_PATH; an absolute one stays as it is.
                    if (!Paths.get(javaRuntimePath).isAbsolute()) {
                        javaRuntimePath = ".." + File.separator + javaRuntimePath;
                    }
                    File javaRuntime = new File(javaRuntimePath);
                    // If the java executable is missing, runtime and runtime path stay as they
                    // were, and canLaunched then reports ErrorJRE when the path is empty.
                    if (javaRuntime.exists()) {
                        JavaRuntimeInfo javaRuntimeInfo = new JavaRuntimeInfo(javaRuntime.getAbsolutePath());
                        setJavaRuntime(javaRuntimeInfo.getVersion() + " - " + (javaRuntimeInfo.is64bits() ? "64Bit" : "32Bit"));
                        setJavaRuntimePath(javaRuntimeInfo.getPath());
                    }
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace(System.err);
                }
            }
        }
    }

    private void initUsedMemory() {
        File confFile = getConfFile();
        if (confFile != null) {
            String confFileContent = readFile(getConfFile());
            if (confFileContent != null && !confFileContent.isEmpty()) {
                //Parse: Used memory
                //-J-Xmx1g ...
                if (confFileContent.contains("Xmx1g")) {
                    setUsedMemory(1);
                } else if (confFileContent.contains("Xmx2g")) {
                    setUsedMemory(2);
                } else if (confFileContent.contains("Xmx4g")) {
                    setUsedMemory(4);
                } else if (confFileContent.contains("Xmx8g")) {
                    setUsedMemory(8);
                } else if (confFileContent.contains("Xmx16g")) {
                    setUsedMemory(16);
                } else if (confFileContent.contains("Xmx32g")) {
                    setUsedMemory(32);
                }
            }
        }
    }

    private void initOpenProjects() {
        File projectUIFile = getProjectUIFile();
        if (projectUIFile != null) {
            String projectUIFileContent = readFile(getProjectUIFile());
            if (projectUIFileContent != null && !projectUIFileContent.isEmpty()) {
                //Parse: Open projects (Display name)
                //openProjectsDisplayNames.@int=@String
                boolean abort = false;
                // Indices are read from 0 upward and parsing stops at the first index that lacks
                // either a display-name or a URL key, so entries after a gap are never read.
                int index = 0;
                while (abort == false) {
                    if (projectUIFileContent.contains("openProjectsDisplayNames." + index)
                            && projectUIFileContent.contains("openProjectsURLs." + index)) {
                        //Read: openProjectDisplayName
                        String searchStringDisplayName = "openProjectsDisplayNames." + index + "=";
                        int indexStartDisplayName = projectUIFileContent.indexOf(searchStringDisplayName);
                        int indexEndDisplayName = projectUIFileContent.indexOf("\n", indexStartDisplayName);
                        String openProjectDisplayName = projectUIFileContent.substring(indexStartDisplayName + searchStringDisplayName.length(), indexEndDisplayName);

                        //Parse: Open projects (URLs)
                        //openProjectsURLs.@int=file:/@String
                        //Read: openProjectURL
                        String searchStringURL = "openProjectsURLs." + index + "=file:/";
                        int indexStartURL = projectUIFileContent.indexOf(searchStringURL);
                        int indexEndURL = projectUIFileContent.indexOf("\n", indexStartURL);
                        String openProjectURL = projectUIFileContent.substring(indexStartURL + searchStringURL.length(), indexEndURL);
                        openProjectURL = openProjectURL.replaceAll("%20", " ");

                        //Parse: Open projects (Icon)
                        //openProjectsIcons.@int=@String
                        //Read: openProjectIcon
                        String searchStringIcon = "openProjectsIcons." + index + "=";
                        int indexStartIcon = projectUIFileContent.indexOf(searchStringIcon);
                        int indexEndIcon = projectUIFileContent.indexOf("\n", indexStartIcon);
                        String openProjectIcon = projectUIFileContent.substring(indexStartIcon + searchStringIcon.length(), indexEndIcon);

                        //Check: openProjectURL
                        File projectFolder = new File(openProjectURL);
                        // A project is added only when its folder, its project.ini and the file
                        // named by project_file all exist; otherwise the entry is silently skipped
                        // but the index still advances.
                        if (projectFolder.exists()) {
                            //Check: Project.ini (default)
                            File projectIni = new File(projectFolder.getAbsolutePath() + File.separator + "project.ini");
                            if (projectIni.exists()) {
                                //Retrieve: project_file
                                String projectIniFileContent = readFile(projectIni);
                                if (projectIniFileContent != null && !projectIniFileContent.isEmpty()
                                        && projectIniFileContent.contains("project_file")) {
                                    String searchStringProjectFile = "project_file=";
                                    int indexStartProjectFile = projectIniFileContent.indexOf(searchStringProjectFile);
                                    int indexEndProjectFile = projectIniFileContent.indexOf("\n", indexStartProjectFile);
                                    String openProjectProjectFileURL = projectIniFileContent.substring(indexStartProjectFile + searchStringProjectFile.length(), indexEndProjectFile);
                                    File projectFile = new File(openProjectProjectFileURL);
                                    if (projectFile.exists()) {
                                        //Finally: Create open project object and add to data set of open projects:
                                        getOpenProjects().add(new ProjectUIOpenProject(true, openProjectDisplayName, openProjectURL, openProjectProjectFileURL, openProjectIcon));
                                    }
                                }
                            }
                        }
                    } else {
                        abort = true;
                    }
                    index++;
                }
            }
        }
    }

    private void initClearCache() {
        File rootPreferencesFile = getRootPreferencesFile();
        if (rootPreferencesFile != null) {
            String rootPreferencesFileContent = readFile(rootPreferencesFile);
            // If the key is absent, the clear-cache flag keeps its current value in data.
            if (rootPreferencesFileContent != null && !rootPreferencesFileContent.isEmpty() && rootPreferencesFileContent.contains("CLEAR_CACHE")) {
                //Parse: CLEAR_CACHE
                //CLEAR_CACHE=@Boolean
                String searchStringClearCache = "CLEAR_CACHE=";
                int indexStartClearCache = rootPreferencesFileContent.indexOf(searchStringClearCache);
                int indexEndClearCache = rootPreferencesFileContent.indexOf("\n", indexStartClearCache);
                String clearCacheStr = rootPreferencesFileContent.substring(indexStartClearCache + searchStringClearCache.length(), indexEndClearCache);
                // Boolean.valueOf yields true only for "true" in any letter case; any other text
                // gives false.
                setClearCache(Boolean.valueOf(clearCacheStr));
            }
        }
    }

    //Getter and Setter:
    @Override
    public String getJavaRuntime() {
        // All accessors below only forward to data; they hold no state of their own.
        return data.getJavaRuntime();
    }

    @Override
    public void setJavaRuntime(String javaRuntime) {
        data.setJavaRuntime(javaRuntime);
    }

    @Override
    public String getJavaRuntimePath() {
        return data.getJavaRuntimePath();
    }

    @Override
    public void setJavaRuntimePath(String javaRuntimePath) {
        data.setJavaRuntimePath(javaRuntimePath);
    }

    @Override
    public int getUsedMemory() {
        return data.getUsedMemory();
    }

    @Override
    public void setUsedMemory(int usedMemory) {
        data.setUsedMemory(usedMemory);
    }

    @Override
    public ArrayList<ProjectUIOpenProject> getOpenProjects() {
        return data.getOpenProjects();
    }

    @Override
    public void setOpenProjects(ArrayList<ProjectUIOpenProject> openProjects) {
        data.setOpenProjects(openProjects);
    }

    @Override
    public boolean isDebugConsole() {
        return data.isDebugConsole();
    }

    @Override
    public void setDebugConsole(boolean debugConsole) {
        data.setDebugConsole(debugConsole);
    }

    @Override
    public boolean isClearCache() {
        return data.isClearCache();
    }

    @Override
    public void setClearCache(boolean clearCache) {
        data.setClearCache(clearCache);
    }

    /**
     * Returns the first entry in ../etc whose name contains ".conf", or null if the folder is
     * missing or has no such entry; listFiles gives no guaranteed order, so with several matches
     * the pick is not fixed.
     */
    private File getConfFile() {
        File confFile = null;
        File etcFolder = new File(ETC_PATH);
        if (etcFolder.exists()) {
            File[] etcFiles = etcFolder.listFiles();
            for (File currentFile : etcFiles) {
                if (currentFile.getName().contains(".conf")) {
                    confFile = currentFile;
                    break;
                }
            }
        }
        return confFile;
    }

    private File getProjectUIFile() {
        return new File(PROJECT_UI_PATH);
    }

    private File getRootPreferencesFile() {
        return new File(ROOT_PREFERENCES_PATH);
    }

    /**
     * Scans the working directory without stopping, so when several names contain "64.exe" the
     * last one listed is used; null if none matches.
     */
    private File getApplicationBinary() {
        File applicationBinary = null;
        File applicationBinaryDirectory = new File(BINARY_PATH);
        if (applicationBinaryDirectory.exists()) {
            File[] binFolderFiles = applicationBinaryDirectory.listFiles();
            for (File currentFile : binFolderFiles) {
                if (currentFile.getName().contains("64.exe")) {
                    applicationBinary = currentFile;
                }
            }
        }
        return applicationBinary;
    }

    @Override
    public LaunchCode canLaunched() {
        LaunchCode launchCode = LaunchCode.Normal;

        //Check for JRE
        if (getJavaRuntimePath() == null || getJavaRuntimePath().isEmpty()) {
            launchCode = LaunchCode.ErrorJRE;
        } else {
            //JRE OK, check for synced files
            if (!detectSyncDrive().isEmpty()) {
                launchCode = LaunchCode.WarningSyncedLocation;
            }
        }
        return launchCode;
    }

    @Override
    public String detectSyncDrive() {
        String syncDrive = "";
        String currentDir = System.getProperty("user.dir");
        if (currentDir != null) {
            // Lowercasing makes the match case-insensitive, which is why every keyword is written
            // in lower case.
            currentDir = currentDir.toLowerCase();
            String[] driveKeywords = {
                "onedrive",
                "google drive",
                "googledrive",
                "g:\\",
                "dropbox",
                "icloud drive",
                "icloudrive",
                "megasync",
                "mega",
                "pcloud drive",
                "synologydrive",
                "synology drive",
                "nextcloud",
                "tresorit",
                "qnap"
            };

            // There is no break, so the last matching keyword in array order is returned; a path
            // containing "megasync" also contains "mega", so "mega" is the result.
            for (String keyword : driveKeywords) {
                if (currentDir.contains(keyword)) {
                    syncDrive = keyword;
                }
            }
        }
        return syncDrive;
    }

    @Override
    public void launch() {
        File binaryDirectory = new File(BINARY_PATH);
        if (binaryDirectory.exists()) {
            try {
                String javaRuntimePath = getJavaRuntimePath();
                // Cuts the runtime path just before the separator and "java.exe", giving the
                // folder that holds the executable, e.g. C:\jre\bin\java.exe gives C:\jre\bin;
                // that folder is added to the new process's search path.
                String extraPath = javaRuntimePath.substring(0, javaRuntimePath.indexOf(File.separator + "java.exe"));
                // A missing binary is reported like a binary that fails to start.
                File applicationBinary = getApplicationBinary();
                if (applicationBinary == null) {
                    throw new FileNotFoundException("No 64-bit application binary in " + binaryDirectory.getAbsolutePath());
                }
                ProcessBuilder pb = new ProcessBuilder(applicationBinary.getAbsolutePath());
                FileUtils.extendPath(pb, extraPath);
                // The launcher does not wait for the child process; it only logs that the process
                // was created.
                Process process = pb.start();
                if (process != null) {
                    System.out.println("Process created to start the Projektor application");
                }
            } catch (IOException ex) {
                ex.printStackTrace(System.err);
            }
        }
    }

    @Override
    public void save() {
        // The steps write the conf file, then the project list, then remove stored MultiView
        // window components, and only then handle the cache.
        saveUsedMemory();
        saveOpenProjects();
        deleteOpenFiles();
        if (isClearCache()) {
            // The flag is reset and persisted only when the cache folder was actually deleted, so
            // a failed or skipped deletion leaves CLEAR_CACHE as stored on disk.
            if (deleteCacheDirectory()) {
                setClearCache(false);
                saveClearCache();
            }
        }
    }

    private void saveUsedMemory() {
        File confFile = getConfFile();
        if (confFile != null) {
            String confFileContent = readFile(getConfFile());
            if (confFileContent != null && !confFileContent.isEmpty()) {
                //Save: Used memory
                //-J-Xmx{0-9}+g ...
                confFileContent.replace("-J-Xmx", ETC_PATH);
                // Takes the first "-J-Xmx" option up to the next space, newline or quote and
                // replaces every occurrence of that exact text: with -J-Xmx2g and usedMemory 4 the
                // content gets -J-Xmx4g. Content without the option stays as it is.
                Matcher maxHeapOption = Pattern.compile("-J-Xmx[^\\s\"]*").matcher(confFileContent);
                if (maxHeapOption.find()) {
                    String currentMaxHeapOption = maxHeapOption.group();
                    confFileContent = confFileContent.replace(currentMaxHeapOption, "-J-Xmx" + getUsedMemory() + "g");
                }
                // The conf file is rewritten only when the memory value differs from the one read
                // at construction.
                if (data.getUsedMemory() != originalData.getUsedMemory()) {
                    writeFile(getConfFile(), confFileContent);
                }
            }
        }
    }

    private void saveOpenProjects() {
        File projectUIFile = getProjectUIFile();
        if (projectUIFile != null) {
            String projectUIFileContent = readFile(getProjectUIFile());
            if (projectUIFileContent != null && !projectUIFileContent.isEmpty()) {
                //Remove: Parse: Open projects (Display name)
                //openProjectsDisplayNames.@int=@String
                //Remove: Parse: Open projects (URLs)
                //openProjectsURLs.@int=file:/@String
                //Remove: Parse: Open projects (Icons)
                //openProjectsIcons.@int=@String
                projectUIFileContent = projectUIFileContent.replaceAll("openProjectsDisplayNames\\.[0-9]+=.*\n", "");
                projectUIFileContent = projectUIFileContent.replaceAll("openProjectsIcons\\.[0-9]+=.*\n", "");
                projectUIFileContent = projectUIFileContent.replaceAll("openProjectsURLs\\.[0-9]+=.*\n", "");

                //Build: new content
                StringBuilder sb = new StringBuilder();
                // Only selected projects are written and they are renumbered without gaps: with A
                // selected, B not and C selected, A gets index 0 and C index 1, which keeps
                // initOpenProjects from stopping early at a missing index.
                int nextUnusedIndex = 0;
                for (ProjectUIOpenProject currentOpenProject : getOpenProjects()) {
                    if (currentOpenProject.isSelected()) {
                        //Add: Display name
                        sb.append("openProjectsDisplayNames.").append(nextUnusedIndex).append("=").append(currentOpenProject.getProjectDisplayName()).append("\n");
                        //Add: Project icon
                        sb.append("openProjectsIcons.").append(nextUnusedIndex).append("=").append(currentOpenProject.getProjectIcon()).append("\n");
                        //Add: Project URL
                        sb.append("openProjectsURLs.").append(nextUnusedIndex).append("=file:/").append(currentOpenProject.getProjectURL().replaceAll(" ", "%20")).append("\n");
                        nextUnusedIndex++;
                    }
                }
                // The new entries are placed ahead of the remaining properties and the whole file
                // is overwritten.
                projectUIFileContent = sb.toString() + projectUIFileContent;
                writeFile(getProjectUIFile(), projectUIFileContent);
            }
        }
    }

    private void saveClearCache() {
        File rootPreferencesFile = getRootPreferencesFile();
        if (rootPreferencesFile != null) {
            String rootPreferencesFileContent = readFile(rootPreferencesFile);
            if (rootPreferencesFileContent != null && !rootPreferencesFileContent.isEmpty()) {
                //Parse: CLEAR_CACHE
                //Save current status to props file
                rootPreferencesFileContent = rootPreferencesFileContent.replaceAll("CLEAR_CACHE=.*", "CLEAR_CACHE=" + isClearCache());
                writeFile(getRootPreferencesFile(), rootPreferencesFileContent);
            }
        }
    }

    private void deleteOpenFiles() {
        File windows2localComponentsFolder = new File(WINDOWS_2_LOCAL_COMPONENT_PATH);
        if (windows2localComponentsFolder.exists()) {
            File[] files = windows2localComponentsFolder.listFiles();
            for (File currentFile : files) {
                // Only entries whose names start with "MultiView" are removed; other window
                // components stay, and a failed delete is ignored.
                if (currentFile.getName().startsWith("MultiView")) {
                    currentFile.delete();
                }
            }
        }
    }

    private boolean deleteCacheDirectory() {
        boolean cacheDirectoryDeleted = false;
        File cacheDirectory = new File(CACHEDIR_PATH);
        if (cacheDirectory.exists()) {
            // Returns false when the cache folder does not exist, so save then keeps the
            // clear-cache flag set.
            cacheDirectoryDeleted = FileUtils.deleteDirectory(cacheDirectory);
        }
        return cacheDirectoryDeleted;
    }

    private String readFile(File file) {
        StringBuilder fileContent = null;
        // Returns null for a missing or unreadable file; callers check for null and empty content
        // before parsing.
        if (file.exists()) {
            FileReader fr = null;
            BufferedReader br = null;
            try {
                fr = new FileReader(file);
                br = new BufferedReader(fr);
                fileContent = new StringBuilder();
                String nextLine = br.readLine();
                while (nextLine != null) {
                    // readLine drops any line terminator, so every line, the last one included,
                    // ends with a single "\n"; the parsers rely on that newline to find where a
                    // value ends.
                    fileContent.append(nextLine).append("\n");
                    nextLine = br.readLine();
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace(System.err);
            } catch (IOException ex) {
                ex.printStackTrace(System.err);
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                    if (fr != null) {
                        fr.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace(System.err);
                }
            }
            return fileContent != null ? fileContent.toString() : null;
        }
        return null;
    }

    private void writeFile(File file, String fileContent) {
        if (file != null && fileContent != null) {
            FileWriter fw = null;
            BufferedWriter bw = null;
            try {
                // FileWriter without the append flag truncates the file, so the content passed in
                // replaces it completely.
                fw = new FileWriter(file);
                bw = new BufferedWriter(fw);
                bw.write(fileContent);
            } catch (IOException ex) {
                ex.printStackTrace(System.err);
            } finally {
                try {
                    if (bw != null) {
                        bw.close();
                    }
                    if (fw != null) {
                        fw.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace(System.err);
                }
            }
        }
    }
}
