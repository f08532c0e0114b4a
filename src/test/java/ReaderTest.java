/*
 * Opens text files in PageViewer through the browser and checks the decoded lines, paging across
 * chunks, the jump, auto-scroll, colour, backlight and touch keypad keys, and bookmarks. Files are
 * written under C in GBK, or in UTF-16LE or UTF-8 behind a BOM. read waits for a new reader's
 * first layout, and idle waits after moves that load more text. The 1200-line GBK file from
 * longFile spans three chunks (pageCount 3). Its four-digit line numbers let tests tell exactly
 * which line sits at the top or bottom of the screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reading GBK, UTF-16LE and UTF-8 texts, moving through a long file, and bookmarks. */
public class ReaderTest extends Phone
{
	/**
	 * Written once for the class and shared by several tests as long/a.txt.
	 */
	@BeforeClass
	public static void longFile() throws Exception
	{
		StringBuffer text = new StringBuffer();
		for (int i = 1; i <= 1200; i++)
			text.append("L" + (10000 + i + "").substring(1) + " 中文\r\n");
		write("long/a.txt", text.toString().getBytes("GBK"));
	}

	static void press(PageViewer reader, int action)
	{
		reader.keyPressed(reader.getKeyCode(action));
	}

	/**
	 * Sends action while first is true and otherwise after it, so one loop can switch keys partway
	 * through.
	 */
	static void press(PageViewer reader, int action, int otherwise, boolean first)
	{
		press(reader, first ? action : otherwise);
	}

	/** The first line of the page on screen. */
	static String top(PageViewer reader)
	{
		// topLine counts one past the last line on screen, so the page's first line is
		// linesPerPage lines before it.
		return (String) reader.lines.elementAt(reader.topLine - reader.linesPerPage);
	}

	static int number(String line)
	{
		// The four digits after the "L": "L0342 abcdefg" gives 342.
		return Integer.parseInt(line.substring(1, 5));
	}

	static void idle(PageViewer reader)
	{
		// Both the reader's mode and the shared load progress must be back to 0.
		waitFor("reader idle", () -> reader.mode == 0 && AppState.loadProgress == 0);
	}

	@Test
	public void readsGbkUtf16AndUtf8TextsWithTheProgressBar() throws Exception
	{
		write("texts/gbk.txt", "第一行中文GBK文本\r\n第二行 hello".getBytes("GBK"));
		// The BOM selects the decoding and must not appear in the first line.
		write("texts/u16.txt", ("\ufeffUTF-16第一行\r\n第二行结尾").getBytes("UTF-16LE"));
		write("texts/u8.txt", ("\ufeffUTF-8第一行\r\n第二行结尾").getBytes("UTF-8"));
		PageViewer reader = read("texts/", "gbk.txt");
		assertEquals("第一行中文GBK文本", reader.lines.elementAt(0));
		assertEquals("第二行 hello", reader.lines.elementAt(1));
		// For a file this short the progress bar fills the whole view width.
		waitFor("progress bar", () -> reader.progressX == reader.viewWidth);
		reader.keyPressed('7');
		assertEquals(1, AppState.screenMode);
		assertEquals("UTF-16第一行", read("texts/", "u16.txt").lines.elementAt(0));
		PageViewer utf8 = read("texts/", "u8.txt");
		assertEquals("UTF-8第一行", utf8.lines.elementAt(0));
		// The last line has no CRLF after it, and trim compares only its text.
		assertEquals("第二行结尾", utf8.lines.elementAt(1).toString().trim());

		// 400 UTF-8 lines are enough to need a second chunk, and text paged into it must still
		// decode.
		StringBuffer ascii = new StringBuffer("\ufeff");
		for (int i = 1; i <= 400; i++)
			ascii.append("L" + (10000 + i + "").substring(1) + " abcdefg\r\n");
		write("texts/long8.txt", ascii.toString().getBytes("UTF-8"));
		PageViewer long8 = read("texts/", "long8.txt");
		while (long8.pageNumber == 1)
			press(long8, Canvas.RIGHT);
		assertTrue(long8.lines.contains("L0342 abcdefg"));
	}

