package org.microemu.cldc.resource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.io.InputConnection;
import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the Siemens phone's resource: protocol, which the emulator lacks:
 * "resource:Veltavex\res\pack.idx" reads the file Veltavex/res/pack.idx of the MIDlet's jar.
 */
public class Connection implements ClosedConnection, InputConnection {
  private String path;

  public javax.microedition.io.Connection open(String name) throws IOException {
    Connection connection = new Connection();
    connection.path = "/" + name.substring(name.indexOf(':') + 1).replace('\\', '/');
    return connection;
  }

  public InputStream openInputStream() throws IOException {
    InputStream in = Connection.class.getResourceAsStream(path);
    if (in == null) {
      throw new IOException("no resource " + path);
    }
    return in;
  }

  public DataInputStream openDataInputStream() throws IOException {
    return new DataInputStream(openInputStream());
  }

  public void close() {}
}
