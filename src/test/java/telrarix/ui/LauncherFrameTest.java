/*
 * The launcher's jobs, each run in a fresh copy of stubs/install laid around the working
 * directory, the copy's app/bin folder (see the surefire settings in pom.xml).
 */
package telrarix.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import telrarix.utilities.ui.CheckBoxList;

/**
 * Runs the launcher against a real copy of the installation and checks the files it leaves behind.
 * Before each test, freshInstall rebuilds that copy, and close disposes the frame afterwards;
 * tests also call close midway so that they can start again with another conf. start builds the
 * frame the way Launcher does, on the event thread. widget reads the frame's private fields by
 * reflection so that tests can press buttons and read labels. launch and started wait for the
 * record that the launched binary writes. The countdown and Quit tests run in child JVMs, since
 * they need the real exit status.
 */
class LauncherFrameTest
{
	/**
	 * Two getParent calls go from app/bin up to the installation root, so /x/install/app/bin gives
	 * /x/install.
	 */
	private static final Path	BIN			= Paths.get("").toAbsolutePath();
	private static final Path	ROOT		= BIN.getParent().getParent();
	/**
	 * Both paths are relative to ROOT and are meant for read and write.
	 */
	private static final String	CONF		= "app/etc/app.conf";
	private static final String	PROJECT_UI	= "userdir/config/Preferences/org/netbeans/modules/projectui.properties";

	private LauncherFrame		frame;

