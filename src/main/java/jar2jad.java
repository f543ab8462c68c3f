/*
 * Lists the device's folders, lets the user pick a jar and reads that jar's manifest. It then adds
 * fixed screen and touch attributes plus size and address lines, and writes the result next to the
 * jar as a .jad file. All screens and data live in static fields shared by every method. The int
 * state picks which screen refresh builds. commandAction moves between states by each command's
 * priority (0 select or Ok, 1 back, 2 info or extra, 99 exit), then calls refresh again.
 * readManifest must succeed before the address and confirm screens, since they use manifest,
 * jarName and jarSize.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class jar2jad extends MIDlet implements CommandListener
{

    
static Display display;
static List fileList;

// Path of the current directory
static String currentPath = ""; 
static String jarPath;
static String jarName; 

static String manifest = null;
static Form infoForm, confirmForm;
static TextBox urlBox;

// States of the application 
static final int
  FILELIST = 0,
  URLINPUT = 1, 
  INFO = 2,
  CONFIRM = 3,
  JADURLINPUT = 4;

static Command
  backCommand = new Command("Back", Command.BACK, 1),
  infoCommand = new Command("Info", Command.ITEM, 2),
  exitCommand = new Command("Exit", Command.ITEM, 99);
  
/**
 * previousState is the state to return to when the info form is closed; jarSize holds the value
 * from jar.a() in readManifest, later written as MIDlet-Jar-Size.
 */
static int state, previousState, jarSize; 

/**
 * Only the info form is built once; the list, text boxes and confirm form are rebuilt each time
 * their screen is shown.
 */
public jar2jad()
{

display = Display.getDisplay(this);
infoForm = new Form("Info");

      infoForm.append("Information:\nThis application makes a Full Screen of your jar file. Full Screener create a jad file with a MIDlet to remove virtual key on touch screen of your cell. This application was translated by ExampleUser and he add more support for other cell with new string on MIDlet.\n\nGuide:\nTo use Full Screener you only select file on your directory and touch Ok.\n\nMod and Translation by ExampleUser from UC Forum\n\nIf you have any problem contact me on UC Forum and search my user (ExampleUser)");
      infoForm.addCommand(backCommand);
      infoForm.setCommandListener(this);
}

final void showList(String label)
{
  // A new, empty list replaces the old one on every refresh of the file screen, so entries never
  // pile up across visits.
  fileList = new List(label, Choice.IMPLICIT);
  if (e.a_2 != 0 ) {
      Command select = new Command("Select", Command.OK, 0);
      fileList.addCommand(select);
      fileList.setSelectCommand(select);
  } else { 
      fileList.addCommand(List.SELECT_COMMAND);
  }
  fileList.addCommand(exitCommand);
  fileList.setCommandListener(this);
}

final void refresh()
{
switch(state)
  {
  case FILELIST:
          showList("select your jar file"); 
    showFileList();
    return;
  case URLINPUT:
    showUrlInput();
    return;
  case INFO:
    display.setCurrent(infoForm);
    return;
  case CONFIRM:
    showConfirm();
    break;
  case JADURLINPUT:
    showJadUrlInput();
    return;
}
}

final void showFileList()
{
fileList.addCommand(backCommand);
fileList.addCommand(infoCommand);

    loadFiles();
display.setCurrent(fileList);
}

final void showUrlInput()
{
urlBox = new TextBox("Jar web address:", "http://"+jarName, 255, TextField.URL);
  urlBox.addCommand(backCommand);
  urlBox.addCommand(exitCommand);
  if (e.a_2 != 0 ) {
      urlBox.addCommand(new Command("Ok", Command.SCREEN, 0));
  } else { 
      urlBox.addCommand(new Command("\ue44e", Command.SCREEN, 0));
  }
  urlBox.setCommandListener(this);
  display.setCurrent(urlBox);
}

