/*
 * Shows the shared AppState.bookmarks array as a scrolling full-screen list. It draws directly
 * into AppState.screenGraphics, without an off-screen buffer. Either constructor sets the title
 * and the mode, then init() sizes the rows, records the current screenMode in previousState,
 * switches screenMode to 3 and paints. handleKey() moves selectedIndex and topIndex with
 * wrap-around and repaints. A confirm key either writes the held bookmark into the selected slot
 * or opens the selected bookmark; confirm, and any key other than up or down, then ends in
 * goBack(), which restores the screen matching previousState.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen bookmark list used both to open and to save, chosen by the constructor. It draws
 * straight onto the screen graphics and puts back the previous state in screenMode when it
 * exits.
 */
public final class BookmarkPanel
{
    public String title = null;    // 面板标题
    /**
     * Only used in save mode; saveBookmark() stores this reference as-is into the chosen slot.
     */
    public FileInfo bookmark = null;   // 书签文件对象 
    public Graphics graphics = null;   // 菜单图形对象
    /**
     * Index of the first bookmark shown; row 0 of the screen is the title band, so bookmark i is
     * drawn at y = (i - topIndex + 1) * rowHeight.
     */
    public int topIndex = 0;  // 当前显示前面的菜单项数
    /**
     * Never more than the bookmark count, so bookmarks.length - visibleRows, used as a wrap
     * target, is never negative.
     */
    public int visibleRows = 0; // 菜单上所能见到的菜单项数
    public int selectedIndex = 0; // 当前选择的菜单项
    public int bgColor = AppState.colorBackground;  // 背景颜色
    public int textColor = AppState.colorPanel;    // 文字颜色
    public int itemColor = AppState.colorBackground;    // 菜单项颜色
    public int selectedColor = AppState.colorSelectedItem; // 选择项颜色
    public int width = 0;  // 菜单宽度
    public int height = 0; // 菜单高度
    public int rowHeight = 0;   // 菜单项高度
    public boolean saveMode = false;   // 保存模式
    /**
     * Holds the screenMode value seen on entry; goBack() switches on it.
     */
    public byte previousState = 0; // 返回的上一个状态标记 

    // 构造函数，用于打开书签菜单操作模式
    public BookmarkPanel()
    {
        this.title = "打开书签";
        this.saveMode = false;
        init();
    }

    // 构造函数，用于保存书签菜单操作模式
    public BookmarkPanel(FileInfo bookmark_)
    {
        this.title = "存储书签";
        saveMode = true;
        bookmark = bookmark_;   // 要保存的书签
        init();
    }

    // 初始化书签菜单
    private void init()
    {
        width = AppState.screenWidth;
        height = AppState.screenHeight;

        // 设置菜单项高度与字体，并设置图形为菜单项的字体
        rowHeight = AppState.fonts[1].getHeight() + 2; // 菜单项的行高，包含1个PIXEL高的边线
        // Example: a font 13 pixels high gives 15, which is raised here to 17; a 20-pixel font
        // keeps 22.
        if (rowHeight < 17)
            rowHeight = 17; // 给菜单选择字体保留足够空间

        graphics = AppState.screenGraphics; // 获取图形对象
        graphics.setFont(AppState.fonts[1]); // 设置字体

        // 计算当前页应显示的菜单项数
        visibleRows = (height - rowHeight - 9) / rowHeight; // 计算可显示的菜单项数目
        // The title row and a 9-pixel bottom margin are removed before dividing: screen height 208
        // with rowHeight 17 gives (208 - 17 - 9) / 17 = 10 rows, cut here to the bookmark count if
        // that is smaller.
        if (visibleRows > AppState.bookmarks.length) // 如果可显示行数大于书签总数
            visibleRows = AppState.bookmarks.length; // 菜单上显示的菜单项数目等于书签总数

        // 保存返回时的状态
        previousState = AppState.screenMode;
        // previousState must be read before this write, otherwise goBack() would see 3 and switch
        // to no screen.
        AppState.screenMode = 3;

        // 绘制整个菜单到图形对象
        paint();
    }

