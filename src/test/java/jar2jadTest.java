/*
 * Runs jar2jad in MicroEmulator's Headless mode with the phone's file system under a temporary
 * home, so files can be laid out before each start and checked afterwards. home runs once; start
 * builds the folders and app.jar, launches the MIDlet and waits for its list; reset clears the
 * static state that the next start would inherit. Tests act only through screen, which polls the
 * display, and command, which hands the MIDlet a bare command told apart only by its priority.
 * choose and confirm chain these calls to reach a given screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.spi.ToolProvider;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts jar2jad in MicroEmulator's Headless mode, with the phone's files in a temporary folder,
 * and drives it through its own commandAction.
 */
public class jar2jadTest
{
  static final String LIST = "select your jar file";
  static File home, files;
  jar2jad midlet;

  @BeforeClass
  public static void home() throws Exception
  {
    home = Files.createTempDirectory("jar2jad").toFile();
    // MicroEmulator's file system is read from user.home, and the temporary folder is put there.
    System.setProperty("user.home", home.getPath());
    System.setProperty("java.awt.headless", "true");
    files = new File(home, ".microemulator/filesystem");
    Files.write(new File(home, "MANIFEST.MF").toPath(), ("Manifest-Version: 1.0\nMIDlet-Name: App\n"
      + "MicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n").getBytes());
  }