	@Test
	public void loadingScreenShowsWhatItsThreadDrawsOnEveryPaint()
	{
		// Paints repeatedly until the pixel at x 8, half the height less 30, has the panel colour,
		// which shows the drawing thread's work reaches each paint; the mask drops alpha.
		LoadingCanvas loading = new LoadingCanvas();
		loading.paint(Image.createImage(AppState.screenWidth, AppState.screenHeight).getGraphics());
		Image later = Image.createImage(AppState.screenWidth, AppState.screenHeight);
		int[] pixel = new int[1];
		waitFor("the loading screen", () -> {
			loading.paint(later.getGraphics());
			later.getRGB(pixel, 0, 1, 8, AppState.screenHeight / 2 - 30, 1, 1);
			return (pixel[0] & 0xFFFFFF) == AppState.colorPanel;
		});
		// idle in later tests waits for loadProgress 0.
		AppState.loadProgress = 0;
	}

	@Test
	public void emptyFileGivesTheDialogAndBrowsingGoesOn() throws Exception
	{
		write("empty/a.txt", new byte[0]);
		write("empty/b.txt", "text".getBytes());
		browse("empty/");
		select("a.txt");
		key(Canvas.RIGHT);
		assertEquals("提示", canvas().textDialog.title);
		// The message text is found after the dialog's first character.
		assertTrue(canvas().textDialog.lines.elementAt(0).toString().indexOf("空文件") > 0);
		// LEFT returns to the browser, and another file of the same folder still opens.
		key(Canvas.LEFT);
		assertEquals(1, AppState.screenMode);
		assertEquals("text", read("empty/", "b.txt").lines.elementAt(0));
	}

	@Test
	public void linesAndPagesMoveAcrossChunksBothWays()
	{
		PageViewer reader = read("long/", "a.txt");
		int lines = reader.linesPerPage;
		assertEquals("L0001 中文", top(reader));
		press(reader, Canvas.DOWN);
		assertEquals("L0002 中文", top(reader));
		press(reader, Canvas.UP);
		assertEquals("L0001 中文", top(reader));
		int first = 1;
		// Each RIGHT must move the top down by exactly linesPerPage lines until the reader crosses
		// into chunk 2.
		while (reader.pageNumber == 1)
		{
			press(reader, Canvas.RIGHT);
			assertEquals(first += lines, number(top(reader)));
		}
		assertEquals(3, reader.pageCount);
		// RIGHT then LEFT must return to the same top line inside chunk 2.
		press(reader, Canvas.RIGHT);
		press(reader, Canvas.LEFT);
		assertEquals(first, number(top(reader)));
		// LEFT from the first page of chunk 2 reloads chunk 1, so this waits for the reader to
		// settle; lines[0] being L0001 shows chunk 1 was loaded from its start.
		press(reader, Canvas.LEFT);
		idle(reader);
		assertEquals(1, reader.pageNumber);
		assertTrue(number(top(reader)) < first);
		assertEquals("L0001 中文", reader.lines.elementAt(0));
		// Each DOWN must move the bottom line on by one, including across the change to chunk 2.
		int bottom = number((String) reader.lines.elementAt(reader.topLine - 1));
		while (reader.pageNumber == 1)
		{
			press(reader, Canvas.DOWN);
			assertEquals(++bottom, number((String) reader.lines.elementAt(reader.topLine - 1)));
		}
	}

