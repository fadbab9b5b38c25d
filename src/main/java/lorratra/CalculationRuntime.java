/*
 * Runs a step-by-step wizard on a MIDP display for one matrix operation picked by type. It shows
 * an explanation alert, then one list screen for each input matrix and one text box for each
 * result name, then each stored result one at a time. The shared counter step tracks progress
 * through both input phases, while mats and names collect the answers. For scalar multiplication,
 * preAction adds a scalar-entry canvas before the lists. commandAction sends every command to
 * proceedAction, which builds the screen for the current step; once all inputs are filled,
 * finalAction calls doCalc to store results in the MatrixList, displays them, and then returns to
 * returner.
 */
package lorratra;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class CalculationRuntime implements CommandListener
  {
    /**
     * Operation codes passed to the constructor; a value outside DETERMINANT..EIGENVALUES is not
     * stored, so type stays at its default 0 and the wizard runs as DETERMINANT.
     */
    public static final int DETERMINANT = 0;
    public static final int RANK = 1;
    public static final int MATRIX_ADDITION = 2;
    public static final int MATRIX_MULTIPLICATION = 3;
    public static final int SCALAR_MULTIPLICATION = 4;
    public static final int SOLVE_SYSTEM = 5;
    public static final int INVERSE_MATRIX = 6;
    public static final int TRANSPOSE_MATRIX = 7;
    public static final int LU_DECOMPOSITION = 8;
    public static final int EIGENVALUES = 9;

    public static final int NUMCOMMANDS = 9;

    /**
     * One-based position in the wizard: steps 1..mats.length choose matrices, the next
     * names.length steps enter result names, and any higher step triggers the calculation.
     */
    private int step = 1;
    /**
     * Stays -1 until doCalc succeeds; after that it is the index into names of the next result to
     * display.
     */
    private int nextResult = -1;
    private int type;

    private MIDlet parent;
    private MatrixList Liste;
    private List matrixChoice;
    private TextBox nameBox;
    private Matrix[] mats;
    private String[] names;
    /**
     * Countdown for the scalar-entry screen: 2 means show the canvas, 1 means read it, and 0 means
     * there is nothing left before the lists.
     */
    private int preAction;

    /**
     * Screen titles, one per slot; for scalar multiplication matE[0] stays null because slot 0 is
     * filled from the canvas and never gets a list.
     */
    private String[] nameE;
    private String[] matE;

    private ImmutableCanvas can;
    private MutableCanvas scalar;

    /**
     * named, watched and ok share the same label, type and priority, so commandAction can tell
     * them apart only by object identity; each must stay a separate instance.
     */
    private Command named = new Command("OK", Command.OK, 0);
    private Command back = new Command("Back", Command.BACK, 1);
    private Command watched = new Command("OK", Command.OK, 0);
    private Command ok = new Command("OK", Command.OK, 0);

    private Displayable returner;

    public CalculationRuntime(int type, MIDlet current, MatrixList list, Displayable returner)
      {
        if(DETERMINANT <= type && type <= EIGENVALUES)
          {
            this.type = type;
          }
        parent = current;
        Liste = list;
        // neededMats and neededNames must run before the arrays are sized from matE and nameE, and
        // preAction must be set before kickOffAction, because proceedAction reads all of them.
        neededMats();
        mats = new Matrix[matE.length];
        neededNames();
        names = new String[nameE.length];
        preAction = neededPreAction();
        kickOffAction();
        this.returner = returner;
      }

    /**
     * Dispatches the wizard's commands. Every branch ends in proceedAction or finalAction, which
     * pick the next screen from step, preAction and nextResult.
     */
    public void commandAction(Command c, Displayable s)
      {
        if(c == List.SELECT_COMMAND)
          {
            if(step <= mats.length)
              {
                // The chosen list entry's text serves as the name by which the matrix is fetched
                // from Liste; the answer goes into slot step-1 before step advances.
                mats[step-1] = Liste.giveMatrix(matrixChoice.getString(matrixChoice.getSelectedIndex()));
                step++;
                proceedAction();
              }
          }    

        else if(c == back)
          {
            // Back on the first input screen leaves the wizard without calculating. For the scalar
            // that is the list at step 2, since slot 0 was typed and has no list.
            if(step == 1 || (type == SCALAR_MULTIPLICATION && step == 2))
              {
                Display.getDisplay(parent).setCurrent(returner);
              }
            else
              {
                step--;
                proceedAction();
              }
          }    

        else if(c == named)
          {
            // Taking a name is allowed only while step is inside the naming phase; a name that
            // Liste reports as present raises an alert and leaves step unchanged, so the same box
            // is shown again.
            if(step <= mats.length+names.length)
              {
                if(Liste.isPresent(nameBox.getString()))
                {
                  fireNameAlert();
                }
                else
                {
                  // Converts step to a name slot; for example, with matrix addition (two matrices)
                  // step 3 fills names[0], and with an LU decomposition (one matrix) steps 2 to 4
                  // fill names[0] to names[2].
                  names[step-1-mats.length] = nameBox.getString();
                  step++;
                  proceedAction();
                }
              }
          }

        else if(c == watched)
          {
            finalAction();
          }    
        else if(c == ok)
        {
          // ok is attached only to the scalar canvas, so this reaches preAction with preAction at
          // 1 and reads the typed scalar.
          proceedAction();
        }
      }

    private void kickOffAction()
      {
        String explanation = "";
        String title = "";

        switch(type)
          {
            case DETERMINANT:
                title = "det(A)";
                explanation = "After proceeding you will be able to choose one matrix of which the determinant will be calculated.";
                break;

            case RANK:
                title = "rank(A)";
                explanation = "After proceeding you will be able to choose one matrix of which the rank will be calculated.";
                break;

            case MATRIX_ADDITION:
                title = "A + B = C";
                explanation = "After proceeding you will be able to choose two matrices which will be added up. You have to choose a name for the resulting matrix, too.";
                break;
                
            case MATRIX_MULTIPLICATION:
                title = "A * B = C";
                explanation = "After proceeding you will be able to choose two matrices which will be multiplied. You have to choose a name for the resulting matrix, too.";
                break;

            case SCALAR_MULTIPLICATION:
                title = "\u03B1 * A = B";
                explanation = "After proceeding you will be able to choose a scalar which will be multiplied with a matrix. You have to choose a name for the resulting matrix, too.";
                break;

            case SOLVE_SYSTEM:
                title = "A * x = B";
                explanation = "After proceeding you will be able to choose two matrices which shall represent a linear system to be solved. You have to choose a name for the resulting vector, too.";
                break;

            case INVERSE_MATRIX:
                title = "inv(A) = B";
                explanation = "After proceeding you will be able to choose one matrix of which the inverse matrix will be calculated. You have to choose a name for the resulting matrix, too.";
                break;

            case TRANSPOSE_MATRIX:
                title = "transp(A) = B";
                explanation = "After proceeding you will be able to choose one matrix of which the transposed matrix will be calculated. You have to choose a name for the resulting matrix, too.";
                break;

            case LU_DECOMPOSITION:
                title = "P * A = L * U";
                explanation = "After proceeding you will be able to choose one matrix of which the LU-Decomposition will be calculated. You have to choose names for the resulting matrices, too.";
                break;

            case EIGENVALUES:
                title = "A*v = \u03BB*v";
                explanation = "After proceeding you will be able to choose one matrix of which the Eigenvalues will be calculated. You have to choose a name for the resulting matrix, too. The first column of this matrix represents the real part the second the imaginary.";
                break;

          }
        // proceedAction runs first so that its screen becomes the alert's follow-up; for the
        // scalar case preAction returns the canvas without making it current, so the alert's
        // follow-up is the only way that canvas appears.
        fireExplainAlert(title, explanation, proceedAction());
      }

    private void neededMats()
      {
        switch(type)
        {
          case DETERMINANT:
              matE = new String[1];
              matE[0] = "Choose A! (det(A))";
              break;

          case RANK:
              matE = new String[1];
              matE[0] = "Choose A! (rank(A))";
              break;

          case MATRIX_ADDITION:
              matE = new String[2];
              matE[0] = "Choose A! (A+B=C)";
              matE[1] = "Choose B! (A+B=C)";
              break;

          case MATRIX_MULTIPLICATION:
              matE = new String[2];
              matE[0] = "Choose A! (A*B=C)";
              matE[1] = "Choose B! (A*B=C)";
              break;

          case SCALAR_MULTIPLICATION:
              matE = new String[2];
              matE[1] = "Choose A! (\u03B1*A=B)";
              break;

          case SOLVE_SYSTEM:
              matE = new String[2];
              matE[0] = "Choose A! (A*x=B)";
              matE[1] = "Choose B! (A*x=B)";
              break;

          case INVERSE_MATRIX:
              matE = new String[1];
              matE[0] = "Choose A! (inv(A)=B)";
              break;

          case TRANSPOSE_MATRIX:
              matE = new String[1];
              matE[0] = "Choose A! (transp(A)=B)";
              break;

          case LU_DECOMPOSITION:
              matE = new String[1];
              matE[0] = "Choose A!(P*A=L*U)";
              break;

          case EIGENVALUES:
              matE = new String[1];
              matE[0] = "Choose A! (A*v = \u03BB*v)";
              break;
        }
      }

    /**
     * Only scalar multiplication starts at 2, which puts the scalar canvas in front of the matrix
     * list.
     */
    private int neededPreAction()
      {
        int result = 0;
        switch(type)
          {
            case DETERMINANT:
                result = 0;
                break;

            case RANK:
                result = 0;
                break;
            case MATRIX_ADDITION:
                result = 0;
                break;

            case MATRIX_MULTIPLICATION:
                result = 0;
                break;

            case SCALAR_MULTIPLICATION:
                result = 2;
                break;

            case SOLVE_SYSTEM:
                result = 0;
                break;

            case INVERSE_MATRIX:
                result = 0;
                break;

            case TRANSPOSE_MATRIX:
                result = 0;   
                break;

            case LU_DECOMPOSITION:
                result = 0;
                break;

            case EIGENVALUES:
                result = 0;
                break;
          }
        return result;   
      }

    /**
     * DETERMINANT and RANK ask for no names; doCalc later replaces names with a single entry for
     * their temporary 1x1 result.
     */
    private void neededNames()
      {
        switch(type)
          {
            case DETERMINANT:
                nameE = new String[0];
                break;

            case RANK:
                nameE = new String[0];
                break;

            case MATRIX_ADDITION:
                nameE = new String[1];
                nameE[0] = "Name C! (A+B=C)";
                break;

            case MATRIX_MULTIPLICATION:
                nameE = new String[1];
                nameE[0] = "Name C! (A*B=C)";
                break;

            case SCALAR_MULTIPLICATION:
                nameE = new String[1];
                nameE[0] = "Name B! (\u03B1*A=B)";
                break;

            case SOLVE_SYSTEM:
                nameE = new String[1];
                nameE[0] = "Name x! (A*x=B)";
                break;

            case INVERSE_MATRIX:
                nameE = new String[1];
                nameE[0] = "Name B! (inv(A)=B)";
                break;

            case TRANSPOSE_MATRIX:
                nameE = new String[1];
                nameE[0] = "Name B! (transp(A)=B)";
                break;

            case LU_DECOMPOSITION:
                nameE = new String[3];
                nameE[0] = "Name P! (P*A=L*U)";
                nameE[1] = "Name L! (P*A=L*U)";
                nameE[2] = "Name U! (P*A=L*U)";
                break;

            case EIGENVALUES:
                nameE = new String[1];
                nameE[0] = "Name \u03BB! (A*v = \u03BB*v)";
                break;
          }
      }

    private Displayable preAction()
      {
        switch(type)
        {
          case SCALAR_MULTIPLICATION:
            if(preAction == 2)
            {
              // A 1x1 input grid for the scalar; the countdown drops to 1, so the next ok press
              // reads it instead of creating another canvas.
              scalar = new MutableCanvas(new String[1][1]);
              scalar.addCommand(ok);
              scalar.setCommandListener(this);
              preAction--;
              return scalar;
            }
            else if(preAction == 1)
            {
              // Stores the typed value as a 1x1 matrix with an empty name in mats[0] and moves
              // step from 1 to 2, so proceedAction then shows the list titled matEn[1]; this path
              // returns null because that list is already current.
              double[][] values = scalar.getDoublArr();
              mats[0] = new Matrix(values, "");
              preAction--;
              step++;
              proceedAction();
            }
        }
        return null;
      }

    private Displayable proceedAction()
      {
        // The checks go in this order: the pending scalar screen, then matrix lists, then name
        // boxes, then the calculation; the same step number falls into exactly one phase.
        if(preAction > 0)
        {
          return preAction();
        }

        else if(step <= mats.length)
          {
            // Rebuilt on every visit from Liste.giveAll(), so the list shows the current matrices;
            // because the list is implicit, picking an entry sends SELECT_COMMAND to
            // commandAction.
            matrixChoice = new List(matE[step-1], List.IMPLICIT, Liste.giveAll(), null);
            matrixChoice.addCommand(back);
            matrixChoice.setCommandListener(this);
            Display.getDisplay(parent).setCurrent(matrixChoice);
            return matrixChoice;
          }
        else if(step <= mats.length+names.length)
          {
            // Starts empty on every visit and allows up to 200 characters of any kind.
            nameBox = new TextBox(nameE[step-1-mats.length], null, 200, TextField.ANY);
            nameBox.addCommand(named);
            nameBox.addCommand(back);
            nameBox.setCommandListener(this);
            Display.getDisplay(parent).setCurrent(nameBox);
            return nameBox;
          }

        if(step > mats.length+names.length)
          {
            finalAction();
          }
        return null;
      }

    private void fireExplainAlert(String title, String explain, final Displayable next)
      {
        // With a FOREVER timeout the user must dismiss the alert before next appears.
        final Alert alert = new Alert(title, explain, null, null);
        alert.setTimeout(Alert.FOREVER);
        // The host shows the screen that proceedAction set only after this call returns, so the
        // alert is set once that screen is shown, or it would be covered at once.
        Display.getDisplay(parent).callSerially(new Runnable()
          {
            public void run()
              {
                Display.getDisplay(parent).setCurrent(alert, next);
              }
          });
      }

    /**
     * Each call shows the next result, and the first call also calculates. If doCalc fails,
     * nextResult stays -1, so a later call calculates again.
     */
    private void finalAction()
      {
        // doCalc runs only on the first call; on success nextResult becomes 0, and the following
        // block shows names[0] in the same call.
        if(nextResult == -1)
          {
            if(doCalc())
              {
                nextResult++;
              }
          }
        if(nextResult != -1)
          {
            if(nextResult < names.length)
              {
                // The result is fetched back from Liste by name, so it shows exactly what was
                // stored; the conversion assumes at least one row.
                double[][] values = Liste.giveMatrix(names[nextResult]).getmat();
                String[][] strings = new String[values.length][values[0].length];
                for(int i = 0; i < strings.length; i++)
                  {
                    for(int j = 0; j < strings[0].length; j++)
                      {
                        strings[i][j] = String.valueOf(values[i][j]);
                      }
                  }
                can = new ImmutableCanvas(strings);
                can.addCommand(watched);
                can.setCommandListener(this);
                Display.getDisplay(parent).setCurrent(can);
                // The next watched press shows the following name, for example P, then L, then U
                // after an LU decomposition.
                nextResult++;
              }
            else
              {
                // After the last result, the temporary matrix that the DETERMINANT and RANK cases
                // add under this fixed name is removed before the wizard returns to returner.
                Liste.remMatrix("xp32fgthzq34zuoP?");
                Display.getDisplay(parent).setCurrent(returner);
              }
          }
      }

    private boolean doCalc()
      {
        // Each case computes from mats and stores the result in Liste under the entered names; a
        // NameConflictException or DimensionException shows the matching alert and returns false,
        // which keeps nextResult at -1.
        boolean success = true;
        switch(type)
          {
            case DETERMINANT:
                try
                  {
                    double value = mats[0].det();
                    double[][] matrixValues = new double[1][1];
                    matrixValues[0][0] = value;
                    // The scalar result is wrapped as a 1x1 matrix under a fixed temporary name,
                    // and names is replaced so that finalAction shows it and later removes it.
                    Liste.addMatrix(new Matrix(matrixValues, "xp32fgthzq34zuoP?"));
                    names = new String[1];
                    names[0] = "xp32fgthzq34zuoP?";
                  }
                catch(NameConflictException ex)
                  {
                    success = false;
                    fireNameAlert();
                  }
                catch(DimensionException ex)
                {
                  success = false;
                  fireDimAlert();
                }
                break;

            case RANK:
                try
                  {
                    double value = mats[0].rank();
                    double[][] matrixValues = new double[1][1];
                    matrixValues[0][0] = value;
                    Liste.addMatrix(new Matrix(matrixValues, "xp32fgthzq34zuoP?"));
                    names = new String[1];
                    names[0] = "xp32fgthzq34zuoP?";
                  }
                catch(NameConflictException ex)
                  {
                    success = false;
                    fireNameAlert();
                  }
                break;

            case MATRIX_ADDITION:
                try
                  {
                    Matrix result = mats[0].matadd(mats[1]);
                    result.setname(names[0]);
                    Liste.addMatrix(result);
                  }
                catch(NameConflictException ex)
                  {
                    success = false;
                    fireNameAlert();
                  }
                catch(DimensionException ex)
                {
                  success = false;
                  fireDimAlert();
                }
                break;

            case MATRIX_MULTIPLICATION:
                try
                  {
                    Matrix result = mats[0].matmul(mats[1]);
                    result.setname(names[0]);
                    Liste.addMatrix(result);
                  }
                catch(NameConflictException ex)
                  {
                    success = false;
                    fireNameAlert();
                  }
                catch(DimensionException ex)
                {
                  success = false;
                  fireDimAlert();
                }
                break;

            case SCALAR_MULTIPLICATION:
                try
                  {
                    // The scalar comes from the single cell of mats[0], and the matrix to scale is
                    // mats[1].
                    Matrix result = mats[1].skalarMult(mats[0].getmat()[0][0]);
                    result.setname(names[0]);
                    Liste.addMatrix(result);
                  }
                catch(NameConflictException ex)
                  {
                    success = false;
                    fireNameAlert();
                  }
                break;

            case SOLVE_SYSTEM:
                try
                  {
                    Matrix result = mats[0].LUSolve(mats[1]);
                    result.setname(names[0]);
                    Liste.addMatrix(result);
                  }
                catch(NameConflictException ex)
                  {
                    success = false;
                    fireNameAlert();
                  }
                catch(DimensionException ex)
                {
                  success = false;
                  fireDimAlert();
                }
                break;

            case INVERSE_MATRIX:
                try
                  {
                    Matrix result = mats[0].inv();
                    result.setname(names[0]);
                    Liste.addMatrix(result);
                  }
                catch(NameConflictException ex)
                  {
                    success = false;
                    fireNameAlert();
                  }
                catch(DimensionException ex)
                {
                  success = false;
                  fireDimAlert();
                }
                break;

            case TRANSPOSE_MATRIX:
                try
                  {
                    Matrix result = mats[0].transp();
                    result.setname(names[0]);
                    Liste.addMatrix(result);
                  }
                catch(NameConflictException ex)
                  {
                    success = false;
                    fireNameAlert();
                  }
                break;

            case LU_DECOMPOSITION:
                // Counts how many of P, L and U have been added; for example, a conflict on U
                // leaves i at 2, so the loop below removes names[0] and names[1].
                int i = 0;
                try
                  {
                    LUDecomposition lu = mats[0].getLUDecomp();
                    Matrix U = lu.getU();
                    U.setname(names[2]);
                    Matrix L = lu.getL();
                    L.setname(names[1]);
                    // P, L and U are added in names order 0, 1, 2, which lets the undo loop map
                    // each count directly to a name.
                    Matrix P = lu.getDoublePivot();
                    P.setname(names[0]);
                    Liste.addMatrix(P);
                    i++;
                    Liste.addMatrix(L);
                    i++;
                    Liste.addMatrix(U);
                    i++;
                  }
                catch(NameConflictException ex)
                  {
                    // undo the matrices already added (P, then L)
                    for(int j = 1; j <= i; j++)
                      {
                        Liste.remMatrix(names[j-1]);
                      }
                    success = false;
                    fireNameAlert();
                  }
                break;

            case EIGENVALUES:
                try
                  {
                    Matrix result = mats[0].getEigenDecomp().getV();
                    result.setname(names[0]);
                    Liste.addMatrix(result);
                  }
                catch(NameConflictException ex)
                  {
                    success = false;
                    fireNameAlert();
                  }
                break;
          }
        return success;
      }

    public void fireNameAlert()
      {
        Alert alert = new Alert("Name Conflict!",
                                "The Name you have entered is either already used or invalid!",
                                null,
                                null);
        alert.setTimeout(Alert.FOREVER);
        // The alert returns to whichever screen was current when it fired, so the user stays on
        // the screen that caused the conflict.
        Display.getDisplay(parent).setCurrent(alert, Display.getDisplay(parent).getCurrent());
      }

    public void fireDimAlert()
      {
        Alert alert = new Alert("Dimension Conflict!",
                                "A Conflict occured using the Dimensions you have choosen!",
                                null,
                                null);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(parent).setCurrent(alert, Display.getDisplay(parent).getCurrent());
      }
  }
