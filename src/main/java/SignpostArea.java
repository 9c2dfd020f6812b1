/*
 * A tile map that also keeps two lists of four-corner areas in packed int arrays: walkable shapes,
 * and signpost segments that each carry an id and a direction value. Areas are stored relative to
 * the map and are shifted by its x and y when tested or drawn. isInside checks whether all four of
 * a sprite's points fall inside shapes, and segmentAt reports which segment a player overlaps.
 * paint draws the tiles and then one animated signpost frame centred in each segment.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* 显示信号灯区域 */
public class SignpostArea extends TileMap{
  /**
   * Eight ints per shape, the x,y of corners A, B, C and D in that order, with room for two shapes
   * at the start.
   */
  private int[] shapeData = new int[16];
  private int shapeCount;
  /**
   * Ten ints per segment: the same eight corner values, then the id and the value.
   */
  private int[] segmentData = new int[20];
  private int segmentCount = 0;
  private AnimatedSprite signpost;

  public SignpostArea(int cols, int rows, Image image, int cellWidth,
                      int cellHeight) {
    super(cols, rows, image, cellWidth, cellHeight);
    shapeCount = 0;
    /*创建signpost图片*/
    Image signpostImage = GameUtils.loadImage("signpost.png");
    // The signpost sheet is cut into four frames side by side, each a quarter of the image width.
    signpost = new AnimatedSprite(
        signpostImage, signpostImage.getWidth() / 4, signpostImage.getHeight());
    signpostImage = null;
  }


