/*
 * Shows a text file as pages of lines on a full-screen canvas, reading it one chunk at a time
 * through PagedTextReader and holding the current chunk's lines in a Vector. All text is drawn
 * into a shared off-screen buffer, and paint only copies that buffer to the screen at a vertical
 * offset and adds a progress bar. Keys go to one of three handlers chosen by mode: reading, the
 * scroll-delay dialog or the jump-to-percent dialog; mode 3, set while loading, matches none of
 * them, so keys are ignored. Page moves rewind topLine and let drawPage advance it again, and
 * crossing a chunk edge swaps in the next or previous chunk. Auto-scroll, chunk loading and the
 * loading bar each run on their own thread and share the viewer's fields.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Reader canvas that pages through text held in a Vector of lines, one chunk of the file at a time
 * from PagedTextReader. Text is drawn into an off-screen image and copied to the screen in paint. After
 * drawPage, topLine points one past the last line drawn.
 */
public final class PageViewer extends Canvas {

    /**
     * Screen size in pixels, read on the first paint; the dialogs are centred on these values.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Whole lines that fit on screen, viewHeight / font height: 320 px with an 18 px font gives
     * 17.
     */
    public int linesPerPage;
    public int lineHeight;
    
    /**
     * Index into lines of the next line to draw. Moving back a page subtracts linesPerPage,
     * because drawPage moves it forward by the lines it drew.
     */
    public int topLine = 0;
    /**
     * Lines drawn by the last drawPage. appendNextChunk carries this many lines into the next
     * chunk, and saveBookmark subtracts it.
     */
    public int linesShown;
    // Lines of the previous chunk kept in front of the loaded one by appendNextChunk.
    public int carriedLines = 0;
    /**
     * Both colours start at 0 and are set by swapColors in the constructor.
     */
    public int bgColor = 0;
    public int fgColor = 0;
    /**
     * Font taken once at construction; drawPage resets the buffer to it after a dialog has drawn
     * in another font.
     */
    public Font font = AppState.fonts[AppState.fontSize];

    /**
     * True until the first paint has measured the screen and drawn the first page.
     */
    public boolean needsLayout = true;
    public Graphics graphics = null;
    public Image buffer = null;
    public Vector lines = null;
    public PagedTextReader pageStore = null;

    /**
     * Index of the loaded chunk, copied from pageStore.pageIndex. Together with pageCount it
     * decides whether more chunks exist before or after and where the progress bar ends.
     */
    public int pageNumber = 0;
    public int pageCount = 0;
    public int lineCount = 0;

    public int progressX = 0;
    /**
     * Read by the auto-scroll thread on each pass; setting it false stops that thread after its
     * current step.
     */
    public boolean autoScrolling = false;
    /**
     * Vertical offset of the buffer in paint. maxScroll is minus one font height, the point at
     * which a whole line has scrolled off.
     */
    public int scrollY = 0;
    public int maxScroll = 0;
    /**
     * Auto-scroll sleep per pixel in units of 20 ms, kept in 0..60 by the dialog: the default 3
     * gives 60 ms.
     */
    public int scrollDelay = 3;
    public int percent = 0;

    /**
     * 0 is reading, 1 is the scroll-delay dialog, 2 the jump dialog, 3 loading.
     */
    public byte mode = 0;

    public PageViewer(Vector lines, PagedTextReader pageStore) {
        setFullScreenMode(true);
        this.lines = lines;
        this.pageStore = pageStore;
        lineCount = this.lines.size();
        AppState.screenMode = 4;
        // Starting from bgColor 0, this sets the background to AppState.colorPanel, or to
        // colorBackground when colorPanel is itself 0.
        swapColors();
    }

