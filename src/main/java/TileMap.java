/*
 * Stores a grid of tile numbers and draws it from one image cut into equal cells. Tile 0 is empty
 * and tile n draws cell n-1, counting left to right and then top to bottom. paint draws only the
 * cells the current clip can show.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap extends Box {
    public int cols;
    public int rows;
    public int cellWidth;
    public int cellHeight;
    private int tileCount;
    public int[][] tiles;
    private Image tileImage;
    private int tilesPerRow;

    public TileMap(int cols, int rows, Image image, int cellWidth, int cellHeight) {
        // Pixel size is cols times cellWidth by rows times cellHeight, or -1 for a dimension whose
        // count or cell size is below 1.
        super(cols >= 1 && cellWidth >= 1 ? cols * cellWidth : -1, rows >= 1 && cellHeight >= 1 ? rows * cellHeight : -1);
        this.cols = cols;
        this.rows = rows;
        this.tiles = new int[rows][cols];
        this.setTileSet(image, cellWidth, cellHeight);
        // fillTiles needs column 0 and row 0 to exist, so cols or rows of 0 throws
        // IndexOutOfBoundsException here.
        this.fillTiles(0, 0, cols, rows, 0);
    }

    public void setTileSet(Image image, int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.tileImage = image;
        // The +1 makes room for tile 0. A 64 by 32 image with 16 by 16 cells has 8 cells, so
        // tileCount is 9, valid tiles are 0..8 and tilesPerRow is 4.
        this.tileCount = image.getWidth() / cellWidth * (image.getHeight() / cellHeight) + 1;
        this.tilesPerRow = image.getWidth() / cellWidth;
    }

    /**
     * Accepts tile numbers 0 to tileCount-1 at an in-range cell; anything else throws
     * IndexOutOfBoundsException.
     */
    public void setTile(int col, int row, int tile) {
        if (col >= 0 && col < this.cols && row >= 0 && row < this.rows) {
            if (tile > 0) {
                if (tile >= this.tileCount) {
                    throw new IndexOutOfBoundsException();
                }
            } else if (tile < 0) {
                throw new IndexOutOfBoundsException();
            }

            this.tiles[row][col] = tile;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public void fillTiles(int col, int row, int numCols, int numRows, int tile) {
        // The start cell must lie inside the grid even when numCols or numRows is 0.
        if (col >= 0 && col < this.cols && row >= 0 && row < this.rows && numCols >= 0 && col + numCols <= this.cols && numRows >= 0 && row + numRows <= this.rows) {
            if (tile > 0) {
                if (tile >= this.tileCount) {
                    throw new IndexOutOfBoundsException();
                }
            } else if (tile < 0) {
                throw new IndexOutOfBoundsException();
            }

            for(int r = row; r < row + numRows; ++r) {
                for(int c = col; c < col + numCols; ++c) {
                    this.tiles[r][c] = tile;
                }
            }

        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public void paint(Graphics g) {
        if (this.visible) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            if (!this.isOutside(clipX, clipY, clipWidth, clipHeight)) {
                // Column and row limits come from the clip relative to the map, clamped to the
                // grid. With x=0, 16-pixel cells, clipX=20 and clipWidth=40, columns 1 to 3 are
                // drawn.
                int firstCol = (clipX - this.x) / this.cellWidth > 0 ? (clipX - this.x) / this.cellWidth : 0;
                int firstRow = (clipY - this.y) / this.cellHeight > 0 ? (clipY - this.y) / this.cellHeight : 0;
                int lastCol = (clipX - this.x + clipWidth - 1) / this.cellWidth < this.cols - 1 ? (clipX - this.x + clipWidth - 1) / this.cellWidth : this.cols - 1;
                int lastRow = (clipY - this.y + clipHeight - 1) / this.cellHeight < this.rows - 1 ? (clipY - this.y + clipHeight - 1) / this.cellHeight : this.rows - 1;
                int translateX = g.getTranslateX();
                int translateY = g.getTranslateY();
                // Moves the origin to the last visible cell. Each row step moves up one cell, and
                // each column step moves left one cell and back down the full row span.
                g.translate(this.x + lastCol * this.cellWidth, this.y + lastRow * this.cellHeight);

                // Draw from the bottom-right visible cell back to the top-left one
                for(int col = lastCol; col >= firstCol; --col) {
                    for(int row = lastRow; row >= firstRow; --row) {
                        int tile = this.tiles[row][col];
                        if (tile > 0) {
                            int cellClipX = g.getClipX();
                            int cellClipY = g.getClipY();
                            int cellClipWidth = g.getClipWidth();
                            int cellClipHeight = g.getClipHeight();
                            // Clips to this cell and draws the whole image shifted so the wanted
                            // cell lands at the origin. For example, tile 6 with 4 tiles per row
                            // and 16-pixel cells reads from 16, 16.
                            g.clipRect(0, 0, this.cellWidth, this.cellHeight);
                            --tile;
                            int srcX = tile % this.tilesPerRow * this.cellWidth;
                            int srcY = tile / this.tilesPerRow * this.cellHeight;
                            g.drawImage(this.tileImage, -srcX, -srcY, Graphics.TOP | Graphics.LEFT);
                            // Restores the clip saved for this cell so the next cell starts from
                            // the full clip.
                            g.setClip(cellClipX, cellClipY, cellClipWidth, cellClipHeight);
                        }

                        g.translate(0, -this.cellHeight);
                    }

                    g.translate(-this.cellWidth, this.cellHeight * (lastRow - firstRow + 1));
                }

                // Returns the translation to its value on entry, undoing whatever the loops added.
                g.translate(translateX - g.getTranslateX(), translateY - g.getTranslateY());
            }
        }
    }

}
