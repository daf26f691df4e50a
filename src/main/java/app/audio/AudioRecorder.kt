package app.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Records the microphone into a WAV file at [filePath]: 16-bit mono PCM at the first rate the
 * device takes, tried in VoicePlayer's order (VoicePlayer plays the samples back raw, MediaPlayer
 * reads the WAV header).
 */
class AudioRecorder(private val filePath: String) {
    private var record: AudioRecord? = null
    private var writer: Thread? = null
    private var sampleRate = 0
    @Volatile private var dataBytes = 0L

    fun start() {
        stop()
        for (rate in SAMPLE_RATES) {
            val size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            if (size <= 0) continue
            val candidate = AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
            if (candidate.state != AudioRecord.STATE_INITIALIZED) {
                candidate.release()
                continue
            }
            record = candidate
            sampleRate = rate
            dataBytes = 0
            candidate.startRecording()
            writer = Thread { write(candidate, ByteArray(size)) }.apply { start() }
            return
        }
        throw RuntimeException("Cannot instantiate AudioRecorder")
    }

    // Writes until stop() interrupts, then fills in the header's sizes.
    private fun write(source: AudioRecord, buffer: ByteArray) {
        RandomAccessFile(filePath, "rw").use { file ->
            file.setLength(0)
            file.write(ByteArray(HEADER_SIZE))
            while (!Thread.currentThread().isInterrupted) {
                val length = source.read(buffer, 0, buffer.size)
                if (length > 0) {
                    file.write(buffer, 0, length)
                    dataBytes += length
                }
            }
            file.seek(0)
            file.write(header(dataBytes))
        }
    }

    private fun header(data: Long): ByteArray = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()); putInt((data + HEADER_SIZE - 8).toInt()); put("WAVEfmt ".toByteArray())
        putInt(16); putShort(1); putShort(1); putInt(sampleRate); putInt(sampleRate * 2); putShort(2); putShort(16)
        put("data".toByteArray()); putInt(data.toInt())
    }.array()

    /** Waits for the file to be complete; a second stop does nothing. */
    fun stop() {
        writer?.interrupt()
        record?.stop()
        writer?.join()
        record?.release()
        writer = null
        record = null
    }

    /** Seconds recorded by the last take. */
    fun getDuration(): Double = if (sampleRate == 0) 0.0 else dataBytes / 2.0 / sampleRate

    companion object {
        private const val HEADER_SIZE = 44
        private val SAMPLE_RATES = intArrayOf(16000, 11025, 22050, 44100)
    }
}
