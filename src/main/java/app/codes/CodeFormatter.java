/*
 * Expands a seven- or eight-character code into a longer digit string, choosing where to insert
 * zeros from the code's seventh character.
 */
package app.codes;

public final class CodeFormatter extends CodeFormatterBase {

    public static final int[][] codeTables = {
        {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
        {0x7, 0xB, 0xD, 0xE, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}
    };

    // Expands the six digits after the first character to their long form; the sixth digit
    // decides where the zeros go. An eighth character, if present, is carried over.
    public static String formatCode(String code) {
        char[] digits = new char[6];
        // The code must have at least seven characters, or getChars throws
        // StringIndexOutOfBoundsException; characters 1 to 6 are copied and the first character is
        // left out.
        code.getChars(1, 7, digits, 0);
        StringBuilder builder = new StringBuilder(12);
        builder.append(code.charAt(0));
        char lastDigit = digits[5];
        // Every branch appends ten characters, so the result is eleven long, or twelve with a
        // carried eighth character; for example "0123453" becomes "0" + "123" + "00000" + "45" =
        // "01230000045", and "0123450" becomes "01200000345".
        switch (lastDigit) {
            case '0':
            case '1':
            case '2':
                builder.append(digits, 0, 2);
                builder.append(lastDigit);
                builder.append("0000");
                builder.append(digits, 2, 3);
                break;
            case '3':
                builder.append(digits, 0, 3);
                builder.append("00000");
                builder.append(digits, 3, 2);
                break;
            case '4':
                builder.append(digits, 0, 4);
                builder.append("00000");
                builder.append(digits[4]);
                break;
            default:
                builder.append(digits, 0, 5);
                builder.append("0000");
                builder.append(lastDigit);
                break;
        }
        if (code.length() >= 8) {
            builder.append(code.charAt(7));
        }
        return builder.toString();
    }

}
