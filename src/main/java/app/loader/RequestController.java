/*
 * Drives a request's lifecycle through cancel, pause, resume, stop and destroy, and exposes its
 * executor, decoder and logger.
 */
package app.loader;

import java.util.concurrent.ExecutorService;

import logging.RequestLogger;

public interface RequestController {
    void cancel();

    ExecutorService getExecutor();

    Decoder getDecoder();

    void pause();

    void resume();

    void destroy();

    void stop();

    RequestLogger getLogger();
}
