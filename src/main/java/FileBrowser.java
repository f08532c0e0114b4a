/*
 * Shows the entries of one folder and routes key presses either to the list cursor or to an
 * eight-action pop-up menu, depending on menuActive. Browse keys move the cursor, open entries or
 * go up a folder. FIRE raises the menu, whose actions run by digit key or by cursor and then hand
 * control back to the list. Actions that change the folder or its contents rebuild fileList from
 * AppState.listDirectory(AppState.currentFolder) and then redraw and repaint, so currentFolder
 * must be updated before the listing is rebuilt. Opening a file hands the display to a text reader
 * or image viewer instead.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * Lists one folder and offers a pop-up action menu. AppState.currentFolder holds the current folder
 * URL and always ends in '/'.
 */
public final class FileBrowser
{
	/**
	 * Replaced with a new FileListView, never edited, whenever the folder or its contents change;
	 * RenameForm also swaps it from outside.
	 */
	public FileListView fileList = null;

	public OptionList menu = null;

	/**
	 * While true, onKey sends keys to the pop-up menu instead of the file list; each menu action
	 * clears it.
	 */
	public boolean menuActive = false;
	/**
	 * Gates only the menu cursor's UP/DOWN moves; nothing here sets it false.
	 */
	public boolean canBrowse = true;

	public FileBrowser(Vector vector)
	{
		fileList = new FileListView(vector);
		fileList.wrapAround = true;
		fileList.drawList();
		AppState.currentCanvas.repaint();
		Vector vector1 = new Vector();
		vector1.addElement("1.打开");
		vector1.addElement("2.取消");
		vector1.addElement("3.文件信息");
		vector1.addElement("4.删除文件");
		vector1.addElement("5.重命名");
		vector1.addElement("6.设定为myBook");
		vector1.addElement("7.返回上级");
		vector1.addElement("8.退出");
		// Entry order matters: handleMenuKey maps digits '1' to '8' and selectedIndex 0 to 7 onto
		// these positions.
		menu = new OptionList(vector1, null);
		menu.wrapNavigation = true;
		menu.width = AppState.fonts[1].stringWidth("5.设定为myBook") + 20;
		menu.computeLayout();
	}

	public final void onKey(int i)
	{
		AppState.resetBacklightTimer();

		if (menuActive)
		{
			handleMenuKey(i);

			return;
		}

		handleBrowseKey(i);
	}

	private void handleMenuKey(int i)
	{
		switch (i)
		{
		// Digit keys are tested before game actions, so a key that is both a digit and a game
		// action such as UP on the device picks the numbered action instead of moving the cursor.
		case '1':

			openEntry();

			menuActive = false;
			return;

		case '2':

			resetCursor();

			menuActive = false;
			return;

		case '3':

			showFileInfo();

			menuActive = false;
			return;

		case '4':

			deleteEntry();

			menuActive = false;
			return;

		case '5':

			showRenameDialog();

			menuActive = false;
			return;

		case '6':

			setAsMyBook();

			menuActive = false;
			return;

		case '7':

			goUp();

			menuActive = false;
			return;

		case '8':
			AppState.midlet.exitApp();

			menuActive = false;
			return;
		}

		if (AppState.currentCanvas.getGameAction(i) == Canvas.UP
				|| AppState.currentCanvas.getGameAction(i) == Canvas.DOWN)
		{
			if (canBrowse)
			{
				menu.handleKey(i);
			}

			return;
		}

		if (AppState.currentCanvas.getGameAction(i) == Canvas.LEFT)
		{
			resetCursor();

			menuActive = false;

			return;
		}

		// Any other key leaves the menu open and does nothing.
		if (AppState.currentCanvas.getGameAction(i) != Canvas.FIRE
				&& AppState.currentCanvas.getGameAction(i) != Canvas.RIGHT)
		{
			return;
		}

		// Cleared before the action, so the menu is closed whichever action runs.
		menuActive = false;

		switch (menu.selectedIndex)
		{
		case 0:

			openEntry();

			return;

		case 1:

			resetCursor();

			return;

		case 2:

			showFileInfo();

			return;

		case 3:

			deleteEntry();

			return;

		case 4:

			showRenameDialog();

			return;

		case 5:

			setAsMyBook();

			return;

		case 6:

			goUp();

			return;

		case 7:

			AppState.midlet.exitApp();

			return;
		}
	}

	/**
	 * With no menu open: UP/DOWN move the cursor, LEFT goes up a folder, RIGHT opens the entry and
	 * FIRE raises the menu.
	 */
	private void handleBrowseKey(int i)
	{

		if (AppState.currentCanvas.getGameAction(i) == Canvas.UP
				|| AppState.currentCanvas.getGameAction(i) == Canvas.DOWN)
		{
			fileList.handleKey(i);
			
			return;
		}

		if (AppState.currentCanvas.getGameAction(i) == Canvas.LEFT)
		{
			goUp();

			return;
		}

		if (AppState.currentCanvas.getGameAction(i) == Canvas.RIGHT)
		{
			openEntry();

			return;
		}

		if (AppState.currentCanvas.getGameAction(i) == Canvas.FIRE)
		{
			menuActive = true;

			// The menu is painted on top of the current list image; resetCursor later redraws the
			// list to hide it.
			menu.paint();
			AppState.currentCanvas.repaint();
		}
	}

