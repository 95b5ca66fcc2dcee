/*
 * Loads a resource pack made of an index file and a data file, and keeps the game's bitmaps from
 * it in static fields. The index holds a count, then a name and a byte size for each entry, each
 * value on its own CR-ended line; the data file holds the entries' bytes back to back in index
 * order. load fills the per-entry arrays and advances its LoadingScreen's progress, getResource
 * looks an entry up by name, and init copies the named bitmaps into the static fields. release and
 * releaseImages drop the loader's and the statics' references separately, so init must run before
 * release.
 */
package Veltavex;

// загружает ресурсы из индексного файла и файла данных
/**
 * Also keeps the game's bitmaps, taken by name from the loaded pack. Each Palette is the mask of
 * its Image.
 */
class ResourceLoader
{
  public static byte[] groundImage;
  public static byte[] bushImage;
  public static byte[] bushPalette;
  public static byte[] hillImage;
  public static byte[] hillPalette;
  public static byte[] treeImage;
  public static byte[] treePalette;
  public static byte[] birdImage;
  public static byte[] birdPalette;
  public static byte[] crosshairImage;
  public static byte[] crosshairPalette;
  public static byte[] digitImage;
  public static byte[] digitPalette;
  public static byte[] spritePixels1, spritePixels2, spritePixels3, spritePixels4, spritePixels5,
      spritePixels6, spritePixels7;
  public static byte[] spriteMask1, spriteMask2, spriteMask3, spriteMask4, spriteMask5,
      spriteMask6, spriteMask7;

  public int entryCount; // количество объектов
  public String[] names; // названия ресурсов
  public int[] sizes; // размеры загружаемых объектов
  /**
   * Parallel to names and sizes: entry k's bytes are data[k], exactly sizes[k] long.
   */
  private byte[][] data; // содержимое ресурсов
  LoadingScreen owner;
  
  public ResourceLoader( LoadingScreen loadingScreen ) 
  {
    owner = loadingScreen;
    // With no entries, getResource returns null for every name until load has read the index.
    entryCount = 0;
  }
    
  /**
   * The static fields set by init hold their own references to these arrays, so those bitmaps stay
   * reachable after this.
   */
  public void release() 
  {
    for( int i = 0; i < entryCount; i++ ) 
    {
      data[i] = null;
    }
    
    data = null;
    sizes = null;
    names = null;
  }
    
  // читает десятичное число до символа CR и пропускает следующий за ним байт
  private int readInt(java.io.InputStream inputStream) throws Exception  
  {
    int value = 0;    
    int c;    
    do 
    {
	    c = inputStream.read();
	    if(c != 13) 
	    {
	      // Bytes '1', '2', CR give 0*10+49-48 = 1, then 1*10+50-48 = 12; only decimal digits may
	      // come before the CR.
	      value = (value * 10 + c) - 48;
	    }
    } while(c != 13);    
    // The byte after the CR is consumed unread, so the next read starts on the next line.
    inputStream.read();
    return value;
    
  }
  
  private String readString(java.io.InputStream inputStream ) throws Exception 
  {
    String text = "";    
    int c;    
    do 
    {
      c = inputStream.read();
	    if( c != 13 ) 
	    {        
        // Each byte becomes one char as is, so names must be single-byte characters to match.
        text = text + (char)c;
	    }
	  } while(c != 13);
	    
    inputStream.read();    
    return text;
  }
  
