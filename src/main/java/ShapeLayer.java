/*
 * Gives a tile layer the same four-corner shape that CollisionSprite derives, kept in step when it
 * moves; LayerManager tests sprites against this shape.
 */
import javax.microedition.lcdui.Image;

public class ShapeLayer extends TileMap {

    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int x3;
    public int y3;
    public int x4;
    public int y4;
    /**
     * Only setShape clears this; LayerManager skips layers with false here in its overlap and
     * ordering tests.
     */
    public boolean valid = true;
    public ShapeLayer(int cols, int rows, Image image, int cellWidth, int cellHeight) {
        super(cols, rows, image, cellWidth, cellHeight);
    }

    /**
     * Uses the same corner rule as CollisionSprite.setBounds. Equal x1 and x3, or equal y1 and y2,
     * set valid to false instead of throwing, and the corners keep their previous values.
     */
    public void setShape(int x1, int y1, int y2, int x3) {
        if (x1 != x3 && y1 != y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.y2 = y2;
            this.x2 = (this.y2 - this.y1) * 2 + this.x1;
            this.x3 = x3;
            this.y3 = this.y2 - (this.x3 - this.x2) / 2;
            this.x4 = this.y1 - this.y3 + (this.x1 + this.x3) / 2;
            this.y4 = this.y1 - (this.x4 - this.x1) / 2;
            this.x1 += this.x;
            this.x2 += this.x;
            this.x3 += this.x;
            this.x4 += this.x;
            this.y1 += this.y;
            this.y2 += this.y;
            this.y3 += this.y;
            this.y4 += this.y;
        } else {
            this.valid = false;
        }
    }

    public void moveBy(int dx, int dy) {
        this.translate(dx, dy);
        this.x1 += dx;
        this.x2 += dx;
        this.x3 += dx;
        this.x4 += dx;
        this.y1 += dy;
        this.y2 += dy;
        this.y3 += dy;
        this.y4 += dy;
    }

    public void moveTo(int x, int y) {
        this.moveBy(x - this.x, y - this.y);
    }
}
