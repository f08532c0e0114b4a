/*
 * Holds the program's shared static state and the file helpers built on it. initialize asks
 * DeviceDetector for the device type and picks one FileHandle implementation for fileAccess. It
 * then applies the colour theme and caches character widths, so colorTheme and fontSize must
 * already be set when it runs. Each file helper opens a path on that single fileAccess object
 * before using it, so opening a new path replaces whatever connection an earlier call left open.
 * BacklightTask, the canvases and moto read and write the backlight, colour, font and settings
 * fields kept here.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 主应用状态与配置
public final class AppState {
    // 绘图与显示
    public static Graphics screenGraphics = null;
    public static Display display = null;
    public static moto midlet = null;
    public static Image screenImage = null;
    public static Image hdIcon = null;
    public static Image folderIcon = null;
    public static Image fileIcon = null;
    public static Image textIcon = null;
    public static Image squareIcon = null;
    public static Image yesIcon = null;
    public static Image noIcon = null;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static MainCanvas currentCanvas = null;
    public static byte screenMode = 0;
    /**
     * Indexed by fontSize, which must stay between 0 and 2 or lookups such as the one in
     * cacheCharWidths throw.
     */
    public static Font[] fonts = new Font[]{
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)
    };
    public static int[] charWidths = new int[128];
    public static int fontSize = 0;
    public static String screenTitle = "MOTO-TXT";
    public static String[] imageNames = null;
    public static int imageIndex = 0;

    // 配置
    public static int colorBackground = 0;
    public static int colorPanel = 0;
    public static int colorSelectedItem = 0;
    public static int colorTheme = 0;
    public static int backlightOption = 0;

    // 文件访问（运行时选择）
    public static FileHandle fileAccess = null;
    public static byte defaultBacklightMode = 0;
    public static byte fileAccessType = 0;

    // 文件路径
    public static String selectedRoot = null;
    public static String currentFolder = null;
    /**
     * Five slots, which moto keeps in record store records 1 to 5.
     */
    public static FileInfo[] bookmarks = new FileInfo[5];

    // 状态
    public static String myBookPath = "null";
    public static char[][] gbkTable = null;
    public static int loadProgress = 0;
    public static boolean settingsDirty = false;
    public static boolean backlightOn = true;
    /**
     * Seconds left before BacklightTask turns the light off; its run lowers this by one each
     * second, so 120 means two minutes.
     */
    public static int backlightCountdown = 120;
    public static BacklightTask backlightTask = null;
    public static boolean keypadShown = false;

    // 初始化：设置文件访问模式和颜色主题
    public static void initialize() {
        DeviceDetector detector = new DeviceDetector();
        defaultBacklightMode = detector.lightType;
        fileAccessType = detector.fileConnType;
        // A fileAccessType outside 0 to 3 leaves fileAccess null.
        if (fileAccessType == 0) {
            fileAccess = new JsrFileAccess();
        } else if (fileAccessType == 1) {
            fileAccess = new MotoFileHandle();
        } else if (fileAccessType == 2) {
            fileAccess = new MotoFileAccess();
        } else if (fileAccessType == 3) {
            fileAccess = new FileHandle();
        }
        // Both steps read settings that moto's loadSettings fills before this runs.
        applyColorTheme();
        cacheCharWidths();
    }

    // 垃圾回收辅助方法
    public static void collectGarbage(Object arr) {
        System.gc();
    }

    // 列出文件系统根目录
    public static Vector listRoots() {
        return fileAccess.listRoots();
    }

    // 列出目录
    public static Vector listDirectory(String path) {
        // The connection from a listing is not closed here.
        fileAccess.open(path, Connector.READ);
        return fileAccess.listEntries();
    }

    // 删除文件
    public static void deleteFile(String path) {
        // Opens for writing so the connection allows the delete, then closes it.
        fileAccess.open(path, Connector.WRITE);
        fileAccess.delete();
        fileAccess.close();
    }

    // 重命名文件
    public static void renameFile(String oldPath, String newName) {
        try {
            // Mode 2 is the value of Connector.WRITE; the rename acts on the file this connection
            // opened.
            fileAccess.open(oldPath, 2);
            fileAccess.rename(oldPath, newName);
            fileAccess.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取文件信息
    public static String getFileInfo(String path) {
        String info = "";
        // Searching back from length-2 skips a trailing slash, so a folder keeps its name:
        // "e:/books/" gives "books/", and "e:/a.txt" gives "a.txt".
        String displayPath = path.substring(path.lastIndexOf('/', path.length() - 2) + 1);
        info = info.concat("文件名 \uff1a".concat(new StringBuffer().append(" ").append(displayPath).append("\r").toString()));
        try {
            fileAccess.open(path, Connector.READ_WRITE);
            // Size is in whole kilobytes by integer division, so 5000 bytes shows 4KB and anything
            // under 1024 bytes shows 0KB.
            info = info.concat("大小 \uff1a".concat(new StringBuffer().append("  ").append(fileAccess.getSize() / 1024L).append("KB").append("\r").toString()));
            info = info.concat("可读 \uff1a".concat(new StringBuffer().append("  ").append(fileAccess.canRead()).append("\r").toString()));
            info = info.concat("可写 \uff1a".concat(new StringBuffer().append("  ").append(fileAccess.canWrite()).toString()));
            fileAccess.close();
        } catch (Exception e) {
        }
        // An exception stops adding lines where it happened; the name line is added before the
        // try, so it is in every result, and lines are separated by \r.
        return info;
    }

    // 打开输入流
    public static DataInputStream openInputStream(String path) {
        DataInputStream is = null;
        try {
            fileAccess.open(path, Connector.READ);
            is = fileAccess.openInputStream();
            fileAccess.getSize();
        } catch (Exception e) {
        }
        // The stream comes from the connection left open on fileAccess; it is null if an exception
        // is thrown first.
        return is;
    }

    // 打开文件连接
    public static void openFile(String path) {
        try {
            // Leaves a read connection on fileAccess, so later fileAccess calls such as getSize
            // act on this path.
            fileAccess.open(path, Connector.READ);
        } catch (Exception e) {
        }
    }

    // 应用颜色主题
    public static void applyColorTheme() {
        // A colorTheme outside 0 to 3 leaves the three colours as they were.
        switch (colorTheme) {
            case 0:
                colorPanel = 0xD8D1D1;
                colorBackground = 0x6B5B4B;
                colorSelectedItem = 0xB1977D;
                break;
            case 1:
                colorPanel = 0xA7A7A7;
                colorBackground = 0x000000;
                colorSelectedItem = 0x5D5C5C;
                break;
            case 2:
                colorPanel = 0xD1D1D8;
                colorBackground = 0x4B506B;
                colorSelectedItem = 0x7D7EB1;
                break;
            case 3:
                colorPanel = 0x000000;
                colorBackground = 0xF79305;
                colorSelectedItem = 0xF8BA62;
                break;
        }
    }

    // 缓存字符宽度
    private static void cacheCharWidths() {
        for (int i = 0; i < 128; i++) {
            // Uses the font chosen by fontSize at the time of the call; only initialize calls
            // this, so a later fontSize change is not reflected here.
            charWidths[i] = fonts[fontSize].charWidth((char) i);
        }
    }

    // 触发背光（切换）
    public static void triggerBacklight() {
        // Setting 119 rather than 120 makes the next tick of BacklightTask.run land on 118, so it
        // does not toggle again; the light is switched directly here.
        backlightCountdown = 119;
        if (backlightOn) {
            backlightTask.turnBacklightOff();
        } else {
            backlightTask.turnBacklightOn();
        }
    }

    // 重置背光计时器
    public static void resetBacklightTimer() {
        // The next tick lowers this to 119, which turns the light back on if it is off.
        backlightCountdown = 120;
    }

    // 启动背光任务
    public static void startBacklightTask() {
        // moto.startApp calls this each time it starts, and moto.pauseApp cancels the task.
        backlightTask = new BacklightTask();
    }
}