  public void load( String resourceFile, String dataFile )  
  {
    // Any failure ends the load with no report; buffers not yet read stay zero-filled.
    try
    {
      java.io.InputStream inputStream = javax.microedition.io.Connector.openInputStream( "resource:Veltavex\\res\\" + resourceFile );      
		
	    entryCount = readInt(inputStream);
	    // progress counts one step for the index and one per data entry, against totalWork set to
	    // the entry count.
	    owner.progress = 0;
	    owner.totalWork = entryCount;
	    names = new String[entryCount];
	    sizes = new int[entryCount];
	    data = new byte[entryCount][];
	    for( int k = 0; k < entryCount; k++ ) // прогон
	    {
	      names[k] = readString(inputStream); // строки
	      sizes[k] = readInt(inputStream);   // интовое
	      // Every buffer is allocated at its full size from the index before any data is read.
	      data[k] = new byte[sizes[k]];
	      System.gc();
	    }
	    
	    owner.progress++;	    
	    inputStream.close();
	    System.gc();
	    
	    java.io.DataInputStream dataStream = javax.microedition.io.Connector.openDataInputStream( "resource:Veltavex\\res\\" + dataFile );
	    for( int l = 0; l < entryCount; l++ )
	    {
	      // readFully takes exactly sizes[l] bytes, so entries sit in the data file in index order
	      // with nothing between them.
	      dataStream.readFully( data[l], 0, sizes[l] );
	      owner.progress++;
	      System.gc();
	    }
	
	    dataStream.close();
    }catch(Exception exception) 
    {
    }
  }
  
  public byte[] getResource( String fileName ) 
  {
    for( int i = 0; i < entryCount; i++ )
    {
      // Exact match; the first entry with the name wins, and the caller gets the loader's own
      // buffer, not a copy.
      if( fileName.equals(names[i]) ) 
      {
        return data[i];
      }
    }
    
    return null;
  }

  public static void init( ResourceLoader loader )
  {
    // A name missing from the pack leaves its field null.
    groundImage = loader.getResource( "groundImage.bin" );
    bushImage = loader.getResource( "bushImage.bin" );
    bushPalette = loader.getResource( "bushPalette.bin" );
    hillImage = loader.getResource( "hillImage.bin" );
    hillPalette = loader.getResource( "hillPalette.bin" );
    treeImage = loader.getResource( "treeImage.bin" );
    treePalette = loader.getResource( "treePalette.bin" );
    birdImage = loader.getResource( "birdImage.bin" );
    birdPalette = loader.getResource( "birdPalette.bin" );
    crosshairImage = loader.getResource( "crosshairImage.bin" );
    crosshairPalette = loader.getResource( "crosshairPalette.bin" );
    digitImage = loader.getResource( "digitImage.bin" );
    digitPalette = loader.getResource( "digitPalette.bin" );
    spritePixels1 = loader.getResource( "spritePixels1.bin" );
    spritePixels2 = loader.getResource( "spritePixels2.bin" );
    spritePixels3 = loader.getResource( "spritePixels3.bin" );
    spritePixels4 = loader.getResource( "spritePixels4.bin" );
    spritePixels5 = loader.getResource( "spritePixels5.bin" );
    spritePixels6 = loader.getResource( "spritePixels6.bin" );
    spritePixels7 = loader.getResource( "spritePixels7.bin" );
    spriteMask1 = loader.getResource( "spriteMask1.bin" );
    spriteMask2 = loader.getResource( "spriteMask2.bin" );
    spriteMask3 = loader.getResource( "spriteMask3.bin" );
    spriteMask4 = loader.getResource( "spriteMask4.bin" );
    spriteMask5 = loader.getResource( "spriteMask5.bin" );
    spriteMask6 = loader.getResource( "spriteMask6.bin" );
    spriteMask7 = loader.getResource( "spriteMask7.bin" );
  }

  public static void releaseImages()
  {
    groundImage = bushImage = bushPalette = hillImage = hillPalette = treeImage = treePalette = null;
    birdImage = birdPalette = crosshairImage = crosshairPalette = digitImage = digitPalette = null;
    spritePixels1 = spritePixels2 = spritePixels3 = spritePixels4 = null;
    spritePixels5 = spritePixels6 = spritePixels7 = null;
    spriteMask1 = spriteMask2 = spriteMask3 = spriteMask4 = null;
    spriteMask5 = spriteMask6 = spriteMask7 = null;
  }
}
