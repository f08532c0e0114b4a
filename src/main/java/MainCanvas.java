/*
 * Full-screen canvas that owns the app's screens and routes input to them. The constructor
 * registers itself as AppState.currentCanvas and fills AppState.gbkTable from a bundled resource.
 * The first paint sizes the shared offscreen image and creates the main menu. Every paint then
 * copies that image to the display, so each screen draws into AppState.screenGraphics and asks for
 * a repaint. Keys go to whichever screen AppState.screenMode selects. Taps first show a virtual
 * keypad, then turn into key codes fed back through keyPressed.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas
	{
	public MainMenuScreen mainMenu = null;
	public FileBrowser fileMenu = null;
	public TextDialog textDialog = null;
	public BookmarkPanel bookmarkPanel = null;
	public PageViewer readerScreen = null;
	public SettingsScreen settingsScreen = null;
	public VirtualKeypad keypad = null;
	
	//构造函数
	public MainCanvas()
		{
		//应用程序在全屏方式下运行
		setFullScreenMode(true);
		//绑定前台canvas实例
		AppState.currentCanvas = this;
		//载入GBK码表
		loadCharTable();
		}
	
	public final void paint(Graphics g)
		{
		//保证以下代码只执行一次
		if(AppState.screenImage == null)
			{
			//获取canvas宽度，高度
			AppState.screenWidth = getWidth();
			AppState.screenHeight = getHeight();
			//创建图象, 并获取图像上的Graphics实例
			AppState.screenImage = Image.createImage(AppState.screenWidth, AppState.screenHeight+AppState.fonts[AppState.fontSize].getHeight()*2);
			AppState.screenGraphics =AppState.screenImage.getGraphics();
			//显示初始界面
			mainMenu = new MainMenuScreen();
			// Mode 0 sends keys to the main menu just created.
			AppState.screenMode = 0;
			}
		
		g.drawImage(AppState.screenImage, 0, 0,
			 Graphics.LEFT | Graphics.TOP);
		}
	
	//按键事件处理
	public final void keyPressed(int keyCode)
		{
		// screenMode selects which screen receives keys: 0 main menu, 1 file list, 2 dialog, 3
		// bookmark panel, 6 settings.
		if(AppState.screenMode == 0)
			 mainMenu.handleKey(keyCode);
		else if(AppState.screenMode == 1)
			 fileMenu.onKey(keyCode);
		else if(AppState.screenMode == 2)
			 textDialog.handleKey(keyCode);  //对话框
		else if(AppState.screenMode == 3)
			 bookmarkPanel.handleKey(keyCode);
		else if(AppState.screenMode == 6)
			 settingsScreen.handleKey(keyCode);
		
		//重置背灯灭的时间计数
		AppState.resetBacklightTimer();
		// The '*' key also toggles the backlight.
		if(keyCode==Canvas.KEY_STAR)
			AppState.triggerBacklight();
		}
	
	//读入GBK编码表
	private void loadCharTable()	
			{
			// The resource holds 126 times 191 entries of two bytes each, which is 48132 bytes,
			// matching the buffer below.
			AppState.gbkTable = new char[126][191];
			// Any failure is swallowed, leaving unread cells as char 0.
			try
			  	{
				int kk=0;
				byte table[] = null;
						InputStream is = getClass().getResourceAsStream("/data/gbk_cn"); 
						table = new byte[48132];
						// readFully, as one read may return only part of the table.
						new DataInputStream(is).readFully(table);
						is.close();
						//每个字符两字节，低位在前
						for(int m=0;m<126;++m)
							for(int n=0;n<191;++n)
								{
								// Java bytes are signed, so a byte read as -1 becomes 255 here.
								int lo = table[kk]<0?table[kk]+256:table[kk];
								kk++;
								int hi = table[kk]<0?table[kk]+256:table[kk];
								kk++;
								// With lo 0x30 and hi 0x4E the stored char is 0x4E30.
								AppState.gbkTable[m][n]=(char)(hi*256+lo);
								}
					
							
				}catch(Exception e){} 
				System.gc();	
			
			}

	//处理屏幕点击事件
	public final void pointerPressed(int x, int y)
		{
		super.pointerPressed(x, y);
		// Created on the first tap, after screenWidth and screenHeight have been set by paint.
		if(keypad == null)
			keypad = new VirtualKeypad();
		//检测是否绘制了键盘
		if(!AppState.keypadShown)	
			{
			// The first tap only shows the keypad and is not handled as a key press.
			keypad.drawKeypad();
			repaint();
			return;
			}
		else
			{
			//确定位置
			if(keypad.keyAt(x, y)==255)
				{
				// keyAt gives 255 for the exit row and for taps outside the grid, so either one
				// closes the keypad.
				redrawUnderKeypad();
				AppState.keypadShown = false;//删除键盘
				return;
				}	
			// keyAt returns character codes such as '5', which is 53 and equals Canvas.KEY_NUM5,
			// so the tap follows the same path as a hardware key.
			keyPressed(keypad.keyAt(x, y));
			// Drawn again because the screen's key handler may have painted over the keypad.
			keypad.drawKeypad();//重新绘制键盘
			repaint();
			}
		
		}
	
	//关闭虚拟键盘时重绘当前界面
	private void redrawUnderKeypad()
		{
		// In modes 0 and 6 the submenu state of that screen picks which menu is redrawn.
		if(AppState.screenMode == 0)
			{
			if(mainMenu.mode==0)
				mainMenu.showMainMenu();
			else if(mainMenu.mode==1)
				mainMenu.showFileMenu();
			}
		else if(AppState.screenMode == 1)
			fileMenu.resetCursor();
		else if(AppState.screenMode == 2)
			{textDialog.drawFrame(); textDialog.drawLines(); }  //对话框
		else if(AppState.screenMode == 3)
			 bookmarkPanel.paint();
		else if(AppState.screenMode == 6)
			{
			if(settingsScreen.menuMode == 0) 
				{SettingsScreen.drawHeader();
				settingsScreen.showSettingsMenu();
				}
			else if(settingsScreen.menuMode == 1) 
				{SettingsScreen.drawHeader();
				settingsScreen.showColorMenu();
				}
			else if(settingsScreen.menuMode == 2) 
				{SettingsScreen.drawHeader();
				settingsScreen.showFontMenu();
				}
			else if(settingsScreen.menuMode == 3) 
				{SettingsScreen.drawHeader();
				settingsScreen.showLightMenu();
				}
			}
		
		}


	
   }
