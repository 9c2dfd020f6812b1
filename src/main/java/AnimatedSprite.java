/*
 * Draws either a whole image or one tile of a sprite sheet at the box's position. setImageGrid
 * cuts the image into equal tiles numbered row by row, and setFrame turns a sequence index into a
 * pixel offset that paint uses to shift the sheet under a clip. A single-image sprite keeps
 * frameCount at 1 and has no sequence, so frame calls never move its offsets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite extends Box {
  private Image image;
  private int boundX;
  private int boundY;
  private int boundWidth;
  private int boundHeight;
  private int frameIndex;
  private int frameCount;
  private int rows;
  private int columns;
  private int offsetX;
  private int offsetY;
  private int[] frames;
  /**
   * Starting frame index for single-image sprites; because it is static, every instance shares it.
   */
  public static int defaultFrame = -1;

  public AnimatedSprite(Image image) {
    super(image.getWidth(), image.getHeight());
    setImage(image);
    resetBounds();
  }

  public AnimatedSprite(Image image, int frameWidth,
                        int frameHeight) {
    super(frameWidth, frameHeight);
    setImageGrid(image, frameWidth, frameHeight);
    resetBounds();
  }

  public void setImage(Image image) {
    this.image = image;
    frameIndex = defaultFrame;
    frameCount = 1;
    width = image.getWidth();
    height = image.getHeight();
  }

  public void setImageGrid(Image img, int tileWidth,
                           int tileHeight) {
    image = img;

    // Integer division drops any partial tile at the right or bottom edge, so a 70x32 sheet cut
    // into 16x16 tiles gives 4 columns, 2 rows and 8 frames.
    rows = img.getHeight() / tileHeight;
    columns = img.getWidth() / tileWidth;
    frameCount = rows * columns;
    offsetY = 0;
    offsetX = 0;
    frameIndex = 0;
    width = tileWidth;
    height = tileHeight;
    resetFrames();
  }

  public final void paint(Graphics g) {
    if (! visible) {
      return;
    }
    int cx = g.getClipX();
    int cy = g.getClipY();
    int cw = g.getClipWidth();
    int ch = g.getClipHeight();
    if (isOutside(cx, cy, cw, ch)) {
      return;
    }
    if (frameCount > 1) {
      // clipRect narrows the current clip to one tile, and the translation slides the sheet so the
      // chosen tile lands at x,y. Both the translation and the saved clip are put back afterwards.
      g.clipRect(x, y, width, height);
      g.translate( -offsetX, -offsetY);
      g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
      g.translate(offsetX, offsetY);
      g.setClip(cx, cy, cw, ch);
    } else {
      g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);

    }
  }

  public final int getFrame() {
    return frameIndex;
  }

  public final int getFrameCount() {
    return frames == null ? frameCount : frames.length;
  }

  public void setFrame(int sequenceIndex) throws IndexOutOfBoundsException {
    if (frameCount > 1 && (sequenceIndex < 0 ||
                           sequenceIndex >= frames.length)) {
      throw new IndexOutOfBoundsException(
          "Sprite#setFrame(" +
          sequenceIndex +
          "), given index is out of bounds!");
    } else {
      frameIndex = sequenceIndex;
      if (frameCount > 1) {
        // A sequence entry is a tile number counted across rows. With 4 columns and 16x16 tiles,
        // tile 6 is row 1, column 2, which gives offsetX 32 and offsetY 16.
        int index = frames[frameIndex];
        int line = index / columns;
        int column = index % columns;
        offsetX = column * width;
        offsetY = line * height;
      }
    }
  }

  public void nextFrame() {
    // Wraps to 0 after the last sequence entry, and a single-image sprite starting at -1 moves to
    // 0.
    setFrame( (frameIndex + 1) % getFrameCount());
  }

  public void setFrameSequence(int[] sequence) {
/*	reset frame number*/

    frameIndex = 0;

    if (sequence != null) {

/*	copy the new sequence*/
      frames = new int[sequence.length];
      System.arraycopy(sequence, 0, frames, 0, sequence.length);
    } else {
      resetFrames();

    }
    setFrame(0);
  }

  private void resetFrames() {
    frames = null;
    if (frameCount > 1) {
      frames = new int[frameCount];
      for (int i = frameCount - 1; i >= 0; --i) {
        frames[i] = i;
      }
    } else {
      return;
    }
  }

  private void resetBounds() {
    boundX = 0;
    boundY = 0;
    boundWidth = width;
    boundHeight = height;
  }

/*rectangle collision detection functions*/
  public boolean overlaps(int pX, int pY, int pX1,
                          int pY1, int oX, int oY, int oX1,
                          int oY1) {
    // Strict comparisons mean rectangles that only share an edge do not overlap.
    return (oX < pX1 && oY < pY1 && oX1 > pX && oY1 > pY);
  }



}
