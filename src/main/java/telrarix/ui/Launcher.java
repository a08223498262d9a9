/*
 * Start of the launcher: run it with the application's bin folder as the working directory.
 */
package telrarix.ui;

import javax.swing.SwingUtilities;

public class Launcher {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new LauncherFrame(new LauncherFrameLogic(new LauncherFrameData())).setVisible(true));
    }
}