final void showJadUrlInput()
{
urlBox = new TextBox("Add jad url (optional)", "http://"+jarName.substring(0, jarName.length()-3)+"jad", 255, TextField.URL);
  urlBox.addCommand(backCommand);
  urlBox.addCommand(exitCommand);
  if (e.a_2 != 0 ) {
      urlBox.addCommand(new Command("Ok", Command.SCREEN, 0));
  } else { 
      urlBox.addCommand(new Command("\ue44e", Command.SCREEN, 0));
  }
  urlBox.setCommandListener(this);
  display.setCurrent(urlBox);
}

 /**
  * Returns false only after already showing an error form, so callers just stop; on success
  * manifest holds the cleaned text.
  */
 static boolean readManifest()
{
  try
  {
    e jar = e.a_3(jarPath);
    jarSize = jar.a();
    b jarHandler = new b(jar.a(0, jarSize));
    jar.a_4();

    InputStream src = jarHandler.a_3("META-INF/MANIFEST.MF");
    int manifestLength = jarHandler.a("META-INF/MANIFEST.MF");

    // A missing entry (null stream) or a length under 1 both count as not a Java application.
    if(manifestLength < 1 || src == null)  
    {
      display.setCurrent(new ErrorForm(new Exception("Invalid java application."), fileList));
      return false;
    }

    byte[] data = new byte[manifestLength];
    src.read(data);
    src.close();

    // strip away \r
    byte[] temp = new byte[data.length];
    int j = 0;
    // Example: bytes A:1\r\nB:2\r\n give A:1\nB:2\n; j counts only kept bytes, so the String uses
    // the first j and ignores the unused tail of temp.
    for(int i = 0; i < data.length; i++)
      if(data[i] != '\r')
        temp[j++] = data[i];
    manifest = new String(temp, 0, j);

    // remove the Manifest-Version line
    int versionIndex = manifest.indexOf("Manifest-Version");
    String before = manifest.substring(0, versionIndex);
    // Cuts from the start of Manifest-Version through its newline, e.g. Manifest-Version:
    // 1.0\nMIDlet-Name: X\n leaves MIDlet-Name: X\n.
    String after = manifest.substring(manifest.indexOf("\n", versionIndex)+1, manifest.length());
    manifest = before + after;

    return true;
  }
  catch(Exception ex)
  {
    display.setCurrent(new ErrorForm(ex, fileList));
    return false;
  }
 
}

final void showConfirm()
{
 // Rebuilt each visit so it shows the manifest as it is now, including inserted attributes or an
 // added jad address.
 confirmForm = new Form("Right?");
   if (e.a_2 != 0 ) {
  confirmForm.addCommand(new Command("Ok", Command.SCREEN, 0));
 } else { 
  confirmForm.addCommand(new Command("\ue44e", Command.SCREEN, 0));
 }
  confirmForm.addCommand(backCommand);
  confirmForm.addCommand(exitCommand);
  confirmForm.addCommand(new Command("Add jad url (optional)", Command.ITEM, 2));
  confirmForm.setCommandListener(this);
  confirmForm.append(manifest);
  display.setCurrent(confirmForm);
 }

 

/**
 * Loads files that end with .jar and folders into the file list
 */
static void loadFiles()
{
  try
  {
    String files[] = e.a_5(currentPath);

    // Keeps names ending in .jar in any letter case, or in / for folders; an exception ends the
    // loop and keeps what was appended so far.
    for(int i = 0; i < files.length; i++)
      if(files[i].toUpperCase().endsWith(".JAR") || files[i].endsWith("/"))
        fileList.append(files[i], null);
  }
  catch(Exception ex){}
}

public void startApp()
{
refresh();
}

public void pauseApp()
{
}

public void destroyApp(boolean destroy)
{
}