    public final void paint(Graphics screen) {
        // Layout waits for the first paint, because getWidth and getHeight of a full-screen canvas
        // are only reliable once it is shown.
        if (needsLayout) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            maxScroll = 0 - font.getHeight();
            // paint shows buffer while all text goes through graphics, so AppState.screenGraphics has to
            // draw onto AppState.screenImage.
            buffer = AppState.screenImage;
            graphics = AppState.screenGraphics;
            graphics.setFont(font);
            linesPerPage = viewHeight / font.getHeight();
            lineHeight = font.getHeight();
            drawPage();
            needsLayout = false;
        }
        // scrollY is 0 at rest and goes down to maxScroll while auto-scrolling.
        screen.drawImage(buffer, 0, scrollY, Graphics.TOP | Graphics.LEFT);
        // Drawn straight to the screen, so the bar never scrolls with the buffer.
        drawProgressBar(screen);
    }

    public final synchronized void keyPressed(int keyCode) {
        AppState.resetBacklightTimer();
        // Mode 3 has no branch here, so keys pressed during a load do nothing.
        if (mode == 0) {
            handleKey(keyCode);
        } else if (mode == 1) {
            handleKeyScroll(keyCode);
        } else if (mode == 2) {
            handleKeyJump(keyCode);
        }
    }

    public final synchronized void keyReleased(int keyCode) {
        // Pairs with showClock on key 1: the press draws the clock over the page, and the release
        // rewinds a page and redraws, so the same page comes back without the clock.
        if (mode == 0 && keyCode == Canvas.KEY_NUM1) {
            topLine = topLine - linesPerPage;
            if (topLine < 0) {
                topLine = 0;
            }
            drawPage();
            repaint();
        }
    }

    public final synchronized void keyRepeated(int keyCode) {
        if (mode == 0) {
            // Holding a direction repeats the reading moves; only game actions count here, not the
            // digit keys.
            if (getGameAction(keyCode) == Canvas.RIGHT) {
                scrollDown();
            } else if (getGameAction(keyCode) == Canvas.LEFT) {
                scrollUpPage();
            } else if (getGameAction(keyCode) == Canvas.DOWN) {
                drawNextLine();
            } else if (getGameAction(keyCode) == Canvas.UP) {
                scrollUpLine();
            }
        }
    }

    private void handleKey(int keyCode) {
        if (getGameAction(keyCode) == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            drawNextLine();
        } else if (getGameAction(keyCode) == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            scrollUpLine();
        } else if (getGameAction(keyCode) == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            scrollUpPage();
        } else if (getGameAction(keyCode) == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            scrollDown();
        } else if (getGameAction(keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            // do nothing
        } else if (keyCode == Canvas.KEY_POUND) {
            swapColors();
            // pageUp draws the same page again, now in the swapped colours.
            pageUp();
        } else if (keyCode == Canvas.KEY_STAR) {
            AppState.triggerBacklight();
        } else if (keyCode == Canvas.KEY_NUM0) {
            // Key 0 either stops a running auto-scroll and puts the buffer back at rest, or opens
            // the delay dialog.
            if (autoScrolling) {
                autoScrolling = false;
                scrollY = 0;
            } else {
                showScrollTimeDialog();
            }
        } else if (keyCode == Canvas.KEY_NUM1) {
            showClock();
        } else if (keyCode == Canvas.KEY_NUM3) {
            showJumpDialog();
        } else if (keyCode == Canvas.KEY_NUM9) {
            saveBookmark();
        } else {
            // Any key not handled above leaves the reader; stopping auto-scroll first ends its
            // thread.
            autoScrolling = false;
            closeReader();
            AppState.collectGarbage(this);
        }
    }

    /**
     * Handles keys while the scroll-delay dialog is open. Each change redraws the dialog with the
     * new value.
     */
    private void handleKeyScroll(int keyCode) {
        if (getGameAction(keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            mode = 0;
            startAutoScroll();
        } else if (getGameAction(keyCode) == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            scrollDelay--;
            if (scrollDelay < 0) {
                scrollDelay = 0;
            }
            showScrollTimeDialog();
        } else if (getGameAction(keyCode) == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            scrollDelay++;
            if (scrollDelay > 60) {
                scrollDelay = 60;
            }
            showScrollTimeDialog();
        } else {
            mode = 0;
            // pageUp redraws the current page, which clears the dialog drawn over it.
            pageUp();
        }
    }

    /**
     * Keeps percent in 0..100: left and right change it by 1, up and down by 10, and it is clamped
     * at each end.
     */
    private void handleKeyJump(int keyCode) {
        if (getGameAction(keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            mode = 0;
            jumpToPercent();
        } else if (getGameAction(keyCode) == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
            percent--;
            if (percent < 0) {
                percent = 0;
            }
            showJumpDialog();
        } else if (getGameAction(keyCode) == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
            percent++;
            if (percent > 100) {
                percent = 100;
            }
            showJumpDialog();
        } else if (getGameAction(keyCode) == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            percent = percent - 10;
            if (percent < 0) {
                percent = 0;
            }
            showJumpDialog();
        } else if (getGameAction(keyCode) == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            percent = percent + 10;
            if (percent > 100) {
                percent = 100;
            }
            showJumpDialog();
        } else {
            mode = 0;
            pageUp();
        }
    }

    private void clearPage() {
        graphics.setColor(bgColor);
        // Clears the full buffer height, not just the rows that lines use, so nothing left from a
        // dialog shows below the last line.
        graphics.fillRect(0, 0, AppState.screenWidth, buffer.getHeight());
        graphics.setColor(fgColor);
    }

    private void drawProgressBar(Graphics screen) {
        screen.setColor(fgColor);
        // Frame in fgColor at the top and bottom edges; the two bgColor lines drawn after it over
        // the bottom band mark the progress.
        screen.fillRect(0, 0, AppState.screenWidth, 1);
        screen.fillRect(0, AppState.screenHeight - 3, AppState.screenWidth, 3);
        screen.setColor(bgColor);
        // Fixed point scaled by 1000. With viewWidth 240 and pageCount 5 the step is 48000. With
        // pageNumber 3, topLine 100 and lineCount 400: (96000 + 12000) / 1000 = 108 px.
        int progressStep = viewWidth * 1000 / pageCount;
        // Whole chunks read so far, plus the fraction of the current chunk given by topLine /
        // lineCount.
        progressX = (progressStep * (pageNumber - 1) + (topLine * progressStep / lineCount)) / 1000;
        screen.drawLine(0, viewHeight - 2, progressX, viewHeight - 2);
        screen.drawLine(0, viewHeight - 1, progressX, viewHeight - 1);
    }

    public final void drawPage() {
        graphics.setFont(font);
        clearPage();
        linesShown = 0;
        int drawY = 2;
        // Draws up to linesPerPage lines from topLine, starting 2 px down. A page that reaches the
        // end of the chunk stops here and goes on in the next chunk.
        for (int i = 0; i < linesPerPage; i++) {
            if (topLine >= lineCount) {
                continueInNextChunk();
                return;
            }
            graphics.drawString((String) lines.elementAt(topLine), 0, drawY, Graphics.TOP | Graphics.LEFT);
            topLine++;
            linesShown++;
            drawY += lineHeight;
        }
    }

    private void continueInNextChunk() {
        // In the last chunk nothing is loaded and the page is left short.
        if (pageNumber != pageCount) {
            // The next chunk starts with the lines already drawn on this page, so drawing again
            // from 0 shows them once more and then fills the page with new text.
            appendNextChunk();
            topLine = 0;
            drawPage();
        }
    }

    private void handleStartOfChunk() {
        // Earlier chunks exist, so the previous one is loaded; in the first chunk the view stops
        // at its top line.
        if (pageNumber != 1) {
            System.out.println("last ok");
            loadPreviousChunk();
        } else {
            topLine = 0;
            drawPage();
            repaint();
        }
    }

    private void drawNextLine() {
        // At the end of the chunk the next one is appended first, so the new line can come from
        // it.
        if (topLine >= lineCount) {
            continueInNextChunk();
        }
        if (topLine < lineCount) {
            // shift the buffer up by one line and draw the next line at the bottom
            graphics.drawImage(buffer, 0, maxScroll, Graphics.TOP | Graphics.LEFT);
            graphics.drawString((String) lines.elementAt(topLine), 0, (linesPerPage - 1) * lineHeight + 2, Graphics.TOP | Graphics.LEFT);
            topLine++;
            repaint();
        }
    }

    private void scrollDown() {
        // drawPage draws from topLine, which already points past the current page, so this shows
        // the next page.
        if (topLine <= lineCount) {
            drawPage();
            repaint();
        }
    }

    /**
     * Moves the view up one pixel. Once a full line has gone (scrollY < maxScroll), it resets the
     * offset, shifts the buffer by a line, and returns true so the thread skips its sleep. It holds
     * the viewer's lock, as the key handlers do, so a key and a scroll step never move the page at
     * once.
     */
    public final synchronized boolean stepAutoScroll() {
        AppState.backlightCountdown = 11;
        // With a 16 px font, maxScroll is -16: scrollY runs 0 to -16 one pixel per call, and at
        // -17 the buffer shifts a line and the offset goes back to 0, so each line takes 17 steps.
        if (topLine <= lineCount) {
            scrollY--;
            if (scrollY < maxScroll) {
                scrollY = 0;
                drawNextLine();
                return true;
            }
            repaint();
        }
        return false;
    }

    public final void pageUp() {
        // topLine points past the drawn page, so going back linesPerPage and drawing again shows
        // the same page. Dialogs and the keypad use this to redraw the page under them.
        topLine = topLine - linesPerPage;
        if (topLine < 0) {
            topLine = 0;
        }
        drawPage();
        repaint();
    }

    private void scrollUpLine() {
        topLine = topLine - (linesPerPage + 1);
        if (topLine >= 0) {
            drawPage();
            repaint();
        } else {
            handleStartOfChunk();
        }
    }

    private void scrollUpPage() {
        topLine = topLine - (linesPerPage * 2);
        if (topLine < 0) {
            handleStartOfChunk();
        } else {
            drawPage();
            repaint();
        }
    }

    private void startAutoScroll() {
        // Redraws the page first, so scrolling starts from a clean page without the dialog.
        pageUp();
        autoScrolling = true;
        (new Thread() {
            private final PageViewer viewer;
            {
                viewer = PageViewer.this;
            }

            public final void run() {
                int ticks = 0;
                // Runs until auto-scroll is switched off or the last chunk has been read to its
                // end; chunks that end on the way are appended by drawNextLine.
                while ((viewer.pageStore.pageIndex != viewer.pageStore.pageCount || viewer.topLine < viewer.lineCount) && viewer.autoScrolling) {
                    try {
                        // No sleep after a step that shifted a whole line, so the next pixel step
                        // follows at once.
                        if (!viewer.stepAutoScroll()) {
                            Thread.sleep(viewer.scrollDelay * 20);
                        }
                        // About every 400 steps the backlight timer is reset as well, as
                        // stepAutoScroll also sets the countdown on each step.
                        if (ticks == 400) {
                            AppState.resetBacklightTimer();
                            ticks = 0;
                        }
                        ticks++;
                    } catch (Exception e) {
                        // ignore
                    }
                }
                viewer.autoScrolling = false;
            }
        }).start();
    }

    /**
     * Draws the delay dialog over the buffer in the small font, then puts the reading font back so
     * page drawing is not changed.
     */
    private void showScrollTimeDialog() {
        mode = 1;
        graphics.setFont(AppState.fonts[1]);
        graphics.setColor(fgColor);
        graphics.fillRect(viewWidth / 2 - 55, viewHeight / 2 - 50, 120, 46);
        graphics.fillRect(10, viewHeight / 2 + 5, viewWidth - 20, 75);
        graphics.setColor(bgColor);
        graphics.fillRect(viewWidth / 2 - 53, viewHeight / 2 - 48, 116, 42);
        graphics.fillRect(12, viewHeight / 2 + 7, viewWidth - 24, 71);
        graphics.setColor(fgColor);
        graphics.drawString("滚屏时间：", viewWidth / 2 - 50, viewHeight / 2 - 46, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(" 左右键: － ＋时间", viewWidth / 2, viewHeight / 2 + 15, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(" 中键确定 任意键取消", viewWidth / 2, viewHeight / 2 + 38, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(16255252);
        graphics.drawString(scrollDelay + " " + '″', viewWidth / 2, viewHeight / 2 - 26, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(font);
        repaint();
    }

    /**
     * Frees the lines and the store, then returns to the main canvas. A file opened from a
     * bookmark rebuilds the browser from a fresh listing.
     */
    private void closeReader() {
        // The Vector is emptied before the reference is dropped; pageStore.close is called before
        // the main canvas is shown.
        lines.removeAllElements();
        lines = null;
        pageStore.close();
        if (pageStore.fromBookmark) {
            AppState.currentCanvas.fileMenu = new FileBrowser(AppState.listDirectory(AppState.currentFolder));
        } else {
            AppState.currentCanvas.fileMenu.resetCursor();
        }
        AppState.screenMode = 1;
        AppState.display.setCurrent(AppState.currentCanvas);
    }

    private void appendNextChunk() {
        // Copies the last linesShown lines of the current chunk, reads the next chunk and inserts
        // the copies in front of it in their old order by inserting from the last one at index 0.
        if (pageNumber != pageCount) {
            // keep the lines currently on screen in front of the next chunk
            String[] lastLines = new String[linesShown];
            for (int i = 0; i < linesShown; i++) {
                lastLines[i] = (String) lines.elementAt(lineCount - linesShown + i);
            }
            lines.removeAllElements();
            lines = null;
            System.gc();
            pageStore.readNextPage();
            lines = pageStore.lines;
            for (int i = 0; i < linesShown; i++) {
                lines.insertElementAt(lastLines[linesShown - i - 1], 0);
            }
            lineCount = lines.size();
            carriedLines = linesShown;
            // The chunk index is taken from the store after the read, not counted here.
            pageNumber = pageStore.pageIndex;
        }
    }

    private void loadPreviousChunk() {
        // The loading bar is started before the load thread so its loop is already running when
        // the load begins.
        showLoadingDialog();
        Thread.yield();
        (new Thread() {
            private final PageViewer viewer;
            {
                viewer = PageViewer.this;
            }

            public final void run() {
                // The store's index is moved back before the read.
                viewer.pageStore.pageIndex--;
                viewer.pageStore.readPrevPage();
                viewer.lines.removeAllElements();
                System.gc();
                viewer.lines = viewer.pageStore.lines;
                viewer.carriedLines = 0;
                viewer.pageNumber = viewer.pageStore.pageIndex;
                viewer.lineCount = viewer.lines.size();
                viewer.topLine = viewer.lines.size() - viewer.linesPerPage - 1;
                // Zero ends the loading dialog's loop, which sets mode back to 0.
                AppState.loadProgress = 0;
                viewer.drawPage();
                viewer.repaint();
            }
        }).start();
    }

    private void showJumpDialog() {
        // Same frame as the delay dialog, with an extra row for the up and down step of 10.
        mode = 2;
        graphics.setFont(AppState.fonts[1]);
        graphics.setColor(fgColor);
        graphics.fillRect(viewWidth / 2 - 55, viewHeight / 2 - 50, 120, 46);
        graphics.fillRect(10, viewHeight / 2 + 5, viewWidth - 20, 75);
        graphics.setColor(bgColor);
        graphics.fillRect(viewWidth / 2 - 53, viewHeight / 2 - 48, 116, 42);
        graphics.fillRect(12, viewHeight / 2 + 7, viewWidth - 24, 71);
        graphics.setColor(fgColor);
        graphics.drawString("跳转到：", viewWidth / 2 - 52, viewHeight / 2 - 46, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(" 左右键: － ＋ 1", viewWidth / 2, viewHeight / 2 + 12, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(" 上下键: － ＋ 10", viewWidth / 2, viewHeight / 2 + 32, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(" 中键确定 任意键取消", viewWidth / 2, viewHeight / 2 + 52, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(16255252);
        graphics.drawString(percent + "％", viewWidth / 2, viewHeight / 2 - 26, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(font);
        repaint();
    }

    private void jumpToPercent() {
        // Started before the load thread, as in loadPreviousChunk.
        showLoadingDialog();
        (new Thread() {
            private final PageViewer viewer;
            {
                viewer = PageViewer.this;
            }

            public final void run() {
                Thread.yield();
                viewer.pageStore.seekToPercent(viewer.percent);
                viewer.lines.removeAllElements();
                System.gc();
                viewer.lines = viewer.pageStore.lines;
                viewer.carriedLines = 0;
                viewer.pageNumber = viewer.pageStore.pageIndex;
                viewer.lineCount = viewer.lines.size();
                // The store gives the line within the new chunk that matches the chosen percent.
                viewer.topLine = viewer.pageStore.linePosition;
                viewer.drawPage();
                viewer.repaint();
            }
        }).start();
    }

    private void showLoadingDialog() {
        // Mode 3 matches no key branch, so keys are ignored until the loop below ends.
        mode = 3;
        // Non-zero keeps the loop below running. Set before the loader starts, so a load that
        // ends first leaves it at 0.
        AppState.loadProgress = 1;
        (new Thread() {
            private final PageViewer viewer;
            {
                viewer = PageViewer.this;
            }

            public final void run() {
                viewer.graphics.setFont(AppState.fonts[1]);
                viewer.graphics.setColor(viewer.fgColor);
                viewer.graphics.fillRect(2, viewer.viewHeight / 2 - 70, viewer.viewWidth - 4, 110);
                viewer.graphics.setColor(viewer.bgColor);
                viewer.graphics.fillRect(6, viewer.viewHeight / 2 - 38, viewer.viewWidth - 12, 46);
                viewer.graphics.setColor(viewer.fgColor);
                viewer.graphics.drawString("请稍候...", viewer.viewWidth / 2, viewer.viewHeight / 2 - 38, Graphics.TOP | Graphics.HCENTER);
                // redraw the progress bar until the loader resets the progress to 0
                while (AppState.loadProgress != 0) {
                    try {
                        viewer.graphics.setColor(3352530);
                        viewer.graphics.fillRect(9, viewer.viewHeight / 2 - 19, viewer.viewWidth - 18, 19);
                        viewer.graphics.setColor(16059404);
                        viewer.graphics.fillRect(10, viewer.viewHeight / 2 - 18, AppState.loadProgress - 1, 17);
                        viewer.graphics.setColor(15922448);
                        viewer.graphics.drawString(100 * AppState.loadProgress / (viewer.viewWidth - 20) + "％",
                                viewer.viewWidth / 2, viewer.viewHeight / 2 - 18, Graphics.TOP | Graphics.HCENTER);
                        viewer.repaint();
                        Thread.sleep(500L);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                // Back in reading mode with the page font once the load has finished.
                viewer.graphics.setFont(viewer.font);
                viewer.mode = 0;
            }
        }).start();
    }

    private void showClock() {
        Date now = new Date();
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTime(now);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        graphics.setFont(AppState.fonts[1]);
        graphics.setColor(fgColor);
        graphics.fillRect(0, 0, viewWidth, font.getHeight() * 5);
        graphics.setColor(bgColor);
        graphics.fillRect(4, 4, viewWidth - 8, font.getHeight() * 5 - 8);
        graphics.setColor(fgColor);
        // Minutes, seconds, month and day get a leading zero, the hour does not: 9:05:03 and
        // 2024-03-07 style.
        String timeString = hour + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        String dateString = year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day);
        graphics.drawString("当前时间：", 10, font.getHeight() + 4, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("  " + timeString, 10, font.getHeight() * 2 + 4, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("  " + dateString, 10, font.getHeight() * 3 + 4, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(AppState.fonts[AppState.fontSize]);
        repaint();
    }

    private void swapColors() {
        // Switches between two AppState colours, so each call flips background and text.
        if (bgColor == AppState.colorPanel) {
            bgColor = AppState.colorBackground;
            fgColor = AppState.colorPanel;
        } else {
            bgColor = AppState.colorPanel;
            fgColor = AppState.colorBackground;
        }
    }

    private static String padTwoDigits(int value) {
        // Values under 10 get one leading zero: 7 becomes "07", 12 stays "12".
        if (value < 10) {
            return new StringBuffer().append("0").append(value).toString();
        }
        return new StringBuffer().append("").append(value).toString();
    }

    private void saveBookmark() {
        FileInfo bookmark;
        (bookmark = new FileInfo()).path = pageStore.filePath;
        // The bookmark keeps the chunk index, and the line below it gives the line within that
        // chunk.
        bookmark.position = pageNumber;
        // First line of the shown page within its chunk, as openAtPage reopens the chunk on its
        // own. topLine 60 with 20 lines shown and 5 carried gives 35; a page that still starts
        // on a carried line gives the chunk's first line.
        bookmark.index = topLine - linesShown - carriedLines;
        if (bookmark.index < 0) {
            bookmark.index = 0;
        }
        bookmark.modifiedTime = new Date().getTime();
        // Shows the main canvas with a new BookmarkPanel built from this record.
        AppState.currentCanvas.bookmarkPanel = new BookmarkPanel(bookmark);
        AppState.display.setCurrent(AppState.currentCanvas);
    }

    public final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        // A tap stops auto-scroll before anything else, as key 0 does.
        if (autoScrolling) {
            autoScrolling = false;
            scrollY = 0;
        }
        if (AppState.currentCanvas.keypad == null) {
            AppState.currentCanvas.keypad = new VirtualKeypad();
        }
        // While the keypad is hidden, a tap only draws it over the page.
        if (!AppState.keypadShown) {
            AppState.currentCanvas.keypad.drawKeypad();
            repaint();
            return;
        }
        // A result of 255 redraws the page over the keypad and marks it hidden; any other result
        // goes to keyPressed as a key code and the keypad is drawn again.
        if (AppState.currentCanvas.keypad.keyAt(x, y) == 255) {
            pageUp();
            AppState.keypadShown = false;
        } else {
            keyPressed(AppState.currentCanvas.keypad.keyAt(x, y));
            AppState.currentCanvas.keypad.drawKeypad();
            repaint();
        }
    }
}
