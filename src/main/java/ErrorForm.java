/*
 * Shows an exception's text on a form titled Error. Its Ok command returns the shared display to
 * the screen passed in as previous.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ErrorForm extends Form implements CommandListener
{
  Displayable previous;

  public ErrorForm(Exception ex, Displayable previous)
  {
    super("Error");
    this.previous = previous;
    append(ex.toString());
    addCommand(new Command("Ok", Command.BACK, 0));
    setCommandListener(this);
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    jar2jad.display.setCurrent(previous);
  }
}
