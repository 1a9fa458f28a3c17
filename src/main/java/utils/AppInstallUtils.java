package utils;

/**
 * EventBus event without data: a device state that other screens may show has changed. The
 * flashlight screen posts it after switching the torch, and the battery monitor after each
 * temperature reading.
 */
public final class AppInstallUtils {
}
