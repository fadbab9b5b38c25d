package lorratra;

/**
 * Element der MatrixList
 */
public class MatrixElement {

	/**
	 * This is a node of a singly linked list; a null next marks the last element.
	 */
	private Matrix current;
	private MatrixElement next;

	/**
	 * Erzeugt ein Listenelement ohne Nachfolger
	 * @param newone Matrix
	 */
	public MatrixElement(Matrix newone) {
		current = newone;
		next = null;
	}

	/**
	 * Setzt den Nachfolger eines Elements
	 * @param next MatrixElement
	 */
	public void setNext(MatrixElement next) {
		this.next = next;
	}

	/**
	 * Setzt die Matrix, die das Element hält
	 * @param newone Matrix
	 */
	public void setMatrix(Matrix newone) {
		current = newone;
	}

	/**
	 * Liefert die Matrix, die das Element hält
	 * @return Matrix
	 */
	public Matrix giveMatrix() {
		return current;
	}

	/**
	 * Liefert den Nachfolger des Elements
	 * @return MatrixElement
	 */
	public MatrixElement giveNext() {
		return next;
	}

}
