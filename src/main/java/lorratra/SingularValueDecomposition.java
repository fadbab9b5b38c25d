package lorratra;

/**
 * Singulärwertzerlegung zur Bestimmung des Rangs; die Rechnung übernimmt JAMA.
 */
public class SingularValueDecomposition {

	/**
	 * Zerlegung von JAMA, die Zeilen und Spalten in [row][column] hält
	 */
	private Jama.SingularValueDecomposition svd;

	/**
	 * Zerlegt die Matrix a, die als [column][row] gespeichert ist. JAMA braucht mindestens so
	 * viele Zeilen wie Spalten, daher wird eine breitere Matrix transponiert übergeben; der Rang
	 * bleibt gleich.
	 * @param a Matrix
	 */
	public SingularValueDecomposition(Matrix a) {
		Jama.Matrix m = new Jama.Matrix(a.getmat()).transpose();
		if (m.getRowDimension() < m.getColumnDimension()) {
			m = m.transpose();
		}
		svd = new Jama.SingularValueDecomposition(m);
	}

	/**
	 * Liefert den Rang der Matrix
	 * @return int
	 */
	public int rank() {
		return svd.rank();
	}
}
