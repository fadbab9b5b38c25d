package lorratra;

/**
 * Kapselt eine double-Matrix und bietet einige grundlegene Methoden.
 */
public class Matrix {

	/**
	 * Matrix als double-Feld
	 */
	private double[][] mat;
	private String name;
	// Vorberechnete Zerlegungen:
	private LUDecomposition Decomp;
	/**
	 * Both decompositions are built on first use and then cached. setvalue and resetvalues do not
	 * clear them, so after a change they still describe the old values.
	 */
	private EigenvalueDecomposition Eigen;

	/**
	 * Zähler zur automatischen Benennung von Matrizen im Programm
	 */
	private static int counter = 0;

	/**
	 *
	 * @param newmat double[][]
	 * @param name String
	 */
	public Matrix(double[][] newmat, String name) {
		// The array is stored without copying, so later changes by the caller show through. It is
		// indexed [column][row]: giveHorDim is the column count and giveVerDim the row count.
		mat = newmat;
		this.name = name;
	}

	/**
	 * Liefert den Namen einer Matrix
	 * @return String
	 */
	public String giveName() {
		return name;
	}

	/**
	 * Setzt den Namen einer Matrix
	 * @param name String
	 */
	public void setname(String name) {
		this.name = name;
	}

	/**
	 * Setzt den Wert an der bestimmten Spalte (column) und Zeile (row)
	 * @param column int
	 * @param row int
	 * @param value double
	 */
	public void setvalue(int column, int row, double value) {
		mat[column][row] = value;
	}

	/**
	 * Setzt die Werte neu, ohne die Vorberechneten Zerlegungen zu ändern
	 * @param newmat double[][]
	 */
	public void resetvalues(double[][] newmat) {
		mat = newmat;
	}

	/**
	 * Liefert ein double-Array mit allen Werten
	 * @return double[][]
	 */
	public double[][] getmat() {
		return mat;
	}

	/**
	 * Gibt den Wert zu einer bestimmten Spalte und Zeile zurück
	 * @param column int
	 * @param row int
	 * @return double
	 */
	public double getvalue(int column, int row) {
		return mat[column][row];
	}

	/**
	 * Liefert die horizontale Dimension
	 * @return int
	 */
	public int giveHorDim() {
		return mat.length;
	}

	/**
	 * Liefert die vertikale Dimension
	 * @return int
	 */
	public int giveVerDim() {
		return mat[0].length;
	}

	/**
	 * Liefert die LU-Zerlegungsklasse der Matrix
	 * @return LUDecomposition
	 */
	public LUDecomposition getLUDecomp() {
		if (Decomp == null) {
			Decomp = new LUDecomposition(this);
		}
		return Decomp;
	}

	/**
	 * Liefert die Eigenwertzerlegungsklasse der Matrix
	 * @return EigenvalueDecomposition
	 */
	public EigenvalueDecomposition getEigenDecomp() {
		if (Eigen == null) {
			Eigen = new EigenvalueDecomposition(this);
		}
		return Eigen;
	}

	/**
	 * Liefert die Determinante der Matrix
	 * @return double
	 * @throws DimensionException
	 */
	public double det() throws DimensionException {
		// Only square matrices larger than 1×1 are accepted; a 1×1 matrix throws
		// DimensionException.
		if (mat[0].length == mat.length & mat.length > 1) {
			Matrix tmp = getLUDecomp().getU();
			// The determinant of U is the product of its diagonal. A diagonal of 2 and 3 gives 6
			// before the sign is applied.
			double dResult = 1;
			for (int i = 0; i < tmp.giveHorDim(); i++) {
				dResult *= tmp.mat[i][i];
			}

			// Determinante = 0 -> alle anderen egal
			if (dResult == 0.) {
				return 0;
			}

			// Berechne Parität der Vertauschungen: true -> gerade, false -> ungerade
			int[] iPivTmp = getLUDecomp().getPivot();
			boolean even = true;
			int temp;
			// Bubble-sorting the pivot array counts adjacent swaps, and each swap flips the
			// parity. {1, 0, 2} needs one swap, so the result is negated.
			for (int f = iPivTmp.length; f > 1; f--) {
				for (int i = 1; i < f; i++) {
					if (iPivTmp[i - 1] > iPivTmp[i]) {

						if (even) {
							even = false;
						}
						else {
							even = true;
						}
						temp = iPivTmp[i];
						iPivTmp[i] = iPivTmp[i - 1];
						iPivTmp[i - 1] = temp;
					}

				}

			}

			// auf eigentliches Vorzeichen setzen
			if (!even) {
				dResult = -1. * dResult;
			}

			return dResult;
		}

		throw new DimensionException();
	}