  @Before
  public void start() throws Exception
  {
    // These two folders are the roots the list shows first, as "c/ e/ ".
    new File(files, "c").mkdirs();
    new File(files, "e/apps").mkdirs();
    jar(false);
    // A non-jar file sits beside app.jar, so browse can check that only "app.jar " is listed.
    Files.write(new File(files, "e/apps/readme.txt").toPath(), "text".getBytes());
    new File(files, "e/apps/app.jad").delete();
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--impl",
      "org.microemu.cldc.file.FileSystem", "jar2jad"});
    midlet = (jar2jad) MIDletBridge.getCurrentMIDlet();
    screen(LIST);
  }

  // The next start begins as a new one does, at the roots.
  @After
  public void reset()
  {
    jar2jad.state = jar2jad.FILELIST;
    jar2jad.currentPath = "";
  }

  // e/apps/app.jar, made by the JDK's jar tool: that manifest deflated, or its own stored.
  static void jar(boolean stored)
  {
    // The jar tool returns 0 on success. "cfm" deflates the manifest written in home, while "cf0"
    // stores a manifest of the tool's own.
    assertEquals(0, ToolProvider.findFirst("jar").get().run(System.out, System.err,
      stored ? "cf0" : "cfm", files + "/e/apps/app.jar", home + "/MANIFEST.MF"));
  }

  // Waits for the emulator to show a screen of that title; a list once it is the newest one.
  static Displayable screen(String title) throws Exception
  {
    Displayable current = null;
    // This polls up to 200 times, 10 ms apart, so about two seconds in all.
    for (int i = 0; i < 200; i++, Thread.sleep(10))
    {
      current = jar2jad.display.getCurrent();
      // Every folder's list has the same title, so an older List must not count.
      if (current != null && title.equals(current.getTitle())
        && (!(current instanceof List) || current == jar2jad.fileList))
        return current;
    }
    throw new AssertionError("no screen " + title + ", but " + current.getTitle());
  }

  static String text(Displayable form)
  {
    return ((StringItem) ((Form) form).get(0)).getText();
  }

  void command(int priority)
  {
    // Only the priority tells the MIDlet which command was given, so the label is left empty.
    midlet.commandAction(new Command("", Command.SCREEN, priority), jar2jad.display.getCurrent());
  }

  void choose(String... names) throws Exception
  {
    for (String name : names)
    {
      List list = (List) screen(LIST);
      // The search runs from the bottom of the list upward to the entry of that name.
      int i = list.size() - 1;
      while (!list.getString(i).equals(name))
        i--;
      list.setSelectedIndex(i, true);
      command(0);
    }
  }

  static String entries() throws Exception
  {
    List list = (List) screen(LIST);
    String names = "";
    // Each name is followed by a space, as in "c/ e/ ".
    for (int i = 0; i < list.size(); i++)
      names += list.getString(i) + " ";
    return names;
  }

  // Reaches "Right?" for app.jar, with that jar web address, from the list at that path.
  String confirm(String url, String... path) throws Exception
  {
    choose(path);
    choose("app.jar");
    ((TextBox) screen("Jar web address:")).setString(url);
    command(0);
    return text(screen("Right?"));
  }

  // The error form shows that text and stays; its Ok goes back to the screen of that title.
  static void refused(String message, String back) throws Exception
  {
    Displayable error = screen("Error");
    // The pause gives the MIDlet time to replace the form, so the next check proves the form stays
    // shown.
    Thread.sleep(100);
    assertSame(error, jar2jad.display.getCurrent());
    assertTrue(text(error), text(error).contains(message));
    ((ErrorForm) error).commandAction(null, error);
    screen(back);
  }

  @Test
  public void browse() throws Exception
  {
    assertEquals("c/ e/ ", entries());
    // Going back at the roots leaves the same list.
    command(1);
    assertEquals("c/ e/ ", entries());
    choose("e/", "apps/");
    assertEquals("app.jar ", entries());
    // Going back from e/apps/ shows e/, which holds only "apps/".
    command(1);
    assertEquals("apps/ ", entries());
  }

  @Test
  public void makeJad() throws Exception
  {
    choose("e/", "apps/", "app.jar");
    assertEquals("http://app.jar", ((TextBox) screen("Jar web address:")).getString());
    command(1);
    // No path is given here, because after going back the list is still at e/apps/.
    String jad = confirm("http://host/app.jar");
    assertTrue(jad, jad.startsWith("MIDlet-Name: App\nMIDlet-Touch-Support: true \n"));
    assertTrue(jad, jad.contains("\nMIDlet-Jar-Size: " + new File(files, "e/apps/app.jar").length()
      + "\nMIDlet-Jar-URL: http://host/app.jar\nMicroEdition-Profile: MIDP-2.0\n"));
    // Back on "Right?" and Ok again give the same text.
    command(1);
    ((TextBox) screen("Jar web address:")).setString("http://host/app.jar");
    command(0);
    assertEquals(jad, text(screen("Right?")));
    command(0);
    screen(LIST);
    // The file written is exactly the text shown on "Right?".
    assertEquals(jad, new String(Files.readAllBytes(new File(files, "e/apps/app.jad").toPath())));
  }

  @Test
  public void storedManifest() throws Exception
  {
    jar(true);
    // No MicroEdition line: the attributes go last.
    assertTrue(confirm("http://app.jar", "e/", "apps/").endsWith("URL: http://app.jar\n"));
  }

  @Test
  public void jadAddress() throws Exception
  {
    String jad = confirm("http://app.jar", "e/", "apps/");
    command(2);
    // The jad address is the jar's address with its ending changed to ".jad".
    assertEquals("http://app.jad", ((TextBox) screen("Add jad url (optional)")).getString());
    // Going back leaves the text unchanged, with no jad line.
    command(1);
    assertEquals(jad, text(screen("Right?")));
    command(2);
    ((TextBox) screen("Add jad url (optional)")).setString("http://host/app.jad");
    command(0);
    assertEquals(jad + "Jad web address:http://host/app.jad", text(screen("Right?")));
  }

  @Test
  public void refusals() throws Exception
  {
    Files.write(new File(files, "e/apps/app.jad").toPath(), "old".getBytes());
    // These 22 bytes are an end of central directory record alone: 80, 75, 5, 6 is 0x06054b50
    // little-endian, so b opens the file but finds 0 entries.
    Files.write(new File(files, "e/apps/lib.jar").toPath(), new byte[] {80, 75, 5, 6, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    // The 9 bytes are fewer than the 22 that b searches back from, so it throws at once.
    Files.write(new File(files, "e/apps/text.jar").toPath(), "not a jar".getBytes());
    choose("e/", "apps/", "app.jar");
    // The old app.jad refuses app.jar before the address is asked for.
    refused("Delete or rename old jad", LIST);
    choose("lib.jar");
    refused("Invalid java application.", LIST);
    choose("text.jar");
    refused("IOException", LIST);
  }

  @Test
  public void failedWrite() throws Exception
  {
    confirm("http://app.jar", "e/", "apps/");
    // A folder in the jad's place makes the write fail.
    new File(files, "e/apps/app.jad").mkdir();
    command(0);
    refused("Exception", "Right?");
  }

  @Test
  public void info() throws Exception
  {
    command(2);
    assertTrue(text(screen("Info")).startsWith("Information:"));
    command(1);
    screen(LIST);
  }

  // Exit on the file list, the address box, "Right?" and the jad address box ends the MIDlet.
  @Test
  public void exit() throws Exception
  {
    String[] screens = {LIST, "Jar web address:", "Right?", "Add jad url (optional)"};
    for (int step = 0; step < screens.length; step++)
    {
      if (step > 0)
        confirm("http://app.jar", "e/", "apps/");
      // Step 1 goes back from "Right?" to the address box, and step 3 opens the jad address box.
      if (step == 1 || step == 3)
        command(step == 1 ? 1 : 2);
      screen(screens[step]);
      // Priority 99 is the exit command. The loop then waits until the emulator's current MIDlet
      // is no longer this one.
      command(99);
      for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
        Thread.sleep(10);
      assertNotSame(screens[step], midlet, MIDletBridge.getCurrentMIDlet());
      // Each step needs a freshly started MIDlet at the roots.
      reset();
      start();
    }
  }
}
