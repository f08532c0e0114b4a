import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet moto in MicroEmulator's headless device, once for the test JVM, with the phone's
 * file system root c/ in a new folder under target/ each run. Keys go to the screens as the phone
 * sends them.
 */
public abstract class Phone
{
	static File HOME;
	static File C;
	private static boolean started = false;

	@BeforeClass
	public static void start() throws Exception
	{
		if (started)
			return;
		started = true;
		// Each run gets a new folder, so files left by an earlier run are never seen.
		HOME = Files.createTempDirectory(new File("target").getAbsoluteFile().toPath(), "phone").toFile();
		C = new File(HOME, ".microemulator/filesystem/c");
		C.mkdirs();
		// This must be set before launch: C is the c/ root only because the emulator's file system
		// lies under this home.
		System.setProperty("user.home", HOME.getPath());
		// DeviceDetector reads this locale. StartTest expects zh-CN and sets it back after
		// changing it.
		System.setProperty("microedition.locale", "zh-CN");
		System.setProperty("microedition.profiles", "MIDP-2.0");
		System.setProperty("java.awt.headless", "true");
		launch();
	}

	/** Starts the MIDlet as the host does, with the record stores kept in files under HOME. */
	static void launch()
	{
		Headless.main(new String[] { "--rms", "file", "--usesystemclassloader", "--impl",
				"org.microemu.cldc.file.FileSystem", "moto" });
		// After an exit the headless display may miss the first repaint of the new canvas.
		waitFor("main menu", () -> {
			AppState.currentCanvas.repaint();
			return AppState.currentCanvas.mainMenu != null;
		});
	}

	/** 退出 on the main menu. */
	static void exit()
	{
		home();
		// 退出 is the fifth main menu item.
		for (int i = 0; i < 4; i++)
			key(Canvas.DOWN);
		key(Canvas.FIRE);
	}

	/** The phone starts the MIDlet again, in a new VM: the static state it had is gone. */
	static void restart()
	{
		// These are cleared so that the wait in launch sees the new canvas's menu, not the one
		// left from before the exit.
		AppState.screenImage = null;
		AppState.currentCanvas.mainMenu = null;
		launch();
	}

	static void waitFor(String what, BooleanSupplier done)
	{
		// The wait polls every 20 ms for at most 10 s, then fails with the name of what it
		// awaited.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean())
		{
			Assert.assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	static MainCanvas canvas()
	{
		return AppState.currentCanvas;
	}

	/** A game action (Canvas.UP, FIRE, ...) on the main canvas. */
	static void key(int action)
	{
		canvas().keyPressed(canvas().getKeyCode(action));
	}

	/** A phone key ('0'-'9', '*', '#') on the main canvas. */
	static void num(char k)
	{
		canvas().keyPressed(k);
	}

	/** Back on the main menu, as a dialog closed there leaves it. */
	static void home()
	{
		AppState.display.setCurrent(canvas());
		canvas().mainMenu.showMainMenu();
		AppState.screenMode = 0;
	}

	/** From the main menu: 开始, the root c/, then the folder name under it. */
	static FileBrowser browse(String folder)
	{
		home();
		// The first FIRE opens 开始, and the second opens c/, its first entry.
		key(Canvas.FIRE);
		key(Canvas.FIRE);
		select(folder);
		key(Canvas.RIGHT);
		return canvas().fileMenu;
	}

	/** Moves the browser's cursor down onto the named entry. */
	static void select(String name)
	{
		FileListView list = canvas().fileMenu.fileList;
		// The loop sends at most size + 1 DOWNs, so a name that is not listed ends in the
		// assertion below instead of an endless loop.
		for (int i = 0; i <= list.items.size() && !name.equals(list.items.elementAt(list.selected)); i++)
			key(Canvas.DOWN);
		Assert.assertEquals(name, list.items.elementAt(list.selected));
	}

	/** Opens a text file of the folder with RIGHT and waits for the reader's first page. */
	static PageViewer read(String folder, String file)
	{
		// The old reader is kept to tell the new one from it. The wait also needs the new reader's
		// layout done.
		PageViewer before = canvas().readerScreen;
		browse(folder);
		select(file);
		key(Canvas.RIGHT);
		waitFor("reader", () -> canvas().readerScreen != before && !canvas().readerScreen.needsLayout);
		return canvas().readerScreen;
	}

	static void write(String path, byte[] data) throws IOException
	{
		File f = new File(C, path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}
}
