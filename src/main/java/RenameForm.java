/*
 * Shows a form for renaming the selected entry of the current folder, taking over the display as
 * soon as it is built. On OK it renames currentFolder plus the old name to the typed text and
 * rebuilds the open FileBrowser's list; on cancel it only redraws that list; both then return to
 * the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class RenameForm extends Form implements CommandListener
{
	public TextField nameField = null;

	public String originalName = null;

	public Command cancelCommand = new Command("取消", Command.BACK, 1);

	public Command okCommand = new Command("确定", Command.CANCEL, 1);

	public RenameForm(String name)
	{
		super("重命名");
		originalName = name;
		// At least 25 characters, and room for a longer current name.
		nameField = new TextField(" ".concat(name).concat("\n重命名为："), name, Math.max(25,
				name.length()), TextField.ANY);
		addCommand(cancelCommand);
		addCommand(okCommand);
		append(nameField);
		setCommandListener(this);
		AppState.display.setCurrent(this);
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		System.out.println(nameField.getString());

		if (command == okCommand)
		{
			// Relies on currentFolder being unchanged since the form opened and on fileMenu being
			// the browser that opened it.
			AppState.renameFile(AppState.currentFolder + originalName, nameField.getString());
			AppState.currentCanvas.fileMenu.fileList = new FileListView(AppState
					.listDirectory(AppState.currentFolder));
			AppState.currentCanvas.fileMenu.fileList.wrapAround = true;
			AppState.currentCanvas.fileMenu.fileList.drawList();
			AppState.currentCanvas.repaint();
		}
		else if (command == cancelCommand)
		{
			AppState.currentCanvas.fileMenu.fileList.drawList();
			AppState.currentCanvas.repaint();
		}

		AppState.display.setCurrent(AppState.currentCanvas);
	}

}
