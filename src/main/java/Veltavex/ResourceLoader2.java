package Veltavex;

// загружает ресурсы из индексного файла и файла данных
class ResourceLoader2
{
  public int entryCount; // количество объектов
  public String[] names; // названия ресурсов
  public int[] sizes; // размеры загружаемых объектов
  private byte[][] data; // содержимое ресурсов
  LoadingScreen owner;
  
  public ResourceLoader2( LoadingScreen loadingScreen ) 
  {
    owner = loadingScreen;
    entryCount = 0;
  }
    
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
    int j = 0;    
    int i;    
    do 
    {
	    i = inputStream.read();
	    if(i != 13) 
	    {
	      // Digits only, with no sign or check, so "42" then CR LF gives 42.
	      j = (j * 10 + i) - 48;
	    }
    } while(i != 13);    
    inputStream.read();
    return j;
    
  }
  
  private String readString(java.io.InputStream inputStream ) throws Exception 
  {
    String s = "";    
    int i;    
    do 
    {
      i = inputStream.read();
	    if( i != 13 ) 
	    {        
        // Each byte becomes one char.
        s = s + (char)i;
	    }
	  } while(i != 13);
	    
    inputStream.read();    
    return s;
  }
  
  /**
   * The index file holds the count, then a name and a size per entry. The data file holds the
   * blobs back to back in the same order. Progress ends at count plus one. Any exception is
   * swallowed, so getResource then returns null for entries that were never indexed.
   */
  public void load( String resourceFile, String dataFile )  
  {
    int j = 0;
    try
    {
      java.io.InputStream inputStream = javax.microedition.io.Connector.openInputStream( "resource:Veltavex\\res\\" + resourceFile );      
		
	    entryCount = readInt(inputStream);
	    owner.progress = 0;
	    owner.totalWork = entryCount;
	    names = new String[entryCount];
	    sizes = new int[entryCount];
	    data = new byte[entryCount][];
	    for( int k = 0; k < entryCount; k++ ) // прогон
	    {
	      names[k] = readString(inputStream); // строки
	      sizes[k] = readInt(inputStream);   // интовое
	      data[k] = new byte[sizes[k]];
	      System.gc();
	    }
	    
	    owner.progress++;	    
	    inputStream.close();
	    System.gc();
	    
	    java.io.DataInputStream inputStream1 = javax.microedition.io.Connector.openDataInputStream( "resource:Veltavex\\res\\" + dataFile );
	    for( int l = 0; l < entryCount; l++ )
	    {
	      inputStream1.readFully( data[l], 0, sizes[l] );
	      j += sizes[l];
	      owner.progress++;
	      System.gc();
	    }
	
	    inputStream1.close();
    }catch(Exception exception) 
    {
    }
  }
  
  public byte[] getResource( String fileName ) 
  {
    // Linear search by exact name, returning null when absent.
    for( int i = 0; i < entryCount; i++ )
    {
      if( fileName.equals(names[i]) ) 
      {
        return data[i];
      }
    }
    
    return null;
  }
}