	/**
	 * Runs before every test, so each test starts from the unchanged stub files.
	 */
	@BeforeEach
	void freshInstall() throws Exception
	{
		// The folders that hold the working directory stay, since the process keeps them open.
		try (Stream<Path> paths = Files.walk(ROOT).sorted(Comparator.reverseOrder()))
		{
			// The reverse order puts children before their parents, so each folder is already
			// empty when it is deleted.
			for (Path path : (Iterable<Path>) paths::iterator)
			{
				// Path.startsWith compares whole name elements, so ROOT/app is kept as an ancestor
				// of BIN, while ROOT/apps would be deleted. Files inside BIN, such as started.log,
				// are deleted.
				if (!BIN.startsWith(path))
				{
					Files.delete(path);
				}
			}
		}
		// Paths.get throws on a null property, so a run without stubs.install fails here before it
		// copies anything.
		Path install = Paths.get(System.getProperty("stubs.install"));
		try (Stream<Path> paths = Files.walk(install))
		{
			for (Path path : (Iterable<Path>) paths::iterator)
			{
				// For example, install/app/etc/app.conf maps to ROOT/app/etc/app.conf.
				Path target = ROOT.resolve(install.relativize(path).toString());
				// Files.walk lists a folder before its contents, so every target folder exists
				// before its files are copied. createDirectories accepts the folders that the wipe
				// kept.
				if (Files.isDirectory(path))
				{
					Files.createDirectories(target);
				}
				else
				{
					Files.copy(path, target, StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		}
	}

	@AfterEach
	void close() throws Exception
	{
		// frame stays null when a test never called start, as in the tests that use their own
		// process.
		if (frame != null)
		{
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	/**
	 * Joins the parts as Launcher does. The countdown is stopped before its first tick, else it
	 * would press Launch during a later test; the countdown test runs Launcher in its own process.
	 */
	private void start() throws Exception
	{
		// invokeAndWait returns only after the frame is built and shown, so assertions that follow
		// see the filled window.
		SwingUtilities.invokeAndWait(() ->
		{
			frame = new LauncherFrame(new LauncherFrameLogic(new LauncherFrameData()));
			// The null check lets start work when the frame has no countdown.
			if (frame.getLaunchTimer() != null)
			{
				frame.getLaunchTimer().cancel();
			}
			frame.setVisible(true);
		});
	}

	/**
	 * The caller's T is taken on trust: a field of another type fails with ClassCastException
	 * where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T widget(LauncherFrame frame, String name) throws Exception
	{
		// getDeclaredField finds only fields declared in LauncherFrame itself, private ones
		// included.
		Field field = LauncherFrame.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(frame);
	}

	private <T> T widget(String name) throws Exception
	{
		return widget(frame, name);
	}

	private void click(String button) throws Exception
	{
		// doClick runs the button's listeners synchronously on the event thread, so their effects
		// are done when invokeAndWait returns.
		SwingUtilities.invokeAndWait(this.<AbstractButton> widget(button)::doClick);
	}

	private static String read(String file) throws Exception
	{
		return Files.readString(ROOT.resolve(file));
	}

	private static void write(String file, String content) throws Exception
	{
		Files.writeString(ROOT.resolve(file), content);
	}

	/**
	 * Presses Launch and waits for the stand-in binary's record, which would otherwise land in the
	 * next test's copy.
	 */
	private List<String> launch() throws Exception
	{
		click("btnLaunch");
		return started();
	}

	/** The stand-in binary's lines, once it has written one. */
	private static List<String> started() throws Exception
	{
		Path log = BIN.resolve("started.log");
		// Polls at most 100 times with 100 ms between polls, about 10 seconds. The size check
		// skips a log that was created but not yet written. If the log never appears, readAllLines
		// throws NoSuchFileException.
		for (int i = 0; i < 100 && !(Files.exists(log) && Files.size(log) > 0); i++)
		{
			Thread.sleep(100);
		}
		return Files.readAllLines(log);
	}

	private static Process runInOwnProcess(Class<?> main) throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child JVM uses this JVM's java and class path, and it inherits the working
		// directory, so it runs in the same BIN.
		return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), main.getName()).inheritIO().start();
	}

	@Test
	void startFillsTheWindowFromTheInstallation() throws Exception
	{
		start();

		assertEquals("Launch Configuration", frame.getTitle());
		JLabel runtime = widget("lblJavaRuntimeValue");
		// A label such as "17.0.15 - 64Bit" matches: one digit, then word characters, dots, plus
		// or minus signs.
		assertTrue(runtime.getText().matches("\\d[\\w.+-]* - 64Bit"), runtime.getText());
		assertEquals(ROOT.resolve("app/jre/bin/java.exe").toFile().getCanonicalFile(), new File(runtime.getToolTipText()).getCanonicalFile());
		// The stub conf holds -J-Xmx4g, so the 4GB entry is selected.
		assertEquals(" 4GB  (Default projects)", this.<JComboBox<String>> widget("cmbUsedMemory").getSelectedItem());
		ListModel<JCheckBox> projects = this.<CheckBoxList> widget("lstOpenProjects").getModel();
		assertEquals(2, projects.getSize());
		assertTrue(projects.getElementAt(0).isSelected() && projects.getElementAt(0).getText().contains("Alpha"));
		assertTrue(projects.getElementAt(1).isSelected() && projects.getElementAt(1).getText().contains("Beta"));
		assertEquals(LauncherFrameLogic.INFO_READY_TO_RUN, this.<JLabel> widget("lblHint").getToolTipText());
		JButton launch = widget("btnLaunch");
		assertTrue(launch.isEnabled());
		assertEquals("Launch [5s]", launch.getText());
		assertFalse(this.<JCheckBox> widget("chkForceLaunch").isEnabled());
	}

	@Test
	void missingRuntimeBlocksLaunch() throws Exception
	{
		String conf = read(CONF);
		// An absolute jdkhome pointing to the same jre must still work before the relative "nojre"
		// is tried.
		write(CONF, conf.replace("jdkhome=\"jre\"", "jdkhome=\"" + ROOT.resolve("app/jre") + "\""));
		start();
		assertTrue(this.<JLabel> widget("lblJavaRuntimeValue").getText().endsWith(" - 64Bit"));
		close();

		write(CONF, conf.replace("jdkhome=\"jre\"", "jdkhome=\"nojre\""));
		start();

		assertEquals("No suitable Java Runtime available.", this.<JLabel> widget("lblJavaRuntimeValue").getText());
		assertFalse(this.<JButton> widget("btnLaunch").isEnabled());
		assertFalse(this.<JCheckBox> widget("chkForceLaunch").isEnabled());
		assertEquals(LauncherFrameLogic.ERROR_UNSUITABLE_JRE, this.<JLabel> widget("lblHint").getToolTipText());
		close();

		// A folder that can't be read as the conf.
		Files.delete(ROOT.resolve(CONF));
		Files.createDirectory(ROOT.resolve(CONF + ".d"));
		start();
		assertEquals("No suitable Java Runtime available.", this.<JLabel> widget("lblJavaRuntimeValue").getText());
	}

	@Test
	void memoryChoiceRewritesTheConf() throws Exception
	{
		String conf = read(CONF);
		String lastOption = "default_options=\"--nosplash -J-Xmx4g\"\njdkhome=\"jre\"\n# JVM options\n";
		String noOption = "default_options=\"--nosplash\"\njdkhome=\"jre\"\n";
		// The three cases are the stub conf, a conf whose -Xmx option is last and followed by a
		// comment line, and a conf with no -Xmx option, which must stay as it was.
		String[][] confs = { { conf, conf.replace("-J-Xmx4g", "-J-Xmx8g") }, { lastOption, lastOption.replace("-J-Xmx4g", "-J-Xmx8g") }, { noOption, noOption } };
		for (String[] beforeAndAfter : confs)
		{
			write(CONF, beforeAndAfter[0]);
			// Without this delete, launch would return the previous round's record at once.
			Files.deleteIfExists(BIN.resolve("started.log"));
			start();
			JComboBox<String> memory = widget("cmbUsedMemory");
			// Index 3 is the 8GB entry, so -J-Xmx4g becomes -J-Xmx8g.
			SwingUtilities.invokeAndWait(() -> memory.setSelectedIndex(3));

			assertEquals(1, launch().size());
			assertEquals(beforeAndAfter[1], read(CONF));
		}
	}

	@Test
	void customMemorySizeIsShownAndKept() throws Exception
	{
		// 3g is not one of the listed sizes, so the window shows the customized entry and must
		// leave the conf unchanged.
		write(CONF, read(CONF).replace("-J-Xmx4g", "-J-Xmx3g"));
		String conf = read(CONF);
		start();

		assertEquals("<Customized> (Not tested)", this.<JComboBox<String>> widget("cmbUsedMemory").getSelectedItem());
		launch();
		assertEquals(conf, read(CONF));
	}

	@Test
	void syncedFolderWarnsUntilForced() throws Exception
	{
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", ROOT.resolve("Dropbox/app/bin").toString());
		try
		{
			start();
		}
		finally
		{
			// user.dir is restored even when start fails, so that later tests see the real value.
			System.setProperty("user.dir", userDir);
		}

		JButton launch = widget("btnLaunch");
		assertFalse(launch.isEnabled());
		assertTrue(this.<JCheckBox> widget("chkForceLaunch").isEnabled());
		assertTrue(this.<JLabel> widget("lblHint").getToolTipText().endsWith("keyword: \"dropbox\"."));

		// Choices made before forcing are kept.
		ListModel<JCheckBox> projects = this.<CheckBoxList> widget("lstOpenProjects").getModel();
		JComboBox<String> memory = widget("cmbUsedMemory");
		SwingUtilities.invokeAndWait(() ->
		{
			projects.getElementAt(0).setSelected(false);
			memory.setSelectedIndex(3);
		});
		click("chkForceLaunch");
		assertTrue(launch.isEnabled());
		assertEquals(LauncherFrameLogic.WARNING_FORCE_LAUNCH, this.<JLabel> widget("lblHint").getToolTipText());
		assertEquals("Launch", launch.getText());
		// Forcing the launch also removes the countdown.
		assertNull(frame.getLaunchTimer());

		launch();
		// Alpha was unticked, so Beta is saved under index 0.
		assertTrue(read(PROJECT_UI).startsWith("openProjectsDisplayNames.0=Beta\n"));
		assertTrue(read(CONF).contains("-J-Xmx8g "));
	}

	@Test
	void clickOnAProjectFlipsItAndLaunchSavesOnlyTheTickedOnes() throws Exception
	{
		start();
		CheckBoxList list = widget("lstOpenProjects");
		ListModel<JCheckBox> projects = list.getModel();

		click("chkSelectAll");
		assertFalse(projects.getElementAt(0).isSelected() || projects.getElementAt(1).isSelected());
		click("chkSelectAll");
		assertTrue(projects.getElementAt(0).isSelected() && projects.getElementAt(1).isSelected());

		Rectangle first = list.getCellBounds(0, 0);
		// A press five pixels inside the first row's bounds reaches CheckBoxList's own listener,
		// which flips only that row.
		SwingUtilities.invokeAndWait(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, first.x + 5, first.y + 5, 1, false, MouseEvent.BUTTON1)));
		assertFalse(projects.getElementAt(0).isSelected());
		assertTrue(projects.getElementAt(1).isSelected());

		launch();
		assertEquals("openProjectsDisplayNames.0=Beta\n"
				+ "openProjectsIcons.0=icons/project.png\n"
				+ "openProjectsURLs.0=file:/../../projects/Beta\n"
				+ "projectGroup=default\n", read(PROJECT_UI));
	}

