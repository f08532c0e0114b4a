import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Settings screen with four menu levels. menuMode tells handleKey which level is showing; each
 * show method rebuilds the menu, sets the mode and redraws the screen.
 */
public final class SettingsScreen
{
    public OptionList menu = null;  // 选项菜单对象    
    public int menuMode = 0;    // 菜单模式 (0: 设置主菜单, 1: 颜色菜单, 2: 字体菜单, 3: 灯光菜单)

    public SettingsScreen() {
        drawHeader(); // 绘制头部（标题等）
        showSettingsMenu(); // 显示设置菜单
    }

    // 绘制头部
    public static void drawHeader()
    {
        // 清空整个屏幕,设置背景颜色
        AppState.screenGraphics.setColor(AppState.colorBackground);
        // Clears the whole screen first so nothing from the previous screen or a longer menu is
        // left showing behind the new one.
        AppState.screenGraphics.fillRect(0, 0, AppState.screenWidth, AppState.screenHeight);
        // 绘制标题和程序名
        AppState.screenGraphics.setColor(AppState.colorPanel);
        AppState.screenGraphics.setFont(AppState.fonts[0]);
        // Header height is the title font height plus 6 pixels, for example a 14-pixel font gives
        // 20; the same amount is kept free at the bottom for the footer.
        int headerHeight = AppState.fonts[0].getHeight() + 6; // 头部高度
        // The title always comes from AppState.screenTitle, so each menu sets that field before
        // calling drawHeader().
        AppState.screenGraphics.drawString(AppState.screenTitle, 20, 3, Graphics.TOP | Graphics.LEFT);
        AppState.screenGraphics.drawString("手机文本阅读器", 20, AppState.screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        // 绘制菜单背景
        AppState.screenGraphics.fillRect(0, headerHeight, AppState.screenWidth, AppState.screenHeight - headerHeight * 2);    
    }

    // 显示设置(综合设置)菜单
    public final void showSettingsMenu()
    {
        // A new OptionList is built each time, so the selection and scroll position of the main
        // menu start again at the first item when returning from a submenu.
        Vector localItems = new Vector();   // 创建一个 Vector 对象来存放菜单项
        localItems.addElement("颜色设置");  // 添加颜色设置菜单项
        localItems.addElement("字体设置");  // 添加字体设置菜单项
        localItems.addElement("背景灯设置"); // 添加背景灯设置菜单项   
        menuMode = 0;   // 设置菜单模式为设置主菜单
        menu = new OptionList(localItems, null);    // 创建一个 OptionList 对象，并将菜单项传递给它（无图标）
        menu.computeLayout();   // 计算菜单布局
        // Width is set after computeLayout() and before paint(), because paint() creates its
        // buffer from this width. The longest label plus 20 pixels leaves room for the 10-pixel
        // text inset; this menu has no icons.
        menu.width = AppState.fonts[AppState.fontSize].stringWidth("背景灯设置") + 20;  // 设置菜单宽度,加上边距
        AppState.screenTitle = "综合设置";    // 设置标题
        drawHeader();   // 绘制头部
        menu.paint();   // 绘制菜单
        AppState.currentCanvas.repaint(); // 刷新屏幕
    }


    // 显示颜色菜单
    public final void showColorMenu()
    {
        // The item order must match the colorTheme index: item i is theme i.
        Vector localItems = new Vector();   // 创建一个 Vector 对象来存放菜单项
        localItems.addElement("咖啡色调");  // 添加咖啡色调菜单项
        localItems.addElement("黑白色调");  // 添加黑白色调菜单项
        localItems.addElement("天蓝色调");  // 添加天蓝色调菜单项
        localItems.addElement("桔黄色调");   // 添加桔黄色调菜单项
        Image[] icons = new Image[localItems.size()];   // 创建一个 Image 数组来存放图标
        for (int i = 0; i < localItems.size(); i++) {
            // Exactly one entry gets yesIcon, the one whose index equals the stored theme; if
            // colorTheme is outside 0 to 3, every entry gets noIcon.
            if (i == AppState.colorTheme) { // 判断是否为当前主题，决定图标显示
                icons[i] = AppState.yesIcon;    // 选中图标
            } else {
                icons[i] = AppState.noIcon; // 未选中图标
            }
        }
        menuMode = 1;   // 设置菜单模式为颜色菜单      
        menu = new OptionList(localItems, icons);   // 创建一个 OptionList 对象，并将菜单项和图标传递给它
        // The highlight starts on the stored theme. topIndex stays 0, so this works only while the
        // list fits on screen.
        menu.selectedIndex = AppState.colorTheme;   // 设置默认选中主题
        menu.computeLayout();   // 计算菜单布局
        // The extra 35 pixels, not 20, leave room for the icon column, since icon rows draw their
        // text at x = 25.
        menu.width = AppState.fonts[AppState.fontSize].stringWidth("天蓝色调") + 35;  // 设置菜单宽度
        AppState.screenTitle = "选择色调";  // 设置标题
        drawHeader();   // 绘制头部
        menu.paint();   // 绘制菜单
        AppState.currentCanvas.repaint(); // 刷新屏幕
    }

    // 显示字体菜单
    public final void showFontMenu()
    {
        // The item order must match the fontSize index, and fontSize also indexes AppState.fonts.
        // Large is 0 and small is 2.
        Vector localItems = new Vector();   // 创建一个 Vector 对象来存放菜单项
        localItems.addElement("大号字体");  // 添加大号字体菜单项
        localItems.addElement("中号字体");  // 添加中号字体菜单项
        localItems.addElement("小号字体");   // 添加小号字体菜单项
        Image[] icons = new Image[localItems.size()];   // 创建一个 Image 数组来存放图标
        for (int i = 0; i < localItems.size(); i++) {
            if (i == AppState.fontSize) { // 判断是否为当前字体，决定图标显示
                icons[i] = AppState.yesIcon;    // 选中图标
            } else {
                icons[i] = AppState.noIcon; // 未选中图标
            }   
        }
        menuMode = 2;   // 设置菜单模式为字体菜单
        menu = new OptionList(localItems, icons);   // 创建一个 OptionList 对象，并将菜单项和图标传递给它
        menu.selectedIndex = AppState.fontSize; // 设置默认选中字体
        menu.computeLayout();   // 计算菜单布局
        // Measured with the current font size, so after a font change the rebuilt menu gets a new
        // width and a new buffer.
        menu.width = AppState.fonts[AppState.fontSize].stringWidth("大号字体") + 35;  // 设置菜单宽度
        AppState.screenTitle = "选择字体";  // 设置标题
        drawHeader();   // 绘制头部
        menu.paint();   // 绘制菜单
        AppState.currentCanvas.repaint(); // 刷新屏幕
    }

    // 显示背光灯菜单
    public final void showLightMenu()
    {
        // The item order must match backlightOption: 0 is the vendor method, 1 the common method,
        // 2 no control.
        Vector localItems = new Vector();   // 创建一个 Vector 对象来存放菜单项
        localItems.addElement("厂商控制法");  // 添加厂商控制法菜单项
        localItems.addElement("公用控制法");  // 添加公用控制法菜单项
        localItems.addElement("不控制");   // 添加不控制灯光菜单项
        Image[] icons = new Image[localItems.size()];   // 创建一个 Image 数组来存放图标
        for (int i = 0; i < localItems.size(); i++) {
            if (i == AppState.backlightOption) { // 判断是否为当前背景光设置
                icons[i] = AppState.yesIcon;    // 选中图标
            } else {
                icons[i] = AppState.noIcon; // 未选中图标
            }
        }
        menuMode = 3;   // 设置菜单模式为背景光菜单
        menu = new OptionList(localItems, icons);   // 创建一个 OptionList 对象，并将菜单项和图标传递给它
        menu.selectedIndex = AppState.backlightOption;  // 设置默认选中背景光
        menu.computeLayout();   // 计算菜单布局
        menu.width = AppState.fonts[AppState.fontSize].stringWidth("厂商控制法") + 35;  // 设置菜单宽度
        AppState.screenTitle = "背景灯控制";  // 设置标题
        drawHeader();   // 绘制头部
        menu.paint();   // 绘制菜单
        AppState.currentCanvas.repaint(); // 刷新屏幕
    }

    // 处理按键事件
    public final void handleKey(int key)
    {
        // Any key press, even one that is ignored below, restarts the backlight timer.
        AppState.resetBacklightTimer(); // 重置背景灯计时
        if (menuMode == 0) {    // 设置主菜单模式
            handleMenuKey(key); // 处理按键事件
        } else if (menuMode == 1) {    // 颜色菜单模式
            handleColorKey(key);    // 处理按键事件
        } else if (menuMode == 2) {    // 字体菜单模式
            handleFontKey(key); // 处理按键事件
        } else if (menuMode == 3) {    // 背光灯菜单模式
            handleLightKey(key);    // 处理按键事件
        }
    }

    // 处理设置主菜单按键事件
    private void handleMenuKey(int key)
    {
        // Only UP and DOWN reach OptionList; LEFT goes back and RIGHT or FIRE selects.
        if ((AppState.currentCanvas.getGameAction(key) == Canvas.UP) ||
        (AppState.currentCanvas.getGameAction(key) == Canvas.DOWN)) {
            menu.handleKey(key);    // 处理按键事件
        } else if (AppState.currentCanvas.getGameAction(key) == Canvas.LEFT) {
            AppState.currentCanvas.mainMenu.showMainMenu();   // 返回主菜单
            // 0 marks the main screen in screenMode, the same value BookmarkPanel.goBack() uses
            // for the file menu.
            AppState.screenMode = 0;  // 设置状态为主界面
        } else if ((AppState.currentCanvas.getGameAction(key) == Canvas.RIGHT) ||
        (AppState.currentCanvas.getGameAction(key) == Canvas.FIRE)) {
            if (menu.selectedIndex == 0) {  // 颜色设置
                showColorMenu();    // 显示颜色菜单
            } else if (menu.selectedIndex == 1) {  // 字体设置
                showFontMenu(); // 显示字体菜单
            } else if (menu.selectedIndex == 2) {   // 背光灯设置
                showLightMenu();    // 显示灯光菜单
            }
        }
    }

    // 处理颜色菜单按键事件
    private void handleColorKey(int key)
    {
        if ((AppState.currentCanvas.getGameAction(key) == Canvas.UP) ||
        (AppState.currentCanvas.getGameAction(key) == Canvas.DOWN)) {
            menu.handleKey(key);    // 处理按键事件
        } else if (AppState.currentCanvas.getGameAction(key) == Canvas.LEFT) {
            showSettingsMenu(); // 返回设置菜单
        } else if ((AppState.currentCanvas.getGameAction(key) == Canvas.RIGHT) ||
        (AppState.currentCanvas.getGameAction(key) == Canvas.FIRE)) {
            // The chosen theme is applied at once. The menu is then rebuilt so it picks up the new
            // colors and moves the check mark.
            AppState.colorTheme = menu.selectedIndex;   // 获取选中选项
            AppState.applyColorTheme(); // 应用颜色设置
            AppState.settingsDirty = true;  // 设置标志，表示设置已修改
            showColorMenu();    // 显示颜色菜单
        }
    }

    // 处理字体菜单按键事件
    private void handleFontKey(int key)
    {
        if ((AppState.currentCanvas.getGameAction(key) == Canvas.UP) ||
        (AppState.currentCanvas.getGameAction(key) == Canvas.DOWN)) {
            menu.handleKey(key);    // 处理按键事件
        } else if (AppState.currentCanvas.getGameAction(key) == Canvas.LEFT) {
            showSettingsMenu(); // 返回设置菜单
        } else if ((AppState.currentCanvas.getGameAction(key) == Canvas.RIGHT) ||
        (AppState.currentCanvas.getGameAction(key) == Canvas.FIRE)) {
            // Takes effect when showFontMenu() rebuilds the menu with the new font and width;
            // settingsDirty only marks that the settings need saving.
            AppState.fontSize = menu.selectedIndex; // 获取选中选项
            AppState.settingsDirty = true;  // 设置标志，表示设置已修改
            showFontMenu(); // 显示字体菜单
        }
    }

    // 处理灯光菜单按键事件
    private void handleLightKey(int key)
    {
        if ((AppState.currentCanvas.getGameAction(key) == Canvas.UP) ||
        (AppState.currentCanvas.getGameAction(key) == Canvas.DOWN)){
            menu.handleKey(key);    // 处理按键事件
        } else if (AppState.currentCanvas.getGameAction(key) == Canvas.LEFT) {
            showSettingsMenu(); // 返回设置菜单
        } else if ((AppState.currentCanvas.getGameAction(key) == Canvas.RIGHT) ||
        (AppState.currentCanvas.getGameAction(key) == Canvas.FIRE)) {
            AppState.backlightOption = menu.selectedIndex;  // 获取选中选项
            // backlightOption is written before updateMode() so the new value is the one
            // applied.
            AppState.backlightTask.updateMode();   // 应用背景灯设置
            AppState.settingsDirty = true;  // 设置标志，表示设置已修改
            showLightMenu();    // 显示灯光菜单
        }
    }
}
