/*
 * File and process helpers for the launcher.
 */
package telrarix.utilities.io;

import java.io.File;
import java.util.Map;

public class FileUtils {

    /**
     * Deletes the folder with everything in it; returns whether it is gone.
     */
    public static boolean deleteDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File currentFile : files) {
                if (currentFile.isDirectory()) {
                    deleteDirectory(currentFile);
                } else {
                    currentFile.delete();
                }
            }
        }
        directory.delete();
        return !directory.exists();
    }

    /**
     * Puts the folder in front of the PATH that the process started by pb gets.
     */
    public static void extendPath(ProcessBuilder pb, String folder) {
        Map<String, String> environment = pb.environment();
        String path = environment.get("PATH");
        environment.put("PATH", path == null ? folder : folder + File.pathSeparator + path);
    }
}
