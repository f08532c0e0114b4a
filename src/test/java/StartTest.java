/*
 * Drives the start screens of the one running MIDlet: the records of a first start, the start
 * menu, settings, help and about, exit with a restart, pause and resume, the backlight timeout,
 * the touch keypad and the device check. Steps go through the main canvas with Phone's key
 * helpers, and setting walks the settings menu by polling its selectedIndex. Tests that change a
 * setting set it back to choice 0 at the end, because every test class shares the MIDlet and its
 * "rszj" record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Start, the start menu, settings, help, exit, backlight, touch keypad and the device check. */
public class StartTest extends Phone
{
	/** Picks item of the settings menu, then choice in its sub-menu, with the keys. */
	static void setting(int item, int choice)
	{
		// DOWN from the top of the main menu reaches its second entry, the settings screen.
		home();
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		while (canvas().settingsScreen.menu.selectedIndex != item)
			key(Canvas.DOWN);
		key(Canvas.FIRE);
		while (canvas().settingsScreen.menu.selectedIndex != choice)
			key(Canvas.DOWN);
		key(Canvas.FIRE);
	}

	@Test
	public void firstStartMakesNineRecordsAndShowsTheMainMenu() throws Exception
	{
		// Exits, deletes the store and starts again, so the nine records are made afresh.
		exit();
		RecordStore.deleteRecordStore("rszj");
		restart();
		RecordStore rs = RecordStore.openRecordStore("rszj", false);
		assertEquals(9, rs.getNumRecords());
		assertEquals("null", AppState.bookmarks[4].path);
		// Record 8 holds the colour theme as decimal text; see the pause test, where theme 3
		// stores "3".
		assertEquals("0", new String(rs.getRecord(8), "UTF-8"));
		rs.closeRecordStore();
		assertEquals("[开始, 综合设置, 帮助, 关于, 退出]", canvas().mainMenu.menu.items.toString());
		assertEquals(0xD8D1D1, AppState.colorPanel);
		assertEquals(0, AppState.screenMode);
	}

	@Test
	public void startMenuListsRootsThenMyBookAndBookmarks()
	{
		home();
		key(Canvas.FIRE);
		OptionList menu = canvas().mainMenu.menu;
		assertEquals("[c/, myBook, 书签]", menu.items.toString());
		assertSame(AppState.hdIcon, menu.icons[0]);
		assertSame(AppState.folderIcon, menu.icons[1]);
		assertSame(AppState.squareIcon, menu.icons[2]);
	}

	@Test
	public void phoneWithoutFileAccessGetsTheErrorDialog()
	{
		// A bare FileHandle makes the start entry fail with the error dialog. finally puts the
		// real one back so that later tests can still browse.
		FileHandle files = AppState.fileAccess;
		AppState.fileAccess = new FileHandle();
		try
		{
			home();
			key(Canvas.FIRE);
			assertEquals("错误:", canvas().textDialog.title);
			key(Canvas.LEFT);
			assertEquals(0, canvas().mainMenu.mode);
		}
		finally
		{
			AppState.fileAccess = files;
		}
	}

	@Test
	public void settingsApplyAtOnceWithATickAndLeftGoesBack()
	{
		// The theme applies at once, and the tick moves to the chosen entry.
		setting(0, 1);
		assertEquals(1, AppState.colorTheme);
		assertEquals(0x000000, AppState.colorBackground);
		assertSame(AppState.yesIcon, canvas().settingsScreen.menu.icons[1]);
		assertSame(AppState.noIcon, canvas().settingsScreen.menu.icons[0]);
		key(Canvas.LEFT);
		assertEquals(0, canvas().settingsScreen.menuMode);
		setting(1, 2);
		assertEquals(2, AppState.fontSize);
		setting(0, 0);
		setting(1, 0);
		key(Canvas.LEFT);
		key(Canvas.LEFT);
		assertEquals(0, AppState.screenMode);
	}

	@Test
	public void exitSavesSettingsThatComeBackOnTheNextStart() throws Exception
	{
		// Sets theme, font size and backlight option, myBook and bookmark 3 to values that differ
		// from the defaults.
		setting(0, 2);
		setting(1, 1);
		setting(2, 2);
		AppState.myBookPath = "file:///c/shelf/";
		AppState.bookmarks[3] = new FileInfo();
		AppState.bookmarks[3].path = "file:///c/long/a.txt";
		AppState.bookmarks[3].position = 2;
		exit();
		assertFalse(AppState.settingsDirty);
		// Clearing the statics before restart shows the values below come from the store, not from
		// memory.
		AppState.colorTheme = AppState.fontSize = AppState.backlightOption = 0;
		AppState.myBookPath = "null";
		restart();
		assertEquals(2, AppState.colorTheme);
		assertEquals(0xD1D1D8, AppState.colorPanel);
		assertEquals(1, AppState.fontSize);
		assertEquals(2, AppState.backlightOption);
		assertEquals("file:///c/shelf/", AppState.myBookPath);
		assertEquals("file:///c/long/a.txt", AppState.bookmarks[3].path);
		assertEquals(2, AppState.bookmarks[3].position);
		setting(0, 0);
		setting(1, 0);
		setting(2, 0);
	}

