/*
 * Holds a growable list of ShapeLayers and groups of layer indices that act as frame sequences;
 * showing one frame of a group hides the rest. paint draws layers from the last index down to
 * index 0. After each layer it draws the sprites whose layer field equals that index, so
 * lower-index layers end up on top. scroll shifts every layer together, and findLayerIndex gives
 * the layer value a sprite needs for this ordering. A layer must be added before a group can refer
 * to it.
 */
import javax.microedition.lcdui.Graphics;

public class LayerManager {
    private GameCanvas game;
    private ShapeLayer[] layers;
    private int layerCount;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private boolean clipEnabled;
    public int scrollX;
    public int scrollY;
    private int groupCount;
    /**
     * Each inner array lists layer indices, and a member's position in that array is the frame
     * number that showFrame uses.
     */
    private int[][] groups;

    public LayerManager(GameCanvas game) {
        this.reset();
        this.game = game;
    }

    /**
     * Starts with room for 4 layers and 2 groups. The game reference and clip settings keep their
     * values.
     */
    public void reset() {
        this.layers = null;
        this.layers = new ShapeLayer[4];
        this.groups = null;
        this.groups = new int[2][];
        this.scrollY = 0;
        this.scrollX = 0;
        this.groupCount = 0;
        this.layerCount = 0;
    }

