import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen
{
	/**
	 * Rebuilt on every switch between the main menu and the root list.
	 */
	public OptionList menu = null;

	/**
	 * 0 selects the main-menu key handling and 1 the root-list handling. Other values ignore keys.
	 */
	public int mode = 0;
	/**
	 * The number of real roots. The myBook and bookmark rows sit at itemCount and itemCount+1.
	 */
	public int itemCount = 0;

	public MainMenuScreen()
	{
		drawSplash();
		showMainMenu();
	}

	private static void drawSplash()
	{
		Globals.screenGraphics.setColor(Globals.backgroundColor);
		Globals.screenGraphics.fillRect(0, 0, Globals.screenWidth, Globals.screenHeight);
		Globals.screenGraphics.setColor(Globals.foregroundColor);
		Globals.screenGraphics.setFont(Globals.fonts[0]);
		int headerHeight = Globals.fonts[0].getHeight() + 6;
		Globals.screenGraphics.drawString(Globals.title, 20, 3, Graphics.TOP
				| Graphics.LEFT);
		Globals.screenGraphics.drawString("手机文本阅读器", 20, Globals.screenHeight - 3, Graphics.BOTTOM
				| Graphics.LEFT);
		// The band between the header and the footer is filled, leaving headerHeight pixels of
		// background at top and bottom.
		Globals.screenGraphics.fillRect(0, headerHeight, Globals.screenWidth, Globals.screenHeight - headerHeight * 2);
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
		// Set after computeLayout, so the width fits the longest label plus a margin rather than
		// the computed value.
		menu.width = Globals.fonts[Globals.fontIndex].stringWidth("综合设置") + 20;
		Globals.title = "MOTO-TXT";
		drawSplash();
		menu.paint();
		((Canvas) Globals.currentCanvas).repaint();
	}

	public final void showFileMenu()
	{
		// A null result means no file system access. The user gets an error dialog and the mode is
		// left unchanged.
		Vector vector = Globals.listRoots();

		if (vector == null)
		{
			Globals.currentCanvas.textDialog = new TextDialog(
					"  非常遗憾!\r  你的手机不支持java程序访问文件系统,无法正常使用本程序!!!",
					"错误:");

			return;
		}

		itemCount = vector.size();

		Object obj = null;
		// Two extra slots hold the icons of the myBook and bookmark rows appended below.
		Image[] icons = new Image[vector.size() + 2];

		for (int i = 0; i < vector.size(); i++)
		{
			icons[i] = Globals.driveIcon;

			String root;

			if ((root = vector.elementAt(i).toString()).startsWith("/"))
			{
				vector.setElementAt(root.substring(1), i);
			}
		}

		// The icon is stored before addElement, so vector.size() still points at the new row's
		// index.
		icons[vector.size()] = Globals.myBookIcon;
		vector.addElement("myBook");
		icons[vector.size()] = Globals.bookmarkIcon;
		vector.addElement("书签");
		mode = 1;
		menu = new OptionList(vector, icons);
		menu.computeLayout();
		menu.width = Globals.fonts[Globals.fontIndex].stringWidth("myBook") + 35;

		Globals.title = "开始菜单";

		drawSplash();
		menu.paint();
		((Canvas) Globals.currentCanvas).repaint();
	}

	public final void handleKey(int i)
	{
		Globals.noteKeyPress();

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
		if (((Canvas) Globals.currentCanvas).getGameAction(i) == Canvas.UP
				|| ((Canvas) Globals.currentCanvas).getGameAction(i) == Canvas.DOWN)
		{
			menu.scroll(i);

			return;
		}

		if (((Canvas) Globals.currentCanvas).getGameAction(i) == Canvas.RIGHT
				|| ((Canvas) Globals.currentCanvas).getGameAction(i) == Canvas.FIRE)
		{
			if (menu.selected == 0)
			{
				showFileMenu();

				return;
			}

			if (menu.selected == 1)
			{
				Globals.currentCanvas.settingsScreen = new SettingsScreen();
				// The settings screen uses the value 6. Opening a directory uses 1, and returning
				// to the drives uses 0.
				Globals.reservedByte = 6;

				return;
			}

			if (menu.selected == 2)
			{
				Globals.currentCanvas.textDialog = new TextDialog(readHelpText(), "帮助");

				return;
			}

			if (menu.selected == 3)
			{
				Globals.currentCanvas.textDialog = new TextDialog(getAboutText(), "MOTO-TXT");

				return;
			}

			if (menu.selected == 4)
			{
				Globals.midlet.exitApp();
			}
		}
	}

	private void handleFileKey(int i)
	{
		if (((Canvas) Globals.currentCanvas).getGameAction(i) == Canvas.UP
				|| ((Canvas) Globals.currentCanvas).getGameAction(i) == Canvas.DOWN)
		{
			menu.scroll(i);

			return;
		}

		if (((Canvas) Globals.currentCanvas).getGameAction(i) == Canvas.LEFT)
		{
			showMainMenu();

			return;
		}

		if (((Canvas) Globals.currentCanvas).getGameAction(i) == Canvas.RIGHT
				|| ((Canvas) Globals.currentCanvas).getGameAction(i) == Canvas.FIRE)
		{
			// Only roots ending in '/' are browsed. Any other root name is ignored.
			if (menu.selected < itemCount)
			{
				Globals.selectedRoot = menu.items.elementAt(menu.selected).toString();

				if (Globals.selectedRoot.endsWith("/"))
				{
					Globals.pendingName = "file:///".concat(Globals.selectedRoot);
					Globals.currentCanvas.fileMenu = new FileBrowser(Globals.listDirectory(Globals.pendingName));
					Globals.reservedByte = 1;

					return;
				}

				return;
			}

			if (menu.selected == itemCount)
			{
				// The saved myBook folder becomes the current path. It must be a full URL ending
				// in '/'.
				Globals.pendingName = Globals.savedString;
				Globals.currentCanvas.fileMenu = new FileBrowser(Globals.listDirectory(Globals.pendingName));
				Globals.reservedByte = 1;

				return;
			}

			if (menu.selected == (itemCount + 1))
			{
				Globals.currentCanvas.bookmarkView = new BookmarkList();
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

			// Reads byte by byte until end of stream, then decodes the whole buffer as UTF-8. On
			// any error an empty string is returned.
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

		return text;
	}

	private static String getAboutText()
	{
		return "版本:  4.0\r作者:  李明\r网址:  www.reader-app.example\r邮件:  author@mail.example\rQQ:    123456789";
	}

}
