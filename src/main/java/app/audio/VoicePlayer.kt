/*
 * Plays a raw audio file through an AudioTrack, with a background thread feeding it. start() first
 * tears down any earlier playback, then tries each rate in SAMPLE_RATES until a track initializes,
 * sizes buffer to that track's minimum buffer, starts playback and launches the feeder thread. The
 * feeder and stop() share buffer, track and the interrupt check under lock, so stop() cannot
 * release the track in the middle of a write. mCallback fires only when the file is read to its
 * end, not after stop().
 */
package app.audio

import android.media.AudioTrack
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

class VoicePlayer(
    private val filePath: String,
    private val mCallback: Function1<Unit, Unit>
) {
    private var buffer: ByteArray? = null
    private var playThread: Thread? = null
    private var track: AudioTrack? = null
    /**
     * Held by the feeder around each interrupt check, read and write, and by stop() while it
     * interrupts and releases, so either side sees the other's work whole.
     */
    private val lock = Any()

    private inner class FeedRunnable : Runnable {
        override fun run() {
            val file = File(filePath)
            try {
                val fs = FileInputStream(file)
                // Loops until interrupted or the end of the file is reached. Each pass reads at most
                // one buffer of PCM data from the file and writes it to the track.
                while (true) {
                    synchronized(lock) {
                        if (Thread.currentThread().isInterrupted) {
                            fs.close()
                            return
                        } else {
                            // A read of zero bytes writes nothing, and the loop simply reads
                            // again.
                            val length = fs.read(buffer)
                            if (length > 0) {
                                track!!.write(buffer!!, 0, length)
                            } else if (length < 0) {
                                fs.close()
                                mCallback(Unit)
                                return
                            }
                        }
                    }
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
        }
    }

    fun start() {
        // Interrupting any earlier feeder under the lock makes it return at its next check, before
        // start() installs the new track and buffer.
        stop()
        if (!File(filePath).canRead()) {
            throw RuntimeException("Cannot read audio file")
        }
        val created = createTrack()
        this.track = created
        if (created == null) {
            throw RuntimeException("Cannot instantiate VoicePlayer")
        }
        created.play()
        val thread = Thread(FeedRunnable())
        this.playThread = thread
        thread.start()
    }

    fun stop() {
        synchronized(lock) {
            val thread = this.playThread
            if (thread != null) {
                thread.interrupt()
            }
            this.playThread = null
            val audioTrack = this.track
            if (audioTrack != null) {
                audioTrack.stop()
                audioTrack.release()
            }
            this.track = null
            this.buffer = null
        }
    }

    private fun createTrack(): AudioTrack? {
        val rates = SAMPLE_RATES
        val TRACK_CHANNELS: Int = 4
        for (rate in rates) {
            val TRACK_ENCODING: Int = 2
            // Rates are tried in list order: a rate whose minimum size comes back as -2 is
            // skipped, and a track whose state is not 1 is released before the next rate is tried.
            val minSize = AudioTrack.getMinBufferSize(rate, TRACK_CHANNELS, TRACK_ENCODING)
            if (minSize != -2) {
                val stream: Int = 3
                val mode: Int = 1
                val trackCandidate = AudioTrack(stream, rate, TRACK_CHANNELS, TRACK_ENCODING, minSize, mode)
                if (trackCandidate.state != 1) {
                    trackCandidate.release()
                } else {
                    // buffer is sized only for the track that is kept, so each read fills at most
                    // that track's minimum buffer.
                    this.buffer = ByteArray(minSize)
                    return trackCandidate
                }
            }
        }
        return null
    }

    companion object {
        private val SAMPLE_RATES = intArrayOf(16000, 11025, 22050, 44100)
    }
}
