/*
 * Loads an image from a file through AppState and wraps it in an ImageViewer kept as displayable.
 * If decoding throws, a red 150 by 50 placeholder with an error message is used instead, and both
 * the stream and AppState.fileAccess are closed on either path.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageHolder
	{
	public Displayable displayable = null;
	public DataInputStream imageStream = null;
	
	public ImageHolder(String imageFile)
		{
		// The stream must be set before loadImage runs, because loadImage reads it from this
		// field.
		imageStream = AppState.openInputStream(imageFile);
		displayable = new ImageViewer(loadImage());
		}
	
	//装载图片资源
	private Image loadImage()
		{
		Image image = null;
		try
			{
			image = Image.createImage(imageStream);
			imageStream.close();
			AppState.fileAccess.close();
			}
		catch(Exception e)
			{
			image = Image.createImage(150,50);
			Graphics g = image.getGraphics();
			g.setColor(0xF70A0A);
			g.fillRect(0,0,150 , 50);
			g.setColor(0);
			g.drawString("创建图片错误！", 10,20,
			 Graphics.LEFT | Graphics.TOP);
			try{
				AppState.fileAccess.close();
				imageStream.close();
				}
				catch(Exception io)
					{}
			e.printStackTrace();
			}
		return image;
		}
	}
