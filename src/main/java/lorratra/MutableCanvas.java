/*
 * Shows a grid of cell strings on a MIDP canvas and edits it from the keypad. keyPressed moves the
 * selected cell (sC, sR, both counted from 1) or changes its text, then repaints. The array is
 * indexed [column][row], and edits go into the very array passed to the constructor, which
 * getDoublArr turns into numbers. paint sizes each column to its widest text and asks
 * getAlignmentOffset how many leading rows and columns to skip so the selected cell stays visible.
 * It then draws the label margins and the grid.
 */
package lorratra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MutableCanvas extends Canvas {

    /**
     * rows is the length of each inner array and columns the number of inner arrays, so s[c][r] is
     * column c, row r.
     */
    private int rows, columns;
    private String[][] s;
    /**
     * sR and sC are the selected row and column, counted from 1; xAbs is the width of the row
     * label margin and yAbs the height of the column label row.
     */
    private int sR = 1, sC = 1, xAbs, yAbs;
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    public MutableCanvas(String[][] arr) {
        s = arr;
        // Turns null cells into empty strings so later equals, length and drawing calls always get
        // a string; every inner array must have the length of the first.
        for (int i = 0; i < s.length; i++) {
            for (int j = 0; j < s[0].length; j++) {
                if (s[i][j] == null) {
                    s[i][j] = "";
                }
            }
        }
        rows = arr[0].length;
        columns = arr.length;
    }

    //returns the new double[][] object!
    public double[][] getDoublArr() {
        // Empty cells become 0.0, and a text with a slash is split at the first slash and divided,
        // so "3/4" gives 0.75 and "-1/2" gives -0.5.
        double[][] doubl = new double[s.length][s[0].length];
        for (int i = 0; i < s.length; i++) {
            for (int j = 0; j < s[0].length; j++) {
                if (s[i][j].equals("")) {
                    doubl[i][j] = 0.0;
                } else {
                    try {
                        //parse fraction
                        if (!(s[i][j].indexOf("/") == -1)) {
                            doubl[i][j] = Double.parseDouble(s[i][j].substring(0, s[i][j].indexOf("/"))) /
                                    Double.parseDouble(s[i][j].substring(s[i][j].indexOf("/") + 1));
                        } else {
                            doubl[i][j] = Double.parseDouble(s[i][j]);
                        }
                    } catch (NumberFormatException e) {
                        // A number without its digits, such as "-", "." or "3/", counts as 0 like
                        // an empty cell.
                        doubl[i][j] = 0.0;
                    }
                }
            }
        }
        return doubl;
    }

    /**
     * xAbs and yAbs stay 0 until this is called, so the row and column label margins only appear
     * after a setFont call. xAbs fits the widest of the row numbers 1..s[0].length.
     */
    public void setFont(Font font) {
        this.font = font;
        // The column label row gets the same height as a grid cell, font height plus 2.
        yAbs = font.getHeight() + 2;
        xAbs = 0;
        for (int i = 0; i < s[0].length; i++) {
            String f = (i + 1) + "";
            if (xAbs < font.charsWidth(f.toCharArray(), 0, f.length())) {
                xAbs = font.charsWidth(f.toCharArray(), 0, f.length());
            }
        }
    }

    public void paint(Graphics g) {
        int height = getHeight(),
                width = getWidth();

        //Fill background with white
        g.setGrayScale(255);
        g.fillRect(0, 0, width, height);
        g.setGrayScale(0);

        //set the font
        g.setFont(font);

        //dotted drawing
        g.setStrokeStyle(Graphics.DOTTED);

        int x1 = xAbs;
        int y1 = yAbs;

        int[] w = new int[columns];
        //Find width (w)
        for (int i = 0; i < columns; i++) {
            // Each column is at least 10 pixels wide, then as wide as its widest cell text.
            w[i] = 10;
            for (int j = 0; j < rows; j++) {
                if (w[i] < font.charsWidth(s[i][j].toCharArray(), 0, s[i][j].toCharArray().length)) {

                    w[i] = font.charsWidth(s[i][j].toCharArray(), 0, s[i][j].toCharArray().length);
                }
            }
            //Widen to fit the column number
            String f = ((i+1) + "");
            if (w[i] < font.charsWidth(f.toCharArray(), 0, f.length())) {
                w[i] = font.charsWidth(f.toCharArray(), 0, f.length());
            }
        }

        // Every row has this one height, which matches yAbs once setFont has run.
        int h = font.getHeight() + 2;

        // Both offsets count leading rows and columns left out; labels and grid start at offset +
        // 1 so the scrolled view stays lined up.
        int rowOffset = getAlignmentOffset(w)[0];
        int colOffset = getAlignmentOffset(w)[1];

        //Draw row numbers down the left side
        int meter = yAbs;
        for (int i = rowOffset + 1; i <= rows; i++) {
            g.drawString(i + "", 0, meter, Graphics.TOP | Graphics.LEFT);
            meter += h;
        }

        //Draw column numbers along the top
        meter = xAbs;
        for (int i = colOffset + 1; i <= columns; i++) {
            g.drawString(i + "", meter, 0, Graphics.TOP | Graphics.LEFT);
            meter += w[i - 1];
        }

        //Draw the table-grid: start at default location "x1,y1" and draw!

        for (int i = colOffset + 1; (i <= columns) && (x1 <= getWidth()); i++) {
            // Each column restarts at the top margin; the loops stop once the next cell would
            // begin past the right or bottom edge, so partly visible cells are still drawn.
            y1 = yAbs;
            for (int j = rowOffset + 1; (j <= rows) && (y1 <= getHeight()); j++) {
                // The selected cell is filled gray before its outline and text are drawn, so both
                // stay on top of the fill.
                if (i == sC & j == sR) {
                    g.setGrayScale(180);
                    g.fillRect(x1, y1, w[i - 1], h);
                    g.setGrayScale(0);
                }
                g.drawRect(x1, y1, w[i - 1], h);

                //draw numbers
                g.drawString(s[i - 1][j - 1], x1 + 1, y1 + 1, Graphics.TOP | Graphics.LEFT);

                y1 += h;
            }
            x1 += w[i - 1];
        }
    }

    /**
     * Scrolls just far enough that the selected cell's bottom and right edges fit on screen.
     * Example with h = 20, yAbs = 20, height 100 and sR = 6: rowOffset goes to 2, because
     * (6 - 2) * 20 + 20 = 100 no longer exceeds the height.
     */
    private int[] getAlignmentOffset(int[] w) {
        int[] info = new int[2];
        int colOffset = 0, rowOffset = 0;
        boolean again = true;
        // When the selected column plus the row label margin is wider than the screen, no
        // scrolling can fit it, so it is simply put first and only rows are scrolled.
        if (w[sC - 1] + xAbs > getWidth()) {
            info[1] = sC - 1;
            //Selected column starts at the left edge
            //Set rowOffset
            while (again) {
                again = false;
                int rowsHeight = (sR - rowOffset) * (font.getHeight() + 2);
                if (getHeight() < rowsHeight + yAbs) {
                    rowOffset++;
                    again = true;
                }
            }
            info[0] = rowOffset;
        } else {
            //Set rowOffset
            //Set colOffset
            while (again) {
                // Each pass sums the space from the first shown row and column through the
                // selected cell, and skips one more row, column or both while it overflows.
                // Exactly one of the three checks can fire per pass, since the sums are not
                // recomputed between them. Example with w = {30, 30, 30}, xAbs = 10, width 50 and
                // sC = 3: colOffset goes from 0 (100 > 50) to 1 (70 > 50) to 2 (40 fits).
                again = false;
                int rowsHeight = (sR - rowOffset) * (font.getHeight() + 2);
                int columnsWidth = 0;
                for (int i = colOffset; i < sC; i++) {
                    columnsWidth += w[i];
                }
                if (getHeight() < rowsHeight + yAbs & getWidth() < columnsWidth + xAbs) {
                    rowOffset++;
                    colOffset++;
                    again = true;
                }
                if (getHeight() >= rowsHeight + yAbs & getWidth() < columnsWidth + xAbs) {
                    colOffset++;
                    again = true;
                }
                if (getHeight() < rowsHeight + yAbs & getWidth() >= columnsWidth + xAbs) {
                    rowOffset++;
                    again = true;
                }
            }
            info[0] = rowOffset;
            info[1] = colOffset;
        }
        return info;
    }

    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case KEY_NUM0:
            case KEY_NUM1:
            case KEY_NUM2:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM7:
            case KEY_NUM8:
            case KEY_NUM9:
                // Digit key codes equal the characters '0' to '9', so the cast appends the pressed
                // digit.
                s[sC - 1][sR - 1] += (char) keyCode;
                break;

            case KEY_POUND:
                // Pound toggles a leading minus, adding it when missing and stripping it when
                // present.
                if (s[sC - 1][sR - 1].length() == 0 || s[sC - 1][sR - 1].charAt(0) != '-') {
                    s[sC - 1][sR - 1] = "-" + s[sC - 1][sR - 1];
                    break;
                }
                s[sC - 1][sR - 1] = s[sC - 1][sR - 1].substring(1, s[sC - 1][sR - 1].length());
                break;

            case KEY_STAR:
                // Star cycles the separator: with none it appends a point, a point becomes a slash
                // and a slash becomes a point, so "3" goes to "3.", then "3/", then back to "3.".
                if (s[sC - 1][sR - 1].indexOf(".") != -1 || s[sC - 1][sR - 1].indexOf("/") != -1) {
                    if (s[sC - 1][sR - 1].indexOf("/") == -1) {
                        s[sC - 1][sR - 1] = s[sC - 1][sR - 1].substring(0, s[sC - 1][sR - 1].indexOf(".")) + "/" +
                                s[sC - 1][sR - 1].substring(s[sC - 1][sR - 1].indexOf(".") + 1);
                    } else {
                        s[sC - 1][sR - 1] = s[sC - 1][sR - 1].substring(0, s[sC - 1][sR - 1].indexOf("/")) +
                                "." + s[sC - 1][sR - 1].substring(s[sC - 1][sR - 1].indexOf("/") + 1);
                    }
                } else {
                    s[sC - 1][sR - 1] += ".";
                }
                break;

            case -4: //Right key
            case RIGHT: //Right game action
                // Moving past the last column wraps to the first; the other arrows wrap the same
                // way.
                if (sC < columns) {
                    sC++;
                } else {
                    sC = 1;
                }
                break;

            case -3: //Left key
            case LEFT: //Left game action
                if (sC > 1) {
                    sC--;
                } else {
                    sC = columns;
                }
                break;

            case -2: //Down key
            case DOWN: //Down game action
                if (sR < rows) {
                    sR++;
                } else {
                    sR = 1;
                }
                break;

            case -1: //Up key
            case UP: //Up game action
                if (sR > 1) {
                    sR--;
                } else {
                    sR = rows;
                }
                break;

            case -8: //Backspace key
                // Backspace drops the last character and does nothing on an empty cell.
                if (s[sC - 1][sR - 1].length() > 0) {
                    s[sC - 1][sR - 1] = s[sC - 1][sR - 1].substring(0, s[sC - 1][sR - 1].length() - 1);

                }
                break;

            default:
                // Arrow keys with other codes come by their game action, which the cases above
                // take.
                int action = getGameAction(keyCode);
                if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
                    // The game action itself matches the UP, DOWN, LEFT or RIGHT case in the
                    // nested call.
                    keyPressed(action);
                }
        }
        repaint();
    }
}
