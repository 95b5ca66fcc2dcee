/*
 * Runs the title screen: a logo for the first four seconds, then the title image, with a short
 * melody when sound is on and three menu commands. run repaints in a loop while polling the shared
 * KeyCanvas key state, and getResult reports the choice held in selection once the loop ends.
 * Starting takes two steps: the first command or the RIGHT key only sets startRequested, and the
 * next paint draws the loading box, sets selection 0 and ends the loop. Melody.stop runs after
 * each command and when the loop ends.
 */
package Veltavex;

class TitleScreen extends KeyCanvas implements javax.microedition.lcdui.CommandListener
{
	private static String loadingText;
	private boolean running;
	/**
	 * Set by the first command or the RIGHT key; paint completes the start.
	 */
	private boolean startRequested;
	/**
	 * paint draws only while this is true; commands 1 and 2 and a completed start clear it.
	 */
	private boolean menuActive = false;
	private static final int TITLE_WIDTH = 104;
	/**
	 * Width used to centre the loading text; the title image itself is 104 pixels wide.
	 */
	private static final int SCREEN_WIDTH = 101;
	private static final int TITLE_HEIGHT = 80;
	private javax.microedition.lcdui.Image titleImage;
	private javax.microedition.lcdui.Image logoImage;
	private com.siemens.mp.game.GraphicObjectManager graphicsManager;
	public byte[] spareBuffer;
	/**
	 * Time after which paint swaps the logo for the title image, four seconds after construction.
	 */
	private static long splashEndTime;
	private javax.microedition.midlet.MIDlet midlet;
	
	private com.siemens.mp.game.Melody melody;
	private com.siemens.mp.game.MelodyComposer melodyComposer;
	
	/**
	 * The first command starts the game, with result 0 set in paint; the second and third end run
	 * with results 1 and 2. Labels are Strings entries 0 to 2.
	 */
	private static final javax.microedition.lcdui.Command[] menuCommands = 
	{ 
		new javax.microedition.lcdui.Command(Strings.getString(0), javax.microedition.lcdui.Command.STOP, 1),
		new javax.microedition.lcdui.Command(Strings.getString(1), javax.microedition.lcdui.Command.OK, 2),
		new javax.microedition.lcdui.Command(Strings.getString(2), javax.microedition.lcdui.Command.OK, 3) 
	};
	
	javax.microedition.lcdui.Font font;
	int selection;
	
	public TitleScreen( javax.microedition.midlet.MIDlet parentMidlet, ResourceLoader resourceLoader )
	{
    midlet = parentMidlet;
    try 
    {
    	// Both branches decode through the Siemens bitmap decoder. If loading fails, paint draws
    	// nothing while the title image is null.
    	if ( System.getProperty("com.siemens.OSVersion") == null ) 
    	{
        logoImage = com.siemens.mp.ui.Image.createImageFromBitmap( resourceLoader.getResource( "pheno.bin" ), 96, 16 );
        titleImage = com.siemens.mp.ui.Image.createImageFromBitmap( resourceLoader.getResource( "title.bin" ), TITLE_WIDTH, TITLE_HEIGHT );
      } else 
      {
        logoImage = com.siemens.mp.ui.Image.createImageFromBitmap( resourceLoader.getResource( "pheno.bin" ), 96, 16 );
        titleImage = com.siemens.mp.ui.Image.createImageFromBitmap( resourceLoader.getResource( "title.bin" ), TITLE_WIDTH, TITLE_HEIGHT );
      }
    }       catch ( Exception exception )
    {
      System.out.println( "Exception: " + exception );
    }
    System.gc();
    for (int i = 0; i < menuCommands.length; i++ ) 
    {
    	// commandAction tells the commands apart by identity against this array.
    	addCommand( menuCommands[i] );
    }
    setCommandListener( this );
    font = javax.microedition.lcdui.Font.getFont( javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL );
    loadingText = Strings.getString( 20 );
    menuActive = true;
    startRequested = false;
    try
    {
			// The tune is built note by note at 120 BPM; any failure while building or playing it
			// is caught, so the screen still works without sound.
			melodyComposer = new com.siemens.mp.game.MelodyComposer();
			melodyComposer.setBPM( 120 );
			
			melodyComposer.appendNote( 43, 4 );
			melodyComposer.appendNote( 46, 4 );
			melodyComposer.appendNote( 48, 3 );

			melodyComposer.appendNote( 42, 4 );
			melodyComposer.appendNote( 43, 4 );
			melodyComposer.appendNote( 46, 3 );

			melodyComposer.appendNote( 36, 4 ); 
			melodyComposer.appendNote( 39, 4 ); 
			melodyComposer.appendNote( 42, 3 ); 

			melodyComposer.appendNote( 41, 4 ); 
			melodyComposer.appendNote( 42, 4 ); 
			melodyComposer.appendNote( 41, 4 ); 
			melodyComposer.appendNote( 39, 4 ); 
			melodyComposer.appendNote( 36, 3 ); 

			com.siemens.mp.game.Melody melody = melodyComposer.getMelody();
		  // The tune plays only while sound is on (soundDisabled 0).
		  if ( Settings.soundDisabled == 0 ) 
		  {
		  	melody.play();
		  }
		} catch (Exception e) 
		{
			System.out.println( "Melody stuff is broke" );
		}
    splashEndTime = System.currentTimeMillis() + 4000L;
	}
	
