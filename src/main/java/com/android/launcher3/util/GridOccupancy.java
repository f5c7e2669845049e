/*
 * Tracks which cells of a countX by countY grid are taken, so free areas can be found and items
 * marked or cleared. Cells are indexed first by column, then by row.
 */
package com.android.launcher3.util;

import com.android.launcher3.ItemInfo;

/**
 * Which cells of a grid are taken; cells[x][y].
 */
public class GridOccupancy {

    private final int mCountX;
    private final int mCountY;
    public final boolean[][] cells;

    public GridOccupancy(int countX, int countY) {
        mCountX = countX;
        mCountY = countY;
        cells = new boolean[countX][countY];
    }

    /** Finds the first free spanX by spanY area in reading order; writes its top-left cell to vacantOut. */
    public boolean findVacantCell(int[] vacantOut, int spanX, int spanY) {
        // The loop bounds only try top-left cells where the whole span fits. Example: in a 4x4
        // grid with only cell [0][0] taken, a 2x2 search returns (1,0).
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (isRegionVacant(x, y, spanX, spanY)) {
                    vacantOut[0] = x;
                    vacantOut[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * There is no bounds check: the region must lie inside the grid or indexing throws.
     */
    public boolean isRegionVacant(int x, int y, int spanX, int spanY) {
        for (int i = x; i < x + spanX; i++) {
            for (int j = y; j < y + spanY; j++) {
                if (cells[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }

    public void markCells(int cellX, int cellY, int spanX, int spanY, boolean value) {
        // A negative start leaves the grid unchanged. Spans running past the edge are clipped to
        // the grid.
        if (cellX < 0 || cellY < 0) {
            return;
        }
        for (int x = cellX; x < cellX + spanX && x < mCountX; x++) {
            for (int y = cellY; y < cellY + spanY && y < mCountY; y++) {
                cells[x][y] = value;
            }
        }
    }

    public void markCells(ItemInfo item, boolean value) {
        markCells(item.cellX, item.cellY, item.spanX, item.spanY, value);
    }

    public void clear() {
        markCells(0, 0, mCountX, mCountY, false);
    }
}