public void commandAction(Command command, Displayable screen)
{
switch(state)
  {
  case FILELIST:
try
      {
        // With nothing selected, e.g. an empty list, getString throws and jarName becomes empty.
        jarName = fileList.getString(fileList.getSelectedIndex());
      }
      catch(Exception ex)
      {
        jarName = "";
      }

    switch(command.getPriority())
      {
      case 0:
        // A folder entry ends with /, so appending it to currentPath gives the new path, e.g. ""
        // plus music/ gives music/.
        jarPath = currentPath + jarName;
        if(jarName.endsWith("/")) // is a folder
        {
          currentPath = jarPath;
        }
        else
        {
           // Check whether there is already a jad file for this jar.
          if(e.a_6(jarPath.substring(0,jarPath.length()-3)+"jad"))
          {
            display.setCurrent(new ErrorForm(new Exception("Delete or rename old jad"), fileList));
            return;
          }
          // readManifest has already shown an error when it fails, so the state stays FILELIST.
          if(!readManifest())
          {
            return;
          }
          state = URLINPUT;
        }
        break;

      case 1:
        if(!currentPath.equals(""))
        {
          // At the empty root path Back does nothing; otherwise currentPath becomes the result of
          // e.a.
          currentPath = e.a(currentPath);
        }
        break;

      case 2:
        // Saving the state lets closing the info form return to the same screen.
        previousState = state;
        state = INFO;
        break;
      case 99:
        notifyDestroyed();
        break;
      }
    break;

  case URLINPUT:
    switch(command.getPriority())
      {
      case 0:
        // Example: configuration line at 40 and profile at 70 give insertion at 40; if neither is
        // found both become the length and the block is appended.
        int configIndex = manifest.indexOf("MicroEdition-Configuration");
        int profileIndex = manifest.indexOf("MicroEdition-Profile");
        if(configIndex < 0)
          configIndex = manifest.length();
        if(profileIndex < 0)
          profileIndex = manifest.length();
        // The generated attributes go in front of whichever of the two MicroEdition lines comes
        // first, else at the end.
        int insertIndex = Math.min(configIndex, profileIndex);
        // The text in urlBox becomes MIDlet-Jar-URL, and jarSize becomes MIDlet-Jar-Size.
        manifest = manifest.substring(0, insertIndex) + "MIDlet-Touch-Support: true \nMIDlet-Scaleup-Support: false \nTOUCHSCREEN: true \nUseNativeTextButtons: false \nReverseSoftkeys: true \nUseNativeCommands: false \nLGE-MIDlet-TargetLCD-Height: 240 \nLGE-MIDlet-TargetLCD-Width: 400 \nNavi-Key-Hidden: true \nNokia-MIDlet-On-Screen-Keypad: no \nNokia-MIDlet-No-Exit: true \nMIDlet-Delete-Confirm: Are you sure? \nMIDlet-Jar-Size: " +
 jarSize + "\nMIDlet-Jar-URL: " + urlBox.getString() + '\n' +
          manifest.substring(insertIndex, manifest.length());
        state = CONFIRM;
        break;
      case 1:
        state = FILELIST;
        // Returns without refresh, so the existing list is shown again with its entries and
        // selection.
        display.setCurrent(fileList);
        return;
        
      case 2:
        previousState = state;
        state = INFO;
        break;
      case 99:
        notifyDestroyed();
        break;
      }
    break;

  case INFO:
    // refresh then rebuilds the restored screen, e.g. the file list is reloaded from currentPath.
    state = previousState;
    break;

  case CONFIRM:
    switch(command.getPriority())
      {
      case 0:
        try
        {
          // Writes the whole manifest text beside the jar, e.g. x.jar gives x.jad in the same
          // folder.
          String jadPath = jarPath.substring(0, jarPath.length()-3) + "jad";
          e jad = e.a_3(jadPath);
          jad.a(manifest.getBytes());
          jad.a_4();
          state = FILELIST;
        }
        catch(Exception ex)
        {
          // State stays CONFIRM, so closing the error form lets Ok be tried again.
          display.setCurrent(new ErrorForm(ex, confirmForm));
          return;
        }

        break;

      case 1:
        // Reading the manifest again lets Ok on the address box insert the attributes once.
        if(!readManifest())
        {
          state = FILELIST;
          return;
        }
        state = URLINPUT;
        break;
      case 2:
        state = JADURLINPUT;
        break;

      case 99:
        notifyDestroyed();
        break;
      }
    break;

  case JADURLINPUT:
    switch(command.getPriority())
      {
      case 0:
        // Puts the added line on its own line when the manifest lacks a trailing newline.
        if(!manifest.endsWith("\n"))
          manifest += "\n";
        manifest += "Jad web address:" + urlBox.getString();
      // Case 0 has no break and falls through, so Ok and Back both end in CONFIRM; Back only skips
      // adding the address.
      case 1:
        state = CONFIRM;
        break;
      case 99:
        notifyDestroyed();
        break;
      }
    break;
  }

// Every path that did not return redraws the screen for the new state.
refresh();
}


}