	@Test
	void saveRenumbersMoreThanTenProjects() throws Exception
	{
		StringBuilder projectUI = new StringBuilder();
		// Twelve projects give two-digit indices, each with a project folder and a project.ini.
		for (int i = 0; i < 12; i++)
		{
			Files.createDirectories(ROOT.resolve("projects/P" + i));
			write("projects/P" + i + "/project.ini", "project_file=../../projects/Alpha/alpha.prj\n");
			projectUI.append("openProjectsDisplayNames.").append(i).append("=P").append(i).append("\nopenProjectsIcons.").append(i).append("=i\nopenProjectsURLs.").append(i).append("=file:/../../projects/P").append(i).append("\n");
		}
		write(PROJECT_UI, projectUI.toString());
		start();
		ListModel<JCheckBox> projects = this.<CheckBoxList> widget("lstOpenProjects").getModel();
		SwingUtilities.invokeAndWait(() -> projects.getElementAt(0).setSelected(false));
		launch();

		String saved = read(PROJECT_UI);
		// Unticking P0 leaves P1 to P11, renumbered 0 to 10, so index 10 holds P11 and no index 11
		// remains.
		assertTrue(saved.startsWith("openProjectsDisplayNames.0=P1\n"), saved);
		assertTrue(saved.contains("openProjectsDisplayNames.10=P11\n"), saved);
		assertFalse(saved.contains(".11="), saved);
	}

