/*
 * Full-screen canvas that shows a progress bar while AppState.loadProgress is not 0. The first
 * paint creates an off-screen buffer and starts a thread that redraws the bar into it every 300 ms
 * and calls repaint. Each paint copies the buffer to the screen. The thread stops once
 * loadProgress becomes 0.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 加载画布
public final class LoadingCanvas extends Canvas {
    /**
     * Guards the one-time buffer creation and thread start in paint.
     */
    public boolean firstPaint = true;
    public int width;
    public int height;
    public Graphics graphics = null;
    public Image buffer = null;

    public LoadingCanvas() {
        setFullScreenMode(true);
        // Set before the loader starts, so a load that ends first leaves it at 0.
        AppState.loadProgress = 1;
    }

    public final void paint(Graphics g) {
        // Only the first paint starts the worker, which draws into buffer; every paint copies it.
        if (firstPaint) {
            width = getWidth();
            height = getHeight();
            buffer = Image.createImage(width, height);
            graphics = buffer.getGraphics();
            showLoadingScreen();
            firstPaint = false;
        }
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    private void showLoadingScreen() {
        Thread th = new Thread() {
            public final void run() {
                graphics.setColor(AppState.colorBackground);
                graphics.fillRect(0, 0, width, height);
                graphics.setFont(AppState.fonts[1]);
                graphics.setColor(AppState.colorPanel);
                graphics.fillRect(6, height / 2 - 38, width - 12, 46);
                graphics.setColor(AppState.colorBackground);
                graphics.drawString("请稍候...", width / 2, height / 2 - 38, Graphics.TOP | Graphics.HCENTER);
                int progress = 0;
                // Loops until loadProgress is set to 0; the constructor's 1 marks that loading has
                // started. The bar width in pixels is loadProgress.
                while (AppState.loadProgress != 0) {
                    try {
                        graphics.setColor(0x3327D2);
                        graphics.fillRect(9, height / 2 - 19, width - 18, 19);
                        graphics.setColor(0xF50C0C);
                        // The bar fills from x=10 and is full when loadProgress equals width-20,
                        // the same span used for the percentage.
                        graphics.fillRect(10, height / 2 - 18, AppState.loadProgress, 17);
                        graphics.setColor(0xF2F510);
                        // Percentage of width-20: at width 240, a loadProgress of 110 gives 50; a
                        // negative result sets loadProgress back to 1.
                        progress = (100 * AppState.loadProgress / (width - 20));
                        if (progress < 0) {
                            AppState.loadProgress = 1;
                        }
                        graphics.drawString(String.valueOf(100 * AppState.loadProgress / (width - 20)) + "％", width / 2, height / 2 - 18, Graphics.TOP | Graphics.HCENTER);
                        repaint();
                        // Exceptions, including interrupts, are ignored, and the loop goes on.
                        currentThread().sleep(300L);
                    } catch (Exception e) {
                    }
                }
                // Puts the configured font back on the buffer once loading ends.
                graphics.setFont(AppState.fonts[AppState.fontSize]);
            }
        };
        th.start();
    }
}
