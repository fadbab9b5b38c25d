package lorratra;

/**
 * LU-Zerlegung mit Zeilenpivotisierung, P * A = L * U; die Rechnung übernimmt JAMA.
 */
public class LUDecomposition {

	/**
	 * Zerlegung von JAMA, die Zeilen und Spalten in [row][column] hält
	 */
	private Jama.LUDecomposition lu;

	/**
	 * Zerlegt die Matrix a, die als [column][row] gespeichert ist
	 * @param a Matrix
	 */
	public LUDecomposition(Matrix a) {
		lu = new Jama.LUDecomposition(new Jama.Matrix(a.getmat()).transpose());
	}

	/**
	 * Liefert die untere Dreiecksmatrix L als neue Matrix
	 * @return Matrix
	 */
	public Matrix getL() {
		return new Matrix(lu.getL().transpose().getArray(), "");
	}

	/**
	 * Liefert die obere Dreiecksmatrix U als neue Matrix
	 * @return Matrix
	 */
	public Matrix getU() {
		return new Matrix(lu.getU().transpose().getArray(), "");
	}

	/**
	 * Liefert eine Kopie der Pivotreihenfolge: Zeile i von L * U ist Zeile piv[i] von A
	 * @return int[]
	 */
	public int[] getPivot() {
		return lu.getPivot();
	}

	/**
	 * Liefert die Pivotreihenfolge als einspaltige Matrix, Zeile i hält piv[i]
	 * @return Matrix
	 */
	public Matrix getDoublePivot() {
		double[][] piv = new double[1][];
		piv[0] = lu.getDoublePivot();
		return new Matrix(piv, "");
	}
}
