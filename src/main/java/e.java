import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Files on the phone, through JSR-75. A path is a root and then folders, each ending "/", then a
 * file name; its URL is "file:///" + path.
 */
public final class e
{
  // Non-zero gives the commands text labels, zero the phone's glyph.
  static int a_2 = 1;

  private FileConnection file;

  private e(FileConnection file)
  {
    this.file = file;
  }

  /**
   * The roots for "", else the names in that folder, folders ending "/".
   */
  static String[] a_5(String path) throws IOException
  {
    Vector names = new Vector();
    Enumeration list;
    FileConnection folder = null;
    if (path.equals(""))
    {
      list = FileSystemRegistry.listRoots();
    }
    else
    {
      folder = open(path, Connector.READ);
      list = folder.list();
    }
    while (list.hasMoreElements())
      names.addElement(list.nextElement());
    if (folder != null)
      folder.close();
    String[] files = new String[names.size()];
    names.copyInto(files);
    return files;
  }

  /**
   * The parent folder's path: "c/apps/" gives "c/", "c/" gives "".
   */
  static String a(String path)
  {
    return path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1);
  }

  /**
   * Whether that file exists; a path that can't be opened counts as missing.
   */
  static boolean a_6(String path)
  {
    try
    {
      FileConnection file = open(path, Connector.READ);
      boolean exists = file.exists();
      file.close();
      return exists;
    }
    catch (Exception ex)
    {
      return false;
    }
  }

  /**
   * Opens that file for reading and writing.
   */
  static e a_3(String path) throws IOException
  {
    return new e(open(path, Connector.READ_WRITE));
  }

  private static FileConnection open(String path, int mode) throws IOException
  {
    return (FileConnection) Connector.open("file:///" + path, mode);
  }

  // The file's byte length.
  int a() throws IOException
  {
    return (int) file.fileSize();
  }

  // That many bytes from offset.
  byte[] a(int offset, int length) throws IOException
  {
    byte[] data = new byte[length];
    DataInputStream in = file.openDataInputStream();
    in.skip(offset);
    in.readFully(data);
    in.close();
    return data;
  }

  // Writes data as the file's content, creating the file where it is missing.
  void a(byte[] data) throws IOException
  {
    if (file.exists())
      file.truncate(0);
    else
      file.create();
    OutputStream out = file.openOutputStream();
    out.write(data);
    out.close();
  }

  void a_4() throws IOException
  {
    file.close();
  }
}