    // 绘制菜单
    public final void paint()
    {
        // 绘制菜单背景
        graphics.setColor(bgColor);
        graphics.fillRect(0, 0, width - 0, height - 0); // 绘制菜单背景（填充书签菜单的背景区域）
        graphics.setColor(textColor);
        // The list area leaves a one-pixel border on each side and stops 9 pixels above the
        // bottom, matching the margin subtracted in init().
        graphics.fillRect(1, rowHeight, width - 2, height - rowHeight - 9); // 绘制列表区域

        graphics.drawString(title, width / 2, 1, Graphics.TOP | Graphics.HCENTER); // 绘制标题

        // 绘制当前选择项序号与总数
        String pointer = "" + (selectedIndex + 1) + "/" + AppState.bookmarks.length; // 当前序号/总数
        graphics.setColor(bgColor);
        // The counter sits at height - rowHeight, overlapping the bottom of the list area just
        // filled, so a background-coloured patch starting 3 pixels left of the text is cleared
        // under it first.
        graphics.fillRect(width - AppState.fonts[1].stringWidth(pointer) - 8, height - rowHeight, 70, 50); // 绘制序号的背景
        graphics.setColor(textColor);
        // The measured width keeps the text right-aligned 5 pixels from the edge; e.g. a
        // 20-pixel-wide counter on a 176-pixel screen starts at x = 151.
        graphics.drawString(pointer, width - AppState.fonts[1].stringWidth(pointer) - 5, height - rowHeight, Graphics.TOP | Graphics.LEFT); // 绘制序号

        // 绘制菜单项
        String longItem = null;   // 长菜单项字符串
        int longItemY = 0;   // 长菜单项顶部Y坐标
        boolean overLen = false;   // 有长菜单项
        // Only the selected row can be wrapped; other rows draw the file name alone, however long.
        for (int i = topIndex; i < (topIndex + visibleRows); i++)   // 绘制当前能显示的菜单项
        {
            if (selectedIndex == i) // 如果当前项是选择项
            {
                graphics.setColor(selectedColor);

                // The width test uses the name plus the formatted time, while a selected row that
                // fits still draws only the name below.
                if (AppState.fonts[1].stringWidth(AppState.bookmarks[i].getFileName()
                                                  + AppState.bookmarks[i].formatTime()) > width - 30)   // 如果当前选项长度值大于菜单长度
                {
                    // 保存当前长字符串与其顶部，稍后分行绘制
                    longItem = AppState.bookmarks[i].getFileName() + AppState.bookmarks[i].formatTime();
                    // Same y as the normal row text, one pixel below the row top.
                    longItemY = (i - topIndex + 1) * rowHeight + 1;
                    overLen = true; // 标记有当前项目长度太大
                    // The row is skipped here and drawn after the loop, so its extra lines cover
                    // the rows beneath it rather than being overwritten by them.
                    continue;
                } else {
                    graphics.fillRect(1, (i - topIndex + 1) * rowHeight, width - 2, rowHeight);  // 否则，正常绘制选择线
                    graphics.setColor(textColor);
                }
            } else {
                graphics.setColor(itemColor);
            }
            graphics.drawString(AppState.bookmarks[i].getFileName(), 22, (i - topIndex+1) * rowHeight + 1, Graphics.TOP | Graphics.LEFT);   // 绘制当前项目的文字（书签名称）
            graphics.drawImage(AppState.squareIcon, 4, (i - topIndex + 1) * rowHeight + 1, Graphics.TOP | Graphics.LEFT);   // 绘制书签图标
        }

        if (overLen) // 如果选中项文字过长
        {
            drawWrappedText(longItem, longItemY);   // 分行绘制选中项
        }

        AppState.currentCanvas.repaint();
    }

    // 处理菜单上的按键按钮，更新UI 刷新菜单项
    public final void handleKey(int key)
    {
        // Example with 20 bookmarks and 10 visible rows: UP from index 0 wraps to 19 with topIndex
        // 10; UP from 10 while topIndex is 10 moves topIndex to 9.
        if (AppState.currentCanvas.getGameAction(key) == Canvas.UP)
        {
            selectedIndex--;
            if(selectedIndex < 0)   // 如果选择上一个菜单项后,当前项超出第一个菜单项
            {
                selectedIndex = AppState.bookmarks.length - 1;
                topIndex = AppState.bookmarks.length - visibleRows;
            }

            if (selectedIndex < topIndex)
            {
                topIndex--;
                if (topIndex < 0)
                    topIndex = AppState.bookmarks.length - visibleRows;
            }

            // 重绘菜单并请求刷新
            paint();
            AppState.currentCanvas.repaint();

        }  else if (AppState.currentCanvas.getGameAction(key) == Canvas.DOWN) {
            // DOWN past the last visible row scrolls by one: index 9 with topIndex 0 and 10 rows
            // becomes 10 with topIndex 1; past the last bookmark both return to 0.
            selectedIndex++;
            if(selectedIndex > AppState.bookmarks.length - 1)
            {
                selectedIndex = 0;
                topIndex = 0;
            }

            if (selectedIndex > (topIndex + visibleRows - 1))
            {
                topIndex++;
                if (topIndex > (AppState.bookmarks.length - visibleRows))
                    topIndex = 0;
                        }

            // 重绘菜单并请求刷新
            paint();
            AppState.currentCanvas.repaint();

        } else if ((AppState.currentCanvas.getGameAction(key) == Canvas.RIGHT) ||
        (AppState.currentCanvas.getGameAction(key) == Canvas.FIRE)) {
            // The confirm key acts on selectedIndex, then leaves the panel through goBack()
            // whether opening worked, failed or was skipped.
            if (saveMode == true)   // 保存书签
            {
                saveBookmark();
            } else {    // 打开书签
                openBookmark();
            }
            goBack(); // 返回上次的操作
        } else { // 返回上次的操作（按下的不是上下键、右键或中心键）
            // Any other key, including LEFT, closes the panel without saving or opening.
            goBack();
        }
    }