	/**
	 * Multipliziert die Matrix mit einer Matrix b, this*b
	 * @param b Matrix
	 * @return Matrix
	 * @throws DimensionException
	 */
	public Matrix matmul(Matrix b) throws DimensionException {
		double[][] ergmat;
		// The column count of this must equal the row count of b. The result has b's columns and
		// this matrix's rows.
		if (mat.length != b.getmat()[0].length) {
			throw new DimensionException();
		}
		ergmat = new double[b.getmat().length][mat[0].length];
		int i, j, k;
		for (i = 0; i < ergmat.length; i++) { //spalte
			for (j = 0; j < ergmat[0].length; j++) { //zeile
				ergmat[i][j] = 0;
				for (k = 0; k < mat.length; k++) {
					// Column i of the result is this matrix times column i of b. A 2×3 this
					// (mat[3][2]) times a 3×4 b (mat[4][3]) gives double[4][2].
					ergmat[i][j] = ergmat[i][j] + mat[k][j] * b.getmat()[i][k];
				}
			}
		}

		counter++;
		return new Matrix(ergmat, "Ergmat" + counter);
	}

	/**
	 * Nutzt die Cramersche Regel, um *this * x = b zu lösen.
	 * @param b Matrix
	 * @return Matrix
	 * @throws DimensionException
	 */
	public Matrix cramer(Matrix b) throws DimensionException {
		// b must be a single column whose length equals the size of this square matrix.
		if (! (mat.length == mat[0].length && mat.length == b.getmat()[0].length &&
			   b.getmat().length == 1)) {
			throw new DimensionException();
		}

		Matrix ergmat = new Matrix(new double[1][mat.length],
								   "ergmat" + (counter++));
		int i = 0; //counter Spalte für Systemmatrix
		while (i < mat.length) {
			int p, q; // counter
			Matrix savemat = new Matrix(new double[mat.length][mat.length], "");

			// Erstellen der Cramerregelmatrix, in welcher statt der i. Spalte die Werte von b stehen
			for (p = 0; p < mat.length; p++) {
				for (q = 0; q < mat.length; q++) {
					if (p == i) {
						savemat.setvalue(p, q, b.getvalue(0, q));
					}
					else {
						savemat.setvalue(p, q, mat[p][q]);
					}

				}
			}
			try {
				// A zero determinant gives Infinity or NaN entries rather than an exception,
				// because this is floating-point division. det() also throws for 1×1, so systems
				// with one unknown fail here.
				ergmat.setvalue(0, i, savemat.det() / det());
			}
			catch (DimensionException e) {
				throw new DimensionException();
			}
			i++;
		}

		return ergmat;

	}

	/**
	 * Inverse Matrix. Berechnet mit der Cramerregel nacheinander die Lösungen x_i
	 * von *this * x_i = e_i für i = 1 bis n; x_i ist die i. Spalte der Inversen.
	 * @return Matrix
	 * @throws DimensionException
	 */
	public Matrix inv() throws DimensionException {

		if (mat.length != mat[0].length) {
			throw new DimensionException();
		}

		int i, j, h;
		double[][] inverse = new double[mat.length][mat.length];
		// In the [column][row] layout inverse[i] is column i, so each solution x_i fills one
		// column. Like det, this fails for a 1×1 matrix.
		for (i = 0; i < mat.length; i++) {
			double[][] unit = new double[1][mat.length]; //Einheitsvektor e_i
			for (h = 0; h < unit[0].length; h++) {
				unit[0][h] = 0;
			}
			unit[0][i] = 1;
			Matrix solution = cramer(new Matrix(unit, ""));

			for (j = 0; j < mat.length; j++) {
				inverse[i][j] = solution.getvalue(0, j);
			}
		}

		return new Matrix(inverse, "ergmat" + (counter++));

	}

