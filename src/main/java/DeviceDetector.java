import com.motorola.funlight.FunLight;
import com.motorola.funlight.Region;
import com.nokia.mid.ui.DeviceControl;

/**
 * Finds out which optional device APIs exist when created, so other code can choose a backlight,
 * text encoding and file access method from these codes.
 */
public final class DeviceDetector
{
    /**
     * The code 4 is never assigned.
     */
    public byte lightType = 0; // 背景光类型 0: 不支持, 1: 摩托罗拉FUNLIGHT, 2: 诺基亚DEVICECONTROL, 3: 摩托罗拉lighting类, 5: 三星LCDLight类  
    public byte localeType = 0; // 语言/区域设置类型 0: 其他，1: 中文GB，2: 中文BIG5
    public byte fileConnType = 0; // 文件类型连接器类型 0: javax.microedition.io.file.FileConnection, 1: com.motorola.io.FileConnection, 2: com.motorola.io.file.FileConnection, 3: 不支持 

    // 检查手机设备
    public DeviceDetector()
    {
        detectLight();
        detectLocale();
        detectFileConnection();
    }

    // 检测手机背景控制类
    private void detectLight()
    {
        // 摩托罗拉 FunLight
        try {
            // Each test loads a class by name and, if it is missing, goes on to the next one. The
            // first match wins, so the order sets the priority.
            Class.forName("com.motorola.funlight.FunLight");
            lightType = 1;

            Region region = FunLight.getRegion(2);
            region.setColor(0);
            region.getControl();
            return;
        } catch (ClassNotFoundException err) {}

        // 诺基亚 DeviceControl
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");
            lightType = 2;
            // Sets the lights once while testing for Nokia support.
            DeviceControl.setLights(0, 60);
            return;
        } catch (ClassNotFoundException err) {}

        // 摩托罗拉 Lighting
        try {
            Class.forName("com.motorola.multimedia.Lighting");
            lightType = 3;
            return;
        } catch (ClassNotFoundException err) {}

        // 三星 LCDLight
        try {
            Class.forName("com.samsung.util.LCDLight");
            lightType = 5;
            return;
        } catch (ClassNotFoundException err) {}

        // 查询 MIDP 版本（结果未使用）
        // The result is not used; a missing property reads as "null".
        String profiles = String.valueOf(System.getProperty("microedition.profiles"));
        profiles.indexOf("2.0");
    }

    // 检测手机语言设置-是否是中文
    private void detectLocale()
    {
        // Matched in lowercase, so "zh-CN" and "zh-cn" give the same result. A phone that sets no
        // locale reads as "null", one of the others.
        String locale = String.valueOf(System.getProperty("microedition.locale")).toLowerCase();   // 语言代码（小写）
        if (locale.equals("zh-cn")) {   // 中文GB
            localeType = 1;
        } else if (locale.equals("zh-tw")) {   // 中文BIG5
            localeType = 2;
        } else {    // 其他
            localeType = 0;
        }
    }

    // 检测手机文件类型是否支持
    private void detectFileConnection()
    {
        try {
            Class.forName("javax.microedition.io.file.FileConnection");   // 标准 JSR-75 实现
            fileConnType = 0;
            return;
        } catch (ClassNotFoundException err) {}

        try {
            Class.forName("com.motorola.io.FileConnection");
            fileConnType = 1;
            return;
        } catch (ClassNotFoundException err) {}

        try {
            Class.forName("com.motorola.io.file.FileConnection");
            fileConnType = 2;
            return;
        } catch (ClassNotFoundException err) {}

        // Only reached when none of the three classes loads.
        fileConnType = 3;
    }
}
