/*
 * Shows a scrollable message box on the shared offscreen buffer. The constructor records the
 * screen mode it interrupted, wraps the text, and draws the frame and the visible lines. It then
 * sets screenMode to 2 so that MainCanvas sends keys here. Up and down scroll one line at a time.
 * Any other key returns to the main menu or the file list, depending on the recorded mode.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextDialog
	{
	public Vector lines = null;
	public int topLine = 0;
	public int visibleLines =0;
	public int lineHeight = 0;
	public int titleHeight = 0;
	public byte mode = (byte)0;
	public String title = null;
	
	
	//构造函数
	public TextDialog(String s, String title)
		{
		this.title = title;
		// For modes other than 0 and 1, a non-scroll key leaves screenMode at 2 and the dialog
		// stays open.
		mode = AppState.screenMode;
		char[] charArray = s.toCharArray();
		lines = wrapLines(charArray);
		// Runs before visibleLines is computed, because it sets titleHeight.
		drawFrame();
		lineHeight = AppState.fonts[AppState.fontSize].getHeight()+2;
		// On a 320 pixel high screen with titleHeight 22 and lineHeight 20 this gives (320-44)/20,
		// which is 13 lines. It is then clamped so drawLines never indexes past the list.
		visibleLines = (AppState.screenHeight-titleHeight*2)/lineHeight;
		if(visibleLines > lines.size())
			visibleLines = lines.size();
		drawLines();
		AppState.screenMode = 2;	
		}
		
	
	//绘图框架
	public final void drawFrame()
		{
		//绘图边框
		AppState.screenGraphics.setColor(AppState.colorBackground);
		AppState.screenGraphics.fillRect(0,0, AppState.screenWidth, AppState.screenHeight);
		AppState.screenGraphics.setColor(AppState.colorPanel);
		AppState.screenGraphics.setFont(AppState.fonts[AppState.fontSize]);
		titleHeight = AppState.fonts[AppState.fontSize].getHeight()+6;
		AppState.screenGraphics.drawString(title, 20, 3,
			 Graphics.LEFT | Graphics.TOP);
		AppState.screenGraphics.drawString("手机文本阅读器", 20, AppState.screenHeight-3,
			 Graphics.LEFT | Graphics.BOTTOM);
		
		}
	
	//绘制lines
	public final void drawLines()
		{
		//擦除中间部分
		AppState.screenGraphics.setColor(AppState.colorPanel);
		// The body uses the panel color as its fill and the background color for text, the reverse
		// of the frame.
		AppState.screenGraphics.fillRect(0,titleHeight, AppState.screenWidth, AppState.screenHeight-titleHeight*2);
		
		AppState.screenGraphics.setColor(AppState.colorBackground);
		
		for(int i=topLine; i<visibleLines+topLine; i++)
			AppState.screenGraphics.drawString(lines.elementAt(i).toString(),5,
				(i-topLine)*lineHeight+titleHeight+2, Graphics.LEFT | Graphics.TOP);
		//刷新屏幕
		AppState.currentCanvas.repaint();
		}
	
	//把长字符串分行，分解为vector
	private static Vector wrapLines(char c[])
		{
		Vector lines = new Vector();
		int x = 0;
		int canvasWidth = AppState.screenWidth - 20;
		int charWidth = AppState.fonts[AppState.fontSize].charWidth('啊');
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<c.length; i++)
			{
			// Characters above 0x80 are counted at the width of a full-width character. Others use
			// the per-character width table.
			if(c[i]>0x80)
				{x += charWidth;
				sb.append(c[i]);
				 }
			else
				{
				if(c[i]=='\r')
					{
					lines.addElement(sb.toString());
					sb.delete(0, sb.length());
					x=0;
					}
				else if(c[i]!='\n')
					{
					sb.append(c[i]);
					x += AppState.charWidths[c[i]];
					}
				
				}
			
			// The line breaks only after the width is exceeded, so the character that crossed the
			// limit stays on it.
			if(x>canvasWidth)
				{x = 0;	
				lines.addElement(sb.toString());
				sb.delete(0, sb.length());
				}
			
			}
		// A trailing empty remainder adds no line.
		if(sb.length()>0)
			{lines.addElement(sb.toString());
			sb.delete(0, sb.length());
			}
		return lines;
		
		}
	

	//键处理
	public final void handleKey(int keyCode)
		{
		if(AppState.currentCanvas.getGameAction(keyCode) == Canvas.UP)
			{
			if(topLine>0)
				{
				topLine--;
				drawLines();
				}
			}
		else if(AppState.currentCanvas.getGameAction(keyCode) == Canvas.DOWN)
			{
			// Stops when the last line reaches the bottom row, so the final view is always full.
			if(topLine<lines.size()-visibleLines)
			 	{
			 	topLine++;
			 	drawLines();
				}
			}
		else
			switch(mode)
				{
				case 0:
					AppState.currentCanvas.mainMenu.showMainMenu();
					AppState.screenMode = 0;
				break;
				case 1:	
				AppState.currentCanvas.fileMenu.resetCursor();
				AppState.screenMode = 1;
				break;
				default: break;
				}
		
		}
		
	}