	/**
	 * Chooses by the entry's suffix: folder ('/'), parent (".."), text file or image; the
	 * extension test ignores case, and any other file does nothing.
	 */
	private void openEntry()
	{
		String entry;

		if ((entry = fileList.items.elementAt(fileList.selected).toString())
				.endsWith("/"))
		{
			// Folder names end in '/', so appending one keeps currentFolder ending in '/'.
			AppState.currentFolder = new StringBuffer().append(AppState.currentFolder).append(entry)
					.toString();

			fileList = new FileListView(AppState.listDirectory(AppState.currentFolder));
			fileList.wrapAround = true;
			fileList.drawList();
			AppState.currentCanvas.repaint();

			return;
		}

		if (entry.endsWith(".."))
		{
			goUp();

			return;
		}

		if (entry.toLowerCase().endsWith(".txt"))
		{
			new PagedTextReader(new StringBuffer().append(AppState.currentFolder)
					.append(entry).toString());

			return;
		}

		if (entry.toLowerCase().endsWith(".jpg")
				|| entry.toLowerCase().endsWith(".png")
				|| entry.toLowerCase().endsWith(".gif"))
		{
			// The entry's position among the folder's images, where 3 / 1 in the viewer step from.
			AppState.imageIndex = findImageIndex(entry);

			ImageHolder viewer = new ImageHolder(new StringBuffer()
					.append(AppState.currentFolder).append(entry).toString());
			AppState.display.setCurrent(viewer.displayable);
			System.gc();
		}
	}

	private void goUp()
	{
		AppState.currentFolder = AppState.currentFolder.substring(0, AppState.currentFolder.lastIndexOf(
				'/',
				AppState.currentFolder.length() - 2) + 1);

		System.out.println(AppState.currentFolder);

		// Back at the "file:///" root: return to the drive list
		if (AppState.currentFolder.endsWith("///"))
		{
			AppState.currentCanvas.mainMenu.showFileMenu();
			AppState.screenMode = 0;

			return;
		}

		fileList = new FileListView(AppState.listDirectory(AppState.currentFolder));
		fileList.wrapAround = true;
		fileList.drawList();
		AppState.currentCanvas.repaint();
	}

	/**
	 * Puts the menu selection back on its first entry and redraws the list over the menu image.
	 */
	public final void resetCursor()
	{
		menu.selectedIndex = 0;
		fileList.drawList();
		AppState.currentCanvas.repaint();
	}

	private void showFileInfo()
	{
		// The full path is the current folder plus the selected name; the dialog text comes from
		// AppState.getFileInfo.
		String fullPath = new StringBuffer().append(AppState.currentFolder).append(
				fileList.items.elementAt(fileList.selected).toString())
				.toString();
		AppState.currentCanvas.textDialog = new TextDialog(AppState.getFileInfo(fullPath), "文件信息");
	}

	private void deleteEntry()
	{
		String fullPath;

		fullPath = new StringBuffer().append(AppState.currentFolder).append(
				fileList.items.elementAt(fileList.selected).toString())
				.toString();
		AppState.deleteFile(fullPath);
		// Relisted after deleting so the removed entry disappears from the view.
		fileList = new FileListView(AppState.listDirectory(AppState.currentFolder));
		fileList.wrapAround = true;
		fileList.drawList();
		AppState.currentCanvas.repaint();
	}

	private void showRenameDialog()
	{
		String entry = fileList.items.elementAt(fileList.selected).toString();
		// The form takes over the display; its own command handler renames and relists, so nothing
		// more happens here.
		new RenameForm(entry);
	}

	private void setAsMyBook()
	{
		// Flags the settings as changed before myBookPath is replaced.
		AppState.settingsDirty = true;

		String entry;

		// A selected folder becomes the myBook path; a selected file makes its containing folder
		// the path, so the value ends in '/' either way.
		if ((entry = fileList.items.elementAt(fileList.selected).toString())
				.endsWith("/"))
		{
			AppState.myBookPath = AppState.currentFolder.concat(entry);
		}
		else
		{
			AppState.myBookPath = AppState.currentFolder;
		}

		resetCursor();
	}

	// Collects the image names of the current listing and returns the position of the given name
	private int findImageIndex(String name)
	{
		// One slot for each entry of the listing, so every image of the folder fits.
		String[] names = new String[fileList.items.size()];

		// i counts the images found so far and is their next slot; j remembers the match and stays
		// 0 when the name is absent.
		int i = 0;
		int j = 0;

		AppState.imageNames = null;

		for (int k = 0; k < fileList.items.size(); k++)
		{
			String entry;

			if ((entry = fileList.items.elementAt(k).toString()).toLowerCase()
					.endsWith(".jpg")
					|| entry.toLowerCase().endsWith(".gif")
					|| entry.toLowerCase().endsWith(".png"))
			{
				names[i] = entry;

				if (names[i].equals(name))
				{
					// On duplicate names the last match wins.
					j = i;
				}

				i++;
			}
		}

		// Trimmed to the images found: listing ["a/", "x.png", "b.txt", "y.JPG"] with name "y.JPG"
		// gives imageNames ["x.png", "y.JPG"] and returns 1.
		AppState.imageNames = new String[i];
		System.arraycopy(names, 0, AppState.imageNames, 0, i);

		return j;
	}

}
