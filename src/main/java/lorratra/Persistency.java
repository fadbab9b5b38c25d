package lorratra;

//Utility for Storing Matrices big and small
public class Persistency {

    /**
     * Stores the decimal text of d. Text shorter than 8 bytes gets leading zero bytes, so 1.5
     * becomes five zero bytes followed by "1.5".
     */
    public static byte[] toByte(double d) {

        String s = Double.toString(d);
        byte[] arr = s.getBytes();

        //Pad with leading zero bytes up to 8 bytes
        byte[] save;
        while (arr.length < 8) {
            save = new byte[arr.length + 1];
            for (int i = 0; i < arr.length; i++) {
                save[i + 1] = arr[i];
            }
            save[0] = 0;
            arr = save;
        }

        return arr;
    }

    /**
     * Leading zero bytes turn into NUL characters, which Double.parseDouble trims before parsing.
     */
    public static double toDouble(byte[] ch) {
        String s = "";
        for (int i = 0; i < ch.length; i++) {
            int code = Math.abs(ch[i]);
            s += (char) code;
        }
        return Double.parseDouble(s);
    }

    public static double[] toArray(double[][] d) {
        double[] a = new double[d.length * d[0].length];
        int counter = 0;
        for (int i = 0; i < d.length; i++) {
            for (int j = 0; j < d[0].length; j++) {
                a[counter++] = d[i][j];
            }
        }
        return a;
    }

    /**
     * Byte 0 holds the row count and byte 1 the column count, both read unsigned. Each value then
     * takes a slot of one width, 8 bytes or more, in row-major order; the record's length gives
     * the width.
     */
    public static double[][] toBigDouble(byte[] ch) {
        double[][] d = new double[ch[0] & 0xFF][ch[1] & 0xFF];
        //each value is stored as text in its slot after the two size bytes
        int slot = (ch.length - 2) / Math.max(1, (ch[0] & 0xFF) * (ch[1] & 0xFF));

        int counter = 2;
        for (int i = 0; i < d.length; i++) {
            for (int j = 0; j < d[0].length; j++) {
                String s = "";
                for (int k = 0; k < slot; k++) {
                    int code = Math.abs(ch[counter++]);
                    s += (char) code;
                }
                d[i][j] = Double.parseDouble(s);
            }
        }
        return d;
    }

    /**
     * Decodes a name as String.getBytes encoded it, so letters beyond ASCII come back too.
     */
    public static String toBigString(byte[] ch) {
        return new String(ch);
    }

    /**
     * A 2x3 matrix needs 2 * 3 * 8 + 2 = 50 bytes while every value's text fits 8 bytes; a longer
     * text widens all slots to its length. Each size is cast to a single byte, which toBigDouble
     * reads unsigned, so sizes up to 255 come back.
     */
    public static byte[] toBigByte(double[][] d) {

        double[] a = toArray(d);
        int slot = 8;
        for (int i = 0; i < a.length; i++) {
            slot = Math.max(slot, toByte(a[i]).length);
        }
        byte[] ch = new byte[d.length * d[0].length * slot + 2];
        ch[0] = (byte) d.length;
        ch[1] = (byte) d[0].length;
        for (int i = 0; i < a.length; i++) {
            byte[] b = toByte(a[i]);
            // Each value's whole text ends its slot; the zero bytes before it are trimmed when
            // toBigDouble parses the slot.
            for (int z = 0; z < b.length; z++) {
                ch[i * slot + 2 + slot - b.length + z] = b[z];
            }
        }
        return ch;
    }
}
