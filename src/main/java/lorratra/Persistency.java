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
            int code = Math.abs((int) ch[i]);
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
     * Byte 0 holds the row count and byte 1 the column count. Each value then takes a fixed 8-byte
     * slot in row-major order.
     */
    public static double[][] toBigDouble(byte[] ch) {
        double[][] d = new double[ch[0]][ch[1]];
        //each value is stored as 8 bytes of text after the two size bytes

        int counter = 2;
        for (int i = 0; i < d.length; i++) {
            for (int j = 0; j < d[0].length; j++) {
                String s = "";
                for (int k = 0; k < 8; k++) {
                    int code = Math.abs((int) ch[counter++]);
                    s += (char) code;
                }
                d[i][j] = Double.parseDouble(s);
            }
        }
        return d;
    }

    public static String toBigString(byte[] ch) {
        String s = "";
        for (int i = 0; i < ch.length; i++) {
            int code = Math.abs((int) ch[i]);
            s += (char) code;
        }
        return s;
    }

    /**
     * A 2x3 matrix needs 2 * 3 * 8 + 2 = 50 bytes. Each size is cast to a single byte.
     */
    public static byte[] toBigByte(double[][] d) {

        byte[] ch = new byte[d.length * d[0].length * 8 + 2];
        ch[0] = (byte) d.length;
        ch[1] = (byte) d[0].length;
        double[] a = toArray(d);
        for (int i = 0; i < a.length; i++) {
            byte[] b = toByte(a[i]);
            // Only the first 8 bytes of each value's text are copied, matching the fixed slot that
            // toBigDouble reads.
            for (int z = 0; z < 8; z++) {
                ch[i * 8 + 2 + z] = b[z];
            }
        }
        return ch;
    }
}