	@Test
	public void jumpAutoScrollClockColoursAndBacklightKeys() throws Exception
	{
		PageViewer reader = read("long/", "a.txt");
		// '3' opens the jump. Nine DOWNs and then five RIGHTs set it to 95 percent.
		reader.keyPressed('3');
		for (int i = 0; i < 14; i++)
			press(reader, Canvas.DOWN, Canvas.RIGHT, i < 9);
		assertEquals(95, reader.percent);
		press(reader, Canvas.FIRE);
		idle(reader);
		// 95 percent of the 1200 equal-length lines is 1140, and the top shows L1141.
		assertEquals("L1141 中文", top(reader));
		reader.keyPressed('3');
		for (int i = 0; i < 8; i++)
			press(reader, Canvas.UP, Canvas.LEFT, i < 3);
		assertEquals(60, reader.percent);
		press(reader, Canvas.FIRE);
		idle(reader);
		assertEquals(2, reader.pageNumber);
		assertEquals("L0720 中文", top(reader));

		// '0' enters mode 1, FIRE starts auto-scroll, and a second '0' stops it.
		reader.keyPressed('0');
		assertEquals(1, reader.mode);
		press(reader, Canvas.FIRE);
		int line = reader.topLine;
		waitFor("auto-scroll", () -> reader.topLine > line);
		reader.keyPressed('0');
		assertFalse(reader.autoScrolling);

		int shown = reader.topLine;
		// Pressing and releasing '1' must not move the page.
		reader.keyPressed('1');
		reader.keyReleased('1');
		assertEquals(shown, reader.topLine);
		int background = reader.bgColor;
		// '#' swaps the colours: the old background becomes the foreground.
		reader.keyPressed('#');
		assertEquals(background, reader.fgColor);
		boolean light = AppState.backlightOn;
		// '*' toggles the backlight; the second press restores it.
		reader.keyPressed('*');
		assertEquals(!light, AppState.backlightOn);
		reader.keyPressed('*');

		// A tap at the top left shows the keypad. The next tap, at column 2 and row 3 with 2
		// pixels inside the cell, swaps the colours back as '#' did, and the tap on row 4 closes
		// the keypad.
		reader.pointerPressed(5, 5);
		assertTrue(AppState.keypadShown);
		VirtualKeypad pad = canvas().keypad;
		reader.pointerPressed(pad.originX + pad.keyWidth * 2 + 2, pad.originY + pad.keyHeight * 3 + 2);
		assertEquals(background, reader.bgColor);
		reader.pointerPressed(pad.originX + 2, pad.originY + pad.keyHeight * 4 + 2);
		assertFalse(AppState.keypadShown);

		reader.keyPressed('7');
		assertEquals(1, AppState.screenMode);
		assertEquals("file:///c/long/", AppState.currentFolder);
	}

	@Test
	public void bookmarkSavedInTheReaderReopensAtItsChunkAndLine()
	{
		PageViewer reader = read("long/", "a.txt");
		// Pages into chunk 2, plus one more page.
		while (reader.pageNumber == 1)
			press(reader, Canvas.RIGHT);
		press(reader, Canvas.RIGHT);
		String page = top(reader);
		// '9' opens the bookmark screen (mode 3), and DOWN then FIRE stores slot 1 (mode 4) with
		// chunk 2 as its position.
		reader.keyPressed('9');
		assertEquals(3, AppState.screenMode);
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertEquals(4, AppState.screenMode);
		FileInfo mark = AppState.bookmarks[1];
		assertEquals("file:///c/long/a.txt", mark.path);
		assertEquals(2, mark.position);
		reader.keyPressed('7');

		// Start list, third entry (bookmarks), then DOWN and FIRE open slot 1.
		home();
		key(Canvas.FIRE);
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		waitFor("bookmark", () -> canvas().readerScreen != reader && !canvas().readerScreen.needsLayout);
		PageViewer opened = canvas().readerScreen;
		assertEquals(2, opened.pageNumber);
		assertEquals(page, top(opened));
		assertEquals(opened, AppState.display.getCurrent());
		opened.keyPressed('7');

		// Slot 4 gets an empty FileInfo. UP reaches it, and opening it must leave the previous
		// reader in place and the menu in mode 1.
		AppState.bookmarks[4] = new FileInfo();
		home();
		key(Canvas.FIRE);
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		key(Canvas.UP);
		key(Canvas.FIRE);
		assertEquals(opened, canvas().readerScreen);
		assertEquals(1, canvas().mainMenu.mode);
	}
}
