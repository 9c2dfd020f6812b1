/**
 * Keeps a rectangle's position, size and visibility. A new box starts visible at 0,0, subclasses
 * move it with setPosition or translate, and isOutside tests it against an area.
 */
public abstract class Box {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible;

    public Box(int width, int height) {
        this.visible = true;
        this.y = 0;
        this.x = 0;
        this.width = width;
        this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void translate(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Touching edges count as outside: x=0 and width=10 against areaX=10 gives true.
     */
    public final boolean isOutside(int areaX, int areaY, int areaWidth, int areaHeight) {
        return this.x + this.width <= areaX || this.x >= areaX + areaWidth || this.y + this.height <= areaY || this.y >= areaY + areaHeight;
    }

}
