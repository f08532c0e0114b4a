/*
 * Draws the start screen and runs two menus on it: the main menu (mode 0) and a start menu (mode
 * 1) of storage roots plus a myBook entry and a bookmarks entry. handleKey dispatches on mode, and
 * each show method rebuilds the OptionList, sets mode and the title, redraws the splash background
 * and the menu, then asks the canvas to repaint. Picking a root or myBook sets
 * AppState.currentFolder, creates a FileBrowser on its listing and switches screenMode to 1; the
 * other main entries open settings, help, about text or exit.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen
{
	public OptionList menu = null;

	/**
	 * 0 for the main menu, 1 for the start menu; any other value makes handleKey ignore keys.
	 */
	public int mode = 0;
	/**
	 * Number of storage roots in the start menu; the entries at itemCount and itemCount+1 are
	 * myBook and bookmarks.
	 */
	public int itemCount = 0;

	public MainMenuScreen()
	{
		drawSplash();
		showMainMenu();
	}

	private static void drawSplash()
	{
		AppState.screenGraphics.setColor(AppState.colorBackground);
		AppState.screenGraphics.fillRect(0, 0, AppState.screenWidth, AppState.screenHeight);
		AppState.screenGraphics.setColor(AppState.colorPanel);
		AppState.screenGraphics.setFont(AppState.fonts[0]);
		// Header and footer are each font height plus 6; the panel fills the space between, e.g.
		// font height 16 on a 320-pixel screen gives a band from y 22 that is 276 high.
		int headerHeight = AppState.fonts[0].getHeight() + 6;
		AppState.screenGraphics.drawString(AppState.screenTitle, 20, 3, Graphics.TOP
				| Graphics.LEFT);
		AppState.screenGraphics.drawString("手机文本阅读器", 20, AppState.screenHeight - 3, Graphics.BOTTOM
				| Graphics.LEFT);
		AppState.screenGraphics.fillRect(0, headerHeight, AppState.screenWidth, AppState.screenHeight - headerHeight * 2);
	}

	public final void showMainMenu()
	{
		Vector vector = new Vector();
		vector.addElement("开始");
		vector.addElement("综合设置");
		vector.addElement("帮助");
		vector.addElement("关于");
		vector.addElement("退出");
		mode = 0;
		menu = new OptionList(vector, null);
		menu.computeLayout();
		menu.width = AppState.fonts[AppState.fontSize].stringWidth("综合设置") + 20;
		// Set before drawSplash so the new title is the one drawn.
		AppState.screenTitle = "MOTO-TXT";
		drawSplash();
		menu.paint();
		AppState.currentCanvas.repaint();
	}

	public final void showFileMenu()
	{
		Vector vector = AppState.listRoots();

		// A null root list is taken as no file system access: only the error dialog is shown, and
		// the current menu and mode stay.
		if (vector == null)
		{
			AppState.currentCanvas.textDialog = new TextDialog(
					"  非常遗憾!\r  你的手机不支持java程序访问文件系统,无法正常使用本程序!!!",
					"错误:");

			return;
		}

		itemCount = vector.size();

		// Two extra slots for the icons of the myBook and bookmarks entries appended after the
		// roots.
		Image[] icons = new Image[vector.size() + 2];

		for (int i = 0; i < vector.size(); i++)
		{
			icons[i] = AppState.hdIcon;

			String root;

			if ((root = vector.elementAt(i).toString()).startsWith("/"))
			{
				vector.setElementAt(root.substring(1), i);
			}
		}

		icons[vector.size()] = AppState.folderIcon;
		vector.addElement("myBook");
		// icons[vector.size()] is read after each addElement, so each icon lands at the index its
		// label gets.
		icons[vector.size()] = AppState.squareIcon;
		vector.addElement("书签");
		mode = 1;
		menu = new OptionList(vector, icons);
		menu.computeLayout();
		menu.width = AppState.fonts[AppState.fontSize].stringWidth("myBook") + 35;

		AppState.screenTitle = "开始菜单";

		drawSplash();
		menu.paint();
		AppState.currentCanvas.repaint();
	}

	public final void handleKey(int i)
	{
		AppState.resetBacklightTimer();

		if (mode == 0)
		{
			handleMainKey(i);

			return;
		}

		if (mode == 1)
		{
			handleFileKey(i);
		}
	}

	private void handleMainKey(int i)
	{
		if (AppState.currentCanvas.getGameAction(i) == Canvas.UP
				|| AppState.currentCanvas.getGameAction(i) == Canvas.DOWN)
		{
			menu.handleKey(i);

			return;
		}

		if (AppState.currentCanvas.getGameAction(i) == Canvas.RIGHT
				|| AppState.currentCanvas.getGameAction(i) == Canvas.FIRE)
		{
			// Indexes follow the order of the labels in showMainMenu.
			if (menu.selectedIndex == 0)
			{
				showFileMenu();

				return;
			}

			if (menu.selectedIndex == 1)
			{
				AppState.currentCanvas.settingsScreen = new SettingsScreen();
				AppState.screenMode = 6;

				return;
			}

			if (menu.selectedIndex == 2)
			{
				AppState.currentCanvas.textDialog = new TextDialog(readHelpText(), "帮助");

				return;
			}

			if (menu.selectedIndex == 3)
			{
				AppState.currentCanvas.textDialog = new TextDialog(getAboutText(), "MOTO-TXT");

				return;
			}

			if (menu.selectedIndex == 4)
			{
				AppState.midlet.exitApp();
			}
		}
	}

	private void handleFileKey(int i)
	{
		if (AppState.currentCanvas.getGameAction(i) == Canvas.UP
				|| AppState.currentCanvas.getGameAction(i) == Canvas.DOWN)
		{
			menu.handleKey(i);

			return;
		}

		if (AppState.currentCanvas.getGameAction(i) == Canvas.LEFT)
		{
			showMainMenu();

			return;
		}

		if (AppState.currentCanvas.getGameAction(i) == Canvas.RIGHT
				|| AppState.currentCanvas.getGameAction(i) == Canvas.FIRE)
		{
			// With 2 roots, indexes 0 and 1 are roots, 2 is myBook and 3 is bookmarks.
			if (menu.selectedIndex < itemCount)
			{
				AppState.selectedRoot = menu.items.elementAt(menu.selectedIndex).toString();

				// Only roots ending in '/' open; others are ignored.
				if (AppState.selectedRoot.endsWith("/"))
				{
					AppState.currentFolder = "file:///".concat(AppState.selectedRoot);
					AppState.currentCanvas.fileMenu = new FileBrowser(AppState.listDirectory(AppState.currentFolder));
					AppState.screenMode = 1;

					return;
				}

				return;
			}

			if (menu.selectedIndex == itemCount)
			{
				// The stored myBook path is listed as is.
				AppState.currentFolder = AppState.myBookPath;
				AppState.currentCanvas.fileMenu = new FileBrowser(AppState.listDirectory(AppState.currentFolder));
				AppState.screenMode = 1;

				return;
			}

			if (menu.selectedIndex == (itemCount + 1))
			{
				// screenMode is left unchanged here.
				AppState.currentCanvas.bookmarkPanel = new BookmarkPanel();
			}
		}
	}

	private String readHelpText()
	{
		String text = "";

		try
		{
			InputStream in = getClass().getResourceAsStream(
					"/data/helpcn.txt");
			DataInputStream dataIn = new DataInputStream(in);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			int value = 0;

			// Copies the resource one byte at a time until read returns -1.
			for (; (value = dataIn.read()) != -1; buffer
					.write(value))
			{
			}

			dataIn.close();
			text = new String(buffer.toByteArray(), "UTF-8");
			buffer.close();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}

		// A missing resource or any read or decode failure leaves the empty string.
		return text;
	}

	private static String getAboutText()
	{
		// Fixed text shown by the fourth main-menu entry.
		return "版本:  4.0\r作者:  李明\r网址:  www.reader-app.example\r邮件:  author@mail.example\rQQ:    123456789";
	}

}
