/*
 * Shows a scrolling list of file names with icons and moves a selection through it with the UP and
 * DOWN game actions. The constructor shortens each path to its last segment inside the caller's
 * own Vector, puts ".." first, and sizes an off-screen buffer from the screen and the font.
 * drawList paints the whole list into that buffer and copies it to AppState.screenGraphics.
 * handleKey changes selected and topIndex, redraws, and asks AppState.currentCanvas to repaint.
 * Only rows topIndex to topIndex+visibleRows-1 are drawn.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 文件列表视图
public final class FileListView {
    public Image buffer = null;
    public Graphics bufferGraphics = null;
    public Vector items = null;
    public int topIndex = 0;
    public int visibleRows = 0;
    public int selected = 0;
    /**
     * Colours are copied once here, so a theme change does not reach a view that already exists;
     * unselected item text uses the background colour against the panel.
     */
    public int colorBackground = AppState.colorBackground;
    public int colorPanel = AppState.colorPanel;
    public int colorItem = AppState.colorBackground;
    public int colorSelected = AppState.colorSelectedItem;
    public int width = 0;
    public int height = 0;
    public int rowHeight = 0;
    /**
     * When true, moving past either end jumps to the other end instead of stopping.
     */
    public boolean wrapAround = false;

    // 构造函数
    public FileListView(Vector items) {
        this.items = items;
        // 只保留路径的最后一段
        String path = null;
        for (int i = 0; i < this.items.size(); i++) {
            path = this.items.elementAt(i).toString();
            // Only a slash after index 0 counts: "e:/books/" becomes "books/", while "a.txt" and
            // "/x" stay as they are.
            if (path.lastIndexOf('/', path.length() - 2) > 0) {
                String trimmed = path.substring(path.lastIndexOf('/', path.length() - 2) + 1);
                this.items.setElementAt(trimmed, i);
            }
        }
        // The constructor puts ".." at index 0, so even an empty listing gives one row, and real
        // entries start at 1.
        this.items.insertElementAt("..", 0);

        width = AppState.screenWidth;
        height = AppState.screenHeight;
        rowHeight = AppState.fonts[AppState.fontSize].getHeight() + 2;
        if (rowHeight < 17) {
            rowHeight = 17;
        }
        buffer = Image.createImage(width, height);
        bufferGraphics = buffer.getGraphics();
        bufferGraphics.setFont(AppState.fonts[AppState.fontSize]);
        // 16 pixels are left for the top and bottom margins; for example, height 320 and rowHeight
        // 20 give 15 rows, or fewer if the list is shorter.
        visibleRows = (height - 16) / rowHeight;
        if (visibleRows > this.items.size()) {
            visibleRows = this.items.size();
        }
    }

    // 绘制列表
    public final void drawList() {
        bufferGraphics.setColor(colorBackground);
        bufferGraphics.fillRect(0, 0, width, height);

        // 绘制上下箭头
        bufferGraphics.setColor(colorPanel);
        // Arrows appear only when rows exist above or below the visible window.
        if (topIndex > 0) {
            bufferGraphics.fillTriangle(width / 2, 0, width / 2 + 5, 5, width / 2 - 5, 5);
        }
        if (topIndex < items.size() - visibleRows) {
            bufferGraphics.fillTriangle(width / 2, height - 1, width / 2 + 5, height - 6, width / 2 - 5, height - 6);
        }

        // 绘制列表面板
        bufferGraphics.setColor(colorPanel);
        bufferGraphics.fillRect(1, 9, width - 2, height - 18);

        // 绘制选择索引
        String indexStr = selected + "/" + (items.size() - 1);
        bufferGraphics.setColor(colorBackground);
        // Clears a fixed 70 by 50 area behind the text so that a longer previous index leaves no
        // digits.
        bufferGraphics.fillRect(width - AppState.fonts[AppState.fontSize].stringWidth(indexStr) - 8, height - rowHeight, 70, 50);
        bufferGraphics.setColor(colorPanel);
        bufferGraphics.drawString(indexStr, width - AppState.fonts[AppState.fontSize].stringWidth(indexStr) - 5, height - rowHeight, Graphics.TOP | Graphics.LEFT);

        // 绘制列表项
        boolean hasLongItem = false;
        String longItem = null;
        int longItemY = 0;
        for (int i = topIndex; i < topIndex + visibleRows; i++) {
            // A selected name wider than width-30 is skipped here and drawn by drawLongItem after
            // the loop, so its extra lines cover the rows below it.
            if (selected == i) {
                bufferGraphics.setColor(colorSelected);
                if (AppState.fonts[AppState.fontSize].stringWidth(items.elementAt(i).toString()) > width - 30) {
                    // 过长的选中项在最后单独换行绘制
                    hasLongItem = true;
                    longItem = items.elementAt(i).toString();
                    longItemY = (i - topIndex) * rowHeight + 10;
                    continue;
                } else {
                    bufferGraphics.fillRect(1, (i - topIndex) * rowHeight + 9, width - 2, rowHeight);
                    bufferGraphics.setColor(colorPanel);
                }
            } else {
                bufferGraphics.setColor(colorItem);
            }
            bufferGraphics.drawString(items.elementAt(i).toString(), 22, (i - topIndex) * rowHeight + 10, Graphics.TOP | Graphics.LEFT);
            bufferGraphics.drawImage(iconFor(items.elementAt(i).toString()), 4, (i - topIndex) * rowHeight + 10, Graphics.TOP | Graphics.LEFT);
        }
        if (hasLongItem) {
            drawLongItem(longItem, longItemY);
        }
        AppState.screenGraphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // 处理按键事件
    public final void handleKey(int keyCode) {
        if (wrapAround) {
            moveCursorWrapped(keyCode);
        } else {
            moveCursor(keyCode);
        }
    }

    private void moveCursorWrapped(int keyCode) {
        if (AppState.currentCanvas.getGameAction(keyCode) == Canvas.UP) {
            selected--;
            if (selected < 0) {
                selected = items.size() - 1;
                // Wrapping up from the first row shows the last page: with 10 items and 4 visible
                // rows, selected becomes 9 and topIndex becomes 6.
                topIndex = items.size() - visibleRows;
            }
            if (selected < topIndex) {
                topIndex--;
                if (topIndex < 0) {
                    topIndex = items.size() - visibleRows;
                }
            }
            drawList();
            AppState.currentCanvas.repaint();
        } else if (AppState.currentCanvas.getGameAction(keyCode) == Canvas.DOWN) {
            selected++;
            if (selected > items.size() - 1) {
                // Wrapping down from the last row returns to the top page.
                selected = 0;
                topIndex = 0;
            }
            if (selected > topIndex + visibleRows - 1) {
                topIndex++;
                if (topIndex > items.size() - visibleRows) {
                    topIndex = 0;
                }
            }
            drawList();
            AppState.currentCanvas.repaint();
        }
    }

    private void moveCursor(int keyCode) {
        if (AppState.currentCanvas.getGameAction(keyCode) == Canvas.UP) {
            // At either end nothing changes and no redraw happens.
            if (selected > 0) {
                selected--;
                if (selected < topIndex) {
                    topIndex--;
                }
                drawList();
                AppState.currentCanvas.repaint();
            }
        } else if (AppState.currentCanvas.getGameAction(keyCode) == Canvas.DOWN) {
            if (selected < items.size() - 1) {
                selected++;
                if (selected > topIndex + visibleRows - 1) {
                    topIndex++;
                }
                drawList();
                AppState.currentCanvas.repaint();
            }
        }
    }

    // 根据文件类型获取图标
    private static Image iconFor(String item) {
        String lower = item.toLowerCase();
        // Order matters: a trailing slash marks a folder, then .txt is checked, and any other name
        // ending in ".." also gets the folder icon.
        if (lower.endsWith("/")) {
            return AppState.folderIcon;
        } else if (lower.endsWith(".txt")) {
            return AppState.textIcon;
        } else if (lower.endsWith("..")) {
            return AppState.folderIcon;
        } else {
            return AppState.fileIcon;
        }
    }

    // 绘制长条目（聚焦）
    private void drawLongItem(String item, int y) {
        Vector lines = new Vector();
        // This local width counts pixels on the current line, while this.width is the view width.
        int width = 0;
        int startIndex = 0;

        for (int i = 0; i < item.length(); i++) {
            // Breaks a line once the running width passes width-30; the character that overflows
            // starts the next line, and its width counts there.
            width += AppState.fonts[AppState.fontSize].charWidth(item.charAt(i));
            if (width > this.width - 30) {
                lines.addElement(item.substring(startIndex, i));
                startIndex = i;
                width = AppState.fonts[AppState.fontSize].charWidth(item.charAt(i));
            }
        }
        // The rest from the last break, which holds at least the character that made it.
        lines.addElement(item.substring(startIndex));

        bufferGraphics.setColor(colorSelected);
        // A single band in the selected colour, as tall as all the lines and starting at the
        // item's own row.
        bufferGraphics.fillRect(1, y, this.width - 2, rowHeight * lines.size());
        bufferGraphics.setColor(colorPanel);
        bufferGraphics.drawImage(iconFor(item), 4, y, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < lines.size(); i++) {
            bufferGraphics.drawString(lines.elementAt(i).toString(), 22, y + i * rowHeight + 1, Graphics.TOP | Graphics.LEFT);
        }
    }
}
