package kr.co.callalin.npaccount.auth.account

/**
 * Account identity and NP token for the signed-in user; platformUserID depends on loginType.
 */
data class NPInAppAccountInfo(
  val guid: String,              // NPGuid
  val npToken: String,           // NPToken
  val email: String,             // email account의 email
  val maskedEmail: String,       // 마스킹한 email
  val loginType: Int,            // 로그인 타입 integer 값
  val platformUserID: String     // 각 platform type 에 따라 account id가 넘어옴
)
