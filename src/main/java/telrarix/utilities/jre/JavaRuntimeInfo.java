/*
 * Facts about a Java runtime, read from what its executable prints for -version.
 */
package telrarix.utilities.jre;

import java.io.IOException;
import java.io.InputStream;

public class JavaRuntimeInfo {

    private static final String VERSION_KEY = "version \"";

    private final String path;
    private String version = "";
    private boolean is64bits;

    /**
     * Runs the executable at path with -version; if it can't be run, the version stays empty and
     * the runtime counts as 32-bit.
     */
    public JavaRuntimeInfo(String path) {
        this.path = path;
        ProcessBuilder pb = new ProcessBuilder(path, "-version");
        pb.redirectErrorStream(true);
        try (InputStream output = pb.start().getInputStream()) {
            // e.g. openjdk version "17.0.15" 2025-04-15 ... OpenJDK 64-Bit Server VM
            String text = new String(output.readAllBytes());
            int versionStart = text.indexOf(VERSION_KEY);
            if (versionStart != -1) {
                versionStart += VERSION_KEY.length();
                version = text.substring(versionStart, text.indexOf('"', versionStart));
            }
            is64bits = text.contains("64-Bit");
        } catch (IOException ex) {
            ex.printStackTrace(System.err);
        }
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public boolean is64bits() {
        return is64bits;
    }
}
