/*
 * Zips a long text twice with java.util.zip, once at the default level and once with compression
 * off, then checks that b gives back both entries byte for byte and reports a missing name as -1
 * and null.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * The inflater's block kinds that a small manifest does not reach, and a missing entry.
 */
public class bTest
{
  @Test
  public void entries() throws Exception
  {
    StringBuffer text = new StringBuffer();
    // The varied numbers keep the text from being one repeated line.
    for (int i = 0; i < 2000; i++)
      text.append("MIDlet-" + i + ": Name " + (i * 7919 % 1000) + ", /icon.png, Main\n");
    byte[] large = text.toString().getBytes();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ZipOutputStream zip = new ZipOutputStream(bytes);
    // Dynamic Huffman blocks, then stored blocks inside a deflated entry.
    zip.putNextEntry(new ZipEntry("dynamic"));
    zip.write(large);
    zip.setLevel(Deflater.NO_COMPRESSION);
    zip.putNextEntry(new ZipEntry("stored"));
    zip.write(large);
    zip.close();

    b jar = new b(bytes.toByteArray());
    for (String name : new String[] {"dynamic", "stored"})
    {
      byte[] data = new byte[jar.a(name)];
      // A single read is enough here, since the stream wraps one array of exactly that size.
      jar.a_3(name).read(data);
      assertArrayEquals(name, large, data);
    }
    // ZipOutputStream writes only the entries given to it, so this jar has no manifest.
    assertEquals(-1, jar.a("META-INF/MANIFEST.MF"));
    assertNull(jar.a_3("META-INF/MANIFEST.MF"));
  }
}