    // 绘制长文本菜单
    private void drawWrappedText(String item, int top)
    {
        // 拆分长文本菜单项为一系列小于长度的字串
        Vector lines = new Vector(); // 长文本数组
        int start = 0; // 字串开始元素索引
        int len = 0; // 当前字串长度
        for (int i = 0; i < item.length(); i++)
        {
            len += AppState.fonts[1].charWidth(item.charAt(i));
            // A line breaks when the running width exceeds width - 30 or at a newline; the
            // character that triggered the break starts the next line, so a newline is carried to
            // the next line rather than dropped. Width 176 gives a 146-pixel limit.
            if ((len > width - 30) ||  item.charAt(i) == '\n')
            {
                lines.addElement(item.substring(start, i)); // 添加字串对象列表
                start = i;
                // The count restarts with the width of the carried-over character.
                len = AppState.fonts[1].charWidth(item.charAt(i));
            }
        }

        // 加入最后一次拆分后的剩余部分，至少含拆分处的字符
        lines.addElement(item.substring(start));

        // 改变选择颜色
        graphics.setColor(selectedColor);
        // The highlight grows to one row per line, covering the rows below the selected one.
        graphics.fillRect(1, top, width - 2, rowHeight * lines.size()); // 绘制选中背景
        graphics.setColor(textColor);
        // Only one icon is drawn, beside the first line.
        graphics.drawImage(AppState.squareIcon, 4, top, Graphics.TOP | Graphics.LEFT); // 绘制书签图标

        // 绘制所有字串
        for (int i = 0; i < lines.size(); i++)
        {
            graphics.drawString(lines.elementAt(i).toString(), 22, top + i * rowHeight + 1, Graphics.TOP | Graphics.LEFT); // 绘制每一个字串对象
        }
    }

    // 返回上次的操作
    private void goBack()
    {
        // Only states 0 and 4 are handled. For any other value, nothing is switched and
        // screenMode stays at 3.
        switch (previousState)  // 根据之前的状态返回
        {
            case 0: // 文件管理界面
                AppState.currentCanvas.mainMenu.showFileMenu();  // 显示文件菜单
                AppState.screenMode = 0;
                break;
            case 4: // 文字阅读器界面
                AppState.currentCanvas.readerScreen.pageUp();
                AppState.display.setCurrent(AppState.currentCanvas.readerScreen); // 继续阅读当前的文件
                AppState.screenMode = 4;
                break;
        }
    }

    // 保存书签
    private void saveBookmark()
    {
        // The slot at the cursor is replaced by the held FileInfo; whatever was stored there is
        // discarded.
        AppState.bookmarks[selectedIndex] = bookmark;    // 保存当前阅读位置到书签列表中
        AppState.settingsDirty = true;  // 设置为需要更新
    }

    // 打开书签
    private void openBookmark()
    {
        String path = AppState.bookmarks[selectedIndex].path; // 找到当前文件路径
        // A stored path equal to the string null marks a slot with no file, so nothing is opened.
        if (path.equals("null")) // 如果 是空路径
        {
            return; // 返回
        } else {
            int offset = 0;
            int length = 0;

            try
            {
                // position is passed to the reader as the offset and index as the length.
                offset = AppState.bookmarks[selectedIndex].position;
                length = AppState.bookmarks[selectedIndex].index;

                // 处理当前文件操作
                AppState.currentFolder = path.substring(0, path.lastIndexOf('/') + 1);   // 获得文件所在目录
                // currentFolder was set just before to everything up to and including the last
                // slash, e.g. /books/a.txt gives /books/; a path without a slash gives an empty
                // folder. The new reader is not stored here.
                new PagedTextReader(
                path,
                offset,
                length);
            } catch (Exception err) {
                // A failure is only printed; handleKey() still calls goBack() afterwards.
                err.printStackTrace();
            }
        }
    }
}
