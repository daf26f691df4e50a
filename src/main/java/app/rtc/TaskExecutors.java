package app.rtc;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The thread the SDP steps run on, off the socket's and the main thread. */
class TaskExecutors {
    static final Executor background = Executors.newSingleThreadExecutor();
}
