/*
 * Checks what the reader rests on: FileInfo's byte record, its field layout and time text; a GBK
 * character split by the end of a chunk; and the wrapping of long lines to the screen width.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Test;

/** The record bytes of a bookmark, and the GBK decoding and line wrapping the reader rests on. */
public class RulesTest extends Phone
{
	@Test
	public void fileInfoRecordKeepsItsFieldsAndLayout() throws Exception
	{
		// A new FileInfo formats its time as one space and makes a 20-byte record.
		FileInfo mark = new FileInfo();
		assertEquals(" ", mark.formatTime());
		assertEquals(20, mark.toBytes().length);
		mark.path = "file:///c/书/a.txt";
		mark.modifiedTime = -2L;
		mark.position = 0x01020304;
		mark.index = -300;
		byte[] record = mark.toBytes();
		// 16 fixed bytes, then the path as UTF-8.
		assertEquals(16 + mark.path.getBytes("UTF-8").length, record.length);
		// The fields are big-endian: modifiedTime fills bytes 0 to 7, so -2 ends in 0xFE at byte
		// 7, and position fills bytes 8 to 11, ending in 0x04 at byte 11.
		assertEquals(4, record[11]);
		assertEquals((byte) 0xFE, record[7]);
		FileInfo back = new FileInfo();
		back.fromBytes(record);
		assertEquals(-2L, back.modifiedTime);
		assertEquals(0x01020304, back.position);
		assertEquals(-300, back.index);
		assertEquals(mark.path, back.path);
		assertEquals("a.txt", back.getFileName());
		back.modifiedTime = 1273392303000L;
		// The time text begins with a newline and six spaces, and the month has no leading zero.
		assertTrue(back.formatTime().startsWith("\n      2010-5-"));
	}

	@Test
	public void gbkCharacterSplitByAChunkEndIsReadWhole() throws Exception
	{
		StringBuffer text = new StringBuffer();
		// 465 lines of 11 bytes are 5115 bytes, and "bb\r\n" adds 4, so the first GBK byte of 中
		// lands at index 5119, the last of the first 5120 bytes.
		for (int i = 0; i < 465; i++)
			text.append("aaaaaaaaa\r\n");
		text.append("bb\r\n中文\r\nafter\r\n");
		byte[] bytes = text.toString().getBytes("GBK");
		assertEquals((byte) 0xD6, bytes[5119]);
		write("split/a.txt", bytes);
		PageViewer reader = read("split/", "a.txt");
		while (reader.pageNumber == 1)
			reader.keyPressed(reader.getKeyCode(Canvas.RIGHT));
		// The one split byte is carried into the next chunk, so 中文 decodes whole.
		assertEquals(1, reader.pageStore.carriedBytes[0]);
		assertTrue(reader.lines.contains("中文"));
		assertTrue(reader.lines.contains("after"));
	}

	@Test
	public void longLinesWrapToTheScreenWidth() throws Exception
	{
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < 30; i++)
			line.append("中文");
		String ascii = "abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz";
		write("wrap/a.txt", (line + "\r\n" + ascii + "\r\n").getBytes("GBK"));
		PageViewer reader = read("wrap/", "a.txt");
		Font font = AppState.fonts[AppState.fontSize];
		StringBuffer joined = new StringBuffer();
		int i = 0;
		for (; joined.length() < line.length(); i++)
		{
			String piece = (String) reader.lines.elementAt(i);
			// No piece may be wider than the screen width less 10, plus one wide character.
			assertTrue(font.stringWidth(piece) <= AppState.screenWidth - 10 + font.charWidth('中'));
			joined.append(piece);
		}
		// The Chinese line needs more than one piece and rejoins exactly.
		assertTrue(i > 1);
		assertEquals(line.toString(), joined.toString());
		// The ASCII line also wraps: the next line is a proper prefix of it.
		assertTrue(reader.lines.elementAt(i).toString().length() < ascii.length());
		assertTrue(ascii.startsWith(reader.lines.elementAt(i).toString()));
	}
}
