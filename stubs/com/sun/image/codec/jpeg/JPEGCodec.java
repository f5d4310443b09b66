/*
 * Stand-in for the old com.sun.image.codec.jpeg codec that newer JDKs lack, written from its
 * caller in lanbeDex (JPEGStream.encode). Called members only.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

  public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
    return new JPEGImageEncoder(out);
  }
}
