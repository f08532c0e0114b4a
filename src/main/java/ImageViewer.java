import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Scrollable, rotatable image viewer canvas.
 */
public final class ImageViewer extends Canvas {
    public Image image = null;
    public int offsetX;
    public int offsetY;
    public int panStep = 20;

    public ImageViewer(Image img) {
        setFullScreenMode(true);
        this.image = img;
        AppState.screenMode = 7;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(image, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
    }

    public final void keyPressed(int keyCode) {
        AppState.resetBacklightTimer();
        // 7 or raw key code -10 leave the viewer.
        if (keyCode == Canvas.KEY_NUM7 || keyCode == -10) {
            returnToMenu();
        } else if (getGameAction(keyCode) == Canvas.LEFT) {
            panRight();
        } else if (getGameAction(keyCode) == Canvas.RIGHT) {
            panLeft();
        } else if (getGameAction(keyCode) == Canvas.UP) {
            panDown();
        } else if (getGameAction(keyCode) == Canvas.DOWN) {
            panUp();
        } else if (getGameAction(keyCode) == Canvas.FIRE) {
            flipImage();
        } else if (keyCode == Canvas.KEY_NUM3) {
            showNextFile();
        } else if (keyCode == Canvas.KEY_NUM1) {
            showPreviousFile();
        }
    }

    /**
     * Drops the image once the viewer is left so its memory can be reclaimed. An interruption
     * leaves screenMode at 7 and keeps the image for when the viewer is shown again.
     */
    public final void hideNotify() {
        if (AppState.screenMode != 7) {
            image = null;
        }
        AppState.collectGarbage(this);
    }

    private static void returnToMenu() {
        AppState.screenMode = 1;
        AppState.display.setCurrent(AppState.currentCanvas);
    }

    private void panRight() {
        offsetX += panStep;
        repaint();
    }

    private void panLeft() {
        offsetX -= panStep;
        repaint();
    }

    private void panDown() {
        offsetY += panStep;
        repaint();
    }

    private void panUp() {
        offsetY -= panStep;
        repaint();
    }

    private void flipImage() {
        // Width and height swap. The offsets return to the top-left corner.
        image = Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_ROT90);
        offsetX = 0;
        offsetY = 0;
        repaint();
    }

    private void showNextFile() {
        // imageIndex indexes imageNames and stays within 0..length-1. The current image is released
        // before the next loads, so two are not held at once.
        if (AppState.imageIndex < AppState.imageNames.length - 1) {
            AppState.imageIndex++;
            image = null;
            AppState.collectGarbage(this);
            ImageHolder holder = new ImageHolder(AppState.currentFolder + AppState.imageNames[AppState.imageIndex]);
            AppState.display.setCurrent(holder.displayable);
            System.gc();
        }
    }

    private void showPreviousFile() {
        if (AppState.imageIndex > 0) {
            AppState.imageIndex--;
            image = null;
            AppState.collectGarbage(this);
            ImageHolder holder = new ImageHolder(AppState.currentFolder + AppState.imageNames[AppState.imageIndex]);
            AppState.display.setCurrent(holder.displayable);
            System.gc();
        }
    }

    public final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        // Any tap returns to the menu.
        returnToMenu();
    }
}
