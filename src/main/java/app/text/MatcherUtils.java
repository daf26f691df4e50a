/*
 * Static regex helpers: find or whole-input matching that returns null on failure and otherwise
 * wraps matcher and input in AuthManager, conversion of match bounds to IntSpan, and flag merging.
 */
package app.text;

import java.util.Iterator;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public abstract class MatcherUtils {
    static final FoundMatch matchFind(Matcher match, int startPos, CharSequence string) {
        if (!match.find(startPos)) return null;
        return new AuthManager(match, string);
    }

    static final FoundMatch matchWhole(Matcher match, CharSequence string) {
        if (!match.matches()) return null;
        return new AuthManager(match, string);
    }

    static final ranges.IntSpan rangeOf(MatchResult mr) {
        return ranges.Spans.until(mr.start(), mr.end());
    }

    static final ranges.IntSpan groupRange(MatchResult mr, int group) {
        return ranges.Spans.until(mr.start(group), mr.end(group));
    }
    /**
     * ORs every flag's value and ignores its mask; values 2 and 8 give 10, and no flags give 0.
     */
    static final int combineFlags(Iterable flags) {
        int acc = 0;
        for (Iterator<MaskedValue> it = flags.iterator(); it.hasNext(); ) {
            MaskedValue flag = it.next();
            acc |= flag.getValue();
        }
        return acc;
    }
}
