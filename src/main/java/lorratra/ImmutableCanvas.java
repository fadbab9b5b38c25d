/*
 * Draws a read-only grid of strings on a Canvas, with one-based row and column numbers along the
 * edges and a grey highlight on one selected cell that the arrow keys move. paint sizes each
 * column to its widest text, then asks getAlignmentOffset how many leading rows and columns to
 * skip so the selected cell stays on screen, and draws from there. The first array index chooses
 * the screen column and the second chooses the screen row. setFont sets the label margins that
 * both paint and the offset calculation rely on.
 */
package lorratra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ImmutableCanvas extends Canvas
  {
    /**
     * matrowMax is s[0].length (rows down the screen) and matcolMax is s.length (columns across
     * it).
     */
    private int matrowMax;
    private int matcolMax;
    private String[][] s;

    /**
     * One-based selected row and column, kept in 1..matrowMax and 1..matcolMax by keyPressed.
     */
    private int sR = 1;
    private int sC = 1;

    /**
     * xAbs is the width of the left margin for row labels, and yAbs is the height of the top
     * header row.
     */
    private int xAbs;
    private int yAbs;

    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    public String[][] getStringArr()
      {
        return s;
      }

    public ImmutableCanvas(String[][] arr)
      {
        // s is the caller's own array, so replacing null cells with empty strings changes it in
        // place; the array must have at least one entry and every entry must be at least
        // s[0].length long.
        s = arr;

        for(int i = 0; i < s.length; i++)
          {
            for(int j = 0; j < s[0].length; j++)
              {
                if(s[i][j] == null)
                  {
                    s[i][j] = "";
                  }
              }
          }

        matrowMax = arr[0].length;
        matcolMax = arr.length;

        setFont(font);
      }

    public void setFont(Font font)
      {
        // The header is one text line plus 2 pixels, the same as the row height in paint, and xAbs
        // is the widest of the row labels 1..s[0].length.
        yAbs = font.getHeight() + 2;
        xAbs = 0;
        for(int i = 0; i < s[0].length; i++)
          {
            String text = (i + 1)+"";
            if(xAbs < font.charsWidth(text.toCharArray(), 0, text.length()))
              {
                xAbs = font.charsWidth(text.toCharArray(), 0, text.length());
              }
          }
      }

    public void paint(Graphics g)
      {
        int height = getHeight();
        int width = getWidth();

        g.setGrayScale(255);
        g.fillRect(0,0, width, height);
        g.setGrayScale(0);
        g.setFont(font);
        g.setStrokeStyle(Graphics.DOTTED);

        
        int startX = xAbs;
        int startY = yAbs;

        // Each column is as wide as its widest cell or its number label, with a minimum of 10
        // pixels.
        int[] widths = new int[matcolMax];

        for(int i = 0; i < matcolMax; i++)
          {
            widths[i] = 10;
            for(int h = 0; h < matrowMax; h++)
              {
                if(widths[i] < font.charsWidth(s[i][h].toCharArray(), 0, s[i][h].toCharArray().length))
                  {
                    widths[i] = font.charsWidth(s[i][h].toCharArray(), 0, s[i][h].toCharArray().length);
                  }
              }
            String text = (i + 1)+"";
            if(widths[i] < font.charsWidth(text.toCharArray(), 0, text.length()))
              {
                widths[i] = font.charsWidth(text.toCharArray(), 0, text.length());
              }

          }

        int rowHeight = font.getHeight() + 2;


        // rowOffset and colOffset leading rows and columns are skipped; both labels and cells
        // start from the next one.
        int rowOffset = getAlignmentOffset(widths)[0];
        int colOffset = getAlignmentOffset(widths)[1];
    
        int meter = yAbs;
        for(int i = rowOffset + 1; i <= matrowMax; i++)
          {
            g.drawString(i + "", 0, meter, Graphics.TOP|Graphics.LEFT);
            meter += rowHeight;
          }
        meter = xAbs;
        for(int i = colOffset + 1; i <= matcolMax; i++)
          {
            g.drawString(i + "", meter, 0, Graphics.TOP|Graphics.LEFT);
            meter += widths[i - 1];
          }

        // Columns keep being drawn while their left edge is on screen, so the last one may be cut
        // off at the edge.
        for(int i = colOffset+1; (i <= matcolMax && startX <= getWidth()); i++)
          {
            startY = yAbs;
            for(int h = rowOffset+1; (h <= matrowMax && startY <= getHeight()); h++)
              {
                if((i == sC)&(h == sR))
                  {
                    // The highlight is filled before the outline and text, so both stay visible on
                    // top of it.
                    g.setGrayScale(180);
                    g.fillRect(startX, startY, widths[i-1], rowHeight);
                    g.setGrayScale(0);
                  }
                g.drawRect(startX, startY, widths[i-1], rowHeight);
                g.drawString(s[i-1][h-1], startX + 1, startY + 1, Graphics.TOP|Graphics.LEFT);

                startY += rowHeight;
              }
            startX += widths[i-1];
          }
      }

    /**
     * Returns {rows to skip, columns to skip}. Example: row height 20, header 20, screen height
     * 100, sR = 6. Both 120+20 and 100+20 exceed 100, but 80+20 fits, so 2 rows are skipped and
     * rows 3 to 6 show.
     */
    private int[] getAlignmentOffset(int[] widths)
      {
        // With the example widths {30, 40, 50}, xAbs 10, screen width 100 and sC 3, the total 130
        // is too wide, but after skipping column 1 the total is 100, which fits, so columns 2 and
        // 3 show.
        int[] info = new int[2];
        int colOffset = 0;
        int rowOffset = 0;
        boolean again = true;

        // When the selected column plus the margin is wider than the screen on its own, it becomes
        // the first column shown and only the rows are adjusted.
        if(widths[sC-1] + xAbs > getWidth())
          {
            info[1] = sC-1;

            while(again)
              {
                again = false;
                int rowsHeight = (sR - rowOffset) * (font.getHeight() + 2);
                if(getHeight() < rowsHeight + yAbs)
                  {
                    rowOffset++;
                    again = true;
                  }
              }
            info[0] = rowOffset;
          }
        else
          {
            while (again)
              {
                again = false;
                int rowsHeight = (sR - rowOffset) * (font.getHeight() + 2);
                int columnsWidth = 0;
                for(int i = colOffset; i < sC; i++)
                  {
                    columnsWidth += widths[i];
                  }
                // Each pass computes the sizes once, so at most one of the three conditions holds;
                // the loop ends when both the rows up to sR and the columns up to sC fit.
                if((getHeight() < rowsHeight + yAbs) & (getWidth() < columnsWidth + xAbs))
                  {
                    rowOffset++;
                    colOffset++;
                    again = true;
                  }
                if((getHeight() >= rowsHeight + yAbs) & (getWidth() < columnsWidth + xAbs))
                  {
                    colOffset++;
                    again = true;
                  }
                if((getHeight() < rowsHeight + yAbs) & (getWidth() >= columnsWidth + xAbs))
                  {
                    rowOffset++;
                    again = true;
                  }
              }
            info[0] = rowOffset;
            info[1] = colOffset;
         }
        return info;   
      }

    public void keyPressed(int keyCode)
      {
        switch(keyCode)
          {
            case Canvas.UP:
              if(sR > 1)
                {
                  sR--;
                }
              break;

            case Canvas.DOWN:
              if(sR < matrowMax)
                {
                  sR++;
                }
              break;

            case Canvas.LEFT:
              if(sC > 1)
                {
                  sC--;
                }
              break;

            case Canvas.RIGHT:
              if(sC < matcolMax)
                {
                  sC++;
                }
              break;

            // raw arrow key codes
            case -1:
              if(sR > 1)
                {
                  sR--;
                }
              break;

            case -3:
              if(sC > 1)
                {
                  sC--;
                }
              break;

            case -4:
              if(sC < matcolMax)
                {
                  sC++;
                }
              break;

            case -2:
              if(sR < matrowMax)
                {
                  sR++;
                }
              break;

            // arrow keys with other codes come by their game action, which the first cases take
            default:
              // The game action value equals one of the first four case labels, so the recursive
              // call moves the selection and repaints again.
              int action = getGameAction(keyCode);
              if(action == UP || action == DOWN || action == LEFT || action == RIGHT)
                {
                  keyPressed(action);
                }
          }
        // Every key causes a redraw, which recomputes the offsets for the new selection.
        repaint();
      }
  }