	/**
	 * Command 0 only requests the start; commands 1 and 2 end run at once with selection 1 or 2
	 * and stop paint from drawing.
	 */
	public void commandAction( javax.microedition.lcdui.Command command,javax.microedition.lcdui.Displayable displayable )
	{
		if( command == menuCommands[0] ) 
		{
			startRequested = true;
		} else if( command == menuCommands[1] )
		{
	    running = false;
	    selection = 1;
	   
	    menuActive = false;
	  } else if( command == menuCommands[2] ) 
	  {
	    running = false;
	    selection = 2;
	    menuActive = false;
	  } else
	  {
	  	System.out.println( "Unknown command " + command.toString() + " " + command.getCommandType() );
	  }
    com.siemens.mp.game.Melody.stop();
	}
	public void releaseGraphics()
	{
    graphicsManager = null;
	}
	public void paint( javax.microedition.lcdui.Graphics graphics )
	{
    // Nothing is drawn once a choice is made or when the title image failed to load.
    if ( titleImage != null && menuActive )
    {
	    if ( System.currentTimeMillis() > splashEndTime ) 
	    {
	    	graphics.drawImage( titleImage, 0, 0, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT );
	    } else 
	    {
	    	graphics.drawImage( logoImage, 5, 32, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT );
	    }
	    if ( startRequested ) 
	    {
        graphics.setFont( font );
      	int stringWidth = font.stringWidth( loadingText );
        // Centres the text in SCREEN_WIDTH: a 41-pixel string gives textX 30, a white fill
        // covering 27 to 74 across and 29 to 41 down, and a black frame one pixel outside it.
        int textX = ( SCREEN_WIDTH  - stringWidth ) >> 1;
      	graphics.setColor( 0xFFFFFF );
      	graphics.fillRect( textX - 3, 29, stringWidth + 7, 13 );
      	graphics.setColor( 0 );
      	graphics.drawRect( textX - 4, 28, stringWidth + 8, 14 );       
        graphics.drawString( loadingText, textX, 32, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT );
        // The loading box is the last frame drawn before the loop ends and getResult reports 0.
        running = false;
        selection = 0;
        menuActive = false;
      }
    }
	}
	public int getResult() 
	{
  	return this.selection;
	}
	/**
	 * Loops on repaint and Thread.yield, reading the static KeyCanvas fields rather than handling
	 * keys itself.
	 */
	public void run() 
	{
    running = true;
    while(running ) 
    {    	
      try 
      {
        // The emulator's event queue can throw here when a repaint meets its dispatcher; the
        // next pass repaints again.
        repaint();
        Thread.yield();
      }
      catch ( Exception exception ) 
      {
      }
      // Only the pressed and released states are read, so a repeating key does nothing here.
      // lastAction keeps its value after release, so the last key seen acts again on every pass.
      if ( KeyCanvas.keyState == KEY_PRESSED || KeyCanvas.keyState == KEY_NONE )
      {	        
	      if ( KeyCanvas.lastAction == javax.microedition.lcdui.Canvas.RIGHT )
	      {
	        startRequested = true;
	        repaint();	        
	      }
	      // Raw key code -12 ends the loop with result 2, like the third command, but leaves
	      // menuActive set.
	      if ( KeyCanvas.lastAction == -12 )
	      {	    	  
	        running = false;
	        selection = 2;
	        
	      }
      }
	   }
	       
	   com.siemens.mp.game.Melody.stop();
	}
}
