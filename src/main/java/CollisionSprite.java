/*
 * Pairs an animated sprite with a four-corner shape that setBounds derives and that moveBy and
 * moveTo shift along with the sprite. The overlap and ordering tests first call overlaps with each
 * shape's x1, y4, x3 and y2. They then compare GameUtils.orientation results for this shape's
 * corners and the other shape's corners against GameUtils.ccw and GameUtils.cw. The corners start
 * at 0, so setBounds has to run before these tests. LayerManager.paint reads and writes layer,
 * kind, highlighted and timestamp.
 */
import javax.microedition.lcdui.Image;

public class CollisionSprite extends AnimatedSprite {
    /**
     * Corners use the same coordinates as x and y. setBounds adds the position once, and moveBy
     * keeps the corners in step afterwards.
     */
    public int x1;
    public int y1;
    public int x2;
    public int y2;
    public int x3;
    public int y3;
    public int x4;
    public int y4;
    public int direction;
    public int code;
    public int kind;
    public int layer;
    public boolean highlighted;
    public long timestamp;
    public int inflate;
    public int margin;
    public int extra;
    public int value;

    public CollisionSprite(Image image, int frameWidth, int frameHeight, int code, int kind) {
        super(image, frameWidth, frameHeight);
        this.code = code;
        this.kind = kind;
    }

    public CollisionSprite(Image image, int frameWidth, int frameHeight, int code, int kind, int inflate, int margin, int extra, int value) {
        super(image, frameWidth, frameHeight);
        this.code = code;
        this.kind = kind;
        this.inflate = inflate;
        this.margin = margin;
        this.extra = extra;
        this.value = value;
    }

    /**
     * Returns whether the value changed. Only this class's direction field is stored.
     */
    public boolean setDirection(int direction) {
        if (direction != this.direction) {
            this.direction = direction;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the code actually changed, the same way setDirection does.
     */
    public boolean setCode(int code) {
        if (code != this.code) {
            this.code = code;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Derives the other corners from 2:1 slopes. With x1=0, y1=0, y2=10 and x3=40 it gives x2=20,
     * y3=0, x4=20 and y4=-10, so the corners are (0,0), (20,10), (40,0) and (20,-10) before the
     * current x and y are added. Equal x1 and x3, or equal y1 and y2, throw before any corner is
     * changed.
     */
    public void setBounds(int x1, int y1, int y2, int x3) {
        if (x1 != x3 && y1 != y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.y2 = y2;
            this.x2 = (this.y2 - this.y1) * 2 + this.x1;
            this.x3 = x3;
            // The halvings use integer division, so odd differences round toward zero.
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
            throw new IllegalArgumentException("Such coordinates can't be accept!");
        }
    }

    /**
     * Midpoint of the x1..x3 span; for the setBounds example this is 20 plus the position.
     */
    public final int centerX() {
        return (this.x3 - this.x1) / 2 + this.x1;
    }

    // Vertical centre of the shape
    public final int centerY() {
        return (this.y2 - this.y4) / 2 + this.y4;
    }

    /**
     * Moves the sprite and all eight corner values by the same delta so the shape stays attached
     * to it.
     */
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

    /**
     * Turns the target into a delta so the corners follow through moveBy.
     */
    public void moveTo(int x, int y) {
        this.moveBy(x - this.x, y - this.y);
    }

    public final boolean overlapsSprite(CollisionSprite other) {
        return this.overlapsQuad(other.x1, other.y1, other.x2, other.y2, other.x3, other.y3, other.x4, other.y4);
    }

    public final boolean overlapsLayer(ShapeLayer layer) {
        return this.overlapsQuad(layer.x1, layer.y1, layer.x2, layer.y2, layer.x3, layer.y3, layer.x4, layer.y4);
    }

    /**
     * Returns true only when overlaps passes for both shapes' x1/y4/x3/y2 extents and none of the
     * four orientation results equals the value it is compared against.
     */
    public final boolean overlapsQuad(int qx1, int qy1, int qx2, int qy2, int qx3, int qy3, int qx4, int qy4) {
        if (this.overlaps(qx1, qy4, qx3, qy2, this.x1, this.y4, this.x3, this.y2)) {
            return GameUtils.orientation(this.x3, this.y3, qx1, qy1, qx2, qy2) != GameUtils.ccw && GameUtils.orientation(this.x1, this.y1, qx2, qy2, qx3, qy3) != GameUtils.ccw && GameUtils.orientation(this.x3, this.y3, qx1, qy1, qx4, qy4) != GameUtils.cw && GameUtils.orientation(this.x1, this.y1, qx4, qy4, qx3, qy3) != GameUtils.cw;
        } else {
            return false;
        }
    }

    public final boolean inFrontOf(CollisionSprite other) {
        return this.inFrontOfCorners(other.x1, other.y1, other.x2, other.y2, other.x3, other.y3);
    }

    public final boolean inFrontOfLayer(ShapeLayer layer) {
        return this.inFrontOfCorners(layer.x1, layer.y1, layer.x2, layer.y2, layer.x3, layer.y3);
    }

    /**
     * Uses only three of the other shape's corners; true when either orientation result is
     * GameUtils.ccw.
     */
    public final boolean inFrontOfCorners(int qx1, int qy1, int qx2, int qy2, int qx3, int qy3) {
        return GameUtils.orientation(this.x1, this.y1, qx2, qy2, qx3, qy3) == GameUtils.ccw || GameUtils.orientation(this.x3, this.y3, qx1, qy1, qx2, qy2) == GameUtils.ccw;
    }

    // Classifies the centre of this shape against both diagonals of the other one (5 to 8)
    public final int contactSide(CollisionSprite other) {
        int centerX = this.centerX();
        int centerY = this.centerY();
        int side1 = GameUtils.orientation(centerX, centerY, other.x1, other.y1, other.x3, other.y3);
        int side2 = GameUtils.orientation(centerX, centerY, other.x4, other.y4, other.x2, other.y2);
        // Neither side ccw gives 8, only side2 gives 7, only side1 gives 6, and both give 5.
        if (side1 != GameUtils.ccw) {
            return side2 != GameUtils.ccw ? 8 : 7;
        } else {
            return side2 != GameUtils.ccw ? 6 : 5;
        }
    }

    /**
     * Grows only this sprite's extents by inflate on every side before calling overlaps. No
     * orientation checks follow, so this test is looser than overlapsSprite.
     */
    public boolean isNear(CollisionSprite other) {
        return this.overlaps(other.x1, other.y4, other.x3, other.y2, this.x1 - this.inflate, this.y4 - this.inflate, this.x3 + this.inflate, this.y2 + this.inflate);
    }

    /**
     * Works like overlapsQuad against the other sprite. The difference is that this shape's
     * extents grow by margin, and its x1 and x3 corners are pushed outward by margin for the
     * orientation checks.
     */
    public boolean isNearPadded(CollisionSprite other) {
        int left = this.x1 - this.margin;
        int right = this.x3 + this.margin;
        if (this.overlaps(other.x1, other.y4, other.x3, other.y2, left, this.y4 - this.margin, right, this.y2 + this.margin)) {
            return GameUtils.orientation(right, this.y3, other.x1, other.y1, other.x2, other.y2) != GameUtils.ccw && GameUtils.orientation(left, this.y1, other.x2, other.y2, other.x3, other.y3) != GameUtils.ccw && GameUtils.orientation(right, this.y3, other.x1, other.y1, other.x4, other.y4) != GameUtils.cw && GameUtils.orientation(left, this.y1, other.x4, other.y4, other.x3, other.y3) != GameUtils.cw;
        } else {
            return false;
        }
    }

}
