/*
 * Entry point for creating transports over a lazily built AppComponent. initialize must run before
 * getInstance, which otherwise throws IllegalStateException; later initialize calls keep the first
 * component. Constructing the factory submits an a_2 task to the executor from ExecutorConfig.
 * newTransport picks the encodings a transport may use and builds its context from the event's
 * payload.
 */
package transport;

import android.content.Context;

import androidx.core.widget.a_2;

import app.event.Encoding;

import backend.Event;
import java.util.Collections;
import java.util.Set;

import runtime.EventStore;
import runtime.ExecutorConfig;
import scheduling.Scheduler;
import time.Clock;

public final class TransportFactory implements TransportFactoryApi {
    /**
     * Assigned under the class lock after a second null check; volatile so readers outside the
     * lock see the finished component.
     */
    public static volatile AppComponent instance;
    public final Clock wallClock;
    public final Clock monotonicClock;
    public final Scheduler scheduler;
    public final EventStore eventStore;

    public TransportFactory(Clock clock, Clock clock2, Scheduler scheduler, EventStore eventStore, ExecutorConfig executorConfig) {
        this.wallClock = clock;
        this.monotonicClock = clock2;
        this.scheduler = scheduler;
        this.eventStore = eventStore;
        a_2 task = new a_2(executorConfig, 20);
        executorConfig.executor.execute(task);
    }

    public static TransportFactory getInstance() {
        AppComponent transportRuntimeComponent = instance;
        if (transportRuntimeComponent == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return transportRuntimeComponent.transportFactoryProvider.get();
    }

    public static void initialize(Context applicationContext) {
        if (instance == null) {
            synchronized (TransportFactory.class) {
                if (instance == null) {
                    instance = new AppComponent(applicationContext);
                }
            }
        }
    }

    public final Transport newTransport(Event event) {
        Set set;
        boolean z = event instanceof SpecialEvent;
        // SpecialEvent instances get the full Event.EVENT_SETS set, wrapped read-only; any other
        // event is limited to a single "proto" encoding.
        if (z) {
            set = Collections.unmodifiableSet(Event.EVENT_SETS);
        } else {
            set = Collections.singleton(new Encoding("proto"));
        }
        TransportContext.TransportContextBuilder builder = TransportContextFactory.builder();
        builder.setBackendName("");
        builder.payload = event.getPayload();
        TransportContext build = builder.build();
        return new Transport(set, build, this);
    }
}
