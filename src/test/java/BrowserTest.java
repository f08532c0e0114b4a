/*
 * Drives the file browser of the one running MIDlet with the key helpers from Phone. Each test
 * writes real files and folders under C, opens its own folder with browse, and moves the cursor
 * with select. It then presses game actions or phone keys on the main canvas and checks AppState
 * and the screen objects. Steps that switch to another Displayable (the rename form, the image
 * viewer) poll the display with waitFor before touching it. Every test starts from home through
 * browse instead of relying on the screen an earlier test left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Browsing folders, the file action menu, myBook and the image viewer. */
public class BrowserTest extends Phone
{
	/**
	 * Writes a blank RGB image of the given size in the given ImageIO format, making the parent
	 * folders first. Only the dimensions are read back by the tests.
	 */
	static void image(String path, String format, int width, int height) throws Exception
	{
		File f = new File(C, path);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, f);
	}

	@Test
	public void folderListsFoldersBeforeFilesAndLeftAtTheRootReturns() throws Exception
	{
		// The two files and the two folders are each created in reverse name order, so the checks
		// below do not depend on creation order.
		write("browse/b.txt", "b".getBytes());
		write("browse/a.png", "a".getBytes());
		new File(C, "browse/zdir").mkdirs();
		new File(C, "browse/adir").mkdirs();
		Vector items = browse("browse/").fileList.items;
		assertEquals("file:///c/browse/", AppState.currentFolder);
		// Five entries: the ".." entry, the two folders and the two files.
		assertEquals(5, items.size());
		assertEquals("..", items.elementAt(0));
		// Folders end in "/" and come right after "..", ahead of both files.
		assertTrue(items.elementAt(1).toString().endsWith("/"));
		assertTrue(items.elementAt(2).toString().endsWith("/"));
		assertFalse(items.elementAt(3).toString().endsWith("/"));
		select("adir/");
		key(Canvas.RIGHT);
		assertEquals("file:///c/browse/adir/", AppState.currentFolder);
		// Two FIREs on the ".." entry of the empty adir bring the browser back to browse/.
		key(Canvas.FIRE);
		key(Canvas.FIRE);
		assertEquals("file:///c/browse/", AppState.currentFolder);
		// The first LEFT goes up from browse/ to the root, and the second, at the root, leaves the
		// browser for the main canvas with its menu in mode 1.
		key(Canvas.LEFT);
		key(Canvas.LEFT);
		assertEquals(0, AppState.screenMode);
		assertEquals(1, canvas().mainMenu.mode);
	}

	@Test
	public void actionMenuShowsInfoDeletesRenamesAndGoesUp() throws Exception
	{
		// 3000 bytes shows as 2KB in the info dialog below: 3000 / 1024 is 2 whole kilobytes.
		write("act/big.txt", new byte[3000]);
		write("act/gone.txt", "x".getBytes());
		write("act/old.txt", "x".getBytes());
		browse("act/");
		select("big.txt");
		// FIRE opens the action menu on the selected file, and the phone key '3' picks its info
		// dialog.
		key(Canvas.FIRE);
		num('3');
		assertEquals("[文件名 ： big.txt, 大小 ：  2KB, 可读 ：  true, 可写 ：  true]", canvas().textDialog.lines.toString());
		key(Canvas.LEFT);
		assertEquals(1, AppState.screenMode);

		select("gone.txt");
		key(Canvas.FIRE);
		// Three DOWNs from the top of the action menu reach the entry that deletes the file.
		for (int i = 0; i < 3; i++)
			key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertFalse(new File(C, "act/gone.txt").exists());
		// The listing is updated along with the disk.
		assertFalse(canvas().fileMenu.fileList.items.contains("gone.txt"));

		select("old.txt");
		key(Canvas.FIRE);
		num('5');
		waitFor("rename form", () -> AppState.display.getCurrent() instanceof RenameForm);
		RenameForm form = (RenameForm) AppState.display.getCurrent();
		form.nameField.setString("kept.txt");
		// Cancel must leave the file on disk under its old name.
		form.commandAction(form.cancelCommand, form);
		assertTrue(new File(C, "act/old.txt").exists());
		key(Canvas.FIRE);
		num('5');
		waitFor("rename form", () -> AppState.display.getCurrent() instanceof RenameForm);
		form = (RenameForm) AppState.display.getCurrent();
		form.nameField.setString("new.txt");
		form.commandAction(form.okCommand, form);
		assertTrue(new File(C, "act/new.txt").exists());
		assertFalse(new File(C, "act/old.txt").exists());
		assertTrue(canvas().fileMenu.fileList.items.contains("new.txt"));

		// 37 characters, more than 25, yet the form must show the name in full.
		String longName = "a name longer than the field's 25.txt";
		write("act/" + longName, "x".getBytes());
		// Browsing again lists the file just written.
		browse("act/");
		select(longName);
		key(Canvas.FIRE);
		num('5');
		// form is reassigned, so the lambda needs a final copy; comparing against it makes the
		// wait end only on a newly opened form.
		RenameForm renamed = form;
		waitFor("rename form", () -> AppState.display.getCurrent() instanceof RenameForm
				&& AppState.display.getCurrent() != renamed);
		form = (RenameForm) AppState.display.getCurrent();
		assertEquals(longName, form.nameField.getString());
		form.commandAction(form.cancelCommand, form);

		// '7' on the action menu goes up one level, from act/ to the root.
		key(Canvas.FIRE);
		num('7');
		assertEquals("file:///c/", AppState.currentFolder);
	}

	@Test
	public void myBookListsTheFolderSetFromAFileOrAFolder() throws Exception
	{
		write("shelf/book.txt", "x".getBytes());
		new File(C, "shelf/inner").mkdirs();
		browse("shelf/");
		// '6' on a folder makes that folder myBook; on a file (below) it makes the file's folder
		// myBook.
		select("inner/");
		key(Canvas.FIRE);
		num('6');
		assertEquals("file:///c/shelf/inner/", AppState.myBookPath);
		select("book.txt");
		key(Canvas.FIRE);
		num('6');
		assertEquals("file:///c/shelf/", AppState.myBookPath);
		// The change is only marked for saving here.
		assertTrue(AppState.settingsDirty);
		// FIRE opens the start list (c/, myBook, bookmarks), and DOWN then FIRE opens myBook as a
		// browser folder.
		home();
		key(Canvas.FIRE);
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertEquals(1, AppState.screenMode);
		assertEquals("file:///c/shelf/", AppState.currentFolder);
		assertTrue(canvas().fileMenu.fileList.items.contains("book.txt"));
	}

	@Test
	public void imageViewerPansRotatesAndStepsFromTheImageOpened() throws Exception
	{
		// Each format gets its own width, so widthOf can tell from a viewer's image which file it
		// shows.
		image("img/p.jpg", "jpg", 40, 30);
		image("img/p.png", "png", 60, 20);
		image("img/p.gif", "gif", 20, 50);
		browse("img/");
		Vector items = canvas().fileMenu.fileList.items;
		// items holds ".." first, so element 2 is the second image, and it becomes imageIndex 1.
		select(items.elementAt(2).toString());
		key(Canvas.RIGHT);
		assertEquals(1, AppState.imageIndex);
		waitFor("viewer", () -> AppState.display.getCurrent() instanceof ImageViewer);
		ImageViewer viewer = (ImageViewer) AppState.display.getCurrent();
		// One LEFT pans offsetX to 20.
		viewer.keyPressed(viewer.getKeyCode(Canvas.LEFT));
		assertEquals(20, viewer.offsetX);
		int width = viewer.image.getWidth();
		// FIRE turns the image a quarter turn: its old width is now its height.
		viewer.keyPressed(viewer.getKeyCode(Canvas.FIRE));
		assertEquals(width, viewer.image.getHeight());
		// '3' steps to the next image, imageIndex 2, which is items element 3 because ".." comes
		// first.
		viewer.keyPressed('3');
		assertEquals(2, AppState.imageIndex);
		// The next image opens in a new ImageViewer.
		waitFor("next image", () -> AppState.display.getCurrent() != viewer);
		ImageViewer next = (ImageViewer) AppState.display.getCurrent();
		assertEquals(widthOf(items.elementAt(3).toString()), next.image.getWidth());
		next.keyPressed('7');
		assertEquals(1, AppState.screenMode);
	}

	@Test
	public void imageViewerOpensAmongManyImagesAndRedrawsAfterAnInterruption() throws Exception
	{
		// 101 PNGs named 1000 to 1100, so the chosen one is the last, at index 100.
		for (int i = 0; i <= 100; i++)
			image("many/" + (1000 + i) + ".png", "png", 4, 4);
		browse("many/");
		select("1100.png");
		key(Canvas.RIGHT);
		assertEquals(101, AppState.imageNames.length);
		assertEquals("1100.png", AppState.imageNames[AppState.imageIndex]);
		waitFor("viewer", () -> AppState.display.getCurrent() instanceof ImageViewer);
		ImageViewer viewer = (ImageViewer) AppState.display.getCurrent();
		// Another screen covers the viewer and is then replaced by it again, as an incoming call
		// would.
		AppState.display.setCurrent(new Form("call"));
		waitFor("the call", () -> !viewer.isShown());
		AppState.display.setCurrent(viewer);
		waitFor("the viewer again", viewer::isShown);
		// Painting offscreen after the return must still find the 4-pixel image loaded.
		viewer.paint(Image.createImage(10, 10).getGraphics());
		assertEquals(4, viewer.image.getWidth());
		viewer.keyPressed('7');
	}

	/**
	 * Maps an image file name to the width its format was written with in the image test.
	 */
	static int widthOf(String name)
	{
		return name.endsWith("jpg") ? 40 : name.endsWith("png") ? 60 : 20;
	}
}