    /**
     * Starts a group holding one layer and returns its index, so the first call after reset
     * returns 0. Capacity grows by 2 when full, and an index outside 0..layerCount-1 throws.
     */
    public int createGroup(int layerIndex) {
        if (layerIndex >= 0 && layerIndex < this.layerCount) {
            if (this.groupCount == this.groups.length) {
                int[][] newGroups = new int[this.groupCount + 2][];

                for(int i = 0; i < this.groupCount; ++i) {
                    newGroups[i] = this.groups[i];
                }

                this.groups = newGroups;
            }

            if (this.groups[this.groupCount] == null) {
                this.groups[this.groupCount] = new int[1];
            }

            this.groups[this.groupCount][0] = layerIndex;
            ++this.groupCount;
            return this.groupCount - 1;
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /**
     * Copies the group into an array one longer, with the new layer at the end. It then calls
     * showFrame(0, groupIndex), so after each add only the group's first layer is visible.
     */
    public void addToGroup(int layerIndex, int groupIndex) {
        if (layerIndex >= 0 && layerIndex < this.layerCount) {
            if (groupIndex >= 0 && groupIndex < this.groupCount) {
                int length = this.groups[groupIndex].length;
                int[] newGroup = new int[length + 1];
                System.arraycopy(this.groups[groupIndex], 0, newGroup, 0, length);
                this.groups[groupIndex] = newGroup;
                this.groups[groupIndex][length] = layerIndex;
                this.showFrame(0, groupIndex);
            } else {
                throw new ArrayIndexOutOfBoundsException("this animaLableIndex is invalid!");
            }
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /**
     * Shows member frame % length and hides the others; in a group of 3, frame 4 shows member 1. A
     * negative frame throws.
     */
    public void showFrame(int frame, int groupIndex) {
        if (groupIndex >= 0 && groupIndex < this.groupCount) {
            if (frame >= 0) {
                int length = this.groups[groupIndex].length;
                int shown = frame % length;

                for(int i = length - 1; i >= 0; --i) {
                    if (i == shown) {
                        this.getLayer(this.groups[groupIndex][i]).setVisible(true);
                    } else {
                        this.getLayer(this.groups[groupIndex][i]).setVisible(false);
                    }
                }

            } else {
                throw new ArrayIndexOutOfBoundsException("this newFrame is invalid!");
            }
        } else {
            throw new ArrayIndexOutOfBoundsException("this animaLableIndex is invalid!");
        }
    }

    /**
     * Returns the highest member index whose layer is visible; throws IllegalArgumentException
     * when no member is visible.
     */
    public final int visibleIndex(int groupIndex) {
        if (groupIndex >= 0 && groupIndex < this.groupCount) {
            for(int i = this.groups[groupIndex].length - 1; i >= 0; --i) {
                if (this.getLayer(this.groups[groupIndex][i]).visible) {
                    return i;
                }
            }

            throw new IllegalArgumentException();
        } else {
            throw new ArrayIndexOutOfBoundsException("this animaLableIndex is invalid!");
        }
    }

    /**
     * Advances by one and wraps through showFrame's modulo: with member 2 of 3 visible,
     * showFrame(3) shows member 0.
     */
    public void nextFrame(int groupIndex) {
        if (groupIndex >= 0 && groupIndex < this.groupCount) {
            this.showFrame(this.visibleIndex(groupIndex) + 1, groupIndex);
        } else {
            throw new ArrayIndexOutOfBoundsException("this animaLableIndex is invalid!");
        }
    }

    public void addLayer(ShapeLayer layer) {
        if (this.layerCount == this.layers.length) {
            ShapeLayer[] newLayers = new ShapeLayer[this.layerCount + 4];
            System.arraycopy(this.layers, 0, newLayers, 0, this.layerCount);
            this.layers = newLayers;
        }

        this.layers[this.layerCount] = layer;
        ++this.layerCount;
    }

    /**
     * Positions the layer with moveTo, so its corners move with it, and returns the index it was
     * stored at.
     */
    public int addLayerAt(ShapeLayer layer, int x, int y) {
        layer.moveTo(x, y);
        this.addLayer(layer);
        return this.layerCount - 1;
    }

    public ShapeLayer getLayer(int index) {
        // Only the upper bound is checked here; a negative index reaches the array access, which
        // throws ArrayIndexOutOfBoundsException.
        if (index >= this.layerCount) {
            throw new IndexOutOfBoundsException("unable to get layer at [" + index + "] of LayerManager with a size of [" + this.layerCount + "] layers.");
        } else {
            return this.layers[index];
        }
    }

    public void paint(Graphics g, int x, int y, MonsterManager monsters) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();
        int viewX;
        int viewWidth;
        int viewY;
        int viewHeight;
        // With clipping on, the device clip becomes a clipWidth by clipHeight window at x, y, and
        // culling uses the clip rectangle. Otherwise culling uses x, y and the caller's clip size.
        if (this.clipEnabled) {
            g.setClip(x, y, this.clipWidth, this.clipHeight);
            viewX = this.clipX;
            viewWidth = this.clipWidth;
            viewY = this.clipY;
            viewHeight = this.clipHeight;
        } else {
            viewX = x;
            viewWidth = oldClipWidth;
            viewY = y;
            viewHeight = oldClipHeight;
        }

        // Shifts drawing so that world point clipX, clipY lands at screen point x, y; this is
        // undone after drawing.
        g.translate(x - this.clipX, y - this.clipY);
        // hero and enemy join the sprite list only for this paint, so they are sorted and layered
        // with the others, then removed at the end.
        monsters.add(GameCanvas.hero);
        monsters.add(GameCanvas.enemy);
        monsters.sortByDepth();

        int i;
        CollisionSprite sprite;
        // Sprites above every layer
        for(i = monsters.getSize() - 1; i >= 0; --i) {
            sprite = monsters.getSprite(i);
            // Sprites whose layer is at least layerCount are drawn before any layer, so every
            // visible layer painted later covers them.
            if (sprite.layer >= this.layerCount) {
                if (sprite.highlighted) {
                    // A highlighted sprite is painted only while tickCount is even. Its highlight
                    // ends once tickTime is 2000 ms past its timestamp.
                    if (GameCanvas.tickCount % 2 == 0) {
                        sprite.paint(g);
                    }

                    if (GameCanvas.tickTime - sprite.timestamp >= 2000L) {
                        sprite.highlighted = false;
                    }
                } else {
                    sprite.paint(g);
                }

                // A sprite of kind 2 has GameCanvas.effects painted right after it, at the same
                // depth.
                if (sprite.kind == 2) {
                    GameCanvas.effects.paint(g);
                }
            }
        }

        for(i = this.layerCount - 1; i >= 0; --i) {
            ShapeLayer layer = this.layers[i];
            // Hidden layers and layers wholly outside the view are skipped, but their sprites are
            // still drawn.
            if (layer.visible && !layer.isOutside(viewX, viewY, viewWidth, viewHeight)) {
                layer.paint(g);
            }

            for(int j = monsters.getSize() - 1; j >= 0; --j) {
                sprite = monsters.getSprite(j);
                // A sprite with layer i is drawn after layer i and before layer i-1, which is how
                // findLayerIndex's i+1 places it behind layer i.
                if (sprite.layer == i) {
                    if (sprite.highlighted) {
                        if (GameCanvas.tickCount % 2 == 0) {
                            sprite.paint(g);
                        }

                        if (GameCanvas.tickTime - sprite.timestamp >= 2000L) {
                            sprite.highlighted = false;
                        }
                    } else {
                        sprite.paint(g);
                    }

                    if (sprite.kind == 2) {
                        GameCanvas.effects.paint(g);
                    }
                }
            }
        }

        g.translate(-(x - this.clipX), -(y - this.clipY));
        monsters.remove(GameCanvas.hero);
        monsters.remove(GameCanvas.enemy);
        if (this.clipEnabled) {
            g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
        }

    }

    /**
     * Moves every layer by the same delta through ShapeLayer.moveBy, so each layer's corners stay
     * in step.
     */
    public void scroll(int dx, int dy) {
        this.scrollX += dx;
        this.scrollY += dy;

        for(int i = this.layerCount - 1; i >= 0; --i) {
            ShapeLayer layer = this.layers[i];
            layer.moveBy(dx, dy);
        }

    }

    /**
     * Layers that are hidden never count, nor do layers whose setShape got equal x1 and x3 or
     * equal y1 and y2.
     */
    public final boolean overlapsAnyLayer(CollisionSprite sprite) {
        for(int i = this.layerCount - 1; i >= 0; --i) {
            ShapeLayer layer = this.layers[i];
            if (layer.visible && layer.valid && sprite.overlapsLayer(layer)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns i+1 for the highest-index visible, valid layer that inFrontOfLayer rejects. It
     * returns 0 when there is none or the sprite is hidden, so the result stays within
     * 0..layerCount, the range paint compares CollisionSprite.layer against.
     */
    public int findLayerIndex(CollisionSprite sprite) {
        int index = 0;
        if (sprite.visible) {
            for(int i = this.layerCount - 1; i >= 0; --i) {
                ShapeLayer layer = this.layers[i];
                if (layer.visible && layer.valid && !sprite.inFrontOfLayer(layer)) {
                    index = i + 1;
                    break;
                }
            }
        }

        return index;
    }

}
