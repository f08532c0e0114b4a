import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class PagedTextReader 
{

	public Vector lines 		= null;
   	public String filePath 	= null;
   	public int fileSize;	//文件尺寸
   	
   	public int pageCount = 0; //页数
   	public byte carriedBytes[] = null;  //记录每页是否被截断，被截断的页多读一个字节
   	public int pageIndex = 0;  //当前显示文本的页号
   	
	public DataInputStream fileStream = null;
	
	public Font font = AppState.fonts[AppState.fontSize];
	public int pageBytes = 5120;	//每页字节数，用于以此数目读取缓存
	public byte textType = 0;		//txt文本文件类型， 0=GBK，1=UTF-16自带BOM，2=UTF-8自带BOM
	public int startPage = 0;
	public int startLine = 0; 
	public boolean fromBookmark = false;
   
   	public PagedTextReader(String filePath)
   	{
		lines = null;
		this.filePath = filePath;
		try {
    	AppState.openFile(filePath);
		fileSize = (int)AppState.fileAccess.getSize();
		if(fileSize == 0)		//空文件
			{
			AppState.fileAccess.close();
			AppState.currentCanvas.textDialog = new TextDialog("错误:\n这是个空文件！", "提示");
			return;
			}
		
		fileStream = AppState.fileAccess.openInputStream(); 
		
		textType = detectTextType();			//侦测文本类型
		initPages();
		readNextPage();
		AppState.currentCanvas.readerScreen = new PageViewer(lines, this);
		AppState.currentCanvas.readerScreen.pageNumber = pageIndex;
		AppState.currentCanvas.readerScreen.pageCount = pageCount;
		AppState.display.setCurrent(AppState.currentCanvas.readerScreen);
		}
		catch(Exception e)
			{  e.printStackTrace();
			AppState.currentCanvas.textDialog = new TextDialog("错误:\n文件不可读取！", "提示");
			 }

   	}
   	
	public PagedTextReader(String filePath, int startPage, int offset)
   	{
		lines = null;
		this.filePath = filePath;
		this.startPage = startPage;
		this.startLine = offset;
		fromBookmark = true;
		try {
    	AppState.openFile(filePath);
		fileSize = (int)AppState.fileAccess.getSize();
		fileStream = AppState.fileAccess.openInputStream(); 
		
		textType = detectTextType();
		initPages();
				}
				catch(Exception e)
				{  e.printStackTrace(); }
		Thread t = new Thread()
    		{
    		public final void run()
    			{
    			
    			Thread.yield();
    			openAtPage(startPage);
    			 }
    		  	
    		};
    		
    	LoadingCanvas lc = new LoadingCanvas();
    	AppState.display.setCurrent(lc);
    	// Started after the loading screen is shown, so the reader it shows comes last.
    	t.start();

   	}

	//初始化页的属性
	private void initPages()
		{
		// A file of 12000 bytes with 5120-byte pages gives 2 full pages plus a remainder, so 3
		// pages; an exact multiple adds no extra page.
		pageCount = fileSize/pageBytes;
		pageCount = (fileSize%pageBytes==0)?pageCount:pageCount+1;
		carriedBytes = new byte[pageCount];
		// A page is entered with carriedBytes 0; the parser or trimPageEnd sets it to 1 when the page
		// ended inside a two-byte character and one more byte was read.
		carriedBytes[0] = 0;
		pageIndex = 0;
			
		}
		
	//读取一页数据
	public final void readNextPage()
		{
		byte[] input = null;
		if(pageIndex ==pageCount)
			return;
			
		// The buffer size picks the bytes that remain for the last page, or a full page plus the
		// carried byte recorded for this page.
		if(fileSize < pageBytes) 
			input = new byte[fileSize];
		else
			if(pageIndex ==pageCount-1)
				input = new byte[fileSize - pageBytes*pageIndex];
			else
				input = new byte[pageBytes+carriedBytes[pageIndex]];
			
		try {
         	// Advancing pageIndex after parsing is what lets the parsers test pageIndex against
         	// pageCount-1 to know they are on the last page.
         	fileStream.read(input);
			if(textType == 0)
				parseGbkText(input);
			else if(textType == 1)
				parseUtf16Text(input);
			else if(textType == 2)
				parseUtf8Text(decodeUtf8(input));
			}
		
		catch(Exception e)
			{	}
		pageIndex++;
		
		} 
	
	//读取上一页数据
	public final void readPrevPage()
		{
		byte[] input = null;
		pageIndex--;
		// The chunk read here does not follow the last one parsed, so that one's unfinished line
		// is dropped.
		sb.delete(0, sb.length()); lineWidth=0;
	System.out.println("subInt="+pageIndex);		
		if(pageIndex>=1) 
			{
			try {
         		fileStream.close();
				fileStream = AppState.fileAccess.openInputStream();
				detectTextType();	//滤去BOM
				int count = 0;
				// The stream cannot seek backwards, so it is reopened past its byte-order mark and
				// every earlier page, including its carried byte, is read and thrown away in
				// 51200-byte blocks.
				for(int i=0; i< pageIndex; i++)
					count += (pageBytes + carriedBytes[i]);
				
				int tmp = 51200;
				byte mem1[] = new byte[tmp];
				int runtimes = count/tmp;
				int left = count%tmp;
				for(int i=0; i<runtimes; i++)
					{fileStream.read(mem1);
					AppState.loadProgress = i*(AppState.screenWidth-20)/runtimes + 1;
					if((AppState.loadProgress%10)==0)
					Thread.yield(); 
					}
				mem1 = new byte[left];

				fileStream.read(mem1);
				mem1 = null;
				System.gc();
				input = new byte[pageBytes+carriedBytes[pageIndex]];
				fileStream.read(input);
				
				if(textType == 0)
					parseGbkText(input);
				else if(textType == 1)
					parseUtf16Text(input);
				else if(textType == 2)
					parseUtf8Text(decodeUtf8(input));
				}
			
			catch(Exception e)
				{e.printStackTrace();	}
			// readPrevPage leaves pageIndex one past the page now shown, the same rule
			// readNextPage keeps.
			pageIndex++;
			}
		else
			{
			pageIndex = 0;
			try {
         		fileStream.close();
				fileStream = AppState.fileAccess.openInputStream();
				detectTextType();	//滤去BOM
				readNextPage();
				}
				catch(Exception e)  {  }

			}
		AppState.loadProgress =0;					
		}
		
	//打开文件，设置到startPage页
	public final void openAtPage(int startPage)
		{

		// Pages are skipped up to startPage-1, then readNextPage parses the next one; a startPage
		// of 0 or 1 skips nothing.
		for(int i=0; i<startPage-1; i++)
			{
			AppState.loadProgress = i*(AppState.screenWidth-20)/startPage+1;
			if((AppState.loadProgress%10)==0)
			Thread.yield(); 
			skipPage();
			}
		readNextPage();
		AppState.loadProgress =0;
		
		AppState.currentCanvas.readerScreen = new PageViewer(lines, this);
		AppState.currentCanvas.readerScreen.pageNumber = pageIndex;
		AppState.currentCanvas.readerScreen.pageCount = pageCount;
		AppState.currentCanvas.readerScreen.topLine = startLine;
		AppState.display.setCurrent(AppState.currentCanvas.readerScreen);
		}
		
	//跳到某百分比位置
	public final void seekToPercent(int percent)
		{
		
		// For a 10240-byte file at 25 percent, the offset is 2560, which sits 500 per mille into
		// page 0; that fraction later picks the line within the parsed page. On the last page it is
		// taken of that page's own, shorter length.
		int i1 = (percent*fileSize/100);
		int i2 = 0;
		if(fileSize>pageBytes)
			i2 =(i1%pageBytes*1000/(i1/pageBytes==pageCount-1?fileSize-pageBytes*(pageCount-1):pageBytes)); //该位置在页内的千分比
		else
			i2 =(i1%fileSize*1000/fileSize);
System.out.println("ii1="+i1+"  ii2="+i2+"  fSize="+fileSize);			
			
		// i1 becomes one past the target page, as pageIndex counts. Moving backwards, or staying on
		// the loaded page, sets pageIndex to it and lets readPrevPage rescan from the file start.
		i1 = i1/pageBytes+1; //计算出指定offset的页号
		if( i1<=pageIndex)
			{
			pageIndex=i1;
			readPrevPage();
			}
		else if(i1>pageIndex)
			{
			i1 -= pageIndex;
			for(int i=0; i<i1-1; i++)
			{
			AppState.loadProgress = i*(AppState.screenWidth-20)/i1+1;
			if((AppState.loadProgress%10)==0)
			Thread.yield(); 
			skipPage();
			}
			readNextPage();
			}
		
		//此处求出当前要显示的lines的位置		
		i2 = lines.size()*i2/1000;
		
System.out.println("cd="+i1+"  wz="+i2+"  vt="+lines.size());	
		linePosition = i2;
		AppState.loadProgress = 0;
		}

	//放弃此页内容，转向下一个页区
	private void skipPage()
		{
		if(pageIndex ==pageCount)
			return;
			
		// Skipped pages are only read to keep the stream in step; no lines are built, and the
		// unfinished line of the last chunk parsed is dropped.
		byte input[] = new byte[pageBytes];
		sb.delete(0, sb.length()); lineWidth=0;
		
		try {
         	fileStream.read(input);
			if(textType == 0)
				trimPageEnd(input);
			else if(textType == 1)
				markUtf16End();
			else if(textType ==2)
				markUtf8End();
			}
		
		catch(Exception e)
			{}
		pageIndex++;
		
		}	
		private void parseGbkText(byte input[])
		{
		int canvasWidth = AppState.screenWidth - 10;
		
		lines = new Vector();
		
try {
			for(int i=0;i<input.length;i++)
			{
			  // A negative byte starts a two-byte character looked up in gbkTable by lead byte
			  // minus 0x81 and trail byte minus 0x40; a lookup outside the table appends "xx".
			  if(input[i]<0) 
				{if(i==input.length-1)
					{
					// When the page ends on a lead byte, the trail byte is read from the stream
					// and the page is marked as one byte longer, so later page offsets stay
					// aligned.
					carriedBytes[pageIndex] = 1;	//左半部
					byte trailByte = fileStream.readByte(); //多读出右半部
					try{
					sb.append(AppState.gbkTable[input[i]+256-(0x81)][(trailByte<0?(trailByte+256-0x40):(trailByte-0x40))]);
					}
					catch(Exception ex)
						{
						sb.append("xx");
						}
					lineWidth += charWidth;
					break;
					}

				  try{
			      sb.append(AppState.gbkTable[input[i]+256-(0x81)][(input[i+1]<0?(input[i+1]+256-0x40):(input[i+1]-0x40))]);
					}
					catch(Exception ex)
						{
						sb.append("xx");
						}
				  lineWidth += charWidth;
				  ++i;
				}
			else if(input[i]>0)
				{if(input[i]==13)
						{lines.addElement(sb.toString());
						 sb.delete(0, sb.length());
						 lineWidth=0;
						}
				else if(input[i]!=10)
						{
						sb.append((char)input[i]);
						lineWidth += AppState.charWidths[input[i]];
						}
				
				}
				
			// A line is cut once its width passes the screen width less 10 pixels; the wider
			// character stays on the line it was added to.
			if(lineWidth>canvasWidth)
				{
				lines.addElement(sb.toString());
				sb.delete(0, sb.length());
				lineWidth=0;
				}
		}
			
		}
		catch(Exception ed)
			{ed.printStackTrace();
			 }
		 
		  //最后一页，存放剩余的行
if(pageIndex==pageCount-1)
{
lines.addElement(sb.toString());
sb.delete(0, sb.length());
lineWidth=0;
}
input = null;		
System.gc();	
		}	
		
	private void parseUtf16Text(byte input[])
		{
		int canvasWidth = AppState.screenWidth - 10;
		
		lines = new Vector();
		int lo=0,hi=0,n=0;
	try {	
		for(int i=0;i<input.length;++i)
			{      if(input[i]<0) lo=(int)(256+input[i]); else lo=(int)input[i];
			       hi=(int)input[++i];
			       if((n=(hi<<8)+lo)>0 && n<128)
			       {
			       if(n==13)
						{lines.addElement(sb.toString());
						 sb.delete(0, sb.length());
						 lineWidth=0;
						}
				else if(n!=10)
						{sb.append((char)n);
						lineWidth += AppState.charWidths[n];
						}
									
			       }
			       else
			       {
			       	sb.append((char)n);
			       	lineWidth += charWidth;
			       }
			       
			 	if(lineWidth>canvasWidth)
				{
				lines.addElement(sb.toString());
				sb.delete(0, sb.length());
				lineWidth=0;
				}
		}
		}
		catch(Exception ex)
			{ex.printStackTrace();
			 }
		//最后一页，存放剩余的行
if(pageIndex==pageCount-1)
{
lines.addElement(sb.toString());
sb.delete(0, sb.length());
lineWidth=0;
}

input = null;
 System.gc();		
		}
	
	//从字节组侦测出UTF-8码的开始和结束位置	
	private static String decodeUtf8(byte input[])
	{
		int start=0,end=(input.length-1);
		// Up to five leading bytes are skipped while they are UTF-8 continuation bytes, so a page
		// that starts mid-character decodes from the next character start.
		for(int i=0; i<5; i++)
			if(input[i]>=0)
			{start=i; break;}
			else if((input[i]>=(byte)0xC0)&&(input[i]<=(byte)0xFD))
				{start = i; break; }
				
		// Back from the end to the last ASCII or lead byte; a lead byte whose character does not
		// end within the page is dropped with everything after it.
		for(int i=input.length-1;i>=input.length-4 && i>=0; i--)
			if(input[i]>=0)
			{break;}
			else if((input[i]>=(byte)0xC0)&&(input[i]<=(byte)0xFD))
				{if(input.length-i < (input[i]>=(byte)0xF0?4:input[i]>=(byte)0xE0?3:2)) end = i-1; break; }
			
System.out.println("end="+end);			
		try	{ 					
				return new String(input, start, end-start+1, "UTF-8");
		         }
		catch(Exception e)
		 		{ 
		 		 e.printStackTrace();
		 		 return "UTF-8编码转换出错！文件不可读取！"; 
		 		 }
	
	} 	
	private void trimPageEnd(byte input[])
		{
		for(int i=0; i< input.length; i++)
			{
			// Counting back from the page end, an odd number of trailing high bytes before the
			// last ASCII byte means the page split a two-byte character, so one more byte is read.
			if(input[input.length-i-1]<=0)
				continue;
			if(((i%2)==1))
				{
				carriedBytes[pageIndex] = 1;	//此页为截断标志
				try{
				fileStream.readByte();
				}
				catch(Exception e)
					{}
				
				}
			break;
			}
		
		}

	private void markUtf16End()
		{
		for(int i=0; i< 50; i++)
			{
			if(i==49)
				carriedBytes[pageIndex] = 0;
			}
		
		}

	private void markUtf8End()
		{
		for(int i=0; i< 50; i++)
			{
			if(i==49)
				carriedBytes[pageIndex] = 0;
			}
		
		}
	private void parseUtf8Text(String s)
		{
		int length = s.length();
		int canvasWidth = AppState.screenWidth - 10;
		
		lines = new Vector();
		char c;
		int n=0;
		for(int i=0;i<length;i++)
		{	
			 c = s.charAt(i);
			if((n=c)>0 && n<128)
			{  
				
			 if(n==13)
						{lines.addElement(sb.toString());
						 sb.delete(0, sb.length());
						 lineWidth=0;
						}
				else if(n!=10)
						{sb.append(c);
						lineWidth += AppState.charWidths[n];
						}
			
			       } 
			else
			       {
			       	sb.append(c);
			       	lineWidth += charWidth;
			       }
			       

			if(lineWidth>canvasWidth)
				{
				lines.addElement(sb.toString());
				sb.delete(0, sb.length());
				lineWidth=0;
				}
		}
		//最后一页，存放剩余的行
if(pageIndex==pageCount-1)
{
lines.addElement(sb.toString());
sb.delete(0, sb.length());
lineWidth=0;
}
 System.gc();		
		}
	
	public final void close()
		{
		try{
		
		 fileStream.close();
		 AppState.fileAccess.close();
		 lines.removeAllElements();
		 lines = null;
System.gc();
		}
		catch(Exception e) {  }
		}

	public StringBuffer sb = new StringBuffer();
	public int lineWidth = 0;	//当前行已占宽度
	/**
	 * Width of one full-width character, used for every non-ASCII character.
	 */
	public int charWidth = font.charWidth('啊');	//全角字符宽度
	public int linePosition = 0;

	/**
	 * FF FE marks UTF-16 LE and EF BB marks UTF-8 with BOM; for any other start the stream is
	 * reopened so the first two bytes are read as text.
	 */
	private byte detectTextType()
	{
	int _txtType = 0;	
	byte bom[] = null;
	try{
	bom = new byte[2];
	fileStream.read(bom);
	System.out.print("by1="+bom[0]+" by2="+bom[1]);
    if(bom[0]==(byte)0xFF && bom[1]==(byte)0xFE) //UTF-16 LE
		 _txtType = 1;
	else if(bom[0]==(byte)0xEF && bom[1]==(byte)0xBB) //UTF-8 BOM
		 {_txtType = 2;
		  fileStream.read(); //滤去第三个BOM字节
		  }
	else {fileStream.close();  //无BOM，重新打开以从头读取
          fileStream = AppState.fileAccess.openInputStream();
    
		  }    
		}
	catch(Exception e)
		{ e.printStackTrace(); }
		
		
	System.out.println("txtType="+_txtType);
	return (byte)_txtType;
	}
}