  /*增加一个四边形区域.
   * 其中参数 ax ay 为第一个顶点, by为第二个顶点的y坐标, cx为第三个顶点的x坐标.
   * */
  public void addShape(int ax, int ay, int by, int cx) {
    if (ax == cx || ay == by) {
      throw new IllegalArgumentException("Such coordinates can't be accept!");
    }
    /*增加形状时，空间不足，要扩大空间.*/
    if (shapeCount == shapeData.length / 8) {
      int[] newshapes = new int[ (shapeCount + 2) * 8];
      System.arraycopy(shapeData, 0, newshapes, 0, shapeCount * 8);
      shapeData = newshapes;
    }
    int px, py,pez,qs;
    int qx, qy, qez,fx;
    px = ax;
    py = ay;
    qy = by;
    // The other corners are derived from edges of slope 1/2. For example, ax=0, ay=0, by=10, cx=40
    // gives A(0,0), B(20,10), C(40,0), D(20,-10). Odd differences are truncated by integer
    // division.
    qx = 2 * (qy - py) + px;
    fx = cx;/*第三个顶点的横坐标*/
    // For the example above, qez = 10 - (40-20)/2 = 0, pez = 0 - 0 + 20 = 20 and qs = 0 - (20-0)/2
    // = -10.
    qez = by - (fx - qx) / 2;
    pez = py - qez + (px + fx) / 2;
    qs = py - (pez - px) / 2;

    shapeData[shapeCount * 8] = px;
    shapeData[shapeCount * 8 + 1] = py;
    shapeData[shapeCount * 8 + 2] = qx;
    shapeData[shapeCount * 8 + 3] = qy;
    shapeData[shapeCount * 8 + 4] = fx;
    shapeData[shapeCount * 8 + 5] = qez;
    shapeData[shapeCount * 8 + 6] = pez;
    shapeData[shapeCount * 8 + 7] = qs;

    shapeCount++;

  }

/* 增加一个信号灯区域, id 为其标识, value 为其显示的信号*/
  public void addSegment(int ax, int ay, int by, int cx, int id,int value) {
    if (ax == cx || ay == by) {
      throw new IllegalArgumentException("Such coordinates can't be accept!");
    }

    // Grows the same way as shapeData, at ten ints per segment.
    if (segmentCount == segmentData.length / 10) {
      int[] newshapes = new int[ (segmentCount + 2) * 10];
      System.arraycopy(segmentData, 0, newshapes, 0, segmentCount * 10);
      segmentData = newshapes;
    }
    int px, py,pez,qs;
    int qx, qy, qez,fx;
    px = ax;
    py = ay;
    qy = by;
    qx = 2 * (qy - py) + px;
    fx = cx;
    qez = by - (fx - qx) / 2;

    pez = py - qez + (px + fx) / 2;
    qs = py - (pez - px) / 2;

    segmentData[segmentCount * 10] = px;
    segmentData[segmentCount * 10 + 1] = py;
    segmentData[segmentCount * 10 + 2] = qx;
    segmentData[segmentCount * 10 + 3] = qy;
    segmentData[segmentCount * 10 + 4] = fx;
    segmentData[segmentCount * 10 + 5] = qez;
    segmentData[segmentCount * 10 + 6] = pez;
    segmentData[segmentCount * 10 + 7] = qs;
    segmentData[segmentCount * 10 + 8] = id;
    segmentData[segmentCount * 10 + 9] = value;

    segmentCount++;

  }

/*删除指定id的信号灯区域*/
  public void removeSegment(int id) {
    int[] segments = this.segmentData;
    boolean found = false;
    // Only the first record with a matching id is removed. Once it is found, every later record is
    // copied one slot left, so the rest keep their order. With three segments and a match in slot
    // 0, the count drops to 2, slot 0 takes slot 1 and slot 1 takes slot 2. An id that is not
    // present changes nothing.
    for (int cSegment = 0; cSegment < segmentCount; cSegment++) {
      int thisid = segments[cSegment * 10 + 8];
      if (found) {
        segments[cSegment * 10] = segments[ (cSegment + 1) * 10];
        segments[cSegment * 10 + 1] = segments[ (cSegment + 1) * 10 + 1];
        segments[cSegment * 10 + 2] = segments[ (cSegment + 1) * 10 + 2];
        segments[cSegment * 10 + 3] = segments[ (cSegment + 1) * 10 + 3];
        segments[cSegment * 10 + 4] = segments[ (cSegment + 1) * 10 + 4];
        segments[cSegment * 10 + 5] = segments[ (cSegment + 1) * 10 + 5];
        segments[cSegment * 10 + 6] = segments[ (cSegment + 1) * 10 + 6];
        segments[cSegment * 10 + 7] = segments[ (cSegment + 1) * 10 + 7];
        segments[cSegment * 10 + 8] = segments[ (cSegment + 1) * 10 + 8];
        segments[cSegment * 10 + 9] = segments[ (cSegment + 1) * 10 + 9];
      } else if (thisid == id) {
        found = true;
        segmentCount--;
        if (cSegment != segmentCount) {
          segments[cSegment * 10] = segments[ (cSegment + 1) * 10];
          segments[cSegment * 10 + 1] = segments[ (cSegment + 1) * 10 + 1];
          segments[cSegment * 10 + 2] = segments[ (cSegment + 1) * 10 + 2];
          segments[cSegment * 10 + 3] = segments[ (cSegment + 1) * 10 + 3];
          segments[cSegment * 10 + 4] = segments[ (cSegment + 1) * 10 + 4];
          segments[cSegment * 10 + 5] = segments[ (cSegment + 1) * 10 + 5];
          segments[cSegment * 10 + 6] = segments[ (cSegment + 1) * 10 + 6];
          segments[cSegment * 10 + 7] = segments[ (cSegment + 1) * 10 + 7];
          segments[cSegment * 10 + 8] = segments[ (cSegment + 1) * 10 + 8];
          segments[cSegment * 10 + 9] = segments[ (cSegment + 1) * 10 + 9];
        }
      }
    }
  }

