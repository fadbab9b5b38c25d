/*
 * Checked exception that MatrixList.addMatrix throws when a matrix name is empty or already used.
 */
package lorratra;

public class NameConflictException extends Exception{

    public NameConflictException()
    {
        super();
    }
}
