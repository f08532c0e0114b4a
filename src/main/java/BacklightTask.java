/*
 * Switches the screen backlight off after a countdown and back on when the countdown is reset,
 * using one of several device lighting APIs chosen by mode. The constructor sets mode from
 * AppState.backlightOption and schedules run every 1000 ms from now. run lowers
 * AppState.backlightCountdown and acts when it reaches 0 or 119. turnBacklightOn and
 * turnBacklightOff also keep AppState.backlightOn current, even in mode 0, where no light call is
 * made.
 */
import com.motorola.funlight.FunLight;
import com.motorola.funlight.Region;
import com.motorola.multimedia.Lighting;
import com.nokia.mid.ui.DeviceControl;
import com.samsung.util.LCDLight;

import java.util.Timer;
import java.util.TimerTask;

// 背光管理任务（继承 TimerTask）
public final class BacklightTask extends TimerTask {
    /**
     * 0 makes no call, 1 uses FunLight, 2 DeviceControl, 3 Lighting, 4 Display.flashBacklight and
     * 5 LCDLight.
     */
    public byte mode = 0;

    // 构造函数：初始化模式并启动定时器
    public BacklightTask() {
        updateMode();
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(this, 0L, 1000L);
    }

    // 根据设置更新背光模式
    public final void updateMode() {
        // Option 1 forces flashBacklight and option 2 turns off all lighting calls; any other
        // value leaves mode unchanged.
        if (AppState.backlightOption == 0) {
            mode = AppState.defaultBacklightMode;
        } else if (AppState.backlightOption == 1) {
            mode = 4;
        } else if (AppState.backlightOption == 2) {
            mode = 0;
        }
    }

    // 打开背光
    public final void turnBacklightOn() {
        switch (mode) {
            case 0:
                break;
            case 1:
                releaseLight();
                acquireLight();
                break;
            case 2:
                DeviceControl.setLights(0, 60);
                break;
            case 3:
                Lighting.backlightOn();
                break;
            case 4:
                // Lights for 120000 ms, which matches the 120-second countdown.
                AppState.display.flashBacklight(120000);
                break;
            case 5:
                LCDLight.on(0xFFFFFF);
                break;
        }
        AppState.backlightOn = true;
    }

    // 关闭背光
    public final void turnBacklightOff() {
        switch (mode) {
            case 0:
                break;
            case 1:
                Region region = FunLight.getRegion(1);
                region.setColor(0);
                region.getControl();
                break;
            case 2:
                DeviceControl.setLights(0, 0);
                break;
            case 3:
                Lighting.backlightOff();
                break;
            case 4:
                AppState.display.flashBacklight(0);
                break;
            case 5:
                LCDLight.off();
                break;
        }
        AppState.backlightOn = false;
    }

    // 定时器触发：管理背光倒计时
    public final void run() {
        AppState.backlightCountdown--;
        if (AppState.backlightCountdown == 0) {
            turnBacklightOff();
        } else if (AppState.backlightCountdown == 119 && !AppState.backlightOn) {
            turnBacklightOn();
        }
        // Keeps the count bounded while no reset comes. Because the reset to 0 happens after the
        // zero check, the next tick gives -1, so the light is not switched off a second time.
        if (AppState.backlightCountdown < -100) {
            AppState.backlightCountdown = 0;
        }
    }

    // 释放摩托罗拉 FunLight
    public final void releaseLight() {
        if (mode == 1) {
            FunLight.releaseControl();
        }
    }

    // 获取摩托罗拉 FunLight 控制权
    private void acquireLight() {
        if (mode == 1) {
            Region region = FunLight.getRegion(2);
            region.setColor(0);
            region.getControl();
        }
    }
}
