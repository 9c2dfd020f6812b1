/*
 * Static helpers and constant tables: item descriptions keyed by category, image loading from the
 * /res/ folder, and a small geometry kit. orientation classifies a point against a line from two
 * endpoints as cw, ccw or zero. isInsideQuad combines four of those tests to decide whether a
 * point lies in a four-corner shape.
 */
import javax.microedition.lcdui.Image;

/* 管理所有游戏前期数据的类 */
public class GameUtils {

  /**
   * The final modifier fixes only the array references, so any caller can still change the
   * elements.
   */
  public static final int[][] gridTilesA = new int[][] {
      {0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15}};

  public static final int[][] gridTilesE = new int[][] {
      {16, 17, 18}, {19, 20, 21}, {22, 23, 24}, {25, 26, 27}};

  public static final int[][] gridTilesC = new int[][] {
      {0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {9, 10, 11}};

  public static final int[][] gridPairsA = new int[][] {
      {0, 1}, {2, 3}, {4, 5}, {6, 7}};

  public static final int[][] gridPairsB = new int[][] {{0, 1}, {2, 3}, {4, 5},
      {6, 7}};

  public static final int[][] gridTilesD = new int[][] {
      {0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15}};

  public static final int[][] gridTilesB = new int[][] {
      {0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15}};

  public static final int[][] gridTilesF = new int[][] {
      {0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15}};

  public static final int[] cycleSteps = new int[] {1, 2, 1, 4, 3};

  public static final int[] stepPatternA = new int[] {3, 2, 2, 3, 3, 2, 3, 2,
      3, 3, 3, 2, 3, 2};

  public static final int[] stepPairA = new int[] {3, 2};

  public static final int[] stepTripleA = new int[] {2, 3, 2};

  public static final int[] stepPairB = new int[] {3, 2};

  public static final int[] stepPatternB = new int[] {3, 2, 3, 2, 3, 2,
      3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 3, 2, 2, 3};

  public static final int[] stepPatternC = new int[] {2, 3, 3, 2, 3, 2, 3, 3, 2,
      3, 2, 3, 2, 3, 2};

  public static final int[] stepPatternD = new int[] {
      3, 2, 3, 3, 2};

  public static final int[] stepPatternE = new int[] {
      2, 3, 2, 3, 2, 3, 2, 3, 3, 2, 3, 2, 3, 2, 3, 2};

  public static final int[] stepPatternF = new int[] {
      3, 2, 3, 2, 3, 2, 3};

  public static final int[] stepPatternG = new int[] {
      2, 3, 3, 2, 3, 2};

  public static final int[] stepPatternH = new int[] {3, 2, 2, 3, 2, 3, 2, 2,
      3};

  public static final int[] stepPatternI = new int[] {3, 2, 3, 2};

  public static final int[] stepPatternJ = new int[] {
      3, 2, 3, 3, 2, 3, 2, 2, 3, 3, 2, 3, 2, 3, 2, 3};

  public GameUtils() {
  }

/*获取一件物品的目前具体功用，有key 和 value 分别指物品大类和细分类.*/
  public static final String getItemDescription(int key, int value) {
    // For key 0 the result depends on value: 1, 2, 4, 5 and 6 share one message, and every other
    // value gets the other. Keys 1 to 13 ignore value, and any other key reaches the final return.
    switch (key) {
      case 0: {
        switch (value) {
          case 0:
            return "没有任何效果";
          case 1:
            return "该物品已装备";
          case 2:
            return "该物品已装备";
          case 3:
            return "没有任何效果";
          case 4:
            return "该物品已装备";
          case 5:
            return "该物品已装备";
          case 6:
            return "该物品已装备";
        }
        return "没有任何效果";

      }
      case 1: {
        return "德式工兵铲，非常坚固耐用";
      }
      case 2: {
        return "狼牙棒，古代兵器，用来打击敌人";
      }
      case 3: {
        return "鸟笼，用于抓捕小鸟";
      }
      case 4: {
        return "防毒面具，可防止空气中毒";
      }
      case 5: {
        return "百式冲锋枪，子弹射速快且攻击范围广";
      }
      case 6: {
        return "38式步枪，子弹穿透力强但攻击范围低";
      }
      case 7: {
        return "蜡烛，可用来照明";
      }
      case 8: {
        return "米醋，酸性的调料";
      }
      case 9: {
        return "手套，可防止与物体直接接触";
      }
      case 10: {
        return "六角扳手，一种平时常用的工具";
      }
      case 11: {
        return "颜色翠绿的古玉";
      }
      case 12: {
        return "陪葬的童男，历经千年任然栩栩如生";
      }
      case 13: {
        return "陪葬的童女，历经千年任然栩栩如生";

      }
    }
    return "";
  }

/*从/res/目录加载图片，失败时返回null.*/
  public static final Image loadImage(String name) {
    // Asks for a garbage collection before decoding to free memory for the new image. Any
    // exception is printed and turned into a null result, which callers must check.
    System.gc();
    try {
      return Image.createImage("/res/" + name);
    } catch (Exception ex) {
      System.out.println("loadImage:/res/" + name + " Exception");
      return null;
    }
  }


  /**
   * Result codes returned by orientation and compared by isInsideQuad.
   */
  public static final int cw = 10;
  public static final int ccw = 20;
  public static final int zero = 30;

/*本方法用来决定一点在直线的某边．*/
  public static final int orientation(int x, int y, int x1, int y1, int x2,
                                      int y2) {
    int rs = 0;
    if (x1 == x2 && y1 == y2) {
      throw new IllegalArgumentException("what to input is a dot!");
    }

    // Vertical and horizontal lines are decided by comparing one coordinate. A smaller x or y
    // gives cw, a larger one gives ccw, and the order of the two endpoints does not matter.
    if (x1 == x2) {
      if (x == x1) {
        return zero;
      } else if (x < x1) {
        rs = 1;
      } else if (x > x1) {
        rs = -1;
      }
    } else if (y1 == y2) {
      if (y == y1) {
        return zero;
      } else if (y < y1) {
        rs = 1;
      } else if (y > y1) {
        rs = -1;
      }
    } else {
      // Expands to (y2-y1)(x-x1) - (x2-x1)(y-y1). For the line (0,0)-(10,10), the point (10,0)
      // gives 100, so cw, and (0,10) gives -100, so ccw. Large coordinates can overflow the int
      // products.
      rs = (y2 - y1) * x - (x2 - x1) * y - x1 * y2 + y1 * x2;
    }
    if (rs < 0) {
      return ccw;
    } else if (rs > 0) {
      return cw;
    }
    return zero;
  }

/*判断点(pivotX,pivotY)是否位于四边形ABCD之内*/
  public static final boolean isInsideQuad(int pivotX, int pivotY,
                                            int Ax, int Ay,
                                            int Bx, int By, int Cx, int Cy,
                                            int Dx, int Dy) {

    // A point on an edge gives zero and passes every test. With A(0,0), B(20,10), C(40,0),
    // D(20,-10) and the point (20,0), AB and BC give cw while AD and DC give ccw, so the point is
    // inside.
    if (orientation(pivotX, pivotY, Ax, Ay, Bx, By) != ccw &&
        orientation(pivotX, pivotY, Bx, By, Cx, Cy) != ccw &&
        orientation(pivotX, pivotY, Ax, Ay, Dx, Dy) != cw &&
        orientation(pivotX, pivotY, Dx, Dy, Cx, Cy) != cw) {
      return true;
    }
    return false;


  }
}
