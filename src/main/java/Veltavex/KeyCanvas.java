package Veltavex;

/**
 * Key state is static, so all canvases share it.
 */
abstract class KeyCanvas extends javax.microedition.lcdui.Canvas implements Runnable {
  public static final int KEY_NONE = 0;
  public static final int KEY_UP = 1;
  public static final int KEY_LEFT = 2;
  public static int lastAction;
  /** The raw code of the last key pressed; 0 once a reader has used it. */
  public static int lastKey;
  public static int keyState = 0;
  
  public abstract int getResult();
  public abstract void run();
  public abstract void releaseGraphics();

  /**
   * Directions and fire become game actions, and any other key leaves its raw key code in
   * lastAction. KEY_UP and KEY_LEFT equal Canvas.UP and Canvas.LEFT.
   */
  protected void mapKey( int keyCode ) {
    lastAction = keyCode;
    switch ( ((javax.microedition.lcdui.Canvas)this).getGameAction( keyCode ) ) 
    {
	    case  javax.microedition.lcdui.Canvas.UP:
	      lastAction = KEY_UP;
	    break;
	    case  javax.microedition.lcdui.Canvas.LEFT:
	      lastAction = KEY_LEFT;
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
   * keyState reuses the KEY_ values: KEY_UP after a press, KEY_NONE after a release, KEY_LEFT
   * while a key repeats.
   */
  protected void keyPressed( int keyCode ) 
  {    
    mapKey( keyCode );
    lastKey = keyCode;
    keyState = KEY_UP;
  }
  
  protected void keyReleased( int keyCode ) 
  {
    mapKey( keyCode );
    keyState = KEY_NONE;
  }
  
  protected void keyRepeated( int keyCode ) 
  {
    mapKey( keyCode );
    keyState = KEY_LEFT;
  }
}
