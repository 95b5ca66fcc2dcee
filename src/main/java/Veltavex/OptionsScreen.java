package Veltavex;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The title's second command: sound and vibration on or off, and the best score to read. Its one
 * command sets the switches, saves them and ends run.
 */
class OptionsScreen
    extends Form
    implements CommandListener {
  private Settings settings;
  private ChoiceGroup sound;
  private ChoiceGroup vibration;
  private boolean running = true;

  public OptionsScreen(Settings settings) {
    super(Strings.getString(1));
    this.settings = settings;
    String[] onOff = {Strings.getString(5), Strings.getString(6)};
    // The chosen index is the switch value: 0 on, 1 off.
    sound = new ChoiceGroup(Strings.getString(3), Choice.EXCLUSIVE, onOff, null);
    sound.setSelectedIndex(Settings.soundDisabled, true);
    vibration = new ChoiceGroup(Strings.getString(4), Choice.EXCLUSIVE, onOff, null);
    vibration.setSelectedIndex(Settings.vibrateDisabled, true);
    append(sound);
    append(vibration);
    append(new StringItem(Strings.getString(7), String.valueOf(settings.bestScore)));
    addCommand(new Command(Strings.getString(8), Command.BACK, 1));
    setCommandListener(this);
  }

  public synchronized void commandAction(Command command, Displayable displayable) {
    Settings.soundDisabled = sound.getSelectedIndex();
    Settings.vibrateDisabled = vibration.getSelectedIndex();
    settings.save();
    running = false;
    notifyAll();
  }

  /** Waits until the options are left. */
  public synchronized void run() {
    while (running) {
      try {
        wait();
      }
      catch (InterruptedException e) {}
    }
  }
}
