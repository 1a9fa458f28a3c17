package lib.toolkit.cloud.config;

/**
 * Supplies the cloud requests' start-up parameters. MainApplication hands its instance to
 * InitParamsHolder; it declares no parameters of its own.
 */
public interface InitParamsCallback {
}
