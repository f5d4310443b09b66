/*
 * Stand-in for the old com.sun.image.codec.jpeg codec that newer JDKs lack, written from its
 * caller in lanbeDex (JPEGStream.encode). Called members only; it hands the writing on to the
 * obrador.JpegEncoder stand-in, which uses the JDK's javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import obrador.JpegEncoder;

public class JPEGImageEncoder {

  OutputStream out;
  JPEGEncodeParam param = new JPEGEncodeParam();

  JPEGImageEncoder(OutputStream out) {
    this.out = out;
  }

  public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi) {
    return new JPEGEncodeParam();
  }

  public void setJPEGEncodeParam(JPEGEncodeParam param) {
    this.param = param;
  }

  public void encode(BufferedImage bi) throws IOException {
    new JpegEncoder(bi, Math.round(param.quality * 100), out).Compress();
  }
}
