/*
 * Serializable pair of amounts, each decoding as zero when missing.
 */
package model

import kotlinx.serialization.Serializable

@Serializable data class _TotalEarnings(val usd: Float = 0F, val krw: Float = 0F)
