/*
 * Stand-in for the Fetch download library (not on Maven Central), under the app's own
 * app.download names. A small working replacement: real HTTP downloads into a file path or a
 * content Uri, with statuses, progress, pause / resume / remove / delete and listeners.
 */
package app.download;

import android.content.Context;

/** How the download manager works: parallel tasks, progress interval, network, auto start. */
public final class DownloadConfig {
    public final Context context;
    public final boolean autoResume;
    public final boolean autoStart;
    public final long pollIntervalMillis;
    public final NetworkPolicy networkPolicy;
    public final int delayMillis;
    public final int maxTasks;
    public final ExecutorPolicy executorPolicy;

    DownloadConfig(Builder builder) {
        this.context = builder.context;
        this.autoResume = builder.autoResume;
        this.autoStart = builder.autoStart;
        this.pollIntervalMillis = builder.pollIntervalMillis;
        this.networkPolicy = builder.networkPolicy;
        this.delayMillis = builder.delayMillis;
        this.maxTasks = builder.maxTasks;
        this.executorPolicy = builder.executorPolicy;
    }

    public static final class Builder {
        final Context context;
        /** Retry a download that stopped for lack of network once it is back. */
        public boolean autoResume = true;
        /** Start enqueued downloads at once; otherwise they wait for resume. */
        public boolean autoStart = true;
        long pollIntervalMillis = 500;
        NetworkPolicy networkPolicy = NetworkPolicy.GLOBAL_OFF;
        int delayMillis = 1000;
        int maxTasks = 1;
        ExecutorPolicy executorPolicy = new ExecutorPolicy(app.download.exec.ExecutionMode.PARALLEL);

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setPollIntervalMillis(long millis) {
            this.pollIntervalMillis = millis;
            return this;
        }

        public Builder setNetworkPolicy(NetworkPolicy policy) {
            this.networkPolicy = policy;
            return this;
        }

        /** Wait before a download is retried. */
        public Builder setDelayMillis(int millis) {
            this.delayMillis = millis;
            return this;
        }

        public Builder setMaxTasks(int maxTasks) {
            this.maxTasks = Math.max(1, maxTasks);
            return this;
        }

        public Builder setExecutorPolicy(ExecutorPolicy policy) {
            this.executorPolicy = policy;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
