/*
 * Builds one survey item from either a single question or a grid of questions, copying type,
 * requirement, section, branching and attachment settings into mutable fields during construction.
 * The single question is copied first, then a non-empty grid overwrites those same fields, so the
 * grid wins when both are given. Answer, numbering and recording fields are not set here and start
 * null or empty.
 */
package model

public data class KmmSurveyQuestion(
    public val question: KmmQuestion?,
    public val gridQuestions: List<KmmQuestion>?
) : KmmParseObject(
    // Base fields come from the question, falling back to the first grid question
    _objectId = question?.objectId ?: gridQuestions?.firstOrNull()?.objectId,
    _createdAt = question?.createdAt ?: gridQuestions?.firstOrNull()?.createdAt,
    _updatedAt = question?.updatedAt ?: gridQuestions?.firstOrNull()?.updatedAt,
    _className = question?.className ?: gridQuestions?.firstOrNull()?.className
) {
    public var localRecording: KmmLocalRecording? = null
    public var questionNumber: Int? = null
    public var indexInDataObjects: Int? = null //db index position
    public var answers: List<Any?>? = null
    public var gridAnswers: Map<String ,List<Any?>>? = null
    /**
     * Stays true only when there is neither a question nor a non-empty grid to copy from.
     */
    public var required: Boolean = true
    public var branchLogic: List<KmmBranchLogic>? = null
    public var localImages: List<Map<String, Any?>> = listOf()
    public var questionType: String? = null
    public var sectionId: String? = null
    public var customQuestionNumber: String? = null

    public var attachedImageURL: String? = null
    public var attachedImageSize: List<Int>? = null
    public var attachedVideoURL: String? = null

    public var gridRule: KmmRule? = null
    public var gridLastQuestionId: String? = null

    init {
        if (question != null) {
            questionType = question.questionType
            required = question.required
            branchLogic = question.branchLogic
            sectionId = question.section?.objectId
            customQuestionNumber = question.customQuestionNumber

            attachedImageURL = question.attachedImageURL
            attachedImageSize = question.attachedImageSize
            attachedVideoURL = question.attachedVideoURL
        }

        // An empty grid list is treated as no grid
        val grdQuestions = gridQuestions
        // For example, emptyList() becomes null here, which keeps first() and last() below from
        // throwing on an empty list.
        val questions = if (grdQuestions != null && grdQuestions.isEmpty()) {
            null
        } else  grdQuestions


        if (questions != null) {
            val firstGridQuestion = questions.first()
            val lastGridQuestion = questions.last()

            questionType = firstGridQuestion.questionType
            required = firstGridQuestion.required
            // Unlike the single-question path, this throws if the first grid question has no
            // section.
            sectionId = firstGridQuestion.section!!.objectId
            gridRule =  firstGridQuestion.gridRule
            customQuestionNumber = firstGridQuestion.customQuestionNumber

            // Branching follows the last grid question, and that question's id is kept alongside
            // it; both, like gridRule, stay null without a grid.
            branchLogic = lastGridQuestion.branchLogic
            gridLastQuestionId = lastGridQuestion.objectId

            attachedImageURL = firstGridQuestion.attachedImageURL
            attachedImageSize = firstGridQuestion.attachedImageSize
            attachedVideoURL = firstGridQuestion.attachedVideoURL
        }
    }
}