	@Test
	public void pauseSavesSettingsAndStartBringsTheBacklightTaskBack() throws Exception
	{
		setting(0, 3);
		// pauseApp drops the backlight task and writes the settings, so record 8 already reads
		// "3"; startApp makes a new task in the default mode.
		AppState.midlet.pauseApp();
		assertEquals(null, AppState.backlightTask);
		RecordStore rs = RecordStore.openRecordStore("rszj", false);
		assertEquals("3", new String(rs.getRecord(8), "UTF-8"));
		rs.closeRecordStore();
		AppState.midlet.startApp();
		assertEquals(AppState.defaultBacklightMode, AppState.backlightTask.mode);
		setting(0, 0);
	}

	@Test
	public void helpAndAboutShowTheirTextAndOtherKeysReturn()
	{
		home();
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		// FIRE on the third entry opens help; DOWN scrolls it one line, and FIRE returns to the
		// main menu.
		key(Canvas.FIRE);
		TextDialog help = canvas().textDialog;
		assertEquals("帮助", help.title);
		assertEquals("文件浏览：", help.lines.elementAt(0));
		key(Canvas.DOWN);
		assertEquals(1, help.topLine);
		key(Canvas.FIRE);
		assertEquals(0, AppState.screenMode);
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		assertEquals("版本:  4.0", canvas().textDialog.lines.elementAt(0));

		// With font size 2 the dialog's first line is wider than the screen width less 20.
		setting(1, 2);
		String wide = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
		TextDialog small = new TextDialog(wide, "提示");
		assertTrue(AppState.fonts[2].stringWidth((String) small.lines.elementAt(0)) > AppState.screenWidth - 20);
		setting(1, 0);
	}

	@Test
	public void backlightGoesOffWhenIdleAndStarBringsItBack()
	{
		// Backlight option 1 gives the task mode 4. A countdown of 2 makes the light go off soon,
		// and '*' turns it on again.
		setting(2, 1);
		assertEquals(4, AppState.backlightTask.mode);
		AppState.backlightCountdown = 2;
		waitFor("the light to go off", () -> !AppState.backlightOn);
		num('*');
		assertTrue(AppState.backlightOn);
		setting(2, 0);
		assertEquals(AppState.defaultBacklightMode, AppState.backlightTask.mode);
	}

	@Test
	public void tapsOnTheKeypadActAsKeysAndItsExitRowCloses()
	{
		home();
		MainCanvas c = canvas();
		// A tap at the top left shows the keypad. Row 3, column 0 acts as '*' and toggles the
		// light, row 4 closes the pad, and a real '*' toggles it back.
		c.pointerPressed(5, 5);
		assertTrue(AppState.keypadShown);
		VirtualKeypad pad = c.keypad;
		boolean light = AppState.backlightOn;
		c.pointerPressed(pad.originX + 2, pad.originY + pad.keyHeight * 3 + 2);
		assertEquals(!light, AppState.backlightOn);
		c.pointerPressed(pad.originX + 2, pad.originY + pad.keyHeight * 4 + 2);
		assertFalse(AppState.keypadShown);
		c.keyPressed('*');
		assertEquals(light, AppState.backlightOn);
	}

	@Test
	public void deviceCheckFindsJsr75FilesNoVendorLightAndTheLocale()
	{
		// The detector reads the connection type, the light type and microedition.locale: zh-CN
		// gives 1, zh-TW gives 2 and en-US gives 0.
		DeviceDetector phone = new DeviceDetector();
		assertEquals(0, phone.fileConnType);
		assertEquals(0, phone.lightType);
		assertEquals(1, phone.localeType);
		assertTrue(AppState.fileAccess instanceof JsrFileAccess);
		System.setProperty("microedition.locale", "zh-TW");
		assertEquals(2, new DeviceDetector().localeType);
		System.setProperty("microedition.locale", "en-US");
		assertEquals(0, new DeviceDetector().localeType);
		// Restores the locale Phone set at start for the later tests.
		System.setProperty("microedition.locale", "zh-CN");
	}
}
