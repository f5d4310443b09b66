/*
 * Integer codes that name the media handlers. EOF (-1) lies outside the handler range 0 to 7, so
 * it cannot be mistaken for a handler code.
 */
package lanbeDex.img;

public class MediaTypes {

  public static final int EOF=-1;
  public static final int BMPHandler=0;
  public static final int MovieTitler=1;
  public static final int StkHandler=2;
  public static final int TifHandler = 3;
  public static final int GifJpegHandler=4;
  public static final int Watermark = 5;
  public static final int VoxelVolumeDir = 6;
  public static final int PicHandler=7;

}
