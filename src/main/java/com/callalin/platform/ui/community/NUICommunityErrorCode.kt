package com.callalin.platform.ui.community

/**
 * Community 오류 코드
 *
 * @property value 코드값
 */
enum class NUICommunityErrorCode(val value: Int) {
    /**
     * Unknown code
     */
    Unknown(1),

    /**
     * Invalid parameter
     */
    InvalidParameter(4),

    /**
     * Data integrity violation
     */
    DataIntegrityViolation(7),

    /**
     * No contents
     */
    NoContents(8),

    /**
     * Unauthorized error code
     */
    UnAuthorized(14),

    /**
     * Maintenance error code
     */
    Maintenance(99),

    /**
     * Region change failed
     */
    RegionChangeFailed(33915),

    /**
     * Restrict country
     */
    RestrictCountry(33920),
}
