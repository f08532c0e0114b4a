/*
 * Starts the program and keeps its settings in the record store "rszj". The constructor loads the
 * settings before AppState.initialize, because initialize applies colorTheme and reads fontSize;
 * it then gets the Display, loads the icons and shows a MainCanvas. startApp creates a fresh
 * BacklightTask, pauseApp cancels it and saves, and destroyApp saves. Records 1 to 5 hold the
 * bookmarks, 6 the font size, 7 the book path, 8 the colour theme and 9 the backlight option, the
 * last four as UTF-8 text.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// 主 MIDlet 类
public class moto extends MIDlet {
    public moto() {
        // 加载配置
        loadSettings();
        // 初始化
        AppState.initialize();
        AppState.display = Display.getDisplay(this);
        // 加载图标
        loadImages();
        // 显示主页面
        AppState.display.setCurrent(new MainCanvas());
        AppState.midlet = this;
    }

    // 启动时创建背光任务
    public final void startApp() {
        // A new task is made on each start because pauseApp cancels and drops the old one; the
        // reset makes the next tick relight the screen.
        AppState.startBacklightTask();
        AppState.resetBacklightTimer();
    }

    // 应用暂停时取消背光任务并保存设置
    public final void pauseApp() {
        AppState.backlightTask.cancel();
        // Frees FunLight control in mode 1 before the task is dropped.
        AppState.backlightTask.releaseLight();
        AppState.backlightTask = null;
        saveSettings();
    }

    // 销毁应用时保存设置
    public final void destroyApp(boolean cond) {
        saveSettings();
    }

    // 退出应用
    public final void exitApp() {
        // MIDP does not call destroyApp after notifyDestroyed, so settings are saved here first.
        destroyApp(false);
        notifyDestroyed();
    }

    // 加载图标图片
    public static void loadImages() {
        try {
            // An IOException stops at the failing image, leaving it and the images after it null.
            AppState.fileIcon = Image.createImage("/icons/01.png");
            AppState.folderIcon = Image.createImage("/icons/02.png");
            AppState.hdIcon = Image.createImage("/icons/hd.png");
            AppState.textIcon = Image.createImage("/icons/loto.png");
            AppState.noIcon = Image.createImage("/icons/no.png");
            AppState.yesIcon = Image.createImage("/icons/yes.png");
            AppState.squareIcon = Image.createImage("/icons/sq.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 从 RecordStore 加载设置，失败时写入默认记录
    private static void loadSettings() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("rszj", true);
            // Record ids 1 to 5 map to bookmarks 0 to 4.
            for (int i = 1; i < 6; i++) {
                AppState.bookmarks[i - 1] = new FileInfo();
                AppState.bookmarks[i - 1].fromBytes(rs.getRecord(i));
            }
            // A missing record or text that is not a number throws and sends control to the
            // defaults below; if only record 9 fails, colorTheme keeps its parsed value, while
            // fontSize and myBookPath are reset.
            AppState.fontSize = Integer.parseInt(new String(rs.getRecord(6), "UTF-8"));
            AppState.myBookPath = new String(rs.getRecord(7), "UTF-8");
            AppState.colorTheme = Integer.parseInt(new String(rs.getRecord(8), "UTF-8"));
            AppState.backlightOption = Integer.parseInt(new String(rs.getRecord(9), "UTF-8"));
            rs.closeRecordStore();
            System.out.println("color=" + AppState.colorTheme + "  bjdkz=" + AppState.backlightOption);
        } catch (Exception e) {
            // Any read failure, including a new empty store, lands here; nine records are appended
            // so the ids 1 to 9 used by saveSettings exist. A store that already held records is
            // made anew first, so the new ones take those ids.
            try {
                byte[] bytes = new FileInfo().toBytes();
                if (rs.getNumRecords() > 0) {
                    rs.closeRecordStore();
                    RecordStore.deleteRecordStore("rszj");
                    rs = RecordStore.openRecordStore("rszj", true);
                }
                rs.addRecord(bytes, 0, bytes.length);
                rs.addRecord(bytes, 0, bytes.length);
                rs.addRecord(bytes, 0, bytes.length);
                rs.addRecord(bytes, 0, bytes.length);
                rs.addRecord(bytes, 0, bytes.length);
                // Records 6 to 9 start as the text 0, for font size, book path, theme and
                // backlight option alike.
                byte[] zero = "0".getBytes("UTF-8");
                rs.addRecord(zero, 0, zero.length);
                rs.addRecord(zero, 0, zero.length);
                rs.addRecord(zero, 0, zero.length);
                rs.addRecord(zero, 0, zero.length);
                rs.closeRecordStore();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            for (int i = 0; i < 5; i++) {
                AppState.bookmarks[i] = new FileInfo();
            }
            // Bookmarks, font size and book path are reset in memory even if writing the records
            // failed.
            AppState.fontSize = 0;
            AppState.myBookPath = "null";
        }
    }

    // 保存设置到 RecordStore
    private static void saveSettings() {
        // Nothing is written unless settingsDirty has been set.
        if (!AppState.settingsDirty) {
            return;
        }
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("rszj", true);
            for (int i = 1; i < 6; i++) {
                byte[] bytes = AppState.bookmarks[i - 1].toBytes();
                // setRecord needs records 1 to 9 to exist, and loadSettings creates them when
                // reading fails.
                rs.setRecord(i, bytes, 0, bytes.length);
            }
            byte[] fontBytes = String.valueOf(AppState.fontSize).getBytes("UTF-8");
            rs.setRecord(6, fontBytes, 0, fontBytes.length);
            byte[] savedBytes = AppState.myBookPath.getBytes("UTF-8");
            rs.setRecord(7, savedBytes, 0, savedBytes.length);
            byte[] colorBytes = String.valueOf(AppState.colorTheme).getBytes("UTF-8");
            rs.setRecord(8, colorBytes, 0, colorBytes.length);
            byte[] lightBytes = String.valueOf(AppState.backlightOption).getBytes("UTF-8");
            rs.setRecord(9, lightBytes, 0, lightBytes.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("kdkjfdk=" + String.valueOf(AppState.colorTheme));
        }
        // Cleared even when writing failed, so a failed save is not retried.
        AppState.settingsDirty = false;
    }
}
