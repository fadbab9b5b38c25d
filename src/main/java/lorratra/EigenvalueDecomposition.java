package lorratra;

/**
 * Eigenwerte einer quadratischen Matrix; die Rechnung übernimmt JAMA.
 */
public class EigenvalueDecomposition {

	/**
	 * Zerlegung von JAMA, die Zeilen und Spalten in [row][column] hält
	 */
	private Jama.EigenvalueDecomposition eig;

	/**
	 * Zerlegt die Matrix a, die als [column][row] gespeichert ist
	 * @param a Matrix
	 */
	public EigenvalueDecomposition(Matrix a) {
		eig = new Jama.EigenvalueDecomposition(new Jama.Matrix(a.getmat()).transpose());
	}

	/**
	 * Liefert die Eigenwerte als neue Matrix: Spalte 0 die Realteile, Spalte 1 die Imaginärteile
	 * @return Matrix
	 */
	public Matrix getV() {
		double[][] values = new double[2][];
		values[0] = eig.getRealEigenvalues().clone();
		values[1] = eig.getImagEigenvalues().clone();
		return new Matrix(values, "");
	}
}
