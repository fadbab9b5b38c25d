/*
 * Keeps named matrices in a singly linked chain of MatrixElement nodes. head is the first node and
 * foot the last, so appends need no walk. addMatrix appends at foot after rejecting empty or taken
 * names, and lookups walk from head comparing names. remMatrix unlinks a node and moves head or
 * foot when it removes an end. Because names stay unique, each lookup has at most one match.
 */
package lorratra;

public class MatrixList {
    private MatrixElement head, foot;

    public MatrixList() {
        foot = null;
        head = null;
    }

    /**
     * Starts the list with one node that is both head and foot; this path skips addMatrix's name
     * checks.
     */
    public MatrixList(Matrix newone) {
        head = foot = new MatrixElement(newone);
    }

    public boolean isPresent(String name) {
        MatrixElement current = head;
        while ((current != null) && (!(name.equals(current.giveMatrix().giveName())))) {
            current = current.giveNext();
        }
        if (current == null) {
            return false;
        } else {
            return true;
        }
    }

    public Matrix giveMatrix(String name) {
        MatrixElement current = head;
        while ((current != null) && (!(name.equals(current.giveMatrix().giveName())))) {
            current = current.giveNext();
        }
        // The name must be present, as isPresent or searchMatrix can confirm beforehand.
        return current.giveMatrix();
    }

    public void addMatrix(Matrix newone) throws NameConflictException {
        if ((newone.giveName().equals("")) | (searchMatrix(newone.giveName()))) {
            throw new NameConflictException();
        } else if (head == null) {
            foot = head = new MatrixElement(newone);
        } else if (head == foot) {

            // With one node, head and foot are the same object, so linking the new node from head
            // also links it from the old foot.
            foot = new MatrixElement(newone);
            head.setNext(foot);
        } else {
            MatrixElement nextone;
            nextone = new MatrixElement(newone);
            foot.setNext(nextone);
            foot = nextone;
        }
    }

    /**
     * Counts the nodes first to size the array, then fills it with names in insertion order; an
     * empty list gives an empty array.
     */
    public String[] giveAll() {
        int counter = 0;
        MatrixElement current = head;
        while (current != null) {
            counter++;
            current = current.giveNext();
        }
        String[] all = new String[counter];
        current = head;
        counter = 0;
        while (current != null) {
            all[counter] = current.giveMatrix().giveName();
            counter++;
            current = current.giveNext();
        }
        return all;
    }

    /**
     * Removes the first node with the given name; an empty list or an unknown name leaves the list
     * unchanged.
     */
    public void remMatrix(String matname) {
        if (head != null) {
            MatrixElement current = head;
            if (current.giveMatrix().giveName().equals(matname)) {
                // Removing the head only moves head forward, or clears both ends when it was the
                // only node.
                if (head == foot) {
                    foot = null;
                    head = null;
                } else {
                    head = head.giveNext();
                }
                current = current.giveNext();
            } else {
                while ((current != null) && (!(current.giveMatrix().giveName().equals(matname)))) {
                    current = current.giveNext();
                }
                if (current != null) {

                    // current is not the head here, so a predecessor exists and this walk stops
                    // before reaching null.
                    MatrixElement beforecurrent = head;

                    while (beforecurrent.giveNext() != current) {
                        beforecurrent = beforecurrent.giveNext();
                    }
                    beforecurrent.setNext(current.giveNext());
                    // Removing the last node makes its predecessor the new foot, so later appends
                    // link from the right node.
                    if (foot == current) {
                        foot = beforecurrent;
                    }
                }
            }
        }
    }

    public boolean searchMatrix(String name) {
        boolean found = false;
        MatrixElement current = head;
        while ((current != null) && (!(current.giveMatrix().giveName().equals(name)))) {
            current = current.giveNext();
        }
        if (current != null) {
            found = true;
        }
        return found;
    }
}
