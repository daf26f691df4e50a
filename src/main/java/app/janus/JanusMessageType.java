package app.janus;

public enum JanusMessageType {
    success,
    ack,
    attach,
    message,
    create,
    destroy,
    trickle,
    keepalive;

    /**
     * The lowercase constant names are the exact strings sent in the "janus" field, for example
     * "message".
     */
    @Override
    public String toString() {
        return this.name();
    }

    enum JanusConfigType {
        configure;

        @Override
        public String toString() {
            return this.name();
        }
    }
}
