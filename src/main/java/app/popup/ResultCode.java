/*
 * Three outcomes, each with a fixed integer code: 0, 1 and 2.
 */
package app.popup;

public enum ResultCode {
    SUCCESS(0), FAILED(1), WARNING(2);

    public final int code;

    ResultCode(int code) {
        this.code = code;
    }
}