  /* checks whether each of the four corners lies inside one of the shapes*/
  public final boolean isInside(CollisionSprite sprite) {
    int v0ax, v0ay, v0bx, v0by, v0cx, v0cy,v0dx,v0dy;
    boolean in1 = false;
    boolean in2 = false;
    boolean in3 = false;
    boolean in4 = false;
    // Each point may be covered by any shape, not all by the same one, so a sprite can straddle
    // adjacent shapes. With no shapes the result is false.
    for (int idx = shapeCount - 1; idx >= 0; idx--) {
      v0ax = x + shapeData[idx * 8];
      v0ay = y + shapeData[idx * 8 + 1];
      v0bx = x + shapeData[idx * 8 + 2];
      v0by = y + shapeData[idx * 8 + 3];
      v0cx = x + shapeData[idx * 8 + 4];
      v0cy = y + shapeData[idx * 8 + 5];
      v0dx = x + shapeData[idx * 8 + 6];
      v0dy = y + shapeData[idx * 8 + 7];
      if (!in1) {
        if (GameUtils.isInsideQuad(sprite.x1, sprite.y1, v0ax, v0ay, v0bx, v0by, v0cx, v0cy,v0dx,v0dy)) {
          in1 = true;
        }
      }
      if (!in2) {
        if (GameUtils.isInsideQuad(sprite.x2, sprite.y2, v0ax, v0ay, v0bx, v0by, v0cx, v0cy,v0dx,v0dy)) {
          in2 = true;
        }
      }
      if (!in3) {
        if (GameUtils.isInsideQuad(sprite.x3, sprite.y3, v0ax, v0ay, v0bx, v0by, v0cx, v0cy,v0dx,v0dy)) {
          in3 = true;
        }
      }
      if (!in4) {
        if (GameUtils.isInsideQuad(sprite.x4, sprite.y4, v0ax, v0ay, v0bx, v0by, v0cx, v0cy,v0dx,v0dy)) {
          in4 = true;
        }
      }
    }
    return in1 && in2 && in3 && in4;

  }

/*确定是否运动到了信号灯之下*/
  public final int segmentAt(CollisionSprite player) {
    // Scans from the newest segment down and returns the id of the first one that overlaps. A
    // result of 0 means no overlap, so a segment with id 0 cannot be told apart from a miss.
    for (int index = segmentCount - 1; index >= 0; index--) {
      if (player.overlapsQuad(x + segmentData[index * 10],
                              y + segmentData[index * 10 + 1],
                              x + segmentData[index * 10 + 2],
                              y + segmentData[index * 10 + 3],
                              x + segmentData[index * 10 + 4],
                              y + segmentData[index * 10 + 5],
                              x + segmentData[index * 10 + 6],
                              y + segmentData[index * 10 + 7]
          )) {
        return segmentData[index * 10 + 8];
      }
    }
    return 0;
  }

/*取得指定信号灯显示什么信号.*/
  public final int getSegmentValue(int segmentid) {
    // With duplicate ids the most recently added matching segment wins, and an unknown id returns
    // 0.
    for (int index = segmentCount - 1; index >= 0; index--) {
      if (segmentData[index * 10 + 8] == segmentid) {
        return segmentData[index * 10 + 9];
      }
    }
    return 0;
  }

  public void paint(Graphics g,int time) {
    super.paint(g);
    for (int index = segmentCount - 1; index >= 0; index--) {
      // The box spans A.x to C.x and D.y to B.y. With A(0,0), B(20,10), C(40,0), D(20,-10) and a
      // 16x16 signpost, the sign is drawn at x+12, y-8.
      int left = segmentData[index * 10];
      int bottom = segmentData[index * 10 + 3];
      int right = segmentData[index * 10 + 4];
      int top = segmentData[index * 10 + 7];
      int beginx = x+ left + (right - left - signpost.width)/2;
      int beginy = y+ top + (bottom - top - signpost.height)/2;
      paintSign(g,segmentData[index * 10 + 9], beginx, beginy,time);
    }
  }

  private void paintSign(Graphics g,int key, int x, int y, int time) {
    signpost.setPosition(x,y);
    // Values 5 to 8 pick frames 0, 2, 1 and 3, and on even ticks they shift the sign 2 pixels
    // sideways and 1 pixel up or down. Any other value keeps whatever frame was set last and
    // applies no shift.
    switch (key) {
      case 5:  /* 左上*/
        signpost.setFrame(0);
        if(time%2==0){
          signpost.translate( -2, -1);
        }
        break;
      case 6:  /*右上*/
        signpost.setFrame(2);
        if(time%2==0){
          signpost.translate( 2, -1);
        }
        break;
      case 7:  /*  左下 */
        signpost.setFrame(1);
        if(time%2==0){
          signpost.translate( -2,  1);
        }
        break;
      case 8: /* 右下*/
        signpost.setFrame(3);
        if(time%2==0){
          signpost.translate( 2, 1);
        }
        break;
    }
    signpost.paint(g);
  }

}
