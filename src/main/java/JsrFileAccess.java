/*
 * Implements FileHandle over a JSR-75 FileConnection. open keeps one connection in a field, and
 * listEntries, rename, delete, the size and permission queries and openInputStream all act on it
 * until close drops it. Each method catches its own failures: getSize gives 0, canRead and
 * canWrite give false, openInputStream gives null, and listEntries returns the names gathered so
 * far.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

// JSR-75 文件访问实现
public final class JsrFileAccess extends FileHandle {
    /**
     * Single JSR-75 connection shared by every method; open must succeed first, or each call works
     * on null.
     */
    public FileConnection connection = null;

    // 打开连接
    public final void open(String path, int mode) {
        try {
            connection = (FileConnection) Connector.open(path, mode);
        } catch (IOException e) {
            // No connection is kept, so later calls cannot act on the previous file.
            connection = null;
            e.printStackTrace();
        }
    }

    // 列出文件系统根目录
    public final Vector listRoots() {
        // Roots are returned in the order FileSystemRegistry reports them.
        Enumeration e = FileSystemRegistry.listRoots();
        Vector result = new Vector();
        while (e.hasMoreElements()) {
            result.addElement((String) e.nextElement());
        }
        return result;
    }

    // 列出当前目录的条目（目录排在前面）
    public final Vector listEntries() {
        Vector result = new Vector();
        String name = null;
        int dirCount = 0;
        try {
            Enumeration e = connection.list();
            while (e.hasMoreElements()) {
                name = (String) e.nextElement();
                if (name.endsWith("/")) {
                    // Directories are inserted at dirCount, so they keep their listing order ahead
                    // of all files: b/, x.txt, a/ becomes b/, a/, x.txt.
                    result.insertElementAt(name, dirCount);
                    dirCount++;
                } else {
                    result.addElement(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 重命名文件或目录
    public final void rename(String oldPath, String newPath) {
        try {
            // JSR-75 rename takes a new name within the same directory, so the file renamed is the
            // one that is open, whatever oldPath holds.
            connection.rename(newPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除文件或目录
    public final void delete() {
        try {
            connection.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取文件大小
    public final long getSize() {
        try {
            // Any exception, including one caused by a null connection, gives 0.
            return connection.fileSize();
        } catch (Exception e) {
            return 0L;
        }
    }

    // 是否可读
    public final boolean canRead() {
        try {
            return connection.canRead();
        } catch (Exception e) {
            return false;
        }
    }

    // 是否可写
    public final boolean canWrite() {
        try {
            return connection.canWrite();
        } catch (Exception e) {
            return false;
        }
    }

    // 关闭连接
    public final void close() {
        // If open failed, the null connection makes close throw; the exception is caught and the
        // field is still cleared.
        try {
            connection.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection = null;
    }

    // 打开输入流
    public final DataInputStream openInputStream() {
        try {
            return connection.openDataInputStream();
        } catch (Exception e) {
            return null;
        }
    }
}
