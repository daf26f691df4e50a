package app.rtc

/** Where the media server keeps the room's recording (getJanusRoomInfo's recordingPath). */
object RecordingFileNamer {
    var recordingPath: String? = null
}
