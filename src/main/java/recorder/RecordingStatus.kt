/*
 * Names four recording stages, declared in the order ready, readyCount, recording, recorded.
 */
package recorder

enum class RecordingStatus {
    ready,
    readyCount,
    recording,
    recorded
}
