package Veltavex;

/**
 * Key state is static, so all canvases share it.
 */
abstract class KeyCanvas extends javax.microedition.lcdui.Canvas implements Runnable {
  public static final int KEY_NONE = 0;
  public static final int KEY_PRESSED = 1;
  public static final int KEY_REPEATED = 2;
  public static int lastAction;
  /** The raw code of the last key pressed; 0 once a reader has used it. */
  public static int lastKey;
  public static int keyState = 0;
  
  public abstract int getResult();
  public abstract void run();
  public abstract void releaseGraphics();

  /**
   * Directions and fire become game actions, and any other key leaves its raw key code in
   * lastAction.
   */
  protected void mapKey( int keyCode ) {
    lastAction = keyCode;
    switch ( getGameAction( keyCode ) ) 
    {
	    case  javax.microedition.lcdui.Canvas.UP:
	      lastAction = javax.microedition.lcdui.Canvas.UP;
	    break;
	    case  javax.microedition.lcdui.Canvas.LEFT:
	      lastAction = javax.microedition.lcdui.Canvas.LEFT;
	    break;
	    case  javax.microedition.lcdui.Canvas.FIRE:
	      lastAction = javax.microedition.lcdui.Canvas.FIRE;
	    break;
	    case  javax.microedition.lcdui.Canvas.RIGHT:
	      lastAction = javax.microedition.lcdui.Canvas.RIGHT;
	    break;
	    case  javax.microedition.lcdui.Canvas.DOWN:
	      lastAction = javax.microedition.lcdui.Canvas.DOWN;
	    break;
    }
  }
  
  /**
   * keyState is KEY_PRESSED after a press, KEY_NONE after a release, KEY_REPEATED while a key
   * repeats.
   */
  protected void keyPressed( int keyCode ) 
  {    
    mapKey( keyCode );
    lastKey = keyCode;
    keyState = KEY_PRESSED;
  }
  
  protected void keyReleased( int keyCode ) 
  {
    mapKey( keyCode );
    keyState = KEY_NONE;
  }
  
  protected void keyRepeated( int keyCode ) 
  {
    mapKey( keyCode );
    keyState = KEY_REPEATED;
  }
}
