package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import org.json.JSONObject

/**
 * 복구를 위한 파라미터.
 *
 * @property userId 사용자의 고유 관리 키 값입니다.
 * @property systemType NUIStoreSystemType 값 중 빌링 타입을 받습니다.
 * @property characterId 캐릭터 식별자입니다. 인게임에서 조회한 캐릭터 그대로를 호출하시면 됩니다.
 * @property showProgressIndicator 로딩 화면 노출 여부를 결정합니다. default is false
 * @property meta Object 타입 [JSONObject] 데이터를 base64로 인코딩한 값입니다.
 * @property servicePayload Object 타입 [JSONObject] 데이터를 base64로 인코딩한 값입니다.
 */
data class NUIRestoreParams private constructor(
   val userId: String,
   val systemType: NUIStoreSystemType
) {

   /** 복원 전용 */
   var characterId: String? = null
      private set

   /** 복원 전용 */
   var meta: String = JSONObject().base64EncodeStr()
      private set

   /** 복원 전용 */
   var servicePayload: String = JSONObject().base64EncodeStr()
      private set

   /** 복원 전용 */
   var showProgressIndicator: Boolean = false
      private set

   /**
    * 복구를 위한 파라미터.
    *
    * @property userId 사용자의 고유 관리 키 값입니다.
    * @property systemType NUIStoreSystemType 값 중 빌링 타입을 받습니다. null이면 Universal을 사용합니다.
    * @property characterId 캐릭터 식별자입니다. 인게임에서 조회한 캐릭터 그대로를 호출하시면 됩니다.
    * @property showProgressIndicator 로딩 화면 노출 여부를 결정합니다.
    * @property meta Object 타입 데이터 입니다.
    * @property servicePayload Object 타입 데이터 입니다.
    */
   class Builder(
      private val userId: String,
      private var systemType: NUIStoreSystemType?,
      private val characterId: String? = null,
      private val meta: JSONObject? = null,
      private val servicePayload: JSONObject? = null,
      private val showProgressIndicator: Boolean = false
   ) {
      /**
       * The constructor and the property setters are private, so build is the only place these
       * fields get values. A null systemType becomes Universal.
       */
      fun build(): NUIRestoreParams = NUIRestoreParams(
         userId,
         systemType ?: NUIStoreSystemType.Universal
      ).also { params ->
         params.characterId = characterId
         // A null meta or servicePayload is encoded as an empty JSONObject, the same value as the
         // property default, so neither field is ever null.
         params.meta = meta?.base64EncodeStr() ?: JSONObject().base64EncodeStr()
         params.servicePayload = servicePayload?.base64EncodeStr() ?: JSONObject().base64EncodeStr()
         params.showProgressIndicator = showProgressIndicator
      }
   }
}
