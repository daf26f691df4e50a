package model

/** Names the callers use for the model classes declared under their Kmm / _ names. */
typealias SurveyPack = KmmSurveyPack
typealias ParseObject = BaseObject
typealias User = KmmUser
typealias Participant = KmmCampaignParticipant
typealias SurveySection = KmmSurveySection
/** SurveyQuestion is the inner question (KmmQuestion); its survey-screen wrapper is SurveyQuestion2. */
typealias SurveyQuestion = KmmQuestion
typealias SurveyQuestionItem = SurveyQuestion2
typealias KmmSurveyQuestion = SurveyQuestion2
typealias Campaign = KmmCampaign
typealias CampaignObject = KmmCampaign
typealias CampaignItem = KmmCampaignItem
typealias Announcement = KmmCampaignItem
typealias Choice = KmmChoice
typealias ChatSession = KmmChatSession
typealias KmmDate = KmmParseDate
typealias LocalizedStrings = _LocalizedStrings
typealias AppTestEvent = KmmAppTestEvent
typealias InterviewRequest = io.lorralor.sharedmodule.model.KmmInterviewRequest
typealias Interview = io.lorralor.sharedmodule.model.KmmInterviewRequest
typealias InterviewCompensation = _InterviewCompensation
typealias JanusRoomInfo = KmmJanusRoomInfo
typealias JanusArchive = KmmJanusArchive
typealias TotalEarnings = _TotalEarnings
typealias StatusStringObject = _StatusStringObject
typealias StatusResult = _StatusResult
typealias QuestionRule = KmmRule
typealias ProfilingQuestionPack = KmmProfilingQuestionPack
typealias InviteSettings = KmmInviteSetting
typealias MobileUx = KmmMobileUX
typealias MobileUxTaskComplete = KmmMobileUXTaskComplete
typealias BankInfo = KmmBankInfo
typealias CampaignTask = _CampaignTask
typealias LocalRecording = KmmLocalRecording
typealias Dependency = KmmDependency
typealias ScheduleSlot = _ScheduleSlot
typealias TriggerRule = _TriggerRule
typealias RequiredSessionInfo = _RequiredSessionInfo
typealias TestAppSettingOS = _TestAppSettingOS
typealias MountpointInfo = _MountpointInfo
typealias PhoneAuth = KmmNEXONPhoneAuth
typealias Transcription = MobileUxTranscription
typealias Condition = KmmCommandFilterCondition
typealias _ParseError = ParseError
/** Per-locale label lists of a rule; nothing reads them (KmmRule's getters return the plain lists). */
typealias LocalizedLabels = kotlinx.serialization.json.JsonElement
typealias BranchLogic = KmmBranchLogic
typealias ObjectRef = BaseObject
