/*
 * Holds one record of a file's modification time, two int fields and a path, and converts it to
 * and from a byte array of fixed big-endian header fields followed by the UTF-8 path. toBytes
 * writes the header through DataOutputStream helpers and fromBytes reads it back with hand-written
 * decoders, so the two agree only while the offsets 0, 8 and 12 and the 16-byte header match in
 * both. formatTime and getFileName render the time and the name after the last '/' for display.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

public final class FileInfo
{

	/**
	 * Milliseconds, as given to Date.setTime; 0 means no time, and formatTime then returns a
	 * single space.
	 */
	public long modifiedTime = 0L;

	public int position = 0;

	public int index = 0;

	/**
	 * The literal text "null" until set, not a null reference.
	 */
	public String path = "null";

	public final String formatTime()
	{
		if (modifiedTime == 0L) { return " "; }
		
		Date date;
		Calendar calendar;
		(date = new Date()).setTime(modifiedTime);
		(calendar = Calendar.getInstance()).setTime(date);

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		// Fields are not zero-padded, so minute 5 prints as "5"; the result starts with a line
		// break and indentation.
		return new StringBuffer().append("\n      ").append(year).append(
				"-").append(month).append("-").append(day).append("  ").append(
				hour).append(":").append(minute).append(":").append(second)
				.toString();
	}

	public final String getFileName()
	{
		// With no '/', lastIndexOf gives -1 and the whole path is returned; a path ending in '/'
		// gives an empty name.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	// Layout: 8 bytes time, 4 bytes position, 4 bytes index, then the UTF-8 path
	public final byte[] toBytes()
	{
		byte[] pathBytes = null;

		try
		{
			pathBytes = path.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// An empty path gives just the 16-byte header.
		byte[] data = new byte[8 + 4 + 4 + pathBytes.length];
		System.arraycopy(longToBytes(modifiedTime), 0, data, 0, 8);
		System.arraycopy(intToBytes(position), 0, data, 8, 4);
		System.arraycopy(intToBytes(index), 0, data, 12, 4);
		System.arraycopy(pathBytes, 0, data, 16, pathBytes.length);

		return data;
	}

	public final void fromBytes(byte[] data)
	{
		// Expects at least 16 bytes; everything from byte 16 on is taken as the path, so the array
		// must be exactly what toBytes produced.
		byte[] part = new byte[8];
		System.arraycopy(data, 0, part, 0, 8);
		modifiedTime = bytesToLong(part);

		part = new byte[4];
		System.arraycopy(data, 8, part, 0, 4);
		position = bytesToInt(part);

		part = new byte[4];
		System.arraycopy(data, 12, part, 0, 4);
		index = bytesToInt(part);

		part = new byte[data.length - 16];
		System.arraycopy(data, 16, part, 0, part.length);

		try
		{
			path = new String(part, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		System.gc();
	}

	private static byte[] intToBytes(int i)
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(
				buffer);

		try
		{
			out.writeInt(i);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return buffer.toByteArray();
	}

	private static byte[] longToBytes(long l)
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(
				buffer);

		try
		{
			out.writeLong(l);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return buffer.toByteArray();
	}

	// Big-endian decoding of four bytes
	private static int bytesToInt(byte[] bytes)
	{
		int part = 0;
		int result = 0;

		if (bytes[0] < 0)
		{
			// Adding 256 to a negative byte restores its unsigned value, e.g. -1 becomes 255.
			part = bytes[0] + 256;
		}
		else
		{
			part = bytes[0];
		}

		// The top product can exceed the int range, and the wrap-around yields the
		// two's-complement result: bytes 255, 255, 255, 255 decode to -1, as writeInt(-1) wrote
		// them.
		result += part * 256 * 256 * 256;

		if (bytes[1] < 0)
		{
			part = bytes[1] + 256;
		}
		else
		{
			part = bytes[1];
		}

		result += part * 256 * 256;

		if (bytes[2] < 0)
		{
			part = bytes[2] + 256;
		}
		else
		{
			part = bytes[2];
		}

		result += part * 256;

		if (bytes[3] < 0)
		{
			part = bytes[3] + 256;
		}
		else
		{
			part = bytes[3];
		}

		// Bytes 0, 0, 1, 2 give 1*256 + 2 = 258.
		result += part;

		return result;
	}

	// Big-endian decoding of eight bytes
	private static long bytesToLong(byte[] bytes)
	{
		long part = 0L;
		long result = 0L;

		if (bytes[0] < 0)
		{
			part = bytes[0] + 256;
		}
		else
		{
			part = bytes[0];
		}

		// Same scheme over eight bytes in long arithmetic; the top product wraps the same way, so
		// a negative written long comes back negative.
		result += part * 256L * 256L * 256L * 256L * 256L * 256L * 256L;

		if (bytes[1] < 0)
		{
			part = bytes[1] + 256;
		}
		else
		{
			part = bytes[1];
		}

		result += part * 256L * 256L * 256L * 256L * 256L * 256L;

		if (bytes[2] < 0)
		{
			part = bytes[2] + 256;
		}
		else
		{
			part = bytes[2];
		}

		result += part * 256L * 256L * 256L * 256L * 256L;

		if (bytes[3] < 0)
		{
			part = bytes[3] + 256;
		}
		else
		{
			part = bytes[3];
		}

		result += part * 256L * 256L * 256L * 256L;

		if (bytes[4] < 0)
		{
			part = bytes[4] + 256;
		}
		else
		{
			part = bytes[4];
		}

		result += part * 256L * 256L * 256L;

		if (bytes[5] < 0)
		{
			part = bytes[5] + 256;
		}
		else
		{
			part = bytes[5];
		}

		result += part * 256L * 256L;

		if (bytes[6] < 0)
		{
			part = bytes[6] + 256;
		}
		else
		{
			part = bytes[6];
		}

		result += part * 256L;

		if (bytes[7] < 0)
		{
			part = bytes[7] + 256;
		}
		else
		{
			part = bytes[7];
		}

		result += part;

		return result;
	}

}
