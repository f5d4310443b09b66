/*
 * Stand-in for the old com.sun.image.codec.jpeg codec that newer JDKs lack, written from its
 * caller in lanbeDex (JPEGStream.encode). Called members only.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

  float quality = 0.75f;

  /**
   * quality runs from 0.0 to 1.0; forceBaseline is not used.
   */
  public void setQuality(float quality, boolean forceBaseline) {
    this.quality = quality;
  }
}
