package com.navercorp.nid.profile.data

/** Stand-in (Naver login SDK, see NaverIdLoginSDK): the profile of the signed-in account, its Naver id and e-mail. */
data class NidProfileResponse(val profile: Profile?) {
    data class Profile(val id: String?, val email: String?)
}
