/*
 * Wraps either one survey question or a group of grid questions as a single item, taking its
 * BaseObject identity from the single question or else from the first grid question. The init
 * block copies display and rule fields from whichever source is present. The answer, numbering and
 * index fields start empty and are only ever assigned from outside. Equality and hashing look only
 * at the two wrapped sources.
 */
package model

/**
 * Each BaseObject argument falls back in turn: for example, with question null and two grid
 * questions, objectId, createdAt, updatedAt and className all come from the first grid question.
 */
data class SurveyQuestion2 (
        val question: SurveyQuestion?,
        val gridQuestions: List<SurveyQuestion>?) : BaseObject(question?.objectId?:gridQuestions?.firstOrNull()?.objectId,question?.createdAt?:gridQuestions?.firstOrNull()?.createdAt,question?.updatedAt?:gridQuestions?.firstOrNull()?.updatedAt, question?.className?:gridQuestions?.firstOrNull()?.className){
    var localRecording:KmmLocalRecording? = null
    var questionNumber:Int? = null
    var indexInDataObjects:Int? = null
    var answers: List<Any>? = null
    var gridAnswers: Map<String,List<Any>>? = null
    var isRequired: Boolean = true
    var localImages: List<Map<String, Any>> = emptyList()
    var questionType: String? = null
    var branchLogic: List<KmmBranchLogic>? = null
    var sectionId: String? = null
    var customQuestionNumber: String? = null
    var attachedImageURL: String? = null
    var attachedImageSize: List<Int>? = null
    var attachedVideoURL: String? = null
    var gridRule: QuestionRule? = null
    var gridLastQuestionId: String? = null

    //get from the questions array
    init {
        // With no single question, isRequired keeps its default of true unless a non-empty grid
        // sets it.
        if(question != null){
            questionType = question.questionType
            isRequired = question.required
            branchLogic = question.branchLogic
            sectionId = question.section?.objectId
            customQuestionNumber = question.customQuestionNumber
            attachedImageURL = question.attachedImageURL
            attachedImageSize = question.attachedImageSize
            attachedVideoURL = question.attachedVideoURL
        }

        // This block runs after the single-question block, so when both sources are present the
        // grid values win.
        if (gridQuestions != null) {
            // An empty grid list counts as no grid, leaving the fields untouched.
            val gridQs = gridQuestions.takeIf { it.isNotEmpty() }
            gridQs?.run {
                questionType = first().questionType
                isRequired = first().required
                // The first grid question must have a section, or this throws a
                // NullPointerException.
                sectionId = first().section!!.objectId
                gridRule = first().gridRule
                customQuestionNumber = first().customQuestionNumber
                // Branch logic and the tracked question id come from the last grid question, while
                // the other fields come from the first.
                branchLogic = last().branchLogic
                gridLastQuestionId = last().objectId
                attachedImageURL = first().attachedImageURL
                attachedImageSize = first().attachedImageSize
                attachedVideoURL = first().attachedVideoURL
            }
        }
    }

    /**
     * The mutable fields are left out, so setting answers or numbering never changes the hash or
     * equality.
     */
    override fun hashCode(): Int {
        var result = question?.hashCode() ?: 0
        result = 31 * result + (gridQuestions?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SurveyQuestion2) return false
        if (question != other.question) return false
        if (gridQuestions != other.gridQuestions) return false
        return true
    }

    /**
     * The output shows only the wrapped questions, not the copied or mutable fields.
     */
    override fun toString(): String {
        return "KmmSurveyQuestion(question=$question, gridQuestions=$gridQuestions)"
    }

}