	/**
	 * Liefert den Rang der Matrix
	 * @return int
	 */
	public int rank() {

		// The decomposition is rebuilt on every call rather than cached.
		SingularValueDecomposition svd = new SingularValueDecomposition(this);

		return svd.rank();
	}

	/**
	 * Liefert die Transponierte Matrix
	 * @return Matrix
	 */
	public Matrix transp() {
		double[][] erg = new double[mat[0].length][mat.length];
		int i, j;
		for (i = 0; i < mat.length; i++) {
			for (j = 0; j < mat[0].length; j++) {
				erg[j][i] = mat[i][j];
			}
		}
		return new Matrix(erg, "ergmat" + (counter++));

	}

	/**
	 * Multipliziert die Matrix mit einem Skalar
	 * @param f double
	 * @return Matrix
	 */
	public Matrix skalarMult(double f) {
		double[][] erg = new double[mat.length][mat[0].length];
		int i, j;
		for (i = 0; i < mat.length; i++) {
			for (j = 0; j < mat[0].length; j++) {
				erg[i][j] = f * mat[i][j];
			}
		}
		return new Matrix(erg, "ergmat" + (counter++));
	}

	/**
	 * Addiert zwei Matrizen
	 * @param b Matrix
	 * @return Matrix
	 * @throws DimensionException
	 */
	public Matrix matadd(Matrix b) throws DimensionException {
		if ( (mat.length != b.giveHorDim()) ||
			(mat[0].length != b.giveVerDim())) {
			throw new DimensionException();
		}
		double[][] erg = new double[mat.length][mat[0].length];

		int i, j;
		for (i = 0; i < mat.length; i++) {
			for (j = 0; j < mat[0].length; j++) {
				erg[i][j] = mat[i][j] + b.getvalue(i, j);
			}
		}

		return new Matrix(erg, "ergmat" + (counter++));

	}

	/**
	 * Nutzt die LU-Zerlegung mit Vorwärts-Rückwärtseinsetzen zum Lösen
	 * eines linearen GLS
	 * @param b Matrix
	 * @return Matrix
	 * @throws DimensionException
	 */

	public Matrix LUSolve(Matrix b) throws DimensionException{
		
		// b must be a single column. Its length n is taken as the system size and must match this
		// matrix.
		if(b.giveHorDim() != 1 || giveHorDim()!=giveVerDim()) throw new DimensionException();
		
		
		int n = b.giveVerDim();
		
		double[][] x;
		double[] y,b1;
		
	 	LUDecomposition LU = getLUDecomp();
	 	Matrix U = LU.getU();
		Matrix L = LU.getL();
		Matrix P = LU.getDoublePivot();
		int i,j;
	
		// Bestimme b_tilde = P * b
    b1 = new double[n];
    
    for(i=0;i<n;i++){
      b1[i] = b.getvalue(0,(int)P.getvalue(0,i));  
    }
		
    
		// Vorwärtseinsetzen: L*y = b_tilde
		y = new double[n];
		
		for(i = 0;i<n;i++){
			
			 for (j = i - 1; j >=0; j--) {
                    // Because of the [column][row] layout, L.getvalue(j, i) reads row i, column j.
                    b1[i] -= y[j] * L.getvalue(j,i);                          
           }
			y[i]= b1[i]/L.getvalue(i,i);
		}
		
		// Rückwärtseinsetzen: U*x = y
		x = new double[1][n];
		
		for(i = n-1;i>=0;i--){
			for (j = i + 1; j < n; j++) {
                    y[i] -= x[0][j] * U.getvalue(j,i);
            }
			// A zero on U's diagonal yields Infinity or NaN instead of an exception.
			x[0][i]=y[i]/U.getvalue(i,i);
		}
    
		return new Matrix(x,"ergmat"+(counter++));
		
	}

}
