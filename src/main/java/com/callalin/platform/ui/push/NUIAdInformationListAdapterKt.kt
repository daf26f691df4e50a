@file:JvmName("NUIAdInformationListAdapterKt")

package com.callalin.platform.ui.push

import android.text.Spannable

/**
 * Returns the start of the last case-insensitive match of word, or -1 if there is none.
 */
fun Spannable.findLastIndexOfWord(word: String): Int {
    var lastOccurrenceIndex = -1
    var startIndex = 0

    // 전체 텍스트를 순회하며 keyword의 모든 발생 위치를 찾음
    while (startIndex <= this.length - word.length) {
        // 대소문자 구분 없이 현재 startIndex부터 검색
        val currentIndex = this.indexOf(
            word,
            startIndex,
            true
        )

        if (currentIndex != -1) {
            // keyword가 발견되면, 그 위치를 기록하고 다음 검색 시작점을 설정
            lastOccurrenceIndex = currentIndex
            // Advancing by one finds overlapping matches, so "aa" in "aaa" gives 1.
            startIndex = currentIndex + 1
        } else {
            // 더 이상 발견되지 않으면 반복 종료
            break
        }
    }

    return lastOccurrenceIndex
}