	@Test
	void launchClearsTheCacheAndStartsTheApplication() throws Exception
	{
		String conf = read(CONF);
		// Launch by hand with the countdown left running, one tick before it presses Launch.
		Field countdown = LauncherFrame.class.getDeclaredField("LAUNCH_TIME_SECONDS");
		countdown.setAccessible(true);
		Object seconds = countdown.get(null);
		// A countdown of 0 makes the first tick fall right after the manual Launch. The finally
		// block restores the value for later tests.
		countdown.set(null, 0);
		List<String> started;
		try
		{
			SwingUtilities.invokeAndWait(() -> frame = new LauncherFrame(new LauncherFrameLogic(new LauncherFrameData())));
			launch();
			// The pause gives the running countdown time to tick; started must still hold a single
			// line, so the application was started only once.
			Thread.sleep(1500);
			started = started();
		}
		finally
		{
			countdown.set(null, seconds);
		}

		assertFalse(Files.exists(ROOT.resolve("userdir/config/Windows2Local/Components/MultiView-1.settings")));
		assertTrue(Files.exists(ROOT.resolve("userdir/config/Windows2Local/Components/Output.settings")));
		assertFalse(Files.exists(ROOT.resolve("cachedir")));
		assertEquals("CLEAR_CACHE=false\n", read("userdir/config/Preferences.properties"));
		assertEquals(conf, read(CONF));
		assertEquals(1, started.size());
		// The first PATH entry must be the jre's bin folder, which the launcher puts in front of
		// the inherited PATH.
		String firstPathEntry = started.get(0).replace("started PATH=", "").split(File.pathSeparator)[0];
		assertEquals(ROOT.resolve("app/jre/bin").toFile().getCanonicalFile(), new File(firstPathEntry).getCanonicalFile());
		assertFalse(frame.isDisplayable());

		// Without the binary, Launch ends the same way, and nothing starts.
		Files.delete(BIN.resolve("started.log"));
		// Deleting app64.exe leaves Launch nothing to start, yet the frame must still close.
		Files.delete(BIN.resolve("app64.exe"));
		start();
		click("btnLaunch");
		assertFalse(frame.isDisplayable());
		assertFalse(Files.exists(BIN.resolve("started.log")));
	}

	@Test
	void launchKeepsTheCacheUnlessAsked() throws Exception
	{
		write("userdir/config/Preferences.properties", "CLEAR_CACHE=false\n");
		start();
		launch();

		assertTrue(Files.exists(ROOT.resolve("cachedir/index.dat")));
		assertEquals("CLEAR_CACHE=false\n", read("userdir/config/Preferences.properties"));
	}

	@Test
	void countdownPressesLaunchItself() throws Exception
	{
		long begin = System.nanoTime();
		Process launcher = runInOwnProcess(Launcher.class);

		assertTrue(launcher.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, launcher.exitValue());
		// Exit status 0 after at least 5 seconds shows that the full countdown ran before Launch
		// was pressed.
		assertTrue(System.nanoTime() - begin >= TimeUnit.SECONDS.toNanos(5));
		assertEquals(1, started().size());
	}

	@Test
	void quitEndsWithStatus3() throws Exception
	{
		Process launcher = runInOwnProcess(QuitClick.class);

		assertTrue(launcher.waitFor(30, TimeUnit.SECONDS));
		// Quit must end the JVM with status 3 and start nothing.
		assertEquals(3, launcher.exitValue());
		assertFalse(Files.exists(BIN.resolve("started.log")));
	}

	/** Run in its own process by the Quit test: the start, then a click on Quit. */
	public static class QuitClick
	{
		public static void main(String[] args) throws Exception
		{
			Launcher.main(args);
			// The empty task runs only after Launcher's queued task has built the frame, so
			// getFrames can find it.
			SwingUtilities.invokeAndWait(() ->
			{
			});
			// In this fresh JVM the launcher frame is taken to be the first frame listed.
			JButton quit = widget((LauncherFrame) Frame.getFrames()[0], "btnQuit");
			SwingUtilities.invokeAndWait(quit::doClick);
		}
	}
}
