/*
 * Renders a list of strings, with optional per-item icons, into an off-screen image and copies
 * that image onto AppState.screenGraphics at offsetX and offsetY with the stored anchor. Callers
 * construct it, set width and optionally selectedIndex, call computeLayout() to centre it, then
 * paint(). The first paint sizes rows from the current font, clamps visibleCount to the screen and
 * allocates the buffer, clearing dirty so later paints reuse it. handleKey() routes keys to
 * wrapping or clamped navigation by wrapNavigation; each moves selectedIndex and topIndex,
 * repaints and asks the canvas to refresh.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionList
{
    public Image buffer = null;   // 菜单图形缓冲
    public Graphics graphics = null; // 菜单图形对象
    public Vector items = null;  // 存放菜单项的对象
    /**
     * When non-null it is indexed by item position, so it needs at least items.size() entries.
     */
    public Image[] icons = null; // 每个菜单项的图形标记
    public int topIndex = 0;  // 当前显示前面的菜单项数
    /**
     * Starts as the item count and is reduced to what fits on screen during the first paint.
     */
    public int visibleCount = 0; // 菜单上所能见到的菜单项数
    public int selectedIndex = 0; // 当前选择的菜单项
    public int bgColor = AppState.colorBackground;  // 背景颜色
    public int textColor = AppState.colorPanel;    // 文字颜色 
    public int itemColor = AppState.colorBackground;    // 菜单项颜色
    public int selectedColor = AppState.colorSelectedItem; // 选择项颜色 
    public int width = 0;  // 菜单宽度
    public int height = 0; // 菜单高度 
    public int rowHeight = 0;   // 菜单项高度 
    public int offsetX = 0;    // 菜单图形绘制时中心点X坐标
    public int offsetY = 0;    // 菜单图形绘制时中心点Y坐标
    public int anchor = 0; // 菜单图形绘制锚点
    /**
     * The buffer size is fixed when built, so width changes after the first paint do not resize it
     * while this stays false.
     */
    public boolean dirty = true; // 需要重建菜单图形缓冲区的标记
    public boolean wrapNavigation = true; // 设置支持在最后一行选择项继续向下跳到第一行 

    // 构造函数, 用于创建菜单对象
    public OptionList(Vector items_, Image[] icons_)
    {
        items = items_;
        visibleCount = items.size();
        icons = icons_;
    }

    // 计算菜单显示坐标
    public final void computeLayout()
    {
            offsetX = AppState.screenWidth / 2;
            offsetY = AppState.screenHeight / 2;
            anchor  = Graphics.HCENTER | Graphics.VCENTER;
    }

    // 绘制菜单
    public final void paint()
    {
        // 创建菜单图形缓冲区
        if (dirty)
        {
            // Rows follow the currently chosen font size, AppState.fontSize.
            rowHeight = AppState.fonts[AppState.fontSize].getHeight() + 2;   // 菜单项的行高，包含1个PIXEL高的边线
            if (rowHeight < 17)   // 给菜单选择字体保留足够空间
                rowHeight = 17;
            // One row is reserved for the half-row margins above and below the list: screen height
            // 208 with rowHeight 17 allows 208 / 17 - 1 = 11 visible items.
            if (visibleCount > AppState.screenHeight / rowHeight - 1)  // 如果菜单项的总数大于屏幕上的总行数
                visibleCount = AppState.screenHeight / rowHeight - 1;   // 菜单上显示的菜单项数目等于屏幕上的总行数
            // Example: 3 items at rowHeight 17 give a 68-pixel image, with rows starting at y = 8,
            // 25 and 42.
            height = rowHeight * (visibleCount + 1);   // 菜单图形的高度
            // Image.createImage rejects a zero width, so width must be set before this first
            // paint.
            buffer = Image.createImage(width, height);  // 分配菜单缓冲区
            graphics = buffer.getGraphics();   // 获得菜单缓冲区画笔
            graphics.setFont(AppState.fonts[AppState.fontSize]);   // 设置字体
            dirty = false; // 清除需要重建缓冲区的标志
        }

        // 绘制背景
        graphics.setColor(bgColor);
        graphics.fillRect(0, 0, width, height);

        graphics.setColor(textColor);
        if (topIndex > 0)   // 如果当前显示前面还有菜单项
        {
            // The arrows sit in the half-row margins; this one appears while items are hidden
            // above.
            graphics.fillTriangle(width / 2, 0, width / 2 + 5, 5, width / 2 - 5, 5);   // 绘制向上的箭头
        }
        if (topIndex < (items.size() - visibleCount))  // 如果当前显示后面还有菜单项
        {
            graphics.fillTriangle(width / 2, height - 1, width/2 + 5, height - 6, width / 2 - 5, height - 6);   // 绘制向下的箭头
        }
        // The framed list area runs from half a row below the top to half a row above the bottom.
        graphics.fillRect(1, rowHeight / 2, width - 2, height - rowHeight); // 绘制菜单线

        // 绘制菜单项
        for (int i = topIndex; i < (topIndex + visibleCount); i++)  // 绘制当前能显示的菜单项
        {
            if (selectedIndex == i) // 如果当前菜单项是选中项
            {
                graphics.setColor(selectedColor);
                graphics.fillRect(1, (i - topIndex) * rowHeight + rowHeight / 2, width - 2, rowHeight);  // 绘制选择线
                graphics.setColor(textColor);
            } else {
                graphics.setColor(itemColor);
            }

            if (icons == null) { // 无图形标记菜单项
                graphics.drawString(items.elementAt(i).toString(), 10, (i - topIndex) * rowHeight + rowHeight / 2 + 1, Graphics.TOP | Graphics.LEFT);
            } else {
                // Icons take the left margin, so the text moves from x = 10 to x = 25.
                graphics.drawImage(icons[i], 5, (i - topIndex) * rowHeight + rowHeight / 2 + 1, Graphics.TOP | Graphics.LEFT); // 绘制每一个菜单项的图形标记
                graphics.drawString(items.elementAt(i).toString(), 25, (i - topIndex) * rowHeight + rowHeight / 2 + 1, Graphics.TOP | Graphics.LEFT);
            }
        }
        // With the anchor from computeLayout() the image is centred on the screen whatever its
        // size.
        AppState.screenGraphics.drawImage(buffer, offsetX, offsetY, anchor); // 绘制菜单图形
    }

    // 处理菜单上的按键按钮，更新UI 刷新菜单项
    public final void handleKey(int key)
    {
        if (wrapNavigation)
        {
            navigateWrap(key);  // 导航，环状
        }
        else
        {
            navigateClamp(key); // 导航，止状
        }

    }

    // 相应方向键重置菜单
    private void navigateWrap(int key)
    {
        if (AppState.currentCanvas.getGameAction(key) == Canvas.UP)
        {
            selectedIndex--;
            if(selectedIndex < 0)
            {
                selectedIndex = items.size() - 1;
                // Wrapping up from the top jumps to the last page: 8 items with 5 visible gives
                // selectedIndex 7 and topIndex 3.
                topIndex = items.size() - visibleCount;
            }

            if (selectedIndex < topIndex)
            {
                topIndex--;
                if (topIndex < 0)
                    topIndex = items.size() - visibleCount;
            }

            // 重绘菜单并请求刷新
            paint();
            AppState.currentCanvas.repaint();

        } else if (AppState.currentCanvas.getGameAction(key) == Canvas.DOWN) {
            selectedIndex++;    // 选择下一个菜单项
            if(selectedIndex > items.size() - 1) // 如果选择下一个菜单项后,当前项超出所有菜单项
            {
                selectedIndex = 0;  // 将当前选择项设置为0,使其跳转到第一个菜单项
                topIndex = 0;   // 顶部也设置为第一个菜单项
            }

            // Scrolling is one row at a time: moving down from index 4 with topIndex 0 and 5
            // visible gives topIndex 1.
            if (selectedIndex > (topIndex + visibleCount - 1))  // 如果选择项超出当前显示范围
            {
                topIndex++;
                if (topIndex > (items.size() - visibleCount))
                    topIndex = 0;
            }

            // 重绘菜单并请求刷新
            paint();
            AppState.currentCanvas.repaint();
        }
    }

    // 相应方向键重置菜单
    private void navigateClamp(int key)
    {
        if (AppState.currentCanvas.getGameAction(key) == Canvas.UP)
        {
            if (selectedIndex > 0)
            {
                selectedIndex--;
            } else {
                // At the first item UP does nothing, not even a repaint.
                return;
            }

            // Scrolls only when the selection leaves the visible window, which keeps topIndex
            // between 0 and items.size() - visibleCount.
            if (selectedIndex < topIndex)
                topIndex--;

            // 重绘菜单并请求刷新
            paint();
            AppState.currentCanvas.repaint();
        }
        else if (AppState.currentCanvas.getGameAction(key) == Canvas.DOWN)
        {
            if (selectedIndex < items.size() - 1)
            {
                selectedIndex++;
            } else {
                // At the last item DOWN does nothing, not even a repaint.
                return;
            }

            if (selectedIndex > (topIndex + visibleCount - 1))
            {
                topIndex++;
            }

            // 重绘菜单并请求刷新
            paint();
            AppState.currentCanvas.repaint();

        }
    }
}
