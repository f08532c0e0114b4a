/*
 * Draws a translucent three-column, five-row on-screen keypad centred over the shared screen
 * buffer and maps tap positions to key codes. The constructor builds a one-pixel-high row of
 * semi-transparent black and sizes the cells from the 172 by 220 panel. drawKeypad stamps that row
 * down the panel, adds grid lines and labels, and sets AppState.keypadShown. keyAt turns a tap
 * into a character code from '1' to '#', or into 255.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class VirtualKeypad
	{	
	public Image keyImage = null;
	public Graphics g = null;
	public int keyWidth = 0,
				keyHeight = 0;
	public int labelX,
				labelY,
				originX,
				originY;
	public int panelWidth = 172,
				panelHeight = 220;
	/**
	 * Twelve key codes in row-major order, followed by 255 as the exit value.
	 */
	public int keycode[] = { '1', '2', '3','4','5','6',
							  '7','8','9','*','0','#',
							  255 };
	
	
	public VirtualKeypad()
		{
		g = AppState.screenGraphics;
		int colors[] = new int[panelWidth];
		for(int i=0; i<panelWidth; i++)
			colors[i] = 0x51000000;
		keyImage = Image.createRGBImage(colors, panelWidth, 1, true); //以此方式设置alpha
		// 172/3 gives 57, so the three columns span 171 pixels; 220/5 gives 44 per row.
		keyWidth = panelWidth/3;
		keyHeight = panelHeight/5;
		// Offsets that centre one full-width glyph inside a cell.
		labelX = keyWidth/2-AppState.fonts[0].stringWidth("我")/2;
		labelY = keyHeight/2-AppState.fonts[0].getHeight()/2;
		// On a 240 by 320 screen the origin is (34, 50).
		originX = (AppState.screenWidth-panelWidth)/2;
		originY = (AppState.screenHeight-panelHeight)/2;
		}
	
	public final void drawKeypad()
		{
		// Stamped 220 times down the panel to tint its whole area.
		for(int i=0; i<panelHeight; i++)
			g.drawImage(keyImage, 0+originX, i+originY,
				 Graphics.LEFT | Graphics.TOP);
		g.setFont(AppState.fonts[0]);
		g.setColor(0xFFFFFF);
		g.drawLine(0+originX, 0+originY, panelWidth+originX, 0+originY);
		g.drawChar('1', 0*keyWidth+labelX+originX, 0+labelY+originY, Graphics.LEFT | Graphics.TOP);
		g.drawChar('2', 1*keyWidth+labelX+originX, 0+labelY+originY, Graphics.LEFT | Graphics.TOP);
		g.drawChar('3', 2*keyWidth+labelX+originX, 0+labelY+originY, Graphics.LEFT | Graphics.TOP);
		g.drawLine(0+originX, 1*keyHeight+originY, panelWidth+originX, 1*keyHeight+originY);
		g.drawChar('4', 0*keyWidth+labelX+originX, 1*keyHeight+labelY+originY, Graphics.LEFT | Graphics.TOP);
		g.drawChar('5', 1*keyWidth+labelX+originX, 1*keyHeight+labelY+originY, Graphics.LEFT | Graphics.TOP);
		g.drawChar('6', 2*keyWidth+labelX+originX, 1*keyHeight+labelY+originY, Graphics.LEFT | Graphics.TOP);
		g.drawLine(0+originX, 2*keyHeight+originY, panelWidth+originX, 2*keyHeight+originY);
		g.drawChar('7', 0*keyWidth+labelX+originX, 2*keyHeight+labelY+originY, Graphics.LEFT | Graphics.TOP);
		g.drawChar('8', 1*keyWidth+labelX+originX, 2*keyHeight+labelY+originY, Graphics.LEFT | Graphics.TOP);
		g.drawChar('9', 2*keyWidth+labelX+originX, 2*keyHeight+labelY+originY, Graphics.LEFT | Graphics.TOP);
		g.drawLine(0+originX, 3*keyHeight+originY, panelWidth+originX, 3*keyHeight+originY);
		g.drawChar('*', 0*keyWidth+labelX+originX, 3*keyHeight+labelY+originY, Graphics.LEFT | Graphics.TOP);
		g.drawChar('0', 1*keyWidth+labelX+originX, 3*keyHeight+labelY+originY, Graphics.LEFT | Graphics.TOP);
		g.drawChar('#', 2*keyWidth+labelX+originX, 3*keyHeight+labelY+originY, Graphics.LEFT | Graphics.TOP);
		g.drawLine(0+originX, 4*keyHeight+originY, panelWidth+originX, 4*keyHeight+originY);
		g.drawString("退出", AppState.screenWidth/2, 4*keyHeight+labelY+originY, Graphics.HCENTER | Graphics.TOP);
		g.drawLine(0+originX, 5*keyHeight+originY, panelWidth+originX, 5*keyHeight+originY);
		
		// The outer lines end at screenHeight-originY, which is originY+220 when the panel is
		// centred: for a 320 pixel screen that is 270. The inner lines stop above the exit row.
		g.drawLine(0+originX, 0+originY, originX, AppState.screenHeight-originY);//左侧竖向
		g.drawLine(1*keyWidth+originX, 0+originY, 1*keyWidth+originX, AppState.screenHeight-originY-keyHeight-1);//中间竖向
		g.drawLine(2*keyWidth+originX, 0+originY, 2*keyWidth+originX, AppState.screenHeight-originY-keyHeight-1);
		g.drawLine(3*keyWidth+originX, 0+originY, 3*keyWidth+originX, AppState.screenHeight-originY);//右侧竖向
		AppState.keypadShown = true;
		}
	public final int keyAt(int x, int y)
		{
		x = x-originX;
		y = y-originY;
		// The right bound is 3*keyWidth, 171 pixels, not panelWidth.
		if(x<0 || x>=3*keyWidth)
			return 255;		//边界溢出
		if(y<0 || y>panelHeight)
			return 255;
			
		// A tap on the exit row gives index 12 or higher and returns 255; one on the bottom edge
		// maps past the grid too. Taps right of the third column were turned away above.
		int index = x/keyWidth+(y/keyHeight)*3;
		
		if(index>=keycode.length)
			return 255;
		// The codes equal the MIDP key constants, for example '*' is 42, which is KEY_STAR.
		return keycode[index];
		}
 	}
